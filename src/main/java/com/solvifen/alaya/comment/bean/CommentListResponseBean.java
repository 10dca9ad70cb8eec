/*
 * Holds a decoded comment-list answer: code, codemsg, an int count and an ArrayList of
 * CommentItemBean. It is plain fields with accessors.
 */
package com.solvifen.alaya.comment.bean;

import java.util.ArrayList;
import java.util.List;

public class CommentListResponseBean {
    private int code;
    private String codemsg;
    /**
     * count is set apart from commentList and is never compared with its size here.
     */
    private int count;
    /**
     * Typed as ArrayList, so setCommentList accepts only that class, not any List.
     */
    private ArrayList<CommentItemBean> commentList;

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

    public ArrayList<CommentItemBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<CommentItemBean> commentList) {
        this.commentList = commentList;
    }
}
