/*
 * Describes one local media file for list screens: its name, display strings for duration, date
 * and size, its URI, a flag, and UI state such as edit selection, video or 3D marks, grouping and
 * item type. It can be passed between Android components as a Parcelable, but only name, duration,
 * date, size, uri and flag cross the parcel. Every other field comes back at its Java default
 * (null, 0 or false). Lists of these beans sort by name through compareTo.
 */
package com.solvifen.alaya.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileBean implements Parcelable, Comparable<FileBean> {
    private String name;
    private String duration;
    /**
     * Shown as the text of the file's creation time; the class does not parse it.
     */
    private String date;//文件建立时间
    private String size;
    private String uri;
    private int flag;
    private boolean isCheck;//是否被编辑选择
    private double sizeDouble;
    private boolean isVedio;
    private String groupName;
    private String dateStr;
    private boolean is3D;
    private int item_type;
    private long durationLong;

    public long getDurationLong() {
        return durationLong;
    }

    public void setDurationLong(long durationLong) {
        this.durationLong = durationLong;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public FileBean() {

    }

    /**
     * Fills only the seven listed fields; isCheck, sizeDouble, groupName, dateStr, is3D,
     * item_type, durationLong and isRelease keep their defaults.
     */
    public FileBean(String name, String duration, String date, String size, String uri, int flag, boolean isVedio) {
        this.name = name;
        this.duration = duration;
        this.date = date;
        this.size = size;
        this.uri = uri;
        this.flag = flag;
        this.isVedio = isVedio;
    }

    public boolean isVedio() {
        return isVedio;
    }

    /**
     * setVedio/isVedio and setIsVedio/getIsVedio read and write the same isVedio field.
     */
    public void setVedio(boolean vedio) {
        isVedio = vedio;
    }

    public boolean is3D() {
        return is3D;
    }

    public void setIs3D(boolean is3D) {
        this.is3D = is3D;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public double getSizeDouble() {
        return sizeDouble;
    }

    public void setSizeDouble(double sizeDouble) {
        this.sizeDouble = sizeDouble;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean getIsVedio() {
        return isVedio;
    }

    /**
     * The boxed parameter is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setIsVedio(Boolean vedio) {
        isVedio = vedio;
    }

    private boolean isRelease;

    public boolean isRelease() {
        return isRelease;
    }

    public void setRelease(boolean release) {
        isRelease = release;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; if one side is reordered
     * without the other, values land in the wrong fields.
     */
    public FileBean(Parcel in) {
        name = in.readString();
        duration = in.readString();
        date = in.readString();
        size = in.readString();
        uri = in.readString();
        flag = in.readInt();
    }

    /**
     * Android locates this static field by name to rebuild FileBean objects from a Parcel, and it
     * delegates to the Parcel constructor.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };

    /**
     * Lexicographic, case-sensitive order on name by UTF-16 code units, so "Bird" (B = 66) sorts
     * before "apple" (a = 97). A null name on either side throws NullPointerException.
     */
    @Override
    public int compareTo(FileBean another) {
        return this.name.compareTo(another.name);

    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeString(date);
        dest.writeString(size);
        dest.writeString(uri);
        dest.writeInt(flag);
    }
}
