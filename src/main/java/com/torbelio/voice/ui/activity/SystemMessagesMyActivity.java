/*
 * Shows the logged-in user's system notifications in a list, with a header play button that
 * reopens the current media. At creation it puts a LoadingPage into the frame, and the page's
 * loadData hook fires an asynchronous POST. The response is parsed in processData, which fills
 * resultsBeanList, hands it to the loading page and binds a MessagesAdapter to the ListView that
 * getSuccessView built. On every resume the play button and its frame animation are refreshed from
 * the shared MediaPlayerInstance and the stored content id, and onDestroy releases the animation.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.MessagesBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.MessagesAdapter;
import com.solvifen.alaya.ui.views.LoadingPage;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SystemMessagesMyActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout myCollectFl;
    private RelativeLayout back;
    private MessagesAdapter messagesAdapter;
    private String userId;
    /**
     * Holds the last parsed notifications; it is replaced on each response and set to an empty
     * list when parsing fails.
     */
    private List<MessagesBean.ResultBean.ResultsBean> resultsBeanList;
    private ListView listView;
    private ImageView topDeleteBt;
    private LoadingPage loadingPage;
    private TextView titleEcenterTv;
    private ImageView playTool;
    /**
     * Frame animation taken from the play button's drawable in initView. It is nulled in
     * onDestroy, so late completion callbacks see null and do nothing.
     */
    private AnimationDrawable playAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_system_messages_my);
        // Read before initView because initView already starts the load, and requestData sends
        // this id as the recipient.
        userId = UserUtils.getLoginUserId(this);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowPlayAnimation();
    }

    /**
     * Runs on each resume because playback may have started or ended in another screen. The button
     * is hidden, but keeps its space, when no content id is stored, and the animation runs only
     * while the shared player reports that it is playing.
     */
    private void isShowPlayAnimation() {
        if (playAnimation != null && playTool != null){
            String contentId = MediaSetUtil.getContentId(this);
            if (contentId.equals("")) {
                playTool.setVisibility(View.INVISIBLE);
            } else {
                playTool.setVisibility(View.VISIBLE);
            }

            // Registered again on every resume so that, when the current track finishes, the
            // animation stopped is this screen's.
            MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
            if (MediaPlayerInstance.getInstance().isPlaying()) {
                playAnimation.start();
            } else {
                playAnimation.stop();
            }
        }
    }

    private void initView() {
        myCollectFl = ((FrameLayout) findViewById(R.id.my_collect_fl));
        back = ((RelativeLayout) findViewById(R.id.top_rl_btn));
        playTool = ((ImageView) findViewById(R.id.top_play_bt));
        topDeleteBt = ((ImageView) findViewById(R.id.top_delete_bt));
        titleEcenterTv = ((TextView) findViewById(R.id.title_ecenter_tv));
        titleEcenterTv.setText(getResources().getString(R.string.notification));

        // Anonymous LoadingPage whose hooks point back at this activity: loading goes to
        // requestData and the success view to getSuccessView. The error view is an inflated layout
        // with the no-messages text and the default icon.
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
                View view = View.inflate(getContext(), R.layout.page_error_mine, null);
                ImageView page_iv = (ImageView) view.findViewById(R.id.page_iv);
                TextView page_tv = (TextView) view.findViewById(R.id.page_tv);
                page_tv.setText(getResources().getString(R.string.no_system_messages));
                page_iv.setImageResource(R.drawable.icon_system_default);
                return view;
            }
        };
        myCollectFl.addView(loadingPage);
        // Starts the load only after the page has been attached to the frame.
        loadingPage.loadDataAndRefreshPage();

        // The drawable must be set before it is cast to AnimationDrawable on the next line.
        playTool.setImageResource(R.drawable.play_animlist);
        playAnimation = (AnimationDrawable) playTool.getDrawable();

    }

    private void initListener() {
        back.setOnClickListener(this);
        playTool.setOnClickListener(this);
    }

    /**
     * Always returns null; the list arrives later through the OkGo callback, which updates the
     * loading page itself. With no network the error page is shown at once and no request is sent.
     * Otherwise it asks, from offset 0, for messages addressed to userId with category "1".
     */
    private Object requestData() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
            loadingPage.showPage();
            return null;
        } else {
            OkGo.<String>post(ServerHost.service() + "/message/list")
                    .tag(this)
                    .params("start", "0")
                    .params("to", userId)
                    .params("create", "")
                    .params("category", "1")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            LogUtils.e("SystemMessagesMyActivity", s);
                            LogUtils.showLogCompletion(SystemMessagesMyActivity.class.getSimpleName(),s,3000);
                            // A failed request never reaches processData; onError shows the
                            // error page instead.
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

    /**
     * Each time the list view is built, the current GMT time is stored under "user_msg_time" in
     * the "com.solvifen.user.tab_list" preferences.
     */
    public View getSuccessView() {
        String currentGMTTime = DateTimeUtil.getCurrentGMTTime();
        SharedPreferences sp = getSharedPreferences("com.solvifen.user.tab_list",MODE_PRIVATE);
        PreferenceUtils.putString(sp,"user_msg_time",currentGMTTime);

        // A fresh ListView is made on each call. processData later sets its adapter, so that step
        // relies on this view already existing.
        listView = new ListView(this);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        return listView;
    }

    /**
     * Parses the JSON body with Gson. When the result object is present, the list goes to
     * loadingPage.checkData and showPage before the adapter is bound, and a null result changes
     * nothing. Any exception thrown in the block is caught, and an empty list is passed to the
     * loading page instead.
     */
    private void processData(String s) {
        try {
            Gson gson = new Gson();
            MessagesBean messageBean = gson.fromJson(s, MessagesBean.class);
            if (null != messageBean.getResult()) {
                resultsBeanList = messageBean.getResult().getResults();
                loadingPage.checkData(resultsBeanList);
                loadingPage.showPage();

                messagesAdapter = new MessagesAdapter(getApplicationContext(), resultsBeanList);
                listView.setAdapter(messagesAdapter);
            }
        } catch (Exception ex) {
            resultsBeanList = new ArrayList<>();
            loadingPage.checkData(resultsBeanList);
            loadingPage.showPage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_btn:
                finish();
                break;
            case R.id.top_play_bt:
                intentPlayActivity();
                break;
        }
    }

    /**
     * Opens MediaPlayActivity only when a non-empty content id is stored. It passes a
     * MediaPlayBean holding that id and the stored attach id under the "videoDetails" extra.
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
     * Stops the header animation when the shared player finishes a track; the null check covers
     * calls that come after onDestroy.
     */
    private class onCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer player) {
            if (playAnimation != null) {
                playAnimation.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
    }

    /**
     * Stops a running animation before it drops the reference.
     */
    private void stopAnimation() {
        if (playAnimation != null) {
            if(playAnimation.isRunning()){
                playAnimation.stop();
            }
            playAnimation = null;
        }
    }

}
