/*
 * Draws a horizontal segmented level meter that fills from the right edge toward the left. Callers
 * pass a level and a peak through setVolumeMax(int, int), which stores them and asks for a redraw.
 * onDraw then paints all segments dimmed, lights the segments for the level, and may mark the far
 * segment for the peak. The segment count defaults to 21 and can be changed with
 * setVolumeMax(int), which does not redraw by itself.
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
 * 左声道
 */

public class DrawLeft2D extends View {


    private int textWidth;
    private Paint paint;
    private int volumeMax = 0;
    private int volumeIOMax = 0;
    private float measuredWidth = 0.0f;
    private float measuredHeight = 0.0f;
    private float drawCurVolume_max = 21.0f;

    private int rectWidth = 0;

    public DrawLeft2D(Context context) {
        super(context);
        initData();
    }

    public DrawLeft2D(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public DrawLeft2D(Context context, AttributeSet attrs, int defStyleAttr) {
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
        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();

        // Each segment takes width / count pixels, a quarter of which is gap. With width 210 and
        // 21 segments, rectWidth is 10, delta 2 and rectW 8; segment i (counting from 1) spans 210
        // - 8i - 2(i-1) to 210 - 10(i-1), so segment 1 covers 202 to 210 and segment 2 covers 192
        // to 200.
        rectWidth = (int) (measuredWidth / drawCurVolume_max);

        int delta = rectWidth / 4;

        int rectW = rectWidth - delta;

        int measuredHeight = (int) this.measuredHeight;
        for (int i = 1; i <= drawCurVolume_max; i++) {
            paint.setAlpha(35);
            paint.setColor(getResources().getColor(R.color.uv_light_gray));
            canvas.drawRect(measuredWidth - rectW * i - (i - 1) * delta, 0, measuredWidth - (rectW + delta) * (i - 1), 0 + measuredHeight, paint);
        }
        // The level lights mMax - 2 segments from the right, so a level of 2 or less lights none
        // and a level of 10 lights 8.
        for (int i = 1; i <= mMax - 2; i++) {
            paint.setColor(getResources().getColor(R.color.uv_light));
            canvas.drawRect(measuredWidth - rectW * i - (i - 1) * delta, 0, measuredWidth - (rectW + delta) * (i - 1), 0 + measuredHeight, paint);
        }

        // With 21 segments, only a peak of 21 marks a segment: the leftmost one, in the peak color
        // and widened by delta / 2 on its left side. A peak below 20 only sets the paint to black,
        // and a peak of 20 draws nothing.
        if (mPitchMax > 0 && mPitchMax <= drawCurVolume_max) {
            if (mPitchMax < drawCurVolume_max - 1) {
                paint.setColor(Color.BLACK);
            } else if (mPitchMax > drawCurVolume_max - 1) {
                paint.setColor(getResources().getColor(R.color.uv_actual_max_valume));
                int maxValume = (int) drawCurVolume_max;
                canvas.drawRect(measuredWidth - rectW * maxValume - (maxValume - 1) * delta - (delta / 2), 0, measuredWidth - (rectW + delta) * (maxValume - 1), 0 + measuredHeight, paint);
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
