/*
 * Maps the detail answer onto three levels: code and message, one work, and the work's author. The
 * work and author types are Serializable with a fixed serialVersionUID, so a work can travel as an
 * Intent or Bundle extra. The outer answer type is not Serializable. All members are plain fields
 * with accessors and no checks.
 */
package com.solvifen.alaya.bean;

import java.io.Serializable;

/**
 * Answer of /content/detail.
 */
public class ContentResponseBean {
    private int code;
    private String codemsg;
    /**
     * Null until set; callers must check it before reading the work.
     */
    private ResultContentBean result;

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

    public ResultContentBean getResult() {
        return result;
    }

    public void setResult(ResultContentBean result) {
        this.result = result;
    }

    public static class ResultContentBean implements Serializable {
        /**
         * Fixed at 1L, so serialized forms stay readable when fields are added or removed, with
         * missing fields left at defaults; changing this value makes old forms unreadable.
         */
        private static final long serialVersionUID = 1L;
        private String _id;
        private String title;
        private String body;
        /**
         * create is kept as a string; nothing here parses it as a time.
         */
        private String create;
        private String photo;
        private String attach;
        private String md5;
        private int category;
        /**
         * play_len is a plain int, 0 when absent; no unit is fixed here.
         */
        private int play_len;
        /**
         * The array is returned as stored, not copied.
         */
        private String[] tags;
        /**
         * collected and liked stay false when not set.
         */
        private boolean collected;
        private boolean liked;
        /**
         * The author type must stay Serializable too, or serializing a work fails with
         * NotSerializableException.
         */
        private ResultContentFromBean from;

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

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getCreate() {
            return create;
        }

        public void setCreate(String create) {
            this.create = create;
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

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getPlay_len() {
            return play_len;
        }

        public void setPlay_len(int play_len) {
            this.play_len = play_len;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public boolean isCollected() {
            return collected;
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public ResultContentFromBean getFrom() {
            return from;
        }

        public void setFrom(ResultContentFromBean from) {
            this.from = from;
        }

        public static class ResultContentFromBean implements Serializable {
            /**
             * Fixed for the same reason as the work's own value.
             */
            private static final long serialVersionUID = 1L;
            private String _id;
            private String nickname;
            private String photo;
            private String desc;
            /**
             * One String per entry; the array length is the only count this bean gives.
             */
            private String[] fans;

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

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String[] getFans() {
                return fans;
            }

            public void setFans(String[] fans) {
                this.fans = fans;
            }
        }
    }
}
