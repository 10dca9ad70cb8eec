/*
 * An ImageButton that takes the fab_bg drawable as background when neither the layout nor a style
 * gave it one.
 */
package com.solvifen.alaya.ui.views.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.torbelio.voice.ui.R;

/**
 * A round action button.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        // Chaining with null attrs gives buttons made in code the same default background.
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.fab_bg);
        }
    }
}
