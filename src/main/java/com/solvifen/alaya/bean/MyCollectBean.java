/*
 * Mirrors a list answer of works: a code and message text, then entries holding a work's _id,
 * title, photo, attach, comment and play counts, a stereo flag and a nested FromBean with the
 * author's _id and nickname. MyHistoryBean extends this class and adds nothing, so both lists
 * share this shape, and any field added or renamed here changes the history list too.
 */
package com.solvifen.alaya.bean;

import java.util.List;

public class MyCollectBean {
    private int code;
    private String codemsg;
    /**
     * Null until set, so check it before iterating.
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
        /**
         * Both counts are ints that default to 0, so a count that was never set cannot be told
         * apart from a real zero.
         */
        private int comments_len;
        private int play_len;
        /**
         * Defaults to false, so an entry whose flag was never set reads as not stereo.
         */
        private boolean stereo;
        /**
         * Null when no author was set; check getFrom() before calling get_id() or getNickname() on
         * it.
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

        public int getComments_len() {
            return comments_len;
        }

        public void setComments_len(int comments_len) {
            this.comments_len = comments_len;
        }

        public int getPlay_len() {
            return play_len;
        }

        public void setPlay_len(int play_len) {
            this.play_len = play_len;
        }

        public boolean isStereo() {
            return stereo;
        }

        public void setStereo(boolean stereo) {
            this.stereo = stereo;
        }

        public FromBean getFrom() {
            return from;
        }

        public void setFrom(FromBean from) {
            this.from = from;
        }

        /**
         * Holds only the author's id and nickname, both strings that default to null.
         */
        public static class FromBean {
            private String _id;
            private String nickname;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
