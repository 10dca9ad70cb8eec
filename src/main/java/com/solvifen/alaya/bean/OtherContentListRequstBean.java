/*
 * Holds the parameters of one paged request for an author's works: a start offset and count, the
 * author in from, the work to leave out in not, and a Context. All values are stored as given
 * through plain accessors.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

/**
 * A page of an author's works, leaving one out.
 */
public class OtherContentListRequstBean {
    private Context context;
    /**
     * start and count are plain ints that default to 0 when not set; nothing here rejects negative
     * values.
     */
    private int start;
    private int count;
    private String from;
    /**
     * Null unless set; nothing here checks it against from.
     */
    private String not;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNot() {
        return not;
    }

    public void setNot(String not) {
        this.not = not;
    }
}
