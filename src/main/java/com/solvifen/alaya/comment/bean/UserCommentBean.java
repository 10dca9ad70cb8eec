/*
 * Holds the few user fields shown beside a comment or reply: id, name, nickname and photo, each a
 * plain field with accessors.
 */
package com.solvifen.alaya.comment.bean;

public class UserCommentBean {
    private String _id;
    private String name;
    /**
     * nickname is stored apart from name; nothing here falls back from one to the other.
     */
    private String nickname;
    private String photo;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
