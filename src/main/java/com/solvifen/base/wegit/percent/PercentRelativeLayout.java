/*
 * Adds only the three standard constructors, passing through to RelativeLayout. Layout inflation
 * calls the two-argument one with the XML attributes, so sizing follows RelativeLayout's own
 * rules.
 */
package com.solvifen.base.wegit.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout that the app's layouts and dialogs name; they size its children in the usual way.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
