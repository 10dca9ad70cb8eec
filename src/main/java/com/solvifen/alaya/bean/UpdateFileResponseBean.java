/*
 * Mirrors the upload answer: a code and message text, then a result object that wraps the stored
 * file's url.
 */
package com.solvifen.alaya.bean;

/**
 * Answer of /upload: where the stored file is.
 */
public class UpdateFileResponseBean {
    private int code;
    private String codemsg;
    /**
     * Null until set; check it before calling getUrl(), since a missing result leaves no url to
     * read.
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

    public static class ResultBean {
        /**
         * Kept as the string received; nothing here checks or builds it.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
