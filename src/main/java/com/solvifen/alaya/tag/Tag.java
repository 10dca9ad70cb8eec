/*
 * Immutable pair of a tag's numeric id and its display text, set once in the constructor and only
 * read afterwards.
 */
package com.solvifen.alaya.tag;

/**
 * One tag of a work: an id and its text.
 */
public class Tag {

    private int id;
    private String text;

    public Tag(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
