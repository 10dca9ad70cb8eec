/*
 * Lists the logged-in user's playback history in a swipeable list, deletes one entry or all
 * entries on the server, and opens a tapped entry in MediaPlayActivity. A LoadingPage placed in
 * my_collect_fl shows either the list from getSuccessView or the no-history error view.
 * requestData posts userId to /user/listHistorys, and its callback passes the JSON to processData,
 * which replaces resultsBeanList and sets a fresh adapter. Swipe deletion, delete-all and item
 * taps all work on resultsBeanList by position, and they edit it only after the server replies.
 * The top play button and its animation follow the shared MediaPlayerInstance and are refreshed on
 * each onResume.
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
import com.solvifen.alaya.bean.MyHistoryBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.dialog.DefaultDialog;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.MyHistoryAdapter;
import com.solvifen.alaya.ui.views.LoadingPage;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenu;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuCreator;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuItem;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuPullToRefreshListView;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.UserUtils;

import java.util.List;

import okhttp3.Call;

public class MyHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LoadingPage loadingPage;
    private TextView titleEcenterTv;
    /**
     * Read once in onCreate and sent under the userId parameter name in all three requests here.
     */
    private String userId;
    /**
     * Null until a response with a non-null result arrives. processData creates myHistoryAdapter
     * in the same block, so whenever this list is non-null the adapter exists too, and the
     * delete-all callback relies on that.
     */
    private List<MyHistoryBean.ResultBean> resultsBeanList;
    /**
     * Assigned only in getSuccessView and used by processData for setAdapter, so the success view
     * has to exist before a response is parsed.
     */
    private SwipeMenuPullToRefreshListView listView;
    private MyHistoryAdapter myHistoryAdapter;
    //获取返回按钮
    private RelativeLayout back;
    /**
     * Container found by my_collect_fl in a_my_history; it holds the LoadingPage.
     */
    private FrameLayout myCollectFl;
    private ImageView topDeleteBt,playTool;
    /**
     * Taken from top_play_bt after play_animlist is set as its image. stopAnimation nulls it on
     * destroy, after which the null-guarded uses in isShowPlayAnimation and onCompletionListener
     * do nothing.
     */
    private AnimationDrawable playAnimation;

    /**
     * userId is read first because requestData, reached through the LoadingPage built in initView,
     * sends it. initListener follows initView since it needs the views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_history);
        userId = UserUtils.getLoginUserId(MyHistoryActivity.this);
        initView();
        initListener();
    }

    /**
     * Runs on first start and on each return to this screen, so the play button is resynced and
     * the history is fetched again, e.g. after leaving MediaPlayActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isShowPlayAnimation();
        requestData();
    }

    private void initView() {
        myCollectFl = findViewById(R.id.my_collect_fl);
        back = findViewById(R.id.top_rl_btn);
        playTool = findViewById(R.id.top_play_bt);
        topDeleteBt = findViewById(R.id.top_delete_bt);
        titleEcenterTv = findViewById(R.id.title_ecenter_tv);
        titleEcenterTv.setText(getResources().getString(R.string.history));
        topDeleteBt.setVisibility(View.VISIBLE);

        // loadData hands back requestData's result, which is always null. The list itself arrives
        // later through processData, and failures switch the page to the error state directly.
        loadingPage = new LoadingPage(MyHistoryActivity.this) {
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
                View errorView = View.inflate(getContext(), R.layout.page_error_mine, null);
                ImageView pageErrorIv = errorView.findViewById(R.id.page_iv);
                TextView pageErrorTv = errorView.findViewById(R.id.page_tv);
                pageErrorTv.setText(getResources().getString(R.string.no_history));
                pageErrorIv.setImageResource(R.drawable.history_default);
                return errorView;
            }
        };
        myCollectFl.addView(loadingPage);
        //加载不同页面
        loadingPage.loadDataAndRefreshPage();
        // The cast holds only because play_animlist is set as the image just before it.
        playTool.setImageResource(R.drawable.play_animlist);
        playAnimation = (AnimationDrawable) playTool.getDrawable();
    }
    /**
     * An empty content id from MediaSetUtil hides the play button, and any other value shows it.
     * The shared player then gets a new completion listener, and the animation is started or
     * stopped to match isPlaying. This does nothing once stopAnimation has run.
     */
    private void isShowPlayAnimation() {
        if (playAnimation == null || playTool == null){
            return;
        }
        String mPlayContentId = MediaSetUtil.getContentId(MyHistoryActivity.this);
        if (mPlayContentId.equals("")){
            playTool.setVisibility(View.INVISIBLE);
        }else {
            playTool.setVisibility(View.VISIBLE);
        }
        MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
        if (MediaPlayerInstance.getInstance().isPlaying()){
            playAnimation.start();
        }else {
            playAnimation.stop();
        }

    }
    private void initListener() {
        back.setOnClickListener(this);
        topDeleteBt.setOnClickListener(this);
        playTool.setOnClickListener(this);
    }

    /**
     * 获取数据：开始获取网络数据
     */
    private Object requestData() {

        //第一步：判断是否有网络
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // No request is sent without network; the page shows its error state. Both paths
            // return null, so data only arrives through the callback.
            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
            loadingPage.showPage();
            return null;
        }

        //第二步：请求服务器
        OkGo.post(ServerHost.api() + "/user/listHistorys").tag(this)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, okhttp3.Response response) {
                        processData(s);
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                        loadingPage.showPage();
                    }
                });

        return null;

    }

    /**
     * Creates the success page and stores its list view in listView for processData. Load-more is
     * off, every row has one swipe action, and taps go to onItemClick.
     */
    public View getSuccessView() {
        View view = View.inflate(getApplicationContext(), R.layout.page_success_mine, null);

        listView =  view.findViewById(R.id.success_smplv);
        listView.setSelector(android.R.color.transparent);
        listView.setLoadEnable(false);
        // Each row gets a single 65 dp item titled R.string.delete, so index 0 is the only case
        // the click listener handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create the delete item

                SwipeMenuItem acceptItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                acceptItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                acceptItem.setWidth(DensityUtil.dp2px(65));
                // set item title
                acceptItem.setTitle(getResources().getString(R.string.delete));
                // set item title color
                acceptItem.setTitleColor(getResources().getColor(R.color.title_top_text_color));

                acceptItem.setTitleSize(13);
                // add to menu

                menu.addMenuItem(acceptItem);

            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuPullToRefreshListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position refers to resultsBeanList at swipe time. The row leaves the list only
                // after historyRemoveExecute's request succeeds.
                switch (index){
                    case 0:
                        MyHistoryBean.ResultBean resultsBean = resultsBeanList.get(position);
                        historyRemoveExecute(resultsBean,position);
                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(this);
        return view;
    }
    /**
     * 点击移除执行
     */
    private void historyRemoveExecute(MyHistoryBean.ResultBean resultsBean, final int position) {
        //移除指定的历史记录
        String historyId = resultsBean.get_id();
        // Posts userId and the entry's _id as historyId to /user/historyRemove. On success it
        // removes the entry at the captured position and rechecks the page. There is no error
        // callback, so a failed request changes nothing locally.
        OkGo.post(ServerHost.api() + "/user/historyRemove").tag(this)
                .params("userId", userId)
                .params("historyId", historyId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        resultsBeanList.remove(position);
                        loadingPage.checkData(resultsBeanList);
                        loadingPage.showPage();
                        myHistoryAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 点击全部删除执行
     */
    private void historyRemoveAllExecute() {
        // Same endpoint as single removal, but it sends cancel=true and no historyId; it runs from
        // the delete-all dialog's confirm. On success the list is emptied in place. Only the list
        // is null-checked, because processData sets the adapter together with it.
        OkGo.post(ServerHost.api() + "/user/historyRemove").tag(this)
                .params("userId", userId)
                .params("cancel", "true")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        if (resultsBeanList == null) {
                            return;
                        }
                        resultsBeanList.clear();
                        loadingPage.checkData(resultsBeanList);
                        loadingPage.showPage();
                        myHistoryAdapter.notifyDataSetChanged();

                    }

                    // Calls only super, so cache errors get StringCallback's own handling.
                    @Override
                    public void onCacheError(Call call, Exception e) {
                        super.onCacheError(call, e);

                    }
                });
    }

    /**
     * Parses the body with Gson into MyHistoryBean. A null result leaves the list, adapter and
     * page as they were. Otherwise the new list replaces the old one, the page is rechecked and
     * shown, and a new adapter is set, discarding the previous one on each refresh.
     */
    private void processData(String jsonData) {
        //第三步：解析数据
        Gson gson = new Gson();
        MyHistoryBean myHistory = gson.fromJson(jsonData, MyHistoryBean.class);

        List<MyHistoryBean.ResultBean> result = myHistory.getResult();

        if (result != null) {
            resultsBeanList = result;
            //数据校验
            loadingPage.checkData(resultsBeanList);
            //显示成功页面
            loadingPage.showPage();
            myHistoryAdapter = new MyHistoryAdapter(getApplicationContext() ,resultsBeanList);
            listView.setAdapter(myHistoryAdapter);
        }
    }


    @Override
    public void onClick(View view) {
        // Back finishes the activity and the play button reopens the current media. Delete shows a
        // cancelable confirmation dialog whose confirm runs historyRemoveAllExecute.
        switch (view.getId()) {
            case R.id.top_rl_btn:
                finish();
                break;
            case R.id.top_play_bt:
                intentPlayActivity();
                break;
            case R.id.top_delete_bt:
                //弹出全部删除的对话框
                DefaultDialog dialog = new DefaultDialog(MyHistoryActivity.this,
                        new onDefaultDialogListener()).builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setBody(getResources().getString(R.string.mine_delete));
                dialog.show();
                break;
        }
    }

    /**
     * Opens the player with only the current content id and attach id, and does nothing for a null
     * or empty id. The bean lacks the photo and user id that onItemClick sets.
     */
    private void intentPlayActivity() {
        String mPlayContentId = MediaSetUtil.getContentId(MyHistoryActivity.this);
        if (mPlayContentId != null){
            if (mPlayContentId.equals("")){
                return;
            }
            String attachId = MediaSetUtil.getAttachId(MyHistoryActivity.this);
            Intent intent = new Intent();
            MediaPlayBean media = new MediaPlayBean();
            media.setContentId(mPlayContentId);
            media.setAttach(attachId);
            intent.putExtra("videoDetails",media);
            intent.setClass(MyHistoryActivity.this,MediaPlayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Out-of-range positions are ignored. The entry's photo, attach, owner id from getFrom and _id
     * fill the MediaPlayBean sent as videoDetails. The shared player is stopped only when that _id
     * differs from the current content id, so reopening the loaded entry does not interrupt it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= resultsBeanList.size() || position < 0){
            return;
        }
        //创建Bean
        MyHistoryBean.ResultBean media = resultsBeanList.get(position);

        //启动MediaPlayActivity
        Intent intent = new Intent(MyHistoryActivity.this, MediaPlayActivity.class);
        MediaPlayBean mediaDetail = new MediaPlayBean();
        mediaDetail.setPhoto(media.getPhoto());
        mediaDetail.setAttach(media.getAttach());
        mediaDetail.setUserId(media.getFrom().get_id());
        mediaDetail.setContentId(media.get_id());

        String mPlayContentId = MediaSetUtil.getContentId(MyHistoryActivity.this);
        if (!mediaDetail.getContentId().equals(mPlayContentId)){
            MediaPlayerInstance.getInstance().stopPlayback();
        }

        intent.putExtra("videoDetails", mediaDetail);
        startActivity(intent);

    }

    /**
     * 全部删除Dialog的监听
     */
    private class onDefaultDialogListener implements DefaultDialog.DefaultDialogListener {

        /**
         * Only confirm triggers a request; cancel leaves the history untouched.
         */
        @Override
        public void confirm() {
            historyRemoveAllExecute();
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Stops and drops the animation so that a later completion callback finds it null and skips
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
    }


    private void stopAnimation() {
        if (playAnimation != null){
            if (playAnimation.isRunning()){
                playAnimation.stop();
            }
            playAnimation = null;
        }
    }

    /**
     * Set on the shared player in each onResume. It stops the button animation when playback ends,
     * and onResume starts it again if the player is playing.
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
