/*
 * A View that draws a percentage bar. A background strip runs from 35dp down to the bottom edge, a
 * filled bar covers the progress fraction of the width, and the percentage text sits just left of
 * the bar's end. Colors come from the PercentageProgressBar styleable attributes. setProgress
 * clamps the value to [0, 1] and calls postInvalidate, so onDraw repaints from the new value.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.DensityUtil;

public class PercentageProgressBar extends View {

    /**
     * The loop below only visits attributes actually set in XML or style, so the Color.* fallbacks
     * never apply. An unset color stays 0, which is fully transparent.
     */
    private int backColor;
    private int barColor;
    private int textColor;
    private Paint paint;
    private float progress;
    private Path pathBarBg;
    /**
     * Radii are x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so only the
     * bottom corners of the background are rounded.
     */
    private float[] rids;
    private Path pathBar;
    /**
     * Only the bottom-left corner is rounded while the bar is partly filled, which keeps its
     * moving right edge square.
     */
    private float[] barRids;
    private float radius;
    private float top;

    public PercentageProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData(context, attrs, defStyleAttr);
    }

    public PercentageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs, defStyleAttr);
    }


    public PercentageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageProgressBar(Context context) {
        this(context, null);
    }

    private void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PercentageProgressBar, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.PercentageProgressBar_back_color:
                    backColor = a.getColor(attr, Color.GRAY);
                    break;
                case R.styleable.PercentageProgressBar_bar_color:
                    barColor = a.getColor(attr, Color.GREEN);
                    break;
                case R.styleable.PercentageProgressBar_text_color:
                    textColor = a.getColor(attr, Color.WHITE);
                    break;
            }
        }
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        radius = DensityUtil.dp2px(10);
        rids = new float[]{
                0, 0,
                0, 0,
                radius, radius,
                radius, radius
        };
        barRids = new float[]{
                0, 0,
                0, 0,
                0, 0,
                radius, radius
        };
        pathBarBg = new Path();
        pathBar = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        top = DensityUtil.dp2px(35);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景
        paint.setColor(backColor);
        pathBarBg.addRoundRect(new RectF(0, top, getMeasuredWidth(), getMeasuredHeight()), rids, Path.Direction.CW);
        canvas.drawPath(pathBarBg, paint);
        paint.setColor(barColor);
        // For example, a 600px width at progress 0.42 gives a 252px bar.
        float barWidth = getMeasuredWidth() * progress;
        // Near full, the bar gets the same bottom-right rounding as the background so the ends
        // line up.
        if (progress >= 0.99f) {
            barRids = new float[]{
                    0, 0,
                    0, 0,
                    radius, radius,
                    radius, radius
            };
        }
        pathBar.reset();
        pathBar.addRoundRect(new RectF(0, top, barWidth, getMeasuredHeight()), barRids, Path.Direction.CW);
        canvas.drawPath(pathBar, paint);
        // 画文字
        paint.setColor(textColor);
        paint.setTextSize(DensityUtil.sp2px(16));
        // The cast truncates, so 0.999 shows "99%" and 0.42 shows "42%".
        String str = (int) (progress * 100) + "%";
        // The text's right edge sits 10px before the bar's end, on a baseline 25sp from the top
        // above the strip. At small progress x goes negative and the text is clipped on the left.
        canvas.drawText(str, getMeasuredWidth() * progress - paint.measureText(str) - 10, DensityUtil.sp2px(25), paint);
    }

    /**
     * The method can be called from a background thread because postInvalidate posts the redraw.
     * NaN fails both comparisons and is stored unchanged.
     */
    public synchronized void setProgress(float percent) {
        if (percent > 1.0) {
            progress = 1;
        } else if (percent < 0) {
            progress = 0;
        } else {
            progress = percent;
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
