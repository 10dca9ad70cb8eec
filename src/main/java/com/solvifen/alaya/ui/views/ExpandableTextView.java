/*
 * Stacks a text view above a toggle label. setText lays out the full text, then after layout
 * counts its lines. More than three lines shows the toggle and clips the text to three; otherwise
 * the toggle stays hidden. A click on the toggle flips expanded and reapplies the line limit and
 * the label.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;

/**
 * A text that shows its first lines and, when it is longer, a toggle that expands and collapses
 * it.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private final TextView textView;
    private final TextView toggleView;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        toggleView = new TextView(context);
        toggleView.setTextColor(0xFF00BFA6);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        expanded = false;
        // The limit is lifted before the new text goes in, so getLineCount later reports the full
        // count rather than one clipped by an earlier collapse.
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(text);
        // Posting defers the check until after the pending layout, when getLineCount is valid;
        // before layout it reports 0.
        textView.post(new Runnable() {
            @Override
            public void run() {
                boolean longText = textView.getLineCount() > COLLAPSED_LINES;
                toggleView.setVisibility(longText ? VISIBLE : GONE);
                show();
            }
        });
    }

    private void show() {
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? R.string.etv_collapse : R.string.etv_expand);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        show();
    }
}
