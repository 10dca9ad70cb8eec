/*
 * Marks a user name inside a reply text as a clickable span drawn in a fixed colour without
 * underline. A tap calls the listener with the position the span was built with.
 */
package com.solvifen.alaya.comment.spannable;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A user name in a reply: coloured, not underlined, and a tap hands its position to the
 * listener.
 */
public class NameClickable extends ClickableSpan {

    private static final int NAME_COLOR = 0xFF00BFA6;

    private final ISpanClick listener;
    private final int position;

    public NameClickable(Context context, ISpanClick listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View widget) {
        // listener is not null-checked; it must be non-null by the time a tap reaches this span.
        listener.onClick(position);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's link colour and underline are never applied;
        // only this colour and no underline show.
        ds.setColor(NAME_COLOR);
        ds.setUnderlineText(false);
    }
}
