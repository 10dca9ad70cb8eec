/*
 * Holds the decoded /user/listComments answer: code, codemsg and a list of ResultBean works, each
 * carrying its own list of CommentItemBean comments. All members are plain fields with accessors.
 */
package com.solvifen.alaya.bean;

import com.solvifen.alaya.comment.bean.CommentItemBean;

import java.util.List;

/**
 * Answer of /user/listComments: the user's works with the comments on each.
 */
public class UserListComments {
    private int code;
    private String codemsg;
    /**
     * Unlike the other answers, the result here is a list rather than one object; it stays null
     * until set.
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
        private String title;
        private String photo;
        private String attach;
        private boolean stereo;
        /**
         * These are CommentItemBean objects, so their equals and hashCode compare by _id only; two
         * entries with the same id count as one in sets and contains checks.
         */
        private List<CommentItemBean> responses;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getAttach() {
            return attach;
        }

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public boolean isStereo() {
            return stereo;
        }

        public void setStereo(boolean stereo) {
            this.stereo = stereo;
        }

        public List<CommentItemBean> getResponses() {
            return responses;
        }

        public void setResponses(List<CommentItemBean> responses) {
            this.responses = responses;
        }
    }
}
