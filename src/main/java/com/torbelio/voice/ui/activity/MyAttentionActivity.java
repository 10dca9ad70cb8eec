/*
 * Shows the users followed by the stored login user, with a swipe menu on each row to unfollow. A
 * LoadingPage inside my_collect_fl switches between pages: its loadData hook calls requestData,
 * its success view is the swipe list from getSuccessView, and its error view shows a "no follows"
 * message. requestData posts to /user/listFollows, and processData parses the reply, lets the
 * LoadingPage check it and binds a new adapter. Unfollowing posts a cancel request and, once it
 * succeeds, removes that row locally. The play button and its animation follow the stored content
 * id and the shared player's state.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.MyAttentionBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.MyAttentionAdapter;
import com.solvifen.alaya.ui.views.LoadingPage;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenu;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuCreator;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuItem;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuPullToRefreshListView;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyAttentionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Assigned only in getSuccessView, so processData relies on the success view having been built
     * before a response arrives.
     */
    private SwipeMenuPullToRefreshListView listView;
    private ArrayList<MyAttentionBean> list;
    //播放动画
    private AnimationDrawable playAnimation;
    private ImageView playTool;
    /**
     * 根据服务器返回内容加工后的集合
     */
    private List<MyAttentionBean.ResultBean> resultsBeanList;
    private String userId;
    /**
     * Rebuilt on each processData call; followExecute notifies it after changing resultsBeanList.
     */
    private MyAttentionAdapter myAttentionAdapter;
    private LoadingPage loadingPage;
    private FrameLayout myCollectFl;
    private RelativeLayout back;
    private ImageView topDeleteBt;
    private TextView titleEcenterTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_attention);
        // Sent as _id when listing follows and as from when unfollowing.
        userId = UserUtils.getLoginUserId(this);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The play state is refreshed and the list requested again on every resume.
        isShowPlayAnimation();
        requestData();
    }
    private void initView() {
        myCollectFl = (FrameLayout) findViewById(R.id.my_collect_fl);
        back = (RelativeLayout) findViewById(R.id.top_rl_btn);
        playTool = (ImageView) findViewById(R.id.top_play_bt);
        topDeleteBt = (ImageView) findViewById(R.id.top_delete_bt);
        titleEcenterTv = (TextView) findViewById(R.id.title_ecenter_tv);
        titleEcenterTv.setText(getResources().getString(R.string.following));
        // loadData returns requestData's result, which is always null; the real state is set later
        // by the request callbacks.
        loadingPage = new LoadingPage(this) {
            @Override
            protected Object loadData() {
                return requestData();
            }

            @Override
            protected View createSuccessView() {
                return getSuccessView();
            }

            @Override
            protected View createErrorView() {
                // The same "no follows" view is shown both for no network and for a failed
                // request.
                View view = View.inflate(getContext(), R.layout.page_error_mine, null);
                ImageView pageIv = (ImageView) view.findViewById(R.id.page_iv);
                TextView pageTv = (TextView) view.findViewById(R.id.page_tv);
                pageTv.setText(getResources().getString(R.string.no_follow));
                pageIv.setImageResource(R.drawable.icon_follow_default);
                return view;
            }
        };
        myCollectFl.addView(loadingPage);
        loadingPage.loadDataAndRefreshPage();

        playTool.setImageResource(R.drawable.play_animlist);
        playAnimation = (AnimationDrawable) playTool.getDrawable();
    }

    private void initListener() {
        back.setOnClickListener(this);
        playTool.setOnClickListener(this);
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
        // INVISIBLE rather than GONE keeps the button's place when no content id is stored.
        if (contentId.equals("")){
            playTool.setVisibility(View.INVISIBLE);
        }else {
            playTool.setVisibility(View.VISIBLE);
        }
        // A new completion listener is registered on every resume so the animation stops when
        // playback ends.
        MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
        if (MediaPlayerInstance.getInstance().isPlaying()){
            playAnimation.start();
        }else {
            playAnimation.stop();
        }
    }

    /**
     * Without a network it switches the page to the error state at once. Otherwise the page
     * changes only when a callback runs.
     */
    private Object requestData() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
            loadingPage.showPage();
        } else {
            OkGo.post(ServerHost.service() + "/user/listFollows")
                    .tag(this)
                    .params("_id", userId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            processData(s);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                            loadingPage.showPage();
                        }
                    });
        }
        return null;
    }

    public View getSuccessView() {
        View view = View.inflate(getApplicationContext(), R.layout.page_success_mine, null);
        listView = (SwipeMenuPullToRefreshListView) view.findViewById(R.id.success_smplv);

        // The transparent selector hides the tap highlight, and setLoadEnable(false) turns off the
        // list's load feature.
        listView.setSelector(android.R.color.transparent);
        listView.setLoadEnable(false);
        // Each row gets one menu item: a red unfollow button 65 dp wide with 13-size title text.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "unfollow" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                openItem.setWidth(DensityUtil.dp2px( 65));
                // set item title
                openItem.setTitle(getResources().getString(R.string.unfollow));
                // set item title font color
                openItem.setTitleColor(getResources().getColor(R.color.title_top_text_color));
                // set item title fontsize
                openItem.setTitleSize(13);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };

        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuPullToRefreshListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, so every tap on it unfollows the user at that
                // row. Returning false is passed back to the list.
                switch (index) {
                    case 0:
                        MyAttentionBean.ResultBean myAttentionBean = resultsBeanList.get(position);
                        followExecute(myAttentionBean, position);
                        break;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * A null result leaves the page unchanged; otherwise the LoadingPage checks the list before
     * showPage, and a new adapter is bound.
     */
    private void processData(String s) {
        Gson gson = new Gson();
        MyAttentionBean myAttentionBean = gson.fromJson(s, MyAttentionBean.class);
        resultsBeanList = myAttentionBean.getResult();

        if (resultsBeanList != null) {
            loadingPage.checkData(resultsBeanList);
            loadingPage.showPage();
            myAttentionAdapter = new MyAttentionAdapter(getApplicationContext(), resultsBeanList);
            listView.setAdapter(myAttentionAdapter);
        }
    }

    /**
     * Sends from, to and cancel="true". Only success is handled, so a failed unfollow leaves the
     * row in place.
     */
    private void followExecute(MyAttentionBean.ResultBean attentionBean, final int position) {

        String fansId = attentionBean.get_id();
        OkGo.post(ServerHost.service() + "/user/follow")
                .tag(this)
                .params("from", userId)
                .params("to", fansId)
                .params("cancel", "true")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Removes by the position captured when the menu was tapped, then checks
                        // the list again so an emptied list can change the shown page.
                        resultsBeanList.remove(position);
                        loadingPage.checkData(resultsBeanList);
                        loadingPage.showPage();
                        myAttentionAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_btn:
                finish();
                break;
            case R.id.top_play_bt:
                //播放视频
                intentPlayActivity();
                break;
        }
    }

    /**
     * Opens the player for the stored content id and attach id; with no stored id nothing is
     * opened.
     */
    private void intentPlayActivity() {
        String contentId = MediaSetUtil.getContentId(this);
        if (contentId == null || contentId.equals("")) {
            return;
        }

        String attachId = MediaSetUtil.getAttachId(this);

        Intent intent = new Intent();
        MediaPlayBean mediaPlayBean = new MediaPlayBean();
        mediaPlayBean.setContentId(contentId);
        mediaPlayBean.setAttach(attachId);
        intent.putExtra("videoDetails", mediaPlayBean);
        intent.setClass(this, MediaPlayActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside resultsBeanList return without opening anything.
        if(position >= resultsBeanList.size() || position < 0){
            return;
        }

        MyAttentionBean.ResultBean resultBean = resultsBeanList.get(position);
        // A row whose id equals the login id opens MusicianActivity without extras; any other row
        // opens UserDetailActivity with that id under "_id".
        if (resultBean.get_id().equals(UserUtils.getLoginUserId(getApplicationContext()))){
            Intent intent = new Intent(this, MusicianActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("_id", resultBean.get_id());
            startActivity(intent);
        }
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
        if (playAnimation != null) {
            if (playAnimation.isRunning()) {
                playAnimation.stop();
            }

            playAnimation = null;
        }
    }

    /**
     * Registered in isShowPlayAnimation; it stops the play animation when the player reports
     * completion.
     */
    private class onCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (playAnimation != null) {
                playAnimation.stop();
            }
        }
    }
}
