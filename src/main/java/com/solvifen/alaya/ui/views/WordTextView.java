/*
 * A TextView subclass whose constructors forward to TextView.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for hints of mixed Chinese and Latin text, wrapped by words.
 */
public class WordTextView extends TextView {

    public WordTextView(Context context) {
        super(context);
    }

    public WordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hands the string to setText as it is, so it shows with TextView's own line breaking.
     */
    public void setMyText(String text) {
        setText(text);
    }
}
