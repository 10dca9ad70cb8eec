/*
 * Bundles the inputs for a file upload request: an Android Context, a cookie string, the File and
 * a file name, set and read through plain accessors.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

import java.io.File;

public class UpdateFileRequstBean {
    /**
     * Holds a direct reference to whatever Context is set, so the bean keeps that Context alive
     * for as long as the bean itself is kept.
     */
    private Context context;
    private String cookie;
    private File file;
    private String finaName;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFinaName() {
        return finaName;
    }

    public void setFinaName(String finaName) {
        this.finaName = finaName;
    }
}
