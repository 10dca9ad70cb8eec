/*
 * Custom view that draws a stroked speech-bubble outline with a downward tip and centres the
 * progress text inside it. It measures itself as a square of three times bubbleRadius. Radius and
 * text size should therefore be set before measuring, because their setters request no new layout
 * or redraw. setProgressText accepts only numeric strings that are multiples of five. onDraw
 * builds the outline from straight lines plus quadratic corners of size tenPixels, then writes the
 * text with the same Paint switched to fill.
 */
package com.solvifen.alaya.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.DensityUtil;

public class HorBubbleView extends View {

    private Paint paint;
    private Path path;
    private Rect rect;

    private int bubbleRadius;
    private String progressText = "";
    private int textSize;
    /**
     * Corner size in pixels, taken once from DensityUtil.dp2px(10).
     */
    private int tenPixels;

    public HorBubbleView(Context context) {
        super(context);
        initData();
    }

    public HorBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public HorBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    public HorBubbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData();
    }

    private void initData() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        path = new Path();
        rect = new Rect();

        tenPixels = DensityUtil.dp2px(10);
    }

    /**
     * 设置文本，只接受5的倍数
     */
    public void setProgressText(String progressText) {
        // Null or equal text skips the redraw, and a non-numeric string makes parseInt throw
        // NumberFormatException. "47" is dropped and the old text stays, while "45" is shown.
        if(progressText != null && !this.progressText.equals(progressText)) {
            int textProgress = Integer.parseInt(progressText);
            if(textProgress%5 == 0) {
                this.progressText = progressText;
                invalidate();
            }
        }
    }

    /**
     * 文字颜色固定，不做处理
     */
    public void setBubbleTextColor(int textColor) {

    }

    /**
     * 设置文字大小
     */
    public void setProgressTextSize(int dp) {
        // Passed as is to Paint.setTextSize, which takes pixels.
        this.textSize = dp;
    }

    public void setBubbleRadius(int bubbleRadius) {
        this.bubbleRadius = bubbleRadius;
    }


    /**
     * 气泡颜色固定，不做处理
     */
    public void setBubbleColor(int bubbleColor) {

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are overridden: bubbleRadius 60 gives a 180×180 view, and the default
        // 0 gives an empty one.
        int measuredHeight = bubbleRadius *3;
        int measuredWidth = bubbleRadius *3;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reset only here, so each later drawPath also redraws the corners added
        // before it.
        path.reset();
        //画笔样式为描边
        paint.setStyle(Paint.Style.STROKE);
        //描边宽度
        paint.setStrokeWidth(4f);
        //抗锯齿
        paint.setAntiAlias(true);

        paint.setColor(getResources().getColor(R.color.seek_bar_bubble_color));

        //x为宽度的一半
        float x = getWidth() / 2f;
        //y为气泡尖端的坐标
        float y = getHeight() - DensityUtil.dp2px(3);

        //画小尖尖
        canvas.drawLine(x, y, x - bubbleRadius /3f, y - bubbleRadius /3f, paint);
        canvas.drawLine(x, y, x + bubbleRadius /3f, y - bubbleRadius /3f, paint);

        //画左下横线和左下角
        float pointL_X = x - bubbleRadius /3f;
        // Take r = 60 and x = 90: the tip sides end at (70, y−20) and (110, y−20), the bottom
        // edges run out to 40 and 140, and the sides sit at 40−t and 140+t, so the outline fits
        // the 180-wide view while t ≤ 40.
        float pointL_Y = y - bubbleRadius /3f;
        float pointF_X = pointL_X - bubbleRadius /2f;
        float pointF_Y = pointL_Y;
        float pointS_X = pointF_X - tenPixels;
        float pointS_Y = pointF_Y - tenPixels;

        canvas.drawLine(pointL_X, pointL_Y, pointF_X, pointF_Y, paint);
        float controlX = pointF_X - tenPixels;
        float controlY = pointF_Y;
        path.moveTo(pointS_X, pointS_Y);
        path.quadTo(controlX, controlY, pointF_X, pointF_Y);
        canvas.drawPath(path, paint);

        //画左边竖线和左上角
        float pointL_X_ = pointS_X;
        // The left side spans r − t, from the lower corner's top at y−r/3−t up to y−r/3−r, where
        // the upper corner curves right by t.
        float pointL_Y_ =  pointL_Y - bubbleRadius;
        float pointF_X_ = pointS_X;
        float pointF_Y_ = pointS_Y;
        float pointS_X_ = pointL_X_ + tenPixels;
        float pointS_Y_ = pointL_Y_ - tenPixels;

        canvas.drawLine(pointL_X_, pointL_Y_, pointF_X_, pointF_Y_, paint);
        controlX = pointL_X_;
        controlY = pointL_Y_ - tenPixels;
        path.moveTo(pointL_X_, pointL_Y_);
        path.quadTo(controlX, controlY, pointS_X_, pointS_Y_);
        canvas.drawPath(path, paint);

        //左上角终点，上边横线的起点
        float topLeftX = pointS_X_;
        float topLeftY = pointS_Y_;

        //画右下横线和右下角
        pointL_X_ = x + bubbleRadius /3f;
        pointL_Y_ =  y - bubbleRadius /3f;
        pointF_X_ = pointL_X_  + bubbleRadius /2f;
        pointF_Y_ = pointL_Y_;

        canvas.drawLine(pointL_X_, pointL_Y_, pointF_X_ , pointF_Y_, paint);
        controlX = pointF_X_;
        controlY = pointF_Y_;
        path.moveTo(pointF_X_, pointF_Y_);
        path.quadTo(controlX + tenPixels, controlY, controlX + tenPixels, controlY - tenPixels);
        canvas.drawPath(path, paint);

        //画右边竖线和右上角
        pointS_X_ = pointF_X_ + tenPixels;
        pointS_Y_ = pointF_Y_ - tenPixels;
        pointL_X_ = pointS_X_;
        pointL_Y_ =  pointF_Y_ - bubbleRadius;
        canvas.drawLine(pointL_X_, pointL_Y_, pointS_X_, pointS_Y_, paint);
        controlX = pointL_X_;
        controlY = pointL_Y_ - tenPixels;
        pointS_X_ = pointL_X_ - tenPixels;
        pointS_Y_ = pointL_Y_ - tenPixels;
        path.moveTo(pointL_X_, pointL_Y_);
        path.quadTo(controlX, controlY, pointS_X_, pointS_Y_);

        canvas.drawPath(path, paint);

        //画上边横线
        canvas.drawLine(topLeftX, topLeftY, pointS_X_, pointS_Y_, paint);

        path.close();

        //文字
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.seek_bar_bubble_text_color));
        paint.getTextBounds(progressText, 0, progressText.length(), rect);
        // The baseline (topLeftY + y)/1.9 sits slightly below the midpoint; for example, 70 and
        // 170 give 126.3 instead of 120.
        canvas.drawText(progressText, getWidth() / 2f, (topLeftY + y)/1.9f, paint);
    }

}
