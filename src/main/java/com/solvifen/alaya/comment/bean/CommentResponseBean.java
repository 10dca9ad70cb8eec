/*
 * Holds the answer to posting a comment: code, codemsg and the resulting CommentItemBean, which
 * stays null until set; plain accessors only.
 */
package com.solvifen.alaya.comment.bean;

public class CommentResponseBean {
    private int code;
    private String codemsg;
    private CommentItemBean result;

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

    public CommentItemBean getResult() {
        return result;
    }

    public void setResult(CommentItemBean result) {
        this.result = result;
    }
}
