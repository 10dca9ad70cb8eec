/*
 * Holds one audio recording's metadata so it can be built from a database row, passed between
 * Android components as a Parcelable, or stand in as a list header. A Cursor row fills it through
 * the column names in Impl. The parcel methods move only a subset of fields, in one fixed order,
 * so format, size, sampling rate, creation time and the header flag are not carried across a
 * parcel. The name-only constructor marks the object as a header, and isHeader reports that flag.
 */
package com.solvifen.alaya.audio.util;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class RecorderInfo implements Parcelable {
    /**
     * Rebuilds instances through the private Parcel constructor, which delegates to
     * readFromParcel.
     */
    public static final Creator<RecorderInfo> CREATOR = new Creator<RecorderInfo>() {
        @Override
        public RecorderInfo createFromParcel(Parcel parcel) {
            return new RecorderInfo(parcel);
        }

        @Override
        public RecorderInfo[] newArray(int i) {
            return new RecorderInfo[i];
        }
    };
    private static final long serialVersionUID = 6946603044692578439L;
    private int mId;
    /**
     * True only for objects made by the name-only constructor. No setter changes it, and it is not
     * parcelled, so an unparcelled copy is never a header.
     */
    private boolean mIsHeader = false;
    private String mPath;
    private String mName;
    private String mFormat;
    private double mSize;
    private long mSamplingRate;
    private long mDuration;
    private long mCreateTime;
    private String mMark;
    private int mOrder;
    private String mStereo;
    private String mRelease;

    public RecorderInfo() {
    }

    private RecorderInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Builds a section header that carries only a display name; every other field keeps its
     * default of zero or null.
     */
    public RecorderInfo(String name) {
        mIsHeader = true;
        mName = name;

    }

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first.
     * Format, size and sampling rate are not read here and stay at their defaults.
     */
    public RecorderInfo(Cursor cursor) {
        mId = cursor.getInt(cursor.getColumnIndex(RecorderInfo.Impl.COLUMN_ID));
        mPath = cursor.getString(cursor.getColumnIndex(RecorderInfo.Impl.COLUMN_PATH));
        mName = cursor.getString(cursor.getColumnIndex(RecorderInfo.Impl.COLUMN_NAME));
        mDuration = cursor.getLong(cursor.getColumnIndex(RecorderInfo.Impl.COLUMN_DURATION));
        mCreateTime = cursor.getLong(cursor.getColumnIndex(Impl.COLUMN_CREATE_TIME));
        mMark = cursor.getString(cursor.getColumnIndex(Impl.COLUMN_MARK));
        mOrder = cursor.getInt(cursor.getColumnIndex(Impl.COLUMN_ORDER));
        mStereo = cursor.getString(cursor.getColumnIndex(Impl.COLUMN_STEREO));
        mRelease = cursor.getString(cursor.getColumnIndex(Impl.COLUMN_RELEASE));
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public String getAudiopath() {
        return mPath;
    }

    public void setAudiopath(String path) {
        this.mPath = path;
    }

    public String getAudioName() {
        return mName;
    }

    public void setAudioName(String name) {
        this.mName = name;
    }

    public double getAudiosize() {
        return mSize;
    }

    public void setAudiosize(double size) {
        this.mSize = size;
    }

    public String getAudioformat() {
        return mFormat;
    }

    public void setAudioformat(String format) {
        this.mFormat = format;
    }

    public long getSamplingrate() {
        return this.mSamplingRate;
    }

    public void setSamplingrate(long samplingrate) {
        this.mSamplingRate = samplingrate;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setMark(String mark) {
        mMark = mark;
    }

    public String getMark() {
        return mMark;
    }

    public void setDuraion(long duration) {
        this.mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public boolean isHeader() {
        return this.mIsHeader;
    }

    public String getStereo() {
        return mStereo;
    }

    public void setStereo(String stereo) {
        this.mStereo = stereo;
    }

    public String getRelease() {
        return mRelease;
    }

    public void setRelease(String release) {
        this.mRelease = release;
    }

    @Override
    public String toString() {
        // Shows only name and order; other fields are left out of the text.
        return "name:" + mName + "---order:" + mOrder;

    }

    /**
     * Must read the same fields in the same order and with the same types as writeToParcel writes
     * them: id, path, name, mark, duration, order, stereo, release. Swapping two reads would put a
     * value into the wrong field or misalign every later read.
     */
    private void readFromParcel(Parcel in) {
        mId = in.readInt();
        mPath = in.readString();
        mName = in.readString();
        mMark = in.readString();
        mDuration = in.readLong();
        mOrder = in.readInt();
        mStereo = in.readString();
        mRelease = in.readString();

    }

    /**
     * Writes eight fields. Any field added here must be read back at the same position in
     * readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(mId);
        parcel.writeString(mPath);
        parcel.writeString(mName);
        parcel.writeString(mMark);
        parcel.writeLong(mDuration);
        parcel.writeInt(mOrder);
        parcel.writeString(mStereo);
        parcel.writeString(mRelease);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Column names for the recordings table. The _id constant has the same value as the
     * BaseColumns._ID this class inherits.
     */
    public static final class Impl implements BaseColumns {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_PATH = "path";
        public static final String COLUMN_FORMAT = "format";
        public static final String COLUMN_ORDER = "recorder_order";
        public static final String COLUMN_STEREO = "recorder_stereo";
        public static final String COLUMN_RELEASE = "recorder_release";
        public static final String COLUMN_SAMPLING_RATE = "samplingRate";
        public static final String COLUMN_CREATE_TIME = "createTime";
        public static final String COLUMN_MARK = "mark";

        /**
         * Private so this holder of constants cannot be instantiated.
         */
        private Impl() {

        }
    }
}
