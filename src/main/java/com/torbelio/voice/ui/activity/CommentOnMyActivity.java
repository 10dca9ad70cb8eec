/*
 * Shows the logged-in user's comments in an ExpandableListView, loaded by a POST to
 * /user/listComments. onCreate builds the title bar and a LoadingPage whose loadData calls
 * requestData. The request runs asynchronously, and its success callback runs processData, which
 * fills the paired parent and child lists, lets the LoadingPage set its state through checkData,
 * and then wires the adapter and the reply controller. processData relies on the views that
 * getSuccessView assigns, and getSuccessView is reached only through the LoadingPage's
 * createSuccessView. A title-bar play icon follows the shared media player and opens
 * MediaPlayActivity when tapped.
 */
package com.torbelio.voice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.UserListComments;
import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.contral.CommentPublicContral;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.MyBaseExpandableListAdapter;
import com.solvifen.alaya.ui.views.LoadingPage;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 评论数据展示界面.
 */
public class CommentOnMyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back;
    private ImageView playTool;
    private TextView titleEcenterTv;

    private FrameLayout myCommentFl;
    private AnimationDrawable playAnimation;
    private ExpandableListView expandableListView;

    /**
     * Holds one single-entry map per result item, keyed "parentName"; entry i here pairs with list
     * i of childMapList_list, and the adapter receives both lists together.
     */
    private List<Map<String, UserListComments.ResultBean>> parentMapList = new ArrayList<>();
    /**
     * Holds one list per parent, in the same order as parentMapList, each with a single-entry map
     * keyed "childName" per response.
     */
    private List<List<Map<String, CommentItemBean>>> childMapList_list = new ArrayList<>();
    private LinearLayout inputBodyLay;
    private EditText inputBodyEt;
    private Button releaseBt;
    private CommentPublicContral commentPublicContral;
    //  用户id.
    private String userId;
    /**
     * Switches between the error and success pages; requestData, the network callbacks and
     * processData all set its state and then call showPage.
     */
    private LoadingPage loadingPage;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_comment_on_my);
        // Sent as the "_id" parameter of the comment request.
        userId = UserUtils.getLoginUserId(this);
        // Kept so the CommentPublicContral built inside the asynchronous success path gets the
        // activity as its context.
        context = this;
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowPlayAnimation();
    }

    /**
     * 是否需要展示播放图标.
     */
    private void isShowPlayAnimation() {
        // playAnimation is set to null in onDestroy, so this guard makes the method do nothing
        // once the animation has been released.
        if (playAnimation != null && playTool != null) {
            String contentId = MediaSetUtil.getContentId(this);
            // An empty stored content id means there is nothing to return to, so the icon is
            // hidden but still takes its space (INVISIBLE rather than GONE).
            if (contentId.equals("")) {
                playTool.setVisibility(View.INVISIBLE);
            } else {
                playTool.setVisibility(View.VISIBLE);
            }
            //随时关注自身播放状态.
            MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
            // With the completion listener registered above, the animation runs only while the
            // shared player is playing and stops when playback ends.
            if (MediaPlayerInstance.getInstance().isPlaying()) {
                playAnimation.start();
            } else {
                playAnimation.stop();
            }
        }
    }

    private void initListener() {
        back.setOnClickListener(this);
        playTool.setOnClickListener(this);
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.top_rl_btn);
        playTool = (ImageView) findViewById(R.id.top_play_bt);
        titleEcenterTv = (TextView) findViewById(R.id.title_ecenter_tv);
        titleEcenterTv.setText(getResources().getString(R.string.comments));
        myCommentFl = (FrameLayout) findViewById(R.id.my_comment_fl);
        //init功能.
        playTool.setImageResource(R.drawable.play_animlist);
        // The cast only works because play_animlist, set on the line before, yields an
        // AnimationDrawable.
        playAnimation = (AnimationDrawable) playTool.getDrawable();
        //数据加载副----------------
        loadingPage = new LoadingPage(this) {
            //请求数据
            @Override
            protected Object loadData() {
                return requestData();
            }

            //成功View
            @Override
            protected View createSuccessView() {
                return getSuccessView();
            }

            //错误View
            @Override
            protected View createErrorView() {
                View view = View.inflate(getContext(), R.layout.page_error_mine, null);
                ImageView pageIv = (ImageView) view.findViewById(R.id.page_iv);
                //进行内容默认值配置
                TextView pageTv = (TextView) view.findViewById(R.id.page_tv);
                String string = getResources().getString(R.string.no_comment);
                pageTv.setText(string);
                pageIv.setImageResource(R.drawable.icon_follow_default);
                return view;
            }
        };
        // The LoadingPage is added to the frame before loading starts, so whichever page it shows
        // appears inside myCommentFl.
        myCommentFl.addView(loadingPage);
        //初始原数据加载.
        loadingPage.loadDataAndRefreshPage();
    }

    /**
     * 调用服务器接口获取数据.
     */
    private Object requestData() {
        //无网络时直接显示错误页面.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // With no network the request is skipped and the error page is shown at once, so no
            // callback follows.
            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
            loadingPage.showPage();
            return null;
        }

        // Posts the user id as "_id"; tag(this) labels the request with this activity.
        PostRequest request = OkGo.post(ServerHost.api() + "/user/listComments")
                .tag(this)
                .params("_id", userId);
        // The request is asynchronous, so requestData always returns null. The page state is set
        // later, in processData through checkData, or in onError.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The raw JSON string goes straight to processData, which parses it and builds the
                // list.
                processData(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a request failure the error page is shown, the same one as for no network.
                loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                loadingPage.showPage();
            }
        });
        return null;
    }

    /**
     * 获取成功视图
     */
    public View getSuccessView() {
        //保存最新一次的请求时间.
        String gmtTime = DateTimeUtil.getCurrentGMTTime();
        // Each time the success view is built, the current GMT time is stored under
        // "user_comm_time" in the "com.solvifen.user.tab_list" preferences.
        SharedPreferences sp = getSharedPreferences("com.solvifen.user.tab_list", Context.MODE_PRIVATE);
        PreferenceUtils.putString(sp, "user_comm_time", gmtTime);
        //加载成功视图.
        View successRoot = View.inflate(getApplicationContext(), R.layout.page_success_comment, null);
        //获取控件
        expandableListView = (ExpandableListView) successRoot.findViewById(R.id.id_elv);
        inputBodyEt = (EditText) successRoot.findViewById(R.id.input_body_et);
        //初始化键盘视图.
        inputBodyLay = (LinearLayout) successRoot.findViewById(R.id.comment_input_body_Lay);
        // The reply bar starts hidden; these views are later handed to CommentPublicContral in
        // processData.
        inputBodyLay.setVisibility(View.INVISIBLE);
        releaseBt = (Button) successRoot.findViewById(R.id.release_bt);
        return successRoot;
    }

    /**
     * 处理加载的数据
     */
    private void processData(String originalReuslt) {
        Gson gson = new Gson();
        //获取实体类.
        UserListComments userListComments = gson.fromJson(originalReuslt, UserListComments.class);
        // If result is null or empty, nothing is added, and checkData receives an empty
        // parentMapList.
        List<UserListComments.ResultBean> result = userListComments.getResult();
        if (result != null && result.size() != 0) {
            for (int i = 0; i < result.size(); i++) {
                //父评论
                Map<String, UserListComments.ResultBean> parentMap = new HashMap<>();
                // For example, two result items with 3 and 0 responses give a parentMapList of
                // size 2 and a childMapList_list of [3 maps, empty list].
                parentMap.put("parentName", result.get(i));
                //添加一次父数据
                parentMapList.add(parentMap);
                //一组子数据
                List<CommentItemBean> responses = result.get(i).getResponses();
                List<Map<String, CommentItemBean>> childMapList = new ArrayList<>();
                for (int j = 0; j < responses.size(); j++) {
                    Map<String, CommentItemBean> childNameMap = new HashMap<>();
                    childNameMap.put("childName", responses.get(j));
                    childMapList.add(childNameMap);
                }
                //添加一次子数据
                childMapList_list.add(childMapList);
            }
        }
        //检测, check将状态同步同LoadingPage对象.
        loadingPage.checkData(parentMapList);
        //显示当前页
        loadingPage.showPage();

        //初始化公共评论处理模块.
        commentPublicContral = new CommentPublicContral(context, inputBodyLay, inputBodyEt, releaseBt);
        // comment_lay_rl is looked up on the activity's content, not on successRoot.
        commentPublicContral.setSoftKeyboardStateListener(findViewById(R.id.comment_lay_rl));
        //创建适配器
        MyBaseExpandableListAdapter baseExpandableListAdapter = new MyBaseExpandableListAdapter(this, parentMapList, childMapList_list, commentPublicContral);
        //关联数据
        expandableListView.setAdapter(baseExpandableListAdapter);
        //设置单选模式
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapsing every other group when one expands keeps at most one group open; for
                // example, with 4 groups and group 2 expanded, groups 0, 1 and 3 are collapsed.
                int mExtandableListViewCount = expandableListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < mExtandableListViewCount; i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_rl_btn:
                finish();
                break;
            case R.id.top_play_bt:
                intentPlayActivity();
                break;
        }
    }

    /**
     * 打开MediaPlayActivity界面
     */
    private void intentPlayActivity() {
        String contentId = MediaSetUtil.getContentId(this);
        // The player opens only when a content id is stored; that id and the attach id are passed
        // in a MediaPlayBean under the "videoDetails" extra.
        if (contentId != null && !contentId.equals("")) {
            String attachId = MediaSetUtil.getAttachId(this);
            Intent intent = new Intent();
            MediaPlayBean mediaPlayBean = new MediaPlayBean();
            mediaPlayBean.setContentId(contentId);
            mediaPlayBean.setAttach(attachId);
            intent.putExtra("videoDetails", mediaPlayBean);
            intent.setClass(this, MediaPlayActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the title-bar animation when the screen is destroyed.
        stopAnimation();
    }

    /**
     * 停止动画.
     */
    private void stopAnimation() {
        if (playAnimation != null) {
            if (playAnimation.isRunning()) {
                playAnimation.stop();
            }
            // Nulling the field makes both isShowPlayAnimation and the completion listener skip
            // the animation from then on.
            playAnimation = null;
        }
    }

    /**
     * 监听播放完成.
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
