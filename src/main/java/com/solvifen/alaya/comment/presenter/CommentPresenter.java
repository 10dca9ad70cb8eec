/*
 * Links a comment view to a CommentModel. Each public method passes the model a one-off
 * IDataRequestListener together with the request data. Only that listener's loadSuccess pushes a
 * change to the ICommentViewUpdate given at construction. View-side values such as the item,
 * position or id are captured as finals, so the callback can relay them after the request returns.
 */
package com.solvifen.alaya.comment.presenter;

import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.bean.CommentReplyRequstBean;
import com.solvifen.alaya.comment.bean.CommentRequstBean;
import com.solvifen.alaya.comment.bean.CommentResponseBean;
import com.solvifen.alaya.comment.bean.ReplyItemBean;
import com.solvifen.alaya.comment.modle.CommentModel;
import com.solvifen.alaya.comment.modle.IDataRequestListener;
import com.solvifen.alaya.comment.view.ICommentViewUpdate;


public class CommentPresenter {

    private CommentModel mCommentModel;


    private ICommentViewUpdate mCommentView;


    /**
     * Each presenter creates and owns its own CommentModel. The view must stay valid for as long
     * as any request is pending, because success callbacks call into it.
     */
    public CommentPresenter(ICommentViewUpdate updateView) {
        mCommentView = updateView;
        mCommentModel = new CommentModel();
    }

    public void addComment(final CommentItemBean commentItem,CommentRequstBean parm){
        mCommentModel.addComment(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                // The cast assumes the model delivers a CommentResponseBean for this request. Any
                // other type throws ClassCastException here, before the view is updated.
                CommentResponseBean responseBean = (CommentResponseBean) object;
                // The id from the response result is copied onto the local item, and a null id
                // becomes "". If the response or its result is null, the item keeps its old id but
                // still reaches the view.
                if (responseBean != null && responseBean.getResult() != null) {
                    String createTime = responseBean.getResult().get_id();
                    String createTimes = "";
                    if (createTime != null) {
                        createTimes = createTime;
                    }
                    commentItem.set_id(createTimes);
                }
                mCommentView.update2AddComment(commentItem);
            }

            @Override
            public void onError() {

            }
        }, parm);
    }

    public void deleteComment(final String commentId){
        mCommentModel.deleteComment(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                // The view receives the id the caller passed in. The response object is ignored.
                mCommentView.update2DeleteComment(commentId);
            }

            @Override
            public void onError() {

            }
        });
    }


    public void addReply(final int newPostion, final ReplyItemBean newItem, CommentReplyRequstBean parm) {
        mCommentModel.addReply(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                // Position and item go to the view exactly as the caller gave them; nothing from
                // the response is used.
                mCommentView.update2AddReply(newPostion, newItem);
            }

            @Override
            public void onError() {

            }
        }, parm);
    }
    public void deleteReply(final int commentPostion, final String commentId) {
        mCommentModel.deleteReply(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                // The view receives the caller's position and id; the response object is ignored.
                mCommentView.update2DeleteReply(commentPostion, commentId);
            }

            @Override
            public void onError() {

            }
        });
    }



}
