/*
 * Draws a vertical picker showing seven rows from a WheelAdapter, the current item centred between
 * two divider lines. During a drag, offset holds the distance moved since the press, and onDraw
 * turns it into whole rows plus a remainder, so currentItem only changes when settle runs on
 * release or cancel. settle rounds to the nearest row, wraps or clamps it and reports the index;
 * setAdapter and setCurrentItem reset offset and report nothing.
 */
package com.solvifen.alaya.datapicker.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvifen.alaya.datapicker.IPickerViewData;
import com.solvifen.alaya.datapicker.adapter.WheelAdapter;
import com.solvifen.alaya.datapicker.listener.OnItemSelectedListener;

/**
 * A wheel of items, the selected one in the middle. Dragging turns it; on release it settles on
 * the nearest item and reports that index. setCurrentItem selects without reporting.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    /**
     * Defaults to true, so indices wrap around unless setCyclic(false) is called; the change shows
     * on the next draw or settle.
     */
    private boolean cyclic = true;
    /**
     * Pixels dragged since the press, positive when the finger moves up; kept at 0 while idle.
     */
    private float offset;
    private float downY;
    private float textSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * In sp.
     */
    public void setTextSize(float size) {
        // Stores pixels: 16 sp at a scaledDensity of 2 gives 32 px, which also sets the row
        // height.
        textSize = size * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    private float itemHeight() {
        // Row height follows the text size: 32 px text gives rows of 70.4 px.
        return textSize * 2.2f;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * The index an item offset from the current one stands for, or -1 past the ends of a
     * non-cyclic wheel.
     */
    private int indexAt(int index) {
        int n = count();
        if (n == 0) {
            return -1;
        }
        if (cyclic) {
            // Java's % keeps the sign, so the extra +n wraps negatives: -1 with 5 items becomes 4.
            return ((index % n) + n) % n;
        }
        return index >= 0 && index < n ? index : -1;
    }

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows tall: 70.4 px rows give 492 px, which resolveSize may shrink under an AT_MOST
        // limit or replace under EXACTLY.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // floor rather than a cast keeps rest in [0, h) for upward and downward drags: with h 70,
        // offset 100 gives shift 1 and rest 30, offset -30 gives shift -1 and rest 40.
        int shift = (int) Math.floor(offset / h);
        float rest = offset - shift * h;
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        // Runs from -4 to 4, one row past each side of the seven visible, so partly scrolled rows
        // at the edges still appear.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = indexAt(currentItem + shift + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * h - rest;
            // Only the row within half a row of the centre gets the dark colour; the rest are
            // drawn lighter.
            paint.setColor(Math.abs(y - centerY) < h / 2 ? 0xFF333333 : 0xFFAAAAAA);
            // Moves the baseline down by a third of the text size so the glyphs sit about centred
            // on y.
            canvas.drawText(textOf(index), getWidth() / 2f, y + textSize / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Stops a scrolling parent from taking over the drag once it has started on the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Measured from the press point, not added up per move, so each move sets the
                // total drag.
                offset = downY - event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = downY - event.getY();
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle() {
        // Rounds to the nearest row: currentItem 3, offset 100, row 70 gives 3 + round(1.43) = 4.
        int target = currentItem + Math.round(offset / itemHeight());
        // Reset before the empty check, so even an empty wheel returns to rest.
        offset = 0;
        if (count() == 0) {
            return;
        }
        // Cyclic wheels wrap, e.g. target 6 of 5 items becomes 1; others clamp to 0 to count - 1.
        int index = cyclic ? indexAt(target) : Math.max(0, Math.min(count() - 1, target));
        currentItem = index;
        invalidate();
        if (onItemSelectedListener != null) {
            // Called on every release or cancel, even when the index did not change, such as a tap
            // with no drag.
            onItemSelectedListener.onItemSelected(index);
        }
    }
}
