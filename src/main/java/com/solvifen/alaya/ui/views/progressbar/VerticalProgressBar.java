/*
 * A vertical drag bar draws a thin filled strip above a thumb bitmap to show progress from the top
 * down, and a grey strip below the thumb for the rest. Touches are turned into a progress value by
 * calculProgress, stored by setProgress while dragging and by stopTrackingTouch on release, and
 * each then repaints the view. onDraw recomputes both strips and the thumb position from
 * mCurrentProgress on every pass. When a listener and a string list mData are both set, the
 * callbacks report the list entry at the current progress index, parsed as an integer, rather than
 * the index itself. Colors, strip widths, max and progress are kept across configuration changes
 * through a Bundle.
 */
package com.solvifen.alaya.ui.views.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbelio.voice.ui.R;

import java.util.List;

/**
 * 垂直拖动控件
 */
public class VerticalProgressBar extends View {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both sides must use
     * the same key for each value.
     */
    private static final String INSTANCE_STATE = "saved_instance";
    private static final String INSTANCE_REACHED_BAR_HEIGHT = "reached_bar_height";
    private static final String INSTANCE_UNREACHED_BAR_HEIGHT = "unreached_bar_height";
    private static final String INSTANCE_REACHED_BAR_COLOR = "reached_bar_color";
    private static final String INSTANCE_UNREACHED_BAR_COLOR = "unreached_bar_color";
    private static final String INSTANCE_MAX = "max";
    private static final String INSTANCE_PROGRESS = "progress";

    /**
     * 最大值 对应progressbar的max  当前progress
     */
    private int mMaxProgress = 100;
    /**
     * Read only by the touch handlers, as the value for a touch within 10 pixels of the top;
     * setProgress still rejects anything below zero.
     */
    private int mMinProgress = 0;
    private int mCurrentProgress = 0;

    //画笔
    private Paint mReachedBarPaint;
    private Paint mUnreachedBarPaint;
    private Paint mDragClickPaint;
    /**
     * Thumb bitmap, decoded again in calculateDrawRectF before each draw.
     */
    private Bitmap bmp;
    private Bitmap dstbmp;

    private final int default_reached_color = Color.rgb(0x42, 0x91, 0xf1);
    private final int default_unreached_color = Color.rgb(0xcc, 0xcc, 0xcc);

    private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);
    private RectF mReachedRectF = new RectF(0, 0, 0, 0);

    private boolean mDrawUnreachedBar = true;
    private boolean mDrawReachedBar = true;

    /**
     * Field initialisers run after the View constructor has returned, so getResources is already
     * usable by dp2px here.
     */
    private final float default_reached_bar_width = VerticalProgressBar.this.dp2px(1.5f);
    private final float default_unreached_bar_width = VerticalProgressBar.this.dp2px(1.5f);

    private final float default_progress_text_offset = VerticalProgressBar.this.dp2px(3.0f);
    /**
     * 已达成区域的颜色和未达成区域颜色
     */
    private int mReachedBarColor;
    private int mUnreachedBarColor;
    /**
     * 已达成区域宽度和未达成区域宽度
     */
    private float mReachedBarWidth;
    private float mUnreachedBarWidth;
    /**
     * 进度条与拖动图片之间的偏移量
     */
    private float mOffset;

    /**
     * mDrawTextWidth holds the thumb bitmap's height, and mDrawTextStart and mDrawTextEnd hold the
     * thumb's left and top.
     */
    private float mDrawTextWidth;
    private float mDrawTextStart, mDrawTextEnd;

    /**
     * Optional value list; the callbacks report mData.get(progress) as an integer, and only when
     * the list has more entries than mMaxProgress.
     */
    private List<String> mData;
    //当前数据
    private float currValue;

    private OnProgressBarListener mListener;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取xml中的属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);
        // Reads the values from the HorizontalProgressBar styleable.
        mReachedBarColor = typedArray.getColor(R.styleable.HorizontalProgressBar_progress_reached_color, default_reached_color);
        mUnreachedBarColor = typedArray.getColor(R.styleable.HorizontalProgressBar_progress_unreached_color, default_unreached_color);
        mReachedBarWidth = typedArray.getDimension(R.styleable.HorizontalProgressBar_progress_reached_bar_height, default_reached_bar_width);
        mUnreachedBarWidth = typedArray.getDimension(R.styleable.HorizontalProgressBar_progress_unreached_bar_height, default_unreached_bar_width);
        mOffset = typedArray.getDimension(R.styleable.HorizontalProgressBar_progress_text_offset, default_progress_text_offset);
        // Progress is set before max, so the XML progress is checked against the default max of
        // 100; no listener exists yet, so no callback fires.
        setProgress(typedArray.getInt(R.styleable.HorizontalProgressBar_progress_current, 0));
        setMax(typedArray.getInt(R.styleable.HorizontalProgressBar_progress_max, 100));
        // 资源回收
        typedArray.recycle();


        // The paints must exist before the color setters run, since those write straight into
        // them.
        initializePainters();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is rebuilt on every draw, so size, padding and progress changes show up without
        // extra bookkeeping.
        calculateDrawRectF();
        // The thumb bitmap is drawn after both strips, so it sits on top of them.
        if (mDrawReachedBar)
            canvas.drawRect(mReachedRectF, mReachedBarPaint);
        if (mDrawUnreachedBar)
            canvas.drawRect(mUnreachedRectF, mUnreachedBarPaint);
        //绘制控件
        canvas.drawBitmap(bmp, mDrawTextStart, mDrawTextEnd, mDragClickPaint);

    }


    /**
     * 初始化画笔
     */

    private void initializePainters() {
        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint.setColor(mReachedBarColor);

        mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedBarPaint.setColor(mUnreachedBarColor);

        mDragClickPaint = new Paint();
        mDragClickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mDragClickPaint.setAntiAlias(true);
    }

    /**
     * 计算覆盖区域和未覆盖区域矩形
     */
    private void calculateDrawRectF() {
        // Decoded on every draw; the bitmap's height sets the vertical space kept free for the
        // thumb.
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.video_btn_exposure);
        int bmpHeight = bmp.getHeight();
        int bmpWidth = bmp.getWidth();
        mDrawTextWidth = bmpHeight;
        // At progress 0 no filled strip is drawn and the thumb's top sits at the top padding.
        if (getProgress() == 0) {
            mDrawReachedBar = false;
            mDrawTextEnd = getPaddingTop();
        } else {
            mDrawReachedBar = true;
            mReachedRectF.left = getPaddingLeft() + bmpWidth / 2;
            mReachedRectF.top = getPaddingTop();
            mReachedRectF.right = getPaddingLeft() + bmpWidth / 2 + mReachedBarWidth;
            // The filled strip ends mOffset above the thumb; e.g. height 220, padding 10 top and
            // bottom, max 100, progress 50 and offset 3 give a bottom of 200/100*50 - 3 + 10 = 107
            // and a thumb top of 110.
            mReachedRectF.bottom = (getHeight() - getPaddingTop() - getPaddingBottom()) / (getMax() * 1.0f) * getProgress() - mOffset + getPaddingTop();
            mDrawTextEnd = mReachedRectF.bottom + mOffset;
        }
        mDrawTextStart = getPaddingLeft();
        //判断拖动图片是否超出底部
        if (mDrawTextEnd + mDrawTextWidth >= getHeight() - getPaddingBottom()){
            // Clamps the thumb so its bottom meets the bottom padding, and pulls the end of the
            // filled strip up with it.
            mDrawTextEnd = getHeight() - getPaddingBottom() - mDrawTextWidth;
            mReachedRectF.bottom = mDrawTextEnd - mOffset;
        }

        //判断绘制是否到底级
        if (mDrawTextEnd + mDrawTextWidth + mOffset >= getHeight() - getPaddingBottom()) {
            // When there is no room below the thumb plus the offset, the grey strip is skipped.
            mDrawUnreachedBar = false;
        } else {
            mDrawUnreachedBar = true;
            mUnreachedRectF.left = getPaddingLeft() + bmpWidth / 2;
            mUnreachedRectF.right = getPaddingLeft() + bmpWidth / 2 + mUnreachedBarWidth;
            // Continuing the example with a 40px thumb, the grey strip runs from 110 + 40 + 3 =
            // 153 down to 210.
            mUnreachedRectF.top = mDrawTextEnd + mDrawTextWidth + mOffset;
            mUnreachedRectF.bottom = getHeight() - getPaddingBottom();
        }
    }


    /**
     * getter & setter
     */

    public int getUnreachedBarColor() {
        return mUnreachedBarColor;
    }

    public int getReachedBarColor() {
        return mReachedBarColor;
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    public int getMax() {
        return mMaxProgress;
    }
    public int getMin() {
        return mMinProgress;
    }

    public float getReachedBarHeight() {
        return mReachedBarWidth;
    }

    public float getUnreachedBarHeight() {
        return mUnreachedBarWidth;
    }

    public void setUnreachedBarColor(int unreachedBarColor) {
        mUnreachedBarColor = unreachedBarColor;
        mUnreachedBarPaint.setColor(mUnreachedBarColor);
        invalidate();
    }

    public void setReachedBarColor(int reachedBarColor) {
        mReachedBarColor = reachedBarColor;
        mReachedBarPaint.setColor(mReachedBarColor);
        invalidate();
    }

    public void setReachedBarHeight(float height) {
        mReachedBarWidth = height;
    }

    public void setUnreachedBarHeight(float height) {
        mUnreachedBarWidth = height;
    }

    public void setMax(int maxProgress) {
        // Zero and negative values are ignored, so the division by getMax in calculateDrawRectF
        // never divides by zero.
        if (maxProgress > 0) {
            mMaxProgress = maxProgress;
        }
    }

    public void setMin(int mMinProgress) {
        this.mMinProgress = mMinProgress;
    }

    public List<String> getData() {
        return mData;
    }


    public void setData(List<String> mData, float currValue) {
        this.mData = mData;
        this.currValue = currValue;
        // Every entry equal to the integer part of currValue calls setProgress with its index, so
        // the last match wins; e.g. currValue 3.7 matches "3". An index above max is ignored, and
        // the list must not be null.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).equals(String.valueOf((int) currValue))) {
                setProgress(i);
            }
        }
        postInvalidate();
    }

    public float getCurrValue() {
        return currValue;
    }

    public void setCurrValue(float currValue) {
        this.currValue = currValue;
    }

    /**
     * 保存状态
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Only colors, strip widths, max and progress are saved; mData and currValue are not.
        Bundle bundle = new Bundle();

        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putFloat(INSTANCE_REACHED_BAR_HEIGHT, getReachedBarHeight());
        bundle.putFloat(INSTANCE_UNREACHED_BAR_HEIGHT, getUnreachedBarHeight());
        bundle.putInt(INSTANCE_REACHED_BAR_COLOR, getReachedBarColor());
        bundle.putInt(INSTANCE_UNREACHED_BAR_COLOR, getUnreachedBarColor());
        bundle.putInt(INSTANCE_MAX, getMax());
        bundle.putInt(INSTANCE_PROGRESS, getProgress());

        return bundle;
    }

    /**
     * 读取状态
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mReachedBarWidth = bundle.getFloat(INSTANCE_REACHED_BAR_HEIGHT);
            mUnreachedBarWidth = bundle.getFloat(INSTANCE_UNREACHED_BAR_HEIGHT);
            mReachedBarColor = bundle.getInt(INSTANCE_REACHED_BAR_COLOR);
            mUnreachedBarColor = bundle.getInt(INSTANCE_UNREACHED_BAR_COLOR);
            // The paints are rebuilt because the restored colors were only copied into the fields
            // above.
            initializePainters();
            // Max is restored before progress, so the progress range check uses the saved max.
            setMax(bundle.getInt(INSTANCE_MAX));
            setProgress(bundle.getInt(INSTANCE_PROGRESS));
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public float dp2px(float dpVal) {
        // Adds 0.5 but returns a float, so the result is not rounded: 1.5dp at density 3 gives
        // 5.0.
        return dpVal * getResources().getDisplayMetrics().density + 0.5f;
    }

    public void setOnProgressBarListener(OnProgressBarListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN keeps the following move and up events coming to this
            // view.
            case MotionEvent.ACTION_DOWN:
                getProgress(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                getProgress(event);
                return true;
            // Release and cancel both go through stopTrackingTouch, which fires the listener's
            // stop callback instead of onProgressChange.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getstopTrackingTouch(event);
                return true;
        }

        return super.onTouchEvent(event);
    }

    private void getstopTrackingTouch(MotionEvent event) {
        // A 10px band at each end snaps to min or max, matching the inset used by calculProgress.
        if (event.getY() < 10) {
            stopTrackingTouch(getMin());
        } else if (event.getY() > getHeight() - 10) {
            stopTrackingTouch(getMax());
        } else {
            int data = calculProgress(event.getY());
            stopTrackingTouch(data);
        }
    }

    private void getProgress(MotionEvent event) {
        if (event.getY() < 10) {
            setProgress(getMin());
        } else if (event.getY() > getHeight() - 10) {
            setProgress(getMax());
        } else {
            int data = calculProgress(event.getY());
            setProgress(data);
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are dropped with no repaint and no callback.
        if (progress > getMax() || progress < 0) {
            return;
        }
        mCurrentProgress = progress;
        // postInvalidate may be called from any thread, not only the UI thread.
        postInvalidate();
        // Requiring size > mMaxProgress keeps mData.get(progress) in range, since progress is at
        // most max; a non-numeric entry makes Integer.valueOf throw NumberFormatException.
        if (mListener != null && mData != null && mData.size() > mMaxProgress) {
            int curProgress = Integer.valueOf(mData.get(getProgress()));
            mListener.onProgressChange(curProgress, getMax());
        }
    }

    public void stopTrackingTouch(int progress) {
        if (progress > getMax() || progress < 0) {
            return;
        }
        mCurrentProgress = progress;
        // invalidate must run on the UI thread, which is where touch events arrive.
        invalidate();
        if (mListener != null && mData != null && mData.size() > mMaxProgress) {
            int curProgress = Integer.valueOf(mData.get(getProgress()));
            mListener.stopTrackingTouch(curProgress, getMax());
        }
    }

    /**
     * 通过坐标计算出值
     *
     * @param y 坐标
     * @return 值
     */
    private int calculProgress(float y) {
        // Maps y, over the height less a 10px band at each end, onto 0..max; e.g. height 220 and y
        // 115 give 100 * 105/200 = 52.5, cut to 52.
        return (int) (mMaxProgress * ((y - 10) / (getHeight() - 20)));
    }

}
