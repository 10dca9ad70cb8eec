/*
 * Mirrors the answer to an author's works request: a code and message text, a count, and an
 * ArrayList of OtherContentResultBean entries.
 */
package com.solvifen.alaya.bean;

import java.util.ArrayList;
import java.util.List;

public class OtherContentResponseBean {
    private int code;
    private String codemsg;
    /**
     * Set on its own; nothing here keeps it equal to contentList.size().
     */
    private int count;
    /**
     * Declared as ArrayList rather than List, so setContentList takes only an ArrayList; null
     * until set.
     */
    private ArrayList<OtherContentResultBean> contentList;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<OtherContentResultBean> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<OtherContentResultBean> contentList) {
        this.contentList = contentList;
    }
}
