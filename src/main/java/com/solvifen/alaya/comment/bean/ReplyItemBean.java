/*
 * Models one reply under a comment: id, body, and sender and recipient as UserCommentBean objects,
 * plus a transient Context.
 */
package com.solvifen.alaya.comment.bean;

import android.content.Context;

public class ReplyItemBean {
    /**
     * transient, so serialization and mappers that honour the modifier skip it.
     */
    private transient Context context;
    private String _id;
    private String body;
    private UserCommentBean from;
    /**
     * to is a full UserCommentBean like from and stays null until set; no equals is defined here,
     * so replies compare by identity.
     */
    private UserCommentBean to;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public UserCommentBean getFrom() {
        return from;
    }

    public void setFrom(UserCommentBean from) {
        this.from = from;
    }

    public UserCommentBean getTo() {
        return to;
    }

    public void setTo(UserCommentBean to) {
        this.to = to;
    }
}
