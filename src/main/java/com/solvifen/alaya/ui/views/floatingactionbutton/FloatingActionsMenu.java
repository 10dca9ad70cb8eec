/*
 * A vertical LinearLayout that adds its own main button and hides or shows every other child. The
 * constructor creates the button, whose clicks call toggle. onFinishInflate moves it after the
 * inflated children and applies the current state. toggle flips the expanded flag, and showActions
 * sets each other child VISIBLE or GONE.
 */
package com.solvifen.alaya.ui.views.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torbelio.voice.ui.R;

/**
 * A column of action buttons under a round "+" button. The actions (the children from the
 * layout) show only while the menu is expanded; the "+" button and toggle() switch it.
 */
public class FloatingActionsMenu extends LinearLayout {

    private FloatingActionButton mainButton;
    /**
     * Starts false, so after inflation the actions are hidden.
     */
    private boolean expanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mainButton = new FloatingActionButton(context);
        mainButton.setImageResource(R.drawable.fab_add);
        mainButton.setContentDescription("+");
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // 56 dp in pixels, e.g. 112 px at density 2.0.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(mainButton, new LayoutParams(size, size));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The button was added in the constructor, before the XML children, so removing and
        // re-adding it puts it last, below the actions.
        removeView(mainButton);
        addView(mainButton);
        showActions();
    }

    public void toggle() {
        expanded = !expanded;
        showActions();
    }

    private void showActions() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }
}
