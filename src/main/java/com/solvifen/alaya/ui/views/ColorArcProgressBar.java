/*
 * Draws a 270-degree ring in the largest centred square: a grey track, a coloured arc whose length
 * follows currentValues, and the percent or a tick in the centre. setCurrentValues clamps the
 * value and redraws. setpublishSuccess fills the arc, turns it green and swaps the text, and
 * nothing here clears that state.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc that fills with the progress of a publish (0..100) and shows the percent in its middle;
 * once the publish succeeded the arc turns green and shows a tick.
 */
public class ColorArcProgressBar extends View {

    /**
     * Angles run clockwise from three o'clock, so 135 starts at the lower left and the 270-degree
     * sweep ends at the lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float currentValues;
    private boolean publishSuccess;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentValues(float currentValues) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
        this.currentValues = Math.max(0, Math.min(100, currentValues));
        invalidate();
    }

    public void setpublishSuccess() {
        publishSuccess = true;
        currentValues = 100;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        arcPaint.setStrokeWidth(stroke);
        // The oval is inset by one stroke width inside the centred square, so the thick stroke,
        // drawn centred on the oval's edge, stays inside the view.
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        arcPaint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(publishSuccess ? 0xFF2EAD4B : 0xFF00BFA6);
        // Example: a value of 40 gives a 108-degree arc.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * currentValues / 100, false, arcPaint);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(size / 5);
        String text = publishSuccess ? "\u2713" : (int) currentValues + "%";
        // Adding a third of the text size lowers the baseline so the glyphs sit about in the
        // vertical centre.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
