/*
 * Holds the decoded /content/list answer: code and codemsg, then a ResultBean with a total count
 * and one page of ResultsBean works, each naming its author through a small FromBean. All members
 * are plain fields with accessors; the only field not meant to come from the answer is the
 * transient time flag, which only setTime fills.
 */
package com.solvifen.alaya.bean;

import java.util.List;

/**
 * Answer of /content/list: a page of works and the total count.
 */
public class UserDetailContentBean {
    private int code;
    private String codemsg;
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

    public static class ResultBean {
        /**
         * count is set independently of results, so it can exceed results.size() when results
         * holds one page; nothing here checks the two against each other.
         */
        private int count;
        private List<ResultsBean> results;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        public void setResults(List<ResultsBean> results) {
            this.results = results;
        }

        /**
         * One work in the page; the nested FromBean carries only the author's id and nickname, not
         * the full profile of UserDetailBean.
         */
        public static class ResultsBean {
            private String _id;
            private String title;
            private String photo;
            private String attach;
            /**
             * Kept as the raw string it was set with; no date parsing happens here.
             */
            private String create;
            /**
             * A double, so fractional values are kept; this class gives no unit.
             */
            private double duration;
            private int comments_len;
            private int play_len;
            private boolean stereo;
            private FromBean from;
            /**
             * transient, so Java serialization and mappers that honour the modifier skip it; it
             * starts false and changes only through setTime.
             */
            private transient boolean time;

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

            public String getCreate() {
                return create;
            }

            public void setCreate(String create) {
                this.create = create;
            }

            public double getDuration() {
                return duration;
            }

            public void setDuration(double duration) {
                this.duration = duration;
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
             * Read as getTime rather than isTime, so a caller looks it up under that name.
             */
            public boolean getTime() {
                return time;
            }

            public void setTime(boolean time) {
                this.time = time;
            }

            /**
             * Static and nested inside ResultsBean; it is only reachable through getFrom, which
             * stays null until set.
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
}
