/*
 * Carries the values of a new comment: a Context, category, from, content and body. It is the
 * reply request without _id or to, with plain accessors and no checks.
 */
package com.solvifen.alaya.comment.bean;

import android.content.Context;

public class CommentRequstBean {
    private Context context;
    /**
     * An int, so an unset category is sent as 0.
     */
    private int category;
    private String from;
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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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
