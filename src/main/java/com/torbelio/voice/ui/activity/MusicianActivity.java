/*
 * Shows the profile page for the user id that onCreate reads from UserUtils.getLoginUserId: an
 * avatar, a blurred background, nickname, address, introduction, follow and fan counts, and a list
 * of that user's works. On every resume it sends two independent server requests. The /user/detail
 * response fills the header and stores userBean, and the /content/list response fills
 * resultsBeanList and the list view. Header scroll offsets from the PullZoomView are passed to the
 * toolbar, and the toolbar's transparency fraction decides whether the title shows. A content id
 * stored through MediaSetUtil and the MediaPlayerInstance singleton decide whether the play button
 * is visible and animating; tapping it or a work opens MediaPlayActivity.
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
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.UserDetailBean;
import com.solvifen.alaya.bean.UserDetailContentBean;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.image.CircularImage;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.MusicianWorksAdapter;
import com.solvifen.alaya.ui.views.pulltozoomview.PullZoomView;
import com.solvifen.alaya.ui.views.transparent.OnTransparentListener;
import com.solvifen.alaya.ui.views.transparent.TransparentFrameLayout;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.NumericalConversionUtil;
import com.solvifen.alaya.utils.PicassoUtils;
import com.solvifen.alaya.utils.UserUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MusicianActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullZoomView pzv;
    private TransparentFrameLayout musicianToolBar;
    private ImageView musicianIvBg;
    private CircularImage musicianIvIcon;
    private TextView musicianTvTitle;
    private ImageView musicianIvEdit;
    private RelativeLayout musicianIvBackBtn;
    private TextView musicianTvName;
    private TextView musicianTvIntroduction;
    private TextView musicianTvFollow;
    private TextView musicianTvFans;
    private TextView musicianTvAddress;
    /**
     * Latest header scroll offset, written only in onHeaderScroll and passed straight to the
     * toolbar's updateTop.
     */
    private int mDy;

    private UserRequstBean loginRequstBean;
    private String userId;
    /**
     * Detail result stored by setUserInfo; it stays null until the /user/detail response arrives,
     * and intentPerfectInfoSubActivity reads it.
     */
    private UserDetailBean.ResultBean userBean;
    private UserResponseBean.ResultLoginBean resultLogin;
    private ListView muicianRvArticles;
    /**
     * Works from the last /content/list response; onItemClick indexes it with the row position, so
     * it must match the adapter's rows.
     */
    private List<UserDetailContentBean.ResultBean.ResultsBean> resultsBeanList;
    /**
     * Only one of userDetailDefault and userDetailList is visible: the default layout for an empty
     * result, the list layout otherwise.
     */
    private RelativeLayout userDetailDefault;
    private RelativeLayout userDetailList;
    //播放动画
    private AnimationDrawable playAnimation;
    /**
     * Holds the play_animlist drawable, whose AnimationDrawable is kept in playAnimation.
     */
    private ImageView playTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_musician);
        // Read once here; both requests in initData reuse it on every resume.
        userId = UserUtils.getLoginUserId(this);
        //数据初始化
        initView();
        //监听器初始化
        initListener();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Without a network only a toast is shown; no request is sent and the views keep whatever
        // they already show.
        if (!NetworkUtil.isNetworkAvailable(this)){
            //无网络判断
            Toast.makeText(this , getResources().getString(R.string.search_check_network_hint) , Toast.LENGTH_SHORT).show();
        }else {
            // The two requests run independently and may finish in either order. Only onSuccess is
            // overridden, so a failed request leaves the views unchanged.
            OkGo.post(ServerHost.service() + "/user/detail")
                    .tag(this)
                    .params("_id" , userId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            processUserDetailData(s);//加工数据
                        }
                    });

            // start is always sent as "0" and from is the same user id, and no other request in
            // this class changes these values.
            OkGo.post(ServerHost.service() + "/content/list")
                    .tag(this)
                    .params("start" , "0")
                    .params("from" , userId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            processUserConstantsData(s);//加工数据
                        }
                    });
        }
    }

    private void initView() {
        musicianToolBar = (TransparentFrameLayout) findViewById(R.id.musician_tool_bar);
        pzv = (PullZoomView) findViewById(R.id.musician_pzv);
        musicianTvAddress = (TextView) findViewById(R.id.musician_tv_address);
        musicianTvName = (TextView) findViewById(R.id.musician_tv_name);
        musicianTvIntroduction = (TextView) findViewById(R.id.musician_tv_introduction);
        musicianTvFollow = (TextView) findViewById(R.id.musician_tv_follows);
        musicianTvFans = (TextView) findViewById(R.id.musician_tv_fans);

        musicianIvBg = (ImageView) findViewById(R.id.musician_iv_bg);
        musicianIvIcon = (CircularImage) findViewById(R.id.musician_iv_icon);
        musicianTvTitle = (TextView) findViewById(R.id.musician_tv_title);
        musicianIvEdit = (ImageView) findViewById(R.id.musician_iv_edit);
        musicianIvBackBtn = (RelativeLayout) findViewById(R.id.musician_iv_back_btn);
        muicianRvArticles = (ListView) findViewById(R.id.muician_rv_articles);
        userDetailDefault = (RelativeLayout) findViewById(R.id.user_detail_default);
        userDetailList = (RelativeLayout) findViewById(R.id.user_detail_list);

        // A transparent selector keeps tapped rows from showing a highlight.
        muicianRvArticles.setSelector(android.R.color.transparent);

        playTool = (ImageView) findViewById(R.id.musician_iv_play_tool);


        // Zooms the header on pull without parallax, with sensitivity 1.5 and a zoom time of 500.
        pzv.setIsParallax(false);
        pzv.setIsZoomEnable(true);
        pzv.setSensitive(1.5f);
        pzv.setZoomTime(500);

        // Gives the toolbar the colour and maximum offset that it works against when updateTop is
        // later called with the header scroll.
        musicianToolBar.setColorToBackGround(getResources().getColor(R.color.musician_bg_color));
        musicianToolBar.setMaxOffset(getResources().getDimension(R.dimen.musician_bg_dimen));

        muicianRvArticles.setOnItemClickListener(this);

        // The cast only holds because play_animlist resolves to an AnimationDrawable; the
        // reference is kept so isShowPlayAnimation and the completion listener can start and stop
        // it.
        playTool.setImageResource(R.drawable.play_animlist);
        playAnimation = (AnimationDrawable) playTool.getDrawable();
    }

    /**
     * Stores the bean even when it is null, but updates views only for a non-null bean. The title
     * and the name both show the nickname, an empty address or description falls back to a string
     * resource, and counts pass through NumericalConversionUtil.conversion with 2.
     */
    private void setUserInfo(UserDetailBean.ResultBean resultLoginBean) {
        this.userBean = resultLoginBean;
        if (resultLoginBean != null){
            String headImageUrl = resultLoginBean.getPhoto();
            // The same photo URL is loaded twice, as is into the circular icon and blurred into
            // the background, each with the default head image as fallback.
            PicassoUtils.loadImageView(getApplicationContext(), headImageUrl, R.drawable.ic_default_head_bg, musicianIvIcon);
            PicassoUtils.loadImageViewBlur(getApplicationContext(), headImageUrl, R.drawable.ic_default_head_bg, musicianIvBg);
            musicianTvTitle.setText(resultLoginBean.getNickname());
            if (!TextUtils.isEmpty(resultLoginBean.getAddress())) {
                musicianTvAddress.setText(resultLoginBean.getAddress());
            } else {
                musicianTvAddress.setText(getResources().getString(R.string.mine_introduction_address));
            }
            if (!TextUtils.isEmpty(resultLoginBean.getDesc())) {
                musicianTvIntroduction.setText(resultLoginBean.getDesc());
            } else {
                musicianTvIntroduction.setText(getResources().getString(R.string.mine_introduction_content));
            }
            musicianTvName.setText(resultLoginBean.getNickname());
            musicianTvFollow.setText(NumericalConversionUtil.conversion(resultLoginBean.getFollows_len(), 2));
            musicianTvFans.setText(NumericalConversionUtil.conversion(resultLoginBean.getFans_len(), 2));
    }
    }

    private void initListener() {

        // Only onHeaderScroll acts; the other scroll and zoom callbacks are empty.
        pzv.setOnScrollListener(new PullZoomView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onHeaderScroll(int currentY, int maxY) {
                mDy = currentY;
                musicianToolBar.updateTop(mDy);
            }

            @Override
            public void onContentScroll(int l, int t, int oldl, int oldt) {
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
            public void onTransparentStart(float openOrclose) {

            }

            @Override
            public void onTransparentEnd(float openOrclose) {

            }

            @Override
            public void onTransparentUpdateFraction(float updateFraction) {
                // Hides the title below a fraction of 0.2 and shows it above 0.2. Each check reads
                // the current visibility, so setVisibility is called only on a change. For
                // example, 0.1 gives GONE and 0.5 gives VISIBLE, while exactly 0.2 leaves the
                // title as it is.
                if (musicianTvTitle.getVisibility() == View.VISIBLE && updateFraction < 0.2) {
                    musicianTvTitle.setVisibility(View.GONE);
                }
                if (musicianTvTitle.getVisibility() == View.GONE && updateFraction > 0.2) {
                    musicianTvTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        musicianIvEdit.setOnClickListener(this);
        musicianIvBackBtn.setOnClickListener(this);
        playTool.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched again on each resume, so a return from the edit page shows the current
        // profile.
        initData();
        isShowPlayAnimation();
    }

    /**
     * 判断是否显示播放动画
     */
    private void isShowPlayAnimation() {
        // onDestroy sets playAnimation to null, so this guard keeps a late call from using it.
        if (playAnimation == null || playTool == null){
            return;
        }

        String contentId = MediaSetUtil.getContentId(this);
        // INVISIBLE rather than GONE keeps the button's place in the layout when no content id is
        // stored.
        if (contentId.equals("")){
            playTool.setVisibility(View.INVISIBLE);
        }else {
            playTool.setVisibility(View.VISIBLE);
        }
        // A new completion listener is registered on every resume so the animation stops when
        // playback completes.
        MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
        if (MediaPlayerInstance.getInstance().isPlaying()){
            playAnimation.start();
        }else {
            playAnimation.stop();
        }
    }

    /**
     * Parses the /user/detail body with Gson and passes only a non-null result to setUserInfo.
     */
    private void processUserDetailData(String json) {
        Gson gson = new Gson();
        UserDetailBean userResponseBean = gson.fromJson(json , UserDetailBean.class);
        UserDetailBean.ResultBean resultBean = userResponseBean.getResult();
        if (resultBean != null){
            setUserInfo(resultBean);
        }
    }

    /**
     * Parses the /content/list body. A null result changes nothing, a null or empty list shows the
     * default layout, and otherwise a new adapter is bound.
     */
    private void processUserConstantsData(String json) {
        Gson gson = new Gson();
        UserDetailContentBean userDetailContentBean = gson.fromJson(json , UserDetailContentBean.class);
        UserDetailContentBean.ResultBean resultBean = userDetailContentBean.getResult();
        if (resultBean != null){
            resultsBeanList = resultBean.getResults();
            if (resultsBeanList == null || resultsBeanList.size() == 0){
                userDetailDefault.setVisibility(View.VISIBLE);
                userDetailList.setVisibility(View.GONE);
            }else {
                userDetailDefault.setVisibility(View.GONE);
                userDetailList.setVisibility(View.VISIBLE);
                //加工MusicianWorksAdapter
                MusicianWorksAdapter musicianWorksAdapter = new MusicianWorksAdapter(getApplicationContext(),resultsBeanList);
                muicianRvArticles.setAdapter(musicianWorksAdapter);
                // Called after setAdapter because it measures rows through the adapter it reads
                // from the list.
                setListViewHeightBasedOnChildren(muicianRvArticles);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.musician_iv_edit:
                //个人资料编辑页面
                intentPerfectInfoSubActivity();
                break;
            case R.id.musician_iv_back_btn:
                finish();
                break;

            case R.id.musician_iv_play_tool:
                //播放视频
                intentPlayActivity();
                break;
        }
    }

    /**
     * Opens the player for the stored content id and attach id; with no stored id nothing is
     * opened.
     */
    private void intentPlayActivity(){
        String contentId = MediaSetUtil.getContentId(this);
        if (contentId == null || contentId.equals("")){
            return;
        }

        String attachId = MediaSetUtil.getAttachId(this);

        Intent intent = new Intent();
        MediaPlayBean mediaPlayBean = new MediaPlayBean();
        mediaPlayBean.setContentId(contentId);
        mediaPlayBean.setAttach(attachId);
        intent.putExtra("videoDetails" , mediaPlayBean);
        intent.setClass(this , MediaPlayActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到个人编辑资料页
     */
    private void intentPerfectInfoSubActivity() {
        // intent stays null while userBean is null, so a tap before the detail response arrives
        // does nothing.
        Intent intent = null;

            if (userBean != null){
                // Copies eight profile fields into a UserRequstBean, which travels under the
                // "resultBean" extra.
                UserRequstBean userRequstBean = new UserRequstBean();
                userRequstBean.set_id(userBean.get_id());
                userRequstBean.setCategory(userBean.getCategory());
                userRequstBean.setPhoto(userBean.getPhoto());
                userRequstBean.setNickname(userBean.getNickname());
                userRequstBean.setName(userBean.getName());
                userRequstBean.setSex(userBean.getSex());
                userRequstBean.setAddress(userBean.getAddress());
                userRequstBean.setDesc(userBean.getDesc());
                intent = new Intent(MusicianActivity.this , PerfectInfoSubActivity.class);
                intent.putExtra("resultBean" , userRequstBean);
            }


        if (intent != null){
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes resultsBeanList directly.
        UserDetailContentBean.ResultBean.ResultsBean resultsBean = resultsBeanList.get(position);
        MediaPlayBean mediaPlayBean = new MediaPlayBean();
        mediaPlayBean.setPhoto(resultsBean.getPhoto());
        mediaPlayBean.setAttach(resultsBean.getAttach());
        // The user id passed on is the work's author id from getFrom().
        mediaPlayBean.setUserId(resultsBean.getFrom().get_id());
        mediaPlayBean.setContentId(resultsBean.get_id());
        Intent intent = new Intent(MusicianActivity.this , MediaPlayActivity.class);
        String contentId = MediaSetUtil.getContentId(MusicianActivity.this);
        // Stops playback only when the tapped work differs from the stored one. For example, with
        // "a" stored, tapping "b" stops the player, while tapping "a" leaves it playing.
        if (!mediaPlayBean.getContentId().equals(contentId)){
            MediaPlayerInstance.getInstance().stopPlayback();
        }
        intent.putExtra("videoDetails" , mediaPlayBean);
        startActivity(intent);
    }

    /**
     * Sets the ListView height to the sum of all row heights plus the dividers between them. For
     * example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh view for each row; measure(0, 0)
            // measures it with unspecified width and height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // count − 1 dividers sit between count rows; the only caller here passes a non-empty list.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation and clears the reference, which the null checks elsewhere rely on.
        stopAnimation();
    }

    /**
     * 停止播放动画
     */
    private void stopAnimation() {
        if (playAnimation != null){
            if (playAnimation.isRunning()){
                playAnimation.stop();
            }

            playAnimation = null;
        }
    }

    /**
     * Registered through setCompletionsListener in isShowPlayAnimation; it stops the play
     * animation when the player reports completion.
     */
    private class onCompletionListener implements MediaPlayer.OnCompletionListener{

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (playAnimation != null){
                playAnimation.stop();
            }
        }
    }
}
