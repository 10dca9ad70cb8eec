/*
 * Draws a segmented level meter that fills from the left edge toward the right, with the same
 * setters, default of 21 segments and redraw path through onDraw as the left-channel meter.
 * Segment positions and the peak thresholds differ, as traced below.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbelio.voice.ui.R;

/**
 * 右声道
 */

public class DrawRight2D extends View {

    private int textWidth;
    private Paint paint;
    private int volumeMax = 0;
    private int volumeIOMax = 0;
    private float measuredWidth = 0.0f;
    private float measuredHeight = 0.0f;
    private float drawCurVolume_max = 21.0f;
    private int rectWidth = 0;

    public DrawRight2D(Context context) {
        super(context);
        initData();
    }

    public DrawRight2D(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public DrawRight2D(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getTextWidth() {
        return this.textWidth;
    }

    public void setVolumeMax(int mMax) {
        this.drawCurVolume_max = mMax;
    }

    public void setVolumeMax(int mMax, int mPitchMax) {
        this.volumeMax = mMax;
        this.volumeIOMax = mPitchMax;
        invalidate();
    }

    private void volumeDraw(Canvas canvas, int mMax, int mPitchMax) {

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Segment i (counting from 0) spans i*rectW + (i+1)*delta to (rectW + delta)*(i+1). With
        // width 210 and 21 segments, rectW is 8 and delta 2, so segment 0 covers 2 to 10 and
        // segment 20 covers 202 to 210, with each gap on the bar's left.
        rectWidth = (int) (measuredWidth / drawCurVolume_max);

        int delta = rectWidth / 4;

        int rectW = rectWidth - delta;

        int measuredHeight = (int) this.measuredHeight;

        for (int i = 0; i < drawCurVolume_max; i++) {
            paint.setAlpha(35);
            paint.setColor(getResources().getColor(R.color.uv_light_gray));
            canvas.drawRect(0 + i * rectW + (i + 1) * delta, 0, 0 + (rectW + delta) * (i + 1), 0 + measuredHeight, paint);
        }
        // Lights mMax - 2 segments starting at segment 0, so a level of 2 or less lights none.
        for (int i = 0; i < mMax - 2; i++) {
            paint.setColor(getResources().getColor(R.color.uv_light));
            canvas.drawRect(0 + i * rectW + (i + 1) * delta, 0, 0 + (rectW + delta) * (i + 1), 0 + measuredHeight, paint);
        }

        // With 21 segments, a peak of 20 or 21 paints the last segment (index 20) in the peak
        // color, not widened. A peak below 18 only sets the paint to black, and a peak of 18 or 19
        // draws nothing.
        if (mPitchMax > 0 && mPitchMax <= drawCurVolume_max) {
            if (mPitchMax < drawCurVolume_max - 1 - 2) {
                paint.setColor(Color.BLACK);
            } else if (mPitchMax > drawCurVolume_max - 1 - 1) {
                paint.setColor(getResources().getColor(R.color.uv_actual_max_valume));
                int maxValume = (int) drawCurVolume_max - 1;
                canvas.drawRect(0 + maxValume * rectW + (maxValume + 1) * delta, 0, 0 + (rectW + delta) * (maxValume + 1), 0 + measuredHeight, paint);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        volumeDraw(canvas, volumeMax, volumeIOMax);
    }

    /**
     * Zeroes the level and the peak so the next draw shows only the dimmed segments.
     */
    public void cleanUV() {
        volumeMax = 0;
        volumeIOMax = 0;
        invalidate();
    }
}
