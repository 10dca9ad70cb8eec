/*
 * Handles touches on a TextView's text so name spans can be tapped. On press it finds the
 * ClickableSpan under the finger and covers it with a temporary background span; on release it
 * clears that, then clicks the span under the finger, but only if the press also began on a span.
 * Other actions, such as moves, go to LinkMovementMethod.
 */
package com.solvifen.alaya.comment.spannable;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the name spans of a reply be tapped, marking a pressed name with a background colour. A
 * touch that lands on no span is left to the TextView's own click: isPassToTv() tells it so.
 */
public class ReplyMovementMethod extends LinkMovementMethod {

    private final int pressedBgColor;
    /**
     * Starts true, so before any press isPassToTv reports that a click belongs to the TextView.
     */
    private boolean passToTv = true;
    /**
     * The background span currently marking a pressed name, or null when none is shown.
     */
    private BackgroundColorSpan pressedSpan;

    public ReplyMovementMethod(Context context, int textColorRes, int bgColorRes) {
        pressedBgColor = context.getResources().getColor(bgColorRes);
    }

    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan span = spanAt(widget, buffer, event);
            // Recorded on press only; the release check and isPassToTv both read this value.
            passToTv = span == null;
            if (span != null) {
                pressedSpan = new BackgroundColorSpan(pressedBgColor);
                // Covers exactly the pressed span's range; EXCLUSIVE_EXCLUSIVE keeps the highlight
                // from growing over text inserted at either edge.
                buffer.setSpan(pressedSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The press is consumed even when no span was hit.
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Runs before the click, so the highlight is gone before any listener reacts.
            clearPressed(buffer);
            ClickableSpan span = spanAt(widget, buffer, event);
            // A press that started off every span never clicks, even if the finger is released
            // over one; one that started on a name clicks whichever span lies under the release
            // point.
            if (span != null && !passToTv) {
                span.onClick(widget);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            clearPressed(buffer);
        }
        // CANCEL also reaches here after clearing, and moves go straight to LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }

    private void clearPressed(Spannable buffer) {
        if (pressedSpan != null) {
            buffer.removeSpan(pressedSpan);
            pressedSpan = null;
        }
        // Also drops any selection LinkMovementMethod left in the buffer.
        Selection.removeSelection(buffer);
    }

    private ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates to layout coordinates: e.g. touch x 150, total left padding
        // 20, scroll 0 gives x 130.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Before the first layout there is nothing to hit, so no span is reported.
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal clamps to the line end, so a tap right of a short line would
        // otherwise land on its last character; e.g. x 130 on a 100-wide line returns null.
        if (x > layout.getLineWidth(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-length query also returns spans that only touch off at an edge; with several, the
        // first returned wins.
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
