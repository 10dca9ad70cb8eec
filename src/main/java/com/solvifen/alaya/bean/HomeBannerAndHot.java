/*
 * Maps the home answer onto code, message and a result with four lists, each with its own nested
 * item type. Every list is null until set, and is stored and returned by reference. The item types
 * hold only display fields such as ids, names, photos and counts, with no logic beyond accessors.
 */
package com.solvifen.alaya.bean;

import java.util.List;

/**
 * Answer of /home: banner, hot creators, hot works and newly joined creators.
 */
public class HomeBannerAndHot {
    private int code;
    private String codemsg;
    /**
     * Null until set; check it before reading any list.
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

    /**
     * Each list getter returns the stored list itself, so a caller that sorts or trims it changes
     * the bean.
     */
    public static class ResultBean {
        /**
         * Resolves to the nested ResultBean.BannerBean below, not the top-level BannerBean of this
         * package, because a member class shadows a same-package class of the same name.
         */
        private List<BannerBean> banner;
        private List<HotCreatorBean> hotCreator;
        private List<HotContentBean> hotContent;
        private List<NewCreatorBean> newCreator;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public List<HotCreatorBean> getHotCreator() {
            return hotCreator;
        }

        public void setHotCreator(List<HotCreatorBean> hotCreator) {
            this.hotCreator = hotCreator;
        }

        public List<HotContentBean> getHotContent() {
            return hotContent;
        }

        public void setHotContent(List<HotContentBean> hotContent) {
            this.hotContent = hotContent;
        }

        public List<NewCreatorBean> getNewCreator() {
            return newCreator;
        }

        public void setNewCreator(List<NewCreatorBean> newCreator) {
            this.newCreator = newCreator;
        }

        /**
         * category 1 opens a user (id), 2 a work (id, extra = attach), 3 a web page (id = url).
         */
        public static class BannerBean {
            private String id;
            private String photo;
            private String extra;
            /**
             * category is 0 when never set, which matches none of the cases listed above; read it
             * before using the other fields.
             */
            private int category;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public int getCategory() {
                return category;
            }

            public void setCategory(int category) {
                this.category = category;
            }
        }

        /**
         * A creator in the hot list; fans_len is an int count, 0 when absent, with no list of fans
         * beside it.
         */
        public static class HotCreatorBean {
            private String _id;
            private String nickname;
            private String photo;
            private int fans_len;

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

            public int getFans_len() {
                return fans_len;
            }

            public void setFans_len(int fans_len) {
                this.fans_len = fans_len;
            }
        }

        /**
         * A hot work whose author is a FromBean with only _id and nickname, smaller than the
         * author type of the detail answer.
         */
        public static class HotContentBean {
            private String _id;
            private String title;
            private String photo;
            private String attach;
            /**
             * 0 when absent, like the field of the same name in the detail answer.
             */
            private int play_len;
            /**
             * Defaults to false when never set.
             */
            private boolean stereo;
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
             * Not Serializable, unlike ResultContentFromBean, so it cannot take that type's place.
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

        /**
         * A newly joined creator; unlike HotCreatorBean it has no fans_len.
         */
        public static class NewCreatorBean {
            private String _id;
            private String nickname;
            private String photo;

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
        }
    }
}
