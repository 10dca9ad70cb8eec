/*
 * Carries a request's inputs with plain accessors; nothing here checks them.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

/**
 * A user collecting a work, or cancelling one or (without contentId) all collections.
 */
public class CollectionRequstBean {
    /**
     * Held by reference, so the Context stays reachable for as long as the bean does.
     */
    private Context context;
    private String _id;
    private String contentId;
    /**
     * Defaults to false, so a bean built without setCancel asks to collect.
     */
    private boolean cancel;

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

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
