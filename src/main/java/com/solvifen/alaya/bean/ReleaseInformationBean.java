/*
 * Carries a local recording from one screen to another through Parcelable. writeToParcel writes
 * path, name, duration and md5 as strings, then the category int and the stereo flag as a byte,
 * and the protected constructor, reached through CREATOR, reads them back in that same order.
 */
package com.solvifen.alaya.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local recording handed to the release screen.
 */
public class ReleaseInformationBean implements Parcelable {
    private String filePath;
    private String fileName;
    private String duration;
    private String md5;
    private int category;
    private boolean stereo;

    public ReleaseInformationBean() {
    }

    /**
     * Reads must follow the write order exactly; for example, swapping duration and md5 in only
     * one of the two methods would hand the duration text to md5.
     */
    protected ReleaseInformationBean(Parcel in) {
        filePath = in.readString();
        fileName = in.readString();
        duration = in.readString();
        md5 = in.readString();
        // A bare int with no range check; 0 when never set.
        category = in.readInt();
        // Written as 1 or 0; any nonzero byte reads back as true.
        stereo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeString(duration);
        dest.writeString(md5);
        dest.writeInt(category);
        dest.writeByte((byte) (stereo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    /**
     * Must stay public, static, final and named CREATOR so Parcel can find it by name and rebuild
     * instances.
     */
    public static final Creator<ReleaseInformationBean> CREATOR = new Creator<ReleaseInformationBean>() {
        @Override
        public ReleaseInformationBean createFromParcel(Parcel in) {
            return new ReleaseInformationBean(in);
        }

        @Override
        public ReleaseInformationBean[] newArray(int size) {
            return new ReleaseInformationBean[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isStereo() {
        return stereo;
    }

    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }
}
