/*
 * Lists the comments on one content item and pages through them. When the host delivers a
 * ContentResponseBean through onRefresh, the item's id goes to the comment controller. The first
 * page is then requested through HttpPostExecute, eight comments at a time starting from startPos.
 * Responses are merged into adapterList, the list behind CommentAdapter, which also receives the
 * empty-state layout. Pull-to-refresh clears the list and restarts from zero, scrolling to the
 * bottom appends the next page, and a failure shows a toast while keeping the current list.
 */
package com.torbelio.voice.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.ContentResponseBean;
import com.solvifen.alaya.comment.adapter.CommentAdapter;
import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.bean.CommentListRequstBean;
import com.solvifen.alaya.comment.bean.CommentListResponseBean;
import com.solvifen.alaya.comment.contral.CommentPublicContral;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.base.BaseFragment;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.base.defaultinterface.OnLoadListener;
import com.solvifen.base.defaultinterface.OnRefreshListener;
import com.solvifen.base.wegit.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FragComment extends BaseFragment {

    private PullToRefreshListView commentListView;
    private EditText inputBodyEt;
    private View inputBodyLay;
    private Button releaseBt;
    private RelativeLayout commentEmptyLay;
    /**
     * Comment list shared with commentAdapter through setDatas; a refresh clears it in place.
     */
    private ArrayList<CommentItemBean> adapterList = new ArrayList<>();
    private CommentPublicContral commentPublicContral;
    private ContentResponseBean.ResultContentBean resultBean;
    /**
     * Offset for the next comment request; after each merge it equals adapterList.size().
     */
    private int startPos = 0;
    private int pageSize = 8;
    /**
     * Total comment count from the latest successful response, compared with startPos to close
     * loading.
     */
    private int totalCount;
    private CommentAdapter commentAdapter;
    private View comment_lay;

    /**
     * Only a ContentResponseBean starts a load; other data is only passed to the base class.
     */
    @Override
    public void onRefresh(Object data) {
        super.onRefresh(data);
        if (data != null && data instanceof ContentResponseBean) {
            refreshData((ContentResponseBean) data);
        }
    }

    /**
     * A bean without a result leaves the controller and the list untouched.
     */
    private void refreshData(ContentResponseBean contentResponseBean) {
        resultBean = contentResponseBean.getResult();
        if (resultBean != null) {
            commentPublicContral.setContentId(resultBean.get_id());
            getNetData(true);
        }
    }

    @Override
    public void initView(View contentView) {
        commentListView = (PullToRefreshListView) ApiUtils.getView(contentView, R.id.comment_list_view);
        inputBodyEt = (EditText) ApiUtils.getView(contentView, R.id.input_body_et);
        inputBodyLay = ApiUtils.getView(contentView, R.id.input_body_Lay);
        releaseBt = (Button) ApiUtils.getView(contentView, R.id.release_bt);
        commentEmptyLay = (RelativeLayout) ApiUtils.getView(contentView, R.id.comment_is_empty_lay);
        comment_lay= ApiUtils.getView(contentView,R.id.comment_lay);
        initData();
    }

    /**
     * The controller is created first because the adapter takes it. The adapter is bound to the
     * same adapterList instance that later merges fill.
     */
    private void initData() {
        commentPublicContral = new CommentPublicContral(mActivity, inputBodyLay, inputBodyEt, releaseBt);
        commentPublicContral.setSoftKeyboardStateListener(comment_lay);
        commentAdapter = new CommentAdapter(mActivity, commentPublicContral, commentEmptyLay);
        commentAdapter.setDatas(adapterList);
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新事件
                getNetData(true);
            }
        });
        commentListView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                //加载事件
                getNetData(false);
            }
        });
    }

    /**
     * Merges a page into adapterList, skipping items it already contains (by equals), then sets
     * startPos to the list size and marks the list full once totalCount is not above it. Example:
     * totalCount 20 and pages of 8, 8 and 4 give startPos 8, 16 and 20, full only at 20. A null
     * page adds nothing but still updates these states.
     */
    public void onRefreshData(List<CommentItemBean> commentItemBeans) {
        // Returns early when called before initData has built the adapter.
        if (commentAdapter == null)return;
        if (adapterList == null) {
            adapterList = new ArrayList<CommentItemBean>();
        }
        int length = commentItemBeans == null ? 0 : commentItemBeans.size();
        for (int i = 0; i < length; i++) {
            CommentItemBean commentItemBean = commentItemBeans.get(i);
            if (!adapterList.contains(commentItemBean)) {
                adapterList.add(commentItemBean);
            }
        }
        startPos = adapterList.size();
        boolean isFull = totalCount <= startPos;
        commentListView.setLoadFull(isFull);

        // The empty-layout visibility and the adapter data are updated in a posted runnable rather
        // than inline.
        ApiUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean isHasData = adapterList.size() != 0;
                commentEmptyLay.setVisibility(isHasData ? View.GONE : View.VISIBLE);
                commentAdapter.setDatas(adapterList);
            }
        });
    }

    /**
     * A refresh resets the offset to 0 and clears the held comments before requesting; a load
     * keeps both and asks for the next page.
     */
    private void getNetData(boolean isRefresh) {
        if (isRefresh) {
            startPos = 0;
            if (adapterList != null) {
                adapterList.clear();
            }
        }
        onLoadCommentListData();
    }

    private void onLoadCommentListData() {
        // Without content there is nothing to request, so both indicators are closed at once.
        if (resultBean == null) {
            commentListView.onRefreshComplete();
            commentListView.onLoadComplete();
            return;
        }
        CommentListRequstBean commentRequstBean = new CommentListRequstBean();
        commentRequstBean.setContext(mActivity);
        commentRequstBean.setStart(startPos);
        commentRequstBean.setCount(pageSize);
        commentRequstBean.setCategory(1);
        commentRequstBean.setContent(resultBean.get_id());
        HttpPostExecute.upDateUserCommentListExecute(commentRequstBean, new onCommentListResponseLisener());
        // The indicators close after 500 ms, whether or not the response has arrived.
        ApiUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentListView.onRefreshComplete();
                commentListView.onLoadComplete();
            }
        }, 500);
    }

    /**
     * Shows a toast and reruns the merge with no items, so the empty layout and full state match
     * what is held.
     */
    private void networkError() {
        ToastManager.show(R.string.network_response_fail);
        onRefreshData(null);
    }

    private class onCommentListResponseLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object data) {
            CommentListResponseBean commentListResponseBean = (CommentListResponseBean) data;
            // Code 0 counts as success; a null bean or any other code is handled like a failed
            // request.
            if (commentListResponseBean != null && commentListResponseBean.getCode() == 0) {
                ArrayList<CommentItemBean> commentItemBean = commentListResponseBean.getCommentList();
                // Set before merging because onRefreshData compares it with the new list size.
                totalCount = commentListResponseBean.getCount();
                onRefreshData(commentItemBean);
            } else {
                networkError();
            }
        }

        @Override
        public void onError() {
            networkError();
        }

    }

    @Override
    public int setLayoutId() {
        return R.layout.a_comment;
    }
}
