/*
 * Shows another user's profile: avatar, blurred background, name, address, introduction, follow
 * and fan counts, a follow button, and a list of that user's works. onCreate reads the user id
 * from the "_id" extra, wires the views, then fires two independent POSTs, one for the profile and
 * one for the works, each parsed in its own callback. The follow label and followState are set
 * from the profile's fans list and flip only after the server accepts a follow or cancel. A header
 * play button and its animation mirror the shared MediaPlayerInstance on each resume.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.DefaultResponseBean;
import com.solvifen.alaya.bean.FollwRequstBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.UserDetailBean;
import com.solvifen.alaya.bean.UserDetailContentBean;
import com.solvifen.alaya.image.CircularImage;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.MusicianWorksAdapter;
import com.solvifen.alaya.ui.views.pulltozoomview.PullZoomView;
import com.solvifen.alaya.ui.views.transparent.OnTransparentListener;
import com.solvifen.alaya.ui.views.transparent.TransparentFrameLayout;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.NumericalConversionUtil;
import com.solvifen.alaya.utils.PicassoUtils;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView muicianRvArticles;
    private TransparentFrameLayout musicianToolBar;
    private PullZoomView pzv;
    private TextView musicianTvAddress;
    private TextView musicianTvName;
    private TextView musicianTvIntroduction;
    private TextView musicianTvFollow;
    private TextView musicianTvFans;
    private ImageView musicianIvBg;
    private CircularImage musicianIvIcon;
    private TextView musicianTvTitle;
    private RelativeLayout musicianIvBackBtn;
    private TextView addFollowing;
    /**
     * Last header scroll offset reported by the PullZoomView, which is passed on to the toolbar.
     */
    private int mDy;
    /**
     * Id of the profile being shown, taken from the "_id" extra. It is used as the profile query
     * id, as the author filter for the works list and as the follow target.
     */
    private String userid;
    /**
     * True when the logged-in user follows this profile. It starts false and stays false for a
     * viewer who is logged out.
     */
    private boolean followState;
    /**
     * Works of this user, in the same order the adapter shows them, so onItemClick can index it by
     * position.
     */
    private List<UserDetailContentBean.ResultBean.ResultsBean> resultsBeanList;
    private ImageView playTool;
    private AnimationDrawable playAnimation;
    private RelativeLayout userDetailDefault;
    private RelativeLayout userDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_detail);

        userid = getIntent().getStringExtra("_id");
        initView();
        initData();
        initListener();
    }

    /**
     * Without a network only a toast is shown and both requests are skipped, so the header keeps
     * its layout defaults. Otherwise the profile request and the works request run side by side,
     * with no order between their callbacks.
     */
    private void initData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.search_check_network_hint), Toast.LENGTH_SHORT).show();
        } else {
            OkGo.<String>post(ServerHost.service() + "/user/detail")
                    .tag(this)
                    .params("_id", userid)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            LogUtils.e("user", s);
                            processUserDetailData(s);
                        }
                    });
            // Requests, from offset 0, the content whose author is this profile's user.
            OkGo.<String>post(ServerHost.service() + "/content/list")
                    .tag(this)
                    .params("start", "0")
                    .params("from", userid)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            LogUtils.showLogCompletion(UserDetailActivity.class.getSimpleName(),s,3000);
                            processUserConstantsData(s);
                        }
                    });
        }
    }

    /**
     * A non-empty list hides the empty placeholder, shows the list container, binds a
     * MusicianWorksAdapter and then sizes the ListView to fit every row. An empty or missing list
     * shows the placeholder instead. A null result object leaves both containers as they were.
     */
    private void processUserConstantsData(String s) {
        Gson gson = new Gson();
        UserDetailContentBean userWorksBean = gson.fromJson(s, UserDetailContentBean.class);
        if (null != userWorksBean.getResult()) {
            resultsBeanList = userWorksBean.getResult().getResults();
            if (resultsBeanList != null && resultsBeanList.size() != 0) {
                userDetailDefault.setVisibility(View.GONE);
                userDetailList.setVisibility(View.VISIBLE);

                MusicianWorksAdapter tvArticlesAdapter = new MusicianWorksAdapter(getApplicationContext(), resultsBeanList);
                muicianRvArticles.setAdapter(tvArticlesAdapter);

                // Must run after setAdapter, because the height is measured from the adapter's
                // rows.
                setListViewHeightBasedOnChildren(muicianRvArticles);
            } else {
                userDetailDefault.setVisibility(View.VISIBLE);
                userDetailList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the profile JSON and passes the result to setUserInfo only when it is present.
     */
    private void processUserDetailData(String s) {
        Gson gson = new Gson();
        UserDetailBean userDetailBean = gson.fromJson(s, UserDetailBean.class);
        if (null != userDetailBean.getResult()) {
            UserDetailBean.ResultBean result = userDetailBean.getResult();
            setUserInfo(result);
        }
    }

    /**
     * followState comes from whether the logged-in id appears in the fans list; a logged-in user
     * who is not a fan sees the follow label.
     */
    private void setUserInfo(UserDetailBean.ResultBean result) {
        if (result != null) {
            String photo = result.getPhoto();
            List<String> fans = result.getFans();
            // For example, fans ["a","b"] with login id "b" gives the following label and
            // followState true; with login id "c" it gives the follow label and false.
            if (isLogin()) {
                String loginUserId = UserUtils.getLoginUserId(this);
                if (!loginUserId.equals("")) {
                    if (fans.contains(loginUserId)) {
                        alreadyFollowUI();
                    } else {
                        notFollowUI();
                    }
                }
            } else {
                // followState is not touched here, so a later tap on the label reaches follow(),
                // which sends the viewer to login.
                addFollowing.setText(getResources().getString(R.string.introduction_follow));
            }

            // The same photo URL loads as the round avatar and, blurred, as the header background,
            // each with its own placeholder.
            PicassoUtils.loadImageView(getApplicationContext(), photo, R.drawable.ic_default_head, musicianIvIcon);
            PicassoUtils.loadImageViewBlur(getApplicationContext(), photo, R.drawable.ic_default_head_bg, musicianIvBg);

            // The nickname fills both the toolbar title and the name under the avatar.
            musicianTvTitle.setText(result.getNickname());
            if (!TextUtils.isEmpty(result.getAddress())) {
                musicianTvAddress.setText(result.getAddress());
            } else {
                musicianTvAddress.setText(getResources().getString(R.string.mine_introduction_address));
            }

            if (!TextUtils.isEmpty(result.getDesc())) {
                musicianTvIntroduction.setText(result.getDesc());
            } else {
                musicianTvIntroduction.setText(getResources().getString(R.string.mine_introduction_content));
            }

            musicianTvName.setText(result.getNickname());
            // Both counts go through the same conversion call, so the follow and fan figures are
            // formatted alike.
            musicianTvFollow.setText(NumericalConversionUtil.conversion(result.getFollows_len(), 2));
            musicianTvFans.setText(NumericalConversionUtil.conversion(result.getFans_len(), 2));
        }
    }

    private void initView() {
        muicianRvArticles = ((ListView) findViewById(R.id.muician_rv_articles));
        musicianToolBar = ((TransparentFrameLayout) findViewById(R.id.musician_tool_bar));
        pzv = ((PullZoomView) findViewById(R.id.musician_pzv));
        musicianTvAddress = ((TextView) findViewById(R.id.musician_tv_address));
        musicianTvName = ((TextView) findViewById(R.id.musician_tv_name));
        musicianTvIntroduction = ((TextView) findViewById(R.id.musician_tv_introduction));
        musicianTvFollow = ((TextView) findViewById(R.id.musician_tv_follows));
        musicianTvFans = ((TextView) findViewById(R.id.musician_tv_fans));
        musicianIvBg = ((ImageView) findViewById(R.id.musician_iv_bg));
        musicianIvIcon = ((CircularImage) findViewById(R.id.musician_iv_icon));
        musicianTvTitle = ((TextView) findViewById(R.id.musician_tv_title));
        musicianIvBackBtn = ((RelativeLayout) findViewById(R.id.musician_iv_back_btn));
        addFollowing = ((TextView) findViewById(R.id.add_following));
        playTool = ((ImageView) findViewById(R.id.musician_iv_play_tool));
        userDetailDefault = ((RelativeLayout) findViewById(R.id.user_detail_default));
        userDetailList = ((RelativeLayout) findViewById(R.id.user_detail_list));

        muicianRvArticles.setSelector(android.R.color.transparent);

        // Configures the pull-to-zoom header with zoom on and parallax off.
        pzv.setIsParallax(false);
        pzv.setIsZoomEnable(true);
        pzv.setSensitive(1.5f);
        pzv.setZoomTime(500);
        // The toolbar gets its background colour and a maximum offset from resources; the offset
        // it compares against is fed by onHeaderScroll below.
        musicianToolBar.setColorToBackGround(getResources().getColor(R.color.musician_bg_color));
        musicianToolBar.setMaxOffset(getResources().getDimension(R.dimen.musician_bg_dimen));

        muicianRvArticles.setOnItemClickListener(this);

        // The drawable is set first so that the cast on the next line gets the animation list.
        playTool.setImageResource(R.drawable.play_animlist);
        playAnimation = (AnimationDrawable) playTool.getDrawable();
    }

    private void initListener() {
        // Only header scrolling is handled. Each new offset moves the transparent toolbar, which
        // in turn reports its transparency to the listener below. The other scroll and pull-zoom
        // hooks are left empty.
        pzv.setOnScrollListener(new PullZoomView.OnScrollListener() {
            @Override
            public void onHeaderScroll(int currentY, int maxY) {
                mDy = currentY;
                musicianToolBar.updateTop(mDy);
            }

            @Override
            public void onContentScroll(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScroll(int scrollY, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        pzv.setOnPullZoomListener(new PullZoomView.OnPullZoomListener() {
            @Override
            public void onPullZoom(int originHeight, int currentHeight) {
            }

            @Override
            public void onZoomFinish() {
            }
        });
        musicianToolBar.addOnScrollStateListener(new OnTransparentListener() {
            @Override
            public void onTransparentStart(float transparency) {
            }

            @Override
            public void onTransparentUpdateFraction(float transparency) {
                // 透明度改变时切换标题的显示
                if (musicianTvTitle.getVisibility() == View.VISIBLE) {
                    if (transparency < 0.2) {
                        musicianTvTitle.setVisibility(View.GONE);
                    }
                }
                // This check reads the visibility that the block above may just have changed, but
                // both thresholds cannot pass in one call. At 0.1 a visible title goes GONE and
                // stays so, at 0.5 a hidden title becomes VISIBLE, and at exactly 0.2 nothing
                // changes.
                if (musicianTvTitle.getVisibility() == View.GONE) {
                    if (transparency > 0.2) {
                        musicianTvTitle.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTransparentEnd(float transparency) {

            }
        });

        musicianIvBackBtn.setOnClickListener(this);
        addFollowing.setOnClickListener(this);
        playTool.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowPlayAnimation();
    }

    /**
     * Runs on each resume. The play button is hidden, keeping its space, when no content id is
     * stored, and the animation runs only while the shared player is playing.
     */
    private void isShowPlayAnimation() {
        if (playAnimation != null && playTool != null) {
            String contentId = MediaSetUtil.getContentId(this);
            if (contentId.equals("")) {
                playTool.setVisibility(View.INVISIBLE);
            } else {
                playTool.setVisibility(View.VISIBLE);
            }

            // Re-registered on each resume, so the completion listener belongs to the screen that
            // was resumed most recently.
            MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
            if (MediaPlayerInstance.getInstance().isPlaying()) {
                playAnimation.start();
            } else {
                playAnimation.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.musician_iv_back_btn:
                finish();
                break;
            case R.id.add_following:
                follow();
                break;
            case R.id.musician_iv_play_tool:
                intentPlayActivity();
                break;
        }
    }

    /**
     * Reopens the player with the stored content id and attach id; it does nothing when no content
     * id is stored.
     */
    private void intentPlayActivity() {
        String contentId = MediaSetUtil.getContentId(this);
        if (contentId != null && !contentId.equals("")) {
            String attachId = MediaSetUtil.getAttachId(this);
            Intent intent = new Intent();
            MediaPlayBean videoDetailsBean = new MediaPlayBean();
            videoDetailsBean.setContentId(contentId);
            videoDetailsBean.setAttach(attachId);
            intent.putExtra("videoDetails",videoDetailsBean);
            intent.setClass(this, MediaPlayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A viewer who is not logged in is sent to LoginActivity. A logged-in viewer sends a request
     * whose cancel flag equals followState, so a current follower asks to cancel and anyone else
     * asks to follow. The flag and the label change only in the success callback.
     */
    private void follow() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastManager.show(R.string.network_conn_status);
            return;
        } else {
            if (isLogin()) {
                FollwRequstBean userFollow = new FollwRequstBean();
                if (followState) {
                    userFollow.setCancel(followState);
                    followExecute(userFollow);
                } else {
                    userFollow.setCancel(followState);
                    followExecute(userFollow);
                }
            } else {
                intentLogin();
            }
        }
    }

    private boolean isLogin() {
        String loginUserId = UserUtils.getLoginUserId(getApplicationContext());
        return !loginUserId.equals("");
    }

    /**
     * from is the logged-in user, and to is the profile being viewed.
     */
    private void followExecute(FollwRequstBean userFollow) {
        String to = userid;
        String from = UserUtils.getLoginUserId(getApplicationContext());
        userFollow.setContext(this);
        userFollow.setFrom(from);
        userFollow.setTo(to);
        HttpPostExecute.upDateUserFollowExecute(userFollow, new onUserFollowResponseLisener());
    }

    /**
     * A response counts as success only when it is a non-null DefaultResponseBean with code 0.
     * Anything else, or a transport error, shows the failure toast and leaves followState as it
     * was.
     */
    private class onUserFollowResponseLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object response) {
            DefaultResponseBean defBean = (DefaultResponseBean) response;
            if (defBean != null && defBean.getCode() == 0) {
                followState();
            } else {
                netWorkError();
            }
        }

        @Override
        public void onError() {
            netWorkError();
        }
    }

    private void netWorkError() {
        ToastManager.show(R.string.network_response_fail);
    }

    private void notFollowUI() {
        followState = false;
        addFollowing.setText(getResources().getString(R.string.introduction_follow));
    }

    private void alreadyFollowUI() {
        followState = true;
        addFollowing.setText(getResources().getString(R.string.introduction_following));
    }

    private void intentLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Flips the state the request has just changed on the server. true becomes not-following with
     * the canceled toast, and false becomes following with the success toast.
     */
    private void followState() {
        if (followState) {
            notFollowUI();
            ToastManager.show(R.string.introduction_canceled_about);
        } else {
            alreadyFollowUI();
            ToastManager.show(R.string.introduction_about_success);
        }
    }

    /**
     * position indexes resultsBeanList directly, which works because the adapter was built from
     * that same list. Playback is stopped only when the tapped work differs from the stored
     * content id, so tapping the track already loaded lets it keep playing in the player.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserDetailContentBean.ResultBean.ResultsBean resultsBean = resultsBeanList.get(position);
        Intent intent = new Intent(UserDetailActivity.this, MediaPlayActivity.class);

        MediaPlayBean videoDetailsBean = new MediaPlayBean();
        videoDetailsBean.setPhoto(resultsBean.getPhoto());
        videoDetailsBean.setAttach(resultsBean.getAttach());
        videoDetailsBean.setUserId(resultsBean.getFrom().get_id());
        videoDetailsBean.setContentId(resultsBean.get_id());

        String contentId = MediaSetUtil.getContentId(UserDetailActivity.this);
        if (!videoDetailsBean.getContentId().equals(contentId)) {
            MediaPlayerInstance.getInstance().stopPlayback();
        }
        intent.putExtra("videoDetails", videoDetailsBean);
        startActivity(intent);
    }

    /**
     * Sets the ListView height to the sum of all row heights plus the dividers between the rows.
     * For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364. The only caller
     * here runs it with at least one row.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {    // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is inflated fresh with no convertView, so every row is built once just for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
    }

    /**
     * Stops a running animation and drops the reference, so completion callbacks arriving after
     * destroy find null.
     */
    private void stopAnimation() {
        if (playAnimation != null) {
            if(playAnimation.isRunning()){
                playAnimation.stop();
            }
            playAnimation = null;
        }
    }

    /**
     * Stops the header animation when the shared player ends a track; after onDestroy the field is
     * null and the call does nothing.
     */
    private class onCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer player) {
            if (playAnimation != null) {
                playAnimation.stop();
            }
        }
    }
}
