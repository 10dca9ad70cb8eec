/*
 * Carries a work to play from one screen to another through Parcelable. writeToParcel flattens the
 * four strings and then the home flag into a Parcel, and the protected constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.solvifen.alaya.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the player screen opens: a released work, its author and where its media is (extra "videoDetails").
 */
public class MediaPlayBean implements Parcelable {
    private String contentId;
    private String userId;
    private String attach;
    private String photo;
    private boolean home;

    public MediaPlayBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method but not the other shifts every later value.
     */
    protected MediaPlayBean(Parcel in) {
        contentId = in.readString();
        userId = in.readString();
        attach = in.readString();
        photo = in.readString();
        // The flag travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
        home = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(userId);
        dest.writeString(attach);
        dest.writeString(photo);
        dest.writeByte((byte) (home ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild the bean from a Parcel, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Creator<MediaPlayBean> CREATOR = new Creator<MediaPlayBean>() {
        @Override
        public MediaPlayBean createFromParcel(Parcel in) {
            return new MediaPlayBean(in);
        }

        @Override
        public MediaPlayBean[] newArray(int size) {
            return new MediaPlayBean[size];
        }
    };

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public boolean isHome() {
        return home;
    }

    public void setHome(boolean home) {
        this.home = home;
    }
}
