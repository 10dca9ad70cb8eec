/*
 * Holds what one share needs: a Context plus title, text, image URL and content URL strings, each
 * stored and returned unchanged through plain accessors. Every field is null until set, so callers
 * must fill in the ones the chosen share target needs.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

/**
 * What is shared: title, text, image and link.
 */
public class SharePlatformBean {
    private Context context;
    private String title;
    private String text;
    /**
     * Held as plain strings; nothing here checks that they are well-formed URLs.
     */
    private String imageUrl;
    private String contentUrl;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
