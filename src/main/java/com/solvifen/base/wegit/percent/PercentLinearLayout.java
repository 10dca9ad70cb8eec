/*
 * Adds only the three standard constructors, passing through to LinearLayout. Layout inflation
 * calls the two-argument one with the XML attributes, so sizing follows LinearLayout's own rules.
 */
package com.solvifen.base.wegit.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout that the app's layouts and dialogs name; they size its children in the usual way.
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
