/*
 * Mirrors a list answer of users: a numeric code and message text, then entries with each user's
 * _id, nickname, desc and photo. Unlike MessagesBean, result is the list itself rather than an
 * object that wraps a count, so there is no separate total beside it.
 */
package com.solvifen.alaya.bean;

import java.util.List;

public class MyAttentionBean {
    private int code;
    private String codemsg;
    /**
     * Null until set; an empty list and a missing one differ, so check for null before size().
     */
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String _id;
        private String nickname;
        private String desc;
        /**
         * Kept as the string received; nothing here resolves or checks it.
         */
        private String photo;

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
