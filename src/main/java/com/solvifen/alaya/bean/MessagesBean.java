/*
 * Mirrors a paged message-list answer: a numeric code and message text, then a result holding a
 * total count and a list of messages, each with title, content and create text. The nested classes
 * only hold what is set on them and do no parsing or checking, so every reference field, including
 * result and results, may be null until filled.
 */
package com.solvifen.alaya.bean;

import java.util.List;

public class MessagesBean {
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
         * Set apart from results; nothing here keeps it equal to results.size(), and it is 0 when
         * never set.
         */
        private int count;
        /**
         * Null until set, so check it before iterating or calling size().
         */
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

        public static class ResultsBean {
            private String title;
            private String content;
            /**
             * The creation time is held as text exactly as given; nothing here parses it into a
             * date.
             */
            private String create;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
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
        }
    }
}
