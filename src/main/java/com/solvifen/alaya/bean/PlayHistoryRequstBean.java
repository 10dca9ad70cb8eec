/*
 * Holds one play-history report: a Context, the user and work ids, and how far playback got as a
 * float. Values pass through plain accessors with no checks.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

public class PlayHistoryRequstBean {
    private Context context;
    private String userId;
    private String contentId;
    /**
     * Defaults to 0 when not set; nothing here bounds it, so its unit and range are left to the
     * caller.
     */
    private float progress;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
