/*
 * Posts new comments and replies to the server through HttpPostExecute and reports the outcome to
 * the caller's IDataRequestListener. Each add call wraps its listener in a new response handler.
 * The handler forwards the response object to loadSuccess, or a failure to onError, and skips both
 * when the listener is null.
 */
package com.solvifen.alaya.comment.modle;

import com.solvifen.alaya.comment.bean.CommentReplyRequstBean;
import com.solvifen.alaya.comment.bean.CommentRequstBean;
import com.solvifen.alaya.server.HttpPostExecute;

public class CommentModel {
    /**
     * One field serves both add calls. Each response handler keeps the listener of its own call,
     * so a later call does not redirect an earlier pending response.
     */
    private IDataRequestListener listener;

    /** 发布评论 */
    public void addComment(IDataRequestListener listener, CommentRequstBean requstbean) {
        this.listener = listener;
        HttpPostExecute.upDateUserCreateCommentExecute(requstbean, new onUserCreateCommentResponseLisener(listener));
    }

    /**
     * Forwards the server result without changing it, so the caller receives the same object
     * HttpPostExecute delivers.
     */
    private class onUserCreateCommentResponseLisener implements HttpPostExecute.OkGoResponseLisener {
        private final IDataRequestListener listener;

        onUserCreateCommentResponseLisener(IDataRequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object o) {
            if (listener != null) {
                listener.loadSuccess(o);
            }
        }

        @Override
        public void onError() {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void deleteComment(IDataRequestListener listener) {

    }

    /** 发布回复“回复” */
    public void addReply(IDataRequestListener listener, CommentReplyRequstBean requstbean) {
        this.listener = listener;
        HttpPostExecute.upDateUserCreateReplyExecute(requstbean, new onUserCreateReplyResponseLisener(listener));
    }

    /**
     * Works the same way as the comment handler, but is paired with the reply request.
     */
    private class onUserCreateReplyResponseLisener implements HttpPostExecute.OkGoResponseLisener {
        private final IDataRequestListener listener;

        onUserCreateReplyResponseLisener(IDataRequestListener listener) {
            this.listener = listener;
        }
        @Override
        public void onSuccess(Object o) {
            if (listener != null) {
                listener.loadSuccess(o);
            }
        }

        @Override
        public void onError() {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void deleteReply(IDataRequestListener listener) {

    }
}
