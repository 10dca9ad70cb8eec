/*
 * Adds nothing to CircularImage. The three pass-through constructors let the view be built in code
 * or inflated from XML, with or without a default style.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.solvifen.alaya.image.CircularImage;

/**
 * The round image of the home page's newest-creator row.
 */
public class CircleImageView extends CircularImage {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
