/*
 * Holds the decoded answer of the login and user routes: code, codemsg and one ResultLoginBean
 * with the logged-in user's profile, session values and unread counts. Only the nested
 * ResultLoginBean is Serializable, which is what the Serializable import serves; the outer answer
 * is not.
 */
package com.solvifen.alaya.bean;

import java.io.Serializable;

/**
 * Answer of the login and user routes.
 */
public class UserResponseBean {
    /**
     * An int, so a missing code reads as 0.
     */
    private int code;
    private String codemsg;
    /**
     * Stays null until set; the getter returns this same object.
     */
    private ResultLoginBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodemsg() {
        return codemsg;
    }

    public void setCodemsg(String codemsg) {
        this.codemsg = codemsg;
    }

    public ResultLoginBean getResult() {
        return result;
    }

    public void setResult(ResultLoginBean result) {
        this.result = result;
    }

    /**
     * Serializable on its own, so the login result can be written out without its wrapper; writing
     * a UserResponseBean itself with ObjectOutputStream fails with NotSerializableException.
     */
    public static class ResultLoginBean implements Serializable {
        /**
         * Fixed at 1, so an older stream still reads after fields are added, leaving new ones at
         * their defaults.
         */
        private static final long serialVersionUID = 1L;
        private String _id;
        private String nickname;
        private String photo;
        private String photoPath;
        /**
         * Kept as a plain string; nothing in this class reads or checks it.
         */
        private String cookie;
        /**
         * A String, not a number; any caller needing a duration or count must parse it and handle
         * a null or non-numeric value.
         */
        private String maxAge;
        private String name;
        private String sex;
        private String address;
        private String desc;
        /**
         * Here from is a plain string, unlike the comment beans, where from is a UserCommentBean.
         */
        private String from;
        private String platformNickname;
        private String platformPhoto;
        private int category;
        /**
         * newMsgNum and newCommNum are ints defaulting to 0 when unset; nothing here bounds them.
         */
        private int newMsgNum;
        private int newCommNum;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public String getCookie() {
            return cookie;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public String getMaxAge() {
            return maxAge;
        }

        public void setMaxAge(String maxAge) {
            this.maxAge = maxAge;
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

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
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

        public int getNewMsgNum() {
            return newMsgNum;
        }

        public void setNewMsgNum(int newMsgNum) {
            this.newMsgNum = newMsgNum;
        }

        public int getNewCommNum() {
            return newCommNum;
        }

        public void setNewCommNum(int newCommNum) {
            this.newCommNum = newCommNum;
        }
    }
}
