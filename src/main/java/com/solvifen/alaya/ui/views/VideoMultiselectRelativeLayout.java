/*
 * A MultiselectRelativeLayout subclass with no behaviour of its own; all of the cell's checking
 * and child handling come from MultiselectRelativeLayout.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A scene cell of the video recorder's scene dialog: the multiselect cell with its unchecked,
 * selected and details children.
 */
public class VideoMultiselectRelativeLayout extends MultiselectRelativeLayout {

    public VideoMultiselectRelativeLayout(Context context) {
        super(context);
    }

    public VideoMultiselectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument form lets the cell be inflated with a default style attribute.
     */
    public VideoMultiselectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
