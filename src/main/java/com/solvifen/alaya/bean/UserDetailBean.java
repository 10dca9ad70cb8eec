/*
 * Holds the decoded /user/detail answer: an int code and a codemsg string beside one ResultBean
 * that carries the profile fields. Every member is a private field with a plain getter and setter
 * and no other logic, so the values read back are exactly those last set.
 */
package com.solvifen.alaya.bean;

import java.util.List;

/**
 * Answer of /user/detail as a profile page reads it.
 */
public class UserDetailBean {
    private int code;
    private String codemsg;
    /**
     * Stays null until setResult is called; getResult hands back the same object, so edits through
     * it change this answer.
     */
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static, so a ResultBean can be built on its own without an enclosing UserDetailBean.
     */
    public static class ResultBean {
        private String _id;
        private String nickname;
        private String photo;
        private String address;
        private String desc;
        private String name;
        private String sex;
        private int category;
        /**
         * fans_len is stored apart from the fans list, and nothing here keeps it equal to
         * fans.size(); each is only what was set.
         */
        private int fans_len;
        private int follows_len;
        /**
         * The getter returns this same list reference, so a caller that adds to it changes the
         * bean's list too.
         */
        private List<String> fans;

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

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getFans_len() {
            return fans_len;
        }

        public void setFans_len(int fans_len) {
            this.fans_len = fans_len;
        }

        public int getFollows_len() {
            return follows_len;
        }

        public void setFollows_len(int follows_len) {
            this.follows_len = follows_len;
        }

        public List<String> getFans() {
            return fans;
        }

        public void setFans(List<String> fans) {
            this.fans = fans;
        }
    }
}
