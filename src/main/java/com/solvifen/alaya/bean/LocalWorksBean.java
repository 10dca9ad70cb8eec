/*
 * Carries one stored local work as plain strings, with no checks or conversions. Every field
 * starts null and keeps whatever text its setter was given, so the 3D and release flags are
 * compared as strings, not booleans.
 */
package com.solvifen.alaya.bean;

/**
 * One row of the local works table (db.WorkInfo): file name, "3D"/"STEREO", release state
 * "YES"/"NO", the server's content id and attach, the file's md5 and the duration text.
 */
public class LocalWorksBean {
    private String fileName;
    /**
     * Holds text, not a boolean, and is null in a fresh bean, so compare with the constant first,
     * as "3D".equals(getIs3D()), to avoid a NullPointerException.
     */
    private String is3D;
    private String isRelease;
    private String contentId;
    private String contentAttach;
    private String md5;
    /**
     * Kept as text, so it must be parsed before it can be summed or compared as a length.
     */
    private String duration;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIs3D() {
        return is3D;
    }

    public void setIs3D(String is3D) {
        this.is3D = is3D;
    }

    public String getIsRelease() {
        return isRelease;
    }

    public void setIsRelease(String isRelease) {
        this.isRelease = isRelease;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentAttach() {
        return contentAttach;
    }

    public void setContentAttach(String contentAttach) {
        this.contentAttach = contentAttach;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
