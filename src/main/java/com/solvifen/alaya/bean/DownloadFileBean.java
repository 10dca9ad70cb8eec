/*
 * Groups the inputs of one download with plain accessors and no checks.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

/**
 * A file to fetch from url into fileDir/fileName.
 */
public class DownloadFileBean {
    /**
     * Held strongly for as long as the bean lives.
     */
    private Context context;
    private String url;
    /**
     * fileDir and fileName are separate strings; nothing here joins them or creates the folder.
     */
    private String fileDir;
    private String fileName;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
