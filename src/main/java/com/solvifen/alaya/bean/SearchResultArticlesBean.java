/*
 * Carries one article search hit for display: name, author, a works count and a works comment, all
 * stored as strings. It is Parcelable, so a list of hits can be handed to another Android
 * component. The Parcel constructor reads all four fields, and writeToParcel writes them, in the
 * same order.
 */
package com.solvifen.alaya.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultArticlesBean implements Parcelable{
    private String name;
    private String author;
    private String worksCount;
    private String worksComment;

    /**
     * The read order must match writeToParcel, which is name, author, worksCount, worksComment;
     * any mismatch moves values between fields.
     */
    protected SearchResultArticlesBean(Parcel in) {
        name = in.readString();
        author = in.readString();
        worksCount = in.readString();
        worksComment = in.readString();
    }

    /**
     * Android needs this static field to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<SearchResultArticlesBean> CREATOR = new Creator<SearchResultArticlesBean>() {
        @Override
        public SearchResultArticlesBean createFromParcel(Parcel in) {
            return new SearchResultArticlesBean(in);
        }

        @Override
        public SearchResultArticlesBean[] newArray(int size) {
            return new SearchResultArticlesBean[size];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * Starts with all four fields null, for beans filled through setters.
     */
    public SearchResultArticlesBean() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getWorksCount() {
        return worksCount;
    }

    public void setWorksCount(String worksCount) {
        this.worksCount = worksCount;
    }

    public String getWorksComment() {
        return worksComment;
    }

    public void setWorksComment(String worksComment) {
        this.worksComment = worksComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(worksCount);
        dest.writeString(worksComment);

    }
}
