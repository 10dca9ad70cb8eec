/*
 * Carries the values one request sends for login, profile saving or lookup, as one Serializable
 * bean with a plain getter and setter per field. A call fills only the fields it needs; the rest
 * keep their defaults, null for strings and 0 for category. The Android Context rides along for
 * the caller but is left out of serialization.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

import java.io.Serializable;

/**
 * What a login, profile save or lookup sends.
 */
public class UserRequstBean implements Serializable {
    /**
     * Fixed at 1, so a stream written before a field was added still reads back, with the new
     * field left at its default.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Context does not implement Serializable; marking it transient lets the rest of the bean
     * serialize, and after reading it back this field is null and must be set again.
     */
    private transient Context context;
    private String _id;
    private String phoneNumber;
    private String validationType;
    private String verificationCode;
    private String loginType;
    private String cookie;
    private String photo;
    /**
     * photoPath is a separate string from photo; both can be set at once and nothing here derives
     * one from the other.
     */
    private String photoPath;
    private String nickname;
    private String name;
    private String sex;
    private String address;
    private String desc;
    private String platformNickname;
    private String platformPhoto;
    /**
     * An int, so an unset category reads as 0, not null.
     */
    private int category;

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getValidationType() {
        return validationType;
    }

    public void setValidationType(String validationType) {
        this.validationType = validationType;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPlatformNickname() {
        return platformNickname;
    }

    public void setPlatformNickname(String platformNickname) {
        this.platformNickname = platformNickname;
    }

    public String getPlatformPhoto() {
        return platformPhoto;
    }

    public void setPlatformPhoto(String platformPhoto) {
        this.platformPhoto = platformPhoto;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
