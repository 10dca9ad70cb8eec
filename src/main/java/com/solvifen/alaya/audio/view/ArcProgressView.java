/*
 * Draws a circular progress arc that fills itself without outside input, with a fixed bitmap
 * centred over it, and tells a listener when the circle is complete. Each onDraw call advances the
 * progress counter by 4 and requests another frame with invalidate until the counter passes 300.
 * The animation therefore runs at the pace of redraws. The counter is never reset in this class.
 */
package com.solvifen.alaya.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.DensityUtil;

public class ArcProgressView extends View {
    /**
     * Mapped to a sweep angle as progress*360/300. It changes only inside onDraw and stands at 304
     * once the animation has ended.
     */
    private int progress;
    RectF arcTimerRect = new RectF();
    private Bitmap bmp;
    private Paint progressPaint;
    private Paint bitmapPaint;
    private OnArcProgressChangeListener listener;
    private int bitmapHeight;
    private int bitmapWidth;

    public ArcProgressView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initData();
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public ArcProgressView(Context context) {
        super(context);
        initData();
    }

    public void setListener(OnArcProgressChangeListener listener) {
        this.listener = listener;
    }

    private void initData() {
        progressPaint = new Paint();
        initPain(progressPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        bitmapPaint = new Paint();
        initPain(bitmapPaint);
        bitmapPaint.setStrokeWidth(6);
        // Decoded once, with its size cached, so onDraw can centre it without querying the bitmap
        // each frame.
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_save_success_process_bt);
        bitmapHeight = bmp.getHeight();
        bitmapWidth = bmp.getWidth();
    }

    private void initPain(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.arc_progress_view_color));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        float left = DensityUtil.dp2px(20);
        float top = DensityUtil.dp2px(20);
        float bottom = height - DensityUtil.dp2px(20);

        float width_arc = width / 2f;
        // left and top are both 20dp, so the diameter is the vertical span between the insets. For
        // example, with height 200px and 20dp = 40px, bottom is 160, the radius is 60, and the
        // rect spans 40 to 160 vertically, centred horizontally.
        float radius_arc = (bottom - left) / 2f;
        arcTimerRect.set(width_arc - radius_arc, top, width_arc + radius_arc, bottom);

        // The arc grows by 4 steps per frame until it reaches 300 (a full circle)
        canvas.drawArc(arcTimerRect, 0, progress * 360 / 300f, false, progressPaint);
        // Frames draw 0, 4, ..., 300, which is 76 frames in all. After the 300 frame the counter
        // becomes 304, so invalidate stops and the listener fires.
        progress = progress + 4;

        float bitmapTop = height / 2f - bitmapHeight / 2f;
        canvas.drawBitmap(bmp, width_arc - bitmapWidth / 2f, bitmapTop, bitmapPaint);

        // The check runs after drawing, so the full circle is on screen before onProgressEnd is
        // called. Any later redraw would call onProgressEnd again.
        if (progress <= 300) {
            invalidate();
        } else {
            if (listener != null) {
                listener.onProgressEnd();
            }
        }
    }

    public interface OnArcProgressChangeListener {
        void onProgressEnd();
    }
}
