/*
 * Holds the values of one like request: an Android Context, the work's _id and the acting userId.
 * Each is stored and returned unchanged through plain accessors, with no checks, and stays null
 * until its setter is called.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

/**
 * A user liking a work; the server toggles.
 */
public class LikeRequstBean {
    private Context context;
    private String _id;
    private String userId;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
