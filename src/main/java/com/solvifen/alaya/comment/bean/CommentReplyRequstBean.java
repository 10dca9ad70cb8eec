/*
 * Carries the values of a reply to a comment: a Context, a category, the _id, from and to strings,
 * content and body. Plain fields with accessors, no validation.
 */
package com.solvifen.alaya.comment.bean;

import android.content.Context;

public class CommentReplyRequstBean {
    private Context context;
    private int category;
    /**
     * _id is sent alongside content, body and category; nothing here checks that any of them is
     * set.
     */
    private String _id;
    /**
     * from and to are plain strings here, whereas a ReplyItemBean holds them as full
     * UserCommentBean objects.
     */
    private String from;
    private String to;
    private String content;
    private String body;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
