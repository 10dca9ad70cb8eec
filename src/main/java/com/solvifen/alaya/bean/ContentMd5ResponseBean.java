/*
 * Nests the answer as code and message, then a result with a count and a list of matching works,
 * each giving _id, attach and md5.
 */
package com.solvifen.alaya.bean;

import java.util.List;

/**
 * Answer of /content/list asked by md5.
 */
public class ContentMd5ResponseBean {
    private int code;
    private String codemsg;
    /**
     * Null until set; check it before reading count or results.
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

    public static class ResultBean {
        /**
         * count is stored apart from results, so nothing here makes it equal results.size().
         */
        private int count;
        /**
         * The setter stores the list itself and the getter returns it, so changes a caller makes
         * show in the bean.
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

        /**
         * One matching work; md5 is kept as the string it comes in, with no format check.
         */
        public static class ResultsBean {
            private String _id;
            private String attach;
            private String md5;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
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
        }
    }
}
