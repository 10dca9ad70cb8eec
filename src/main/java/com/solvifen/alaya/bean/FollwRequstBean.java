/*
 * Carries two user ids, a cancel flag and the caller's Context, with plain accessors and no
 * checks.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

/**
 * One user following (or no longer following) another.
 */
public class FollwRequstBean {
    private Context context;
    private String from;
    private String to;
    /**
     * false unless set, so a new bean describes following rather than stopping.
     */
    private boolean cancel;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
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

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
