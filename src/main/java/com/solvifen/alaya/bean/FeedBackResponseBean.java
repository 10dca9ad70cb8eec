/*
 * Holds only a code and a message; code is 0 and codemsg null until set.
 */
package com.solvifen.alaya.bean;

public class FeedBackResponseBean {
    private int code;
    private String codemsg;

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
}
