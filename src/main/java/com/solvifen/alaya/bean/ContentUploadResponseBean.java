/*
 * Holds the create answer as code, message and the new work, whose fields are all strings with
 * plain accessors.
 */
package com.solvifen.alaya.bean;

/**
 * Answer of /content/upsert when a work is created.
 */
public class ContentUploadResponseBean {
    private int code;
    private String codemsg;
    /**
     * Null until set; read code before relying on it.
     */
    private ResultUploadContentBean result;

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

    public ResultUploadContentBean getResult() {
        return result;
    }

    public void setResult(ResultUploadContentBean result) {
        this.result = result;
    }

    /**
     * Unlike ResultContentBean, this type is not Serializable, so it cannot be passed where a
     * Serializable work is needed.
     */
    public static class ResultUploadContentBean {
        private String _id;
        private String attach;
        private String md5;
        private String title;
        private String body;
        private String photo;
        /**
         * from is a single string here, while ResultContentBean holds the author as a nested
         * ResultContentFromBean.
         */
        private String from;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getAttach() {
            return attach;
        }

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }
    }
}
