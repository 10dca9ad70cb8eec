/*
 * Carries the parameters of a comment-list request: a Context plus start, count, category and
 * content values, all set and read through plain accessors with no checks.
 */
package com.solvifen.alaya.comment.bean;

import android.content.Context;

public class CommentListRequstBean {
    /**
     * Not transient, and the class is not Serializable, so the Context is just held for whoever
     * sends the request.
     */
    private Context context;
    /**
     * start, count and category are ints that read 0 if never set; no range is enforced here.
     */
    private int start;
    private int count;
    private int category;
    private String content;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
