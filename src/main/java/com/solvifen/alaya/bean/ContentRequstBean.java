/*
 * Gathers every input for a work in one mutable holder: text fields, numeric settings, tags, and
 * the source, cover and compressed files. Callers fill only the fields their request needs. The
 * rest keep Java defaults: null for objects, 0 for ints and false for booleans. No setter checks
 * or copies its argument.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * What a work is created, modified or looked up with. Holds the caller's Context and files; never serialized.
 */
public class ContentRequstBean {
    /**
     * A strong reference to the caller's Context; keeping the bean alive keeps that Context alive.
     */
    private Context context;
    private String _id;
    private String from;
    private String md5;
    private String attach;
    private String photo;
    private String title;
    private String body;
    /**
     * category, duration, channel and language are plain ints with no range check here, and 0 when
     * unset.
     */
    private int category;
    private int duration;
    private int channel;
    private int language;
    /**
     * share and stereo stay false when never set.
     */
    private boolean share;
    private boolean stereo;
    /**
     * The list is stored and returned as given, so edits made after setTags show through.
     */
    private List<String> tags;
    /**
     * The files are only referenced; nothing here checks that they exist or opens them.
     */
    private File srcFile;
    private File coverFile;
    private File compressFile;
    /**
     * Stored and returned by reference, like tags.
     */
    private String[] mediaFileInfo;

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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isStereo() {
        return stereo;
    }

    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public File getSrcFile() {
        return srcFile;
    }

    public void setSrcFile(File srcFile) {
        this.srcFile = srcFile;
    }

    public File getCoverFile() {
        return coverFile;
    }

    public void setCoverFile(File coverFile) {
        this.coverFile = coverFile;
    }

    public File getCompressFile() {
        return compressFile;
    }

    public void setCompressFile(File compressFile) {
        this.compressFile = compressFile;
    }

    public String[] getMediaFileInfo() {
        return mediaFileInfo;
    }

    public void setMediaFileInfo(String[] mediaFileInfo) {
        this.mediaFileInfo = mediaFileInfo;
    }
}
