/*
 * Holds one work in an author's list: _id, title, photo, attach, play and comment counts, and a
 * FromBean that carries only the author's _id. It is the element type of
 * OtherContentResponseBean's contentList, so a change here reaches every list read from that
 * answer.
 */
package com.solvifen.alaya.bean;

public class OtherContentResultBean {
    private String _id;
    private String title;
    private String photo;
    private String attach;
    /**
     * Counts default to 0 when not set, so a missing count and a true zero look the same.
     */
    private int play_len;
    private int comments_len;
    /**
     * Null when no author was set; check it before calling get_id().
     */
    private FromBean from;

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

    public int getPlay_len() {
        return play_len;
    }

    public void setPlay_len(int play_len) {
        this.play_len = play_len;
    }

    public int getComments_len() {
        return comments_len;
    }

    public void setComments_len(int comments_len) {
        this.comments_len = comments_len;
    }

    public FromBean getFrom() {
        return from;
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    /**
     * Unlike MyCollectBean.ResultBean.FromBean, keeps no nickname, only the author's _id.
     */
    public static class FromBean {
        private String _id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
