/*
 * Models one comment on a work: its text fields, author as a UserCommentBean, two lists of
 * ReplyItemBean replies, and a transient Context. hasReply and hasSubs give a null-safe emptiness
 * check, and equals with hashCode makes two instances with the same _id count as one in sets, maps
 * and list lookups.
 */
package com.solvifen.alaya.comment.bean;

import android.content.Context;

import java.util.List;

/**
 * A comment on a work. subs are its replies as the server sends them; replys are the same, newest first, as the comment list builds them.
 */
public class CommentItemBean {
    /**
     * transient, so serialization and mappers that honour the modifier skip it; it also plays no
     * part in equals.
     */
    private transient Context context;
    private String _id;
    private String body;
    private String content;
    private String create;
    private int category;
    private UserCommentBean from;
    private List<ReplyItemBean> replys;
    private List<ReplyItemBean> subs;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public UserCommentBean getFrom() {
        return from;
    }

    public void setFrom(UserCommentBean from) {
        this.from = from;
    }

    public List<ReplyItemBean> getReplys() {
        return replys;
    }

    public void setReplys(List<ReplyItemBean> replys) {
        this.replys = replys;
    }

    public List<ReplyItemBean> getSubs() {
        return subs;
    }

    public void setSubs(List<ReplyItemBean> subs) {
        this.subs = subs;
    }

    /**
     * Treats a null list and an empty one alike, so callers need no separate null check before
     * reading replys.
     */
    public boolean hasReply() {
        return replys != null && !replys.isEmpty();
    }

    /**
     * Same null-or-empty rule for subs, checked independently of replys.
     */
    public boolean hasSubs() {
        return subs != null && !subs.isEmpty();
    }

    /** Comments are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, and a null argument fails this test and returns
        // false.
        if (!(o instanceof CommentItemBean)) {
            return false;
        }
        String id = ((CommentItemBean) o)._id;
        // Two comments that both have a null _id are equal; otherwise String.equals decides.
        return _id == null ? id == null : _id.equals(id);
    }

    @Override
    public int hashCode() {
        // Null _id gives 0, matching equals, which treats all null-id comments as one.
        return _id == null ? 0 : _id.hashCode();
    }
}
