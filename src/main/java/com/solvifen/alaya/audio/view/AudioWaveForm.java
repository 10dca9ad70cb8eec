/*
 * Draws a recording panel: a centered title row of icon, text and icon, a vertical center line, a
 * 3-2-1 countdown arc, and mirrored amplitude bars that scroll out from the center, with gradient
 * shades over both halves. Audio reaches it through the inherited addData, whose smoothed
 * per-channel values land in leftList and rightList via addLastLeft and addLastRight. initDrawData
 * starts the countdown on a java.util.Timer thread, which shares index and progress with the UI
 * thread under the view's lock. clearData stops the countdown and resets the view to idle. A touch
 * that lifts inside the title row calls the ItemOnClickListener.
 */
package com.solvifen.alaya.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AudioWaveForm extends WaveFormData implements View.OnTouchListener {
    private Paint backgroundPaint, titlePaint, bitmapPaint, centerLinePaint, waveFormPaint,  shaderLeftPaint, shaderRightPaint, timerProPaint, timerTextPaint;
    /**
     * Circle radius in pixels for the center-line end caps; it also insets the line ends and
     * shrinks the maximum bar height by four radii.
     */
    private float radius = 14;
    /**
     * Each bar is wavelineWidth wide and followed by a lineSpace gap, so bars sit cellWidth (2)
     * pixels apart; cellWidth decides how many values fit in half the width.
     */
    private int wavelineWidth = 1, lineSpace = 1, cellWidth = 2;
    /**
     * Smoothed amplitudes from WaveFormData, oldest first; appended under the view's lock and
     * trimmed from the front before each draw.
     */
    private final ArrayList<Float> leftList = new ArrayList<>(), rightList = new ArrayList<>();
    private String text = "";
    private float lightStartXPoint, lightStartYPoint, textStartXPoint, textStartYPoint, moreStartYPoint, moreStartXPoint;
    private int width, height, titleTextSize = 15;
    private float titleLeft, titleRight, titleTop, titleBottom;
    private RectF leftRectF, rightRectF, arcTimerRect;
    private Bitmap lightBitmap, moreBitmap;
    /**
     * isUpDataView is true from initDrawData until clearData and gates bar and countdown drawing;
     * isActionUp marks that the current touch event is an up or a cancel.
     */
    private boolean isUpDataView, isActionUp, isclearView;
    private ItemOnClickListener itemOnClickListener;
    /**
     * Percent of the current countdown digit already elapsed; the timer task adds 1 per tick and
     * wraps it to 0 at 100.
     */
    private float progress = 0f;
    private Timer timer;
    private TimerListener timerListener;
    /**
     * index encodes the panel state: 4 (indexValue) is idle with only the center line, 3 to 1 is
     * the digit drawn in the arc, and 0 means recording, with center line and bars.
     */
    private int indexValue = 4, index = indexValue;
    private boolean showTimerProgress = true;

    public AudioWaveForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    public AudioWaveForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public AudioWaveForm(Context context) {
        super(context);
        initData(context);
    }

    /**
     * Lays the title out at once against the last drawn width; postInvalidate lets this be called
     * from any thread.
     */
    public void setTitle(String str) {
        text = str;
        initTitleData();
        postInvalidate();
    }

    public void setTimerListener(TimerListener listener) {
        timerListener = listener;
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public interface ItemOnClickListener {
        void onClick();
    }

    public interface TimerListener {
        void onEnd();
    }

    private void initData(Context context) {
        initPainData();
    }

    private void initPainData() {
        titlePaint = new Paint();
        initTextPaint(titlePaint);

        bitmapPaint = new Paint();
        initPain(bitmapPaint);

        centerLinePaint = new Paint();
        initPain(centerLinePaint);
        centerLinePaint.setStrokeWidth(6.0f);

        waveFormPaint = new Paint();
        initPain(waveFormPaint);

        backgroundPaint = new Paint();
        initPain(backgroundPaint);
        backgroundPaint.setColor(getResources().getColor(R.color.record_audio_waveform_bg));

        timerProPaint = new Paint();
        initPain(timerProPaint);
        timerProPaint.setStyle(Paint.Style.STROKE);
        timerProPaint.setStrokeWidth(DensityUtil.dp2px(2));
        timerProPaint.setStrokeCap(Paint.Cap.ROUND);

        timerTextPaint = new Paint();
        initPain(timerTextPaint);
        timerTextPaint.setStyle(Paint.Style.FILL);
        timerTextPaint.setAntiAlias(true);
        timerTextPaint.setTextSize(DensityUtil.dp2px( 80));
        timerTextPaint.setTextAlign(Paint.Align.CENTER);

        // The view listens to its own touches; onTouch turns a lift inside the title row into an
        // ItemOnClickListener call.
        setOnTouchListener(this);

    }

    private void initTextPaint(Paint paint) {
        initPain(paint);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.record_audio_connect_state_color));
        paint.setTextSize(DensityUtil.sp2px( titleTextSize));
    }

    @Override
    public void initDrawData(int sampleRate, int channel) {
        // The superclass allocates the PCM chunk buffers for this rate and channel count, so
        // addData has an effect only after this call.
        super.initDrawData(sampleRate, channel);
        isUpDataView = true;
        isclearView = false;
        initTitleData();
        initLeftShadow();
        initRightShadow();
        if (showTimerProgress) {
            initTimerData();
        } else {
            // Without a countdown, recording starts at once: index 0 lets the next frame draw
            // bars, and onEnd runs on the caller's thread.
            index = 0;
            if (timerListener != null) {
                timerListener.onEnd();
            }
        }
        postInvalidate();
    }

    private void initTimerData() {
        // The idle value 4 is never shown as a digit; dropping to 3 makes the arc count 3, 2, 1.
        index = index - 1;


        if (arcTimerRect == null) {
            arcTimerRect = new RectF();
        }

        // Each call makes a fresh Timer and publishes it in the field; tasks compare against the
        // field, so only the latest timer changes state.
        final Timer currentTimer = new Timer();
        timer = currentTimer;
        // Runs immediately, then with at least 9 ms between runs; 100 ticks make roughly 0.9 s per
        // digit, so counting from 3 ends after about 2.7 s.
        currentTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same lock as clearData's reset and the synchronized list methods, so a clear
                // cannot interleave with a tick's index change.
                synchronized (AudioWaveForm.this) {
                // Once clearData nulls the field, or a later initDrawData replaces it, this task
                // no longer touches progress or index.
                if (timer != currentTimer) {
                    return;
                }
                progress = progress + 1;
                postInvalidate();
                if (progress >= 100) {
                    progress = 0;
                    index = index - 1;
                    // Example: at index 1 the hundredth tick sets index 0, which calls onEnd on
                    // this Timer's background thread, stops the timer and switches the view to
                    // bars.
                    if (index <= 0) {
                        if (timerListener != null) {
                            timerListener.onEnd();
                        }
                        currentTimer.cancel();
                        timer = null;
                    }
                    setIndex(index);
                }
                }
            }
        }, 0, 9);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowTimeProgress(boolean state) {
        showTimerProgress = state;
    }

    /**
     * This uses the width captured by the last drawTitle; before the first draw it is 0, and
     * drawTitle lays the title out again once the width changes. Both icons are decoded again on
     * every call.
     */
    private void initTitleData() {
        if (text == null) {
            return;
        }

        Rect rect = new Rect();
        titlePaint.getTextBounds(text, 0, text.length(), rect);
        int widthText = rect.width();

        lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_audio_light_bt);
        moreBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_audio_more_bt);
        int lightBitmapWidth = lightBitmap.getWidth();
        int lightBitmapHeight = lightBitmap.getHeight();
        int moreBitmapWidth = moreBitmap.getWidth();
        int moreBitmapHeight = moreBitmap.getHeight();

        float betInt = DensityUtil.dp2px(20);
        float activityBetWeenByte = DensityUtil.dp2px(10);
        // Only two 10 dp gaps are placed, matching the 20 dp in betInt. Example with 48 px icons,
        // 200 px text, dp2px(10) giving 30 and width 1080: total 356, left 362, text at 440, right
        // icon at 670, click area 362 to 718.
        float titleAllWidth = lightBitmapWidth + widthText + moreBitmapWidth + betInt;

        //标题整体的左边界，使标题水平居中
        float leftPointDistance = width / 2f - titleAllWidth / 2;
        //左侧bitmap的X起点
        lightStartXPoint = leftPointDistance;
        //标题文本的X起点
        textStartXPoint  = leftPointDistance + lightBitmapWidth + activityBetWeenByte;
        //右侧bitmap的X起点
        moreStartXPoint  = textStartXPoint+ widthText + activityBetWeenByte;
        //标题点击区域的Left
        titleLeft = leftPointDistance ;
        //标题点击区域的Right
        titleRight = leftPointDistance + titleAllWidth;
        //标题点击区域的Top
        titleTop = getPaddingTop();
        //标题点击区域的Bottom
        titleBottom = DensityUtil.dp2px(30);
        //标题栏中间线
        float titleCenter = titleBottom / 2;
        //获取文字的FontMetricsInt
        Paint.FontMetricsInt fontsInt = titlePaint.getFontMetricsInt();
        //左侧bitmap竖向居中的Y起点
        lightStartYPoint = titleCenter - lightBitmapHeight / 2f;
        //文本竖向居中的基线
        textStartYPoint = (titleTop + titleBottom - fontsInt.bottom - fontsInt.top) / 2f;
        //右侧bitmap竖向居中的Y起点
        moreStartYPoint = titleCenter - moreBitmapHeight / 2f;

    }

    private void initLeftShadow() {
        if (shaderLeftPaint == null || leftRectF == null) {
            shaderLeftPaint = new Paint();
            initPain(shaderLeftPaint);
            shaderLeftPaint.setColor(getResources().getColor(R.color.record_audio_waveform_bg));

            // The left shade fades from the background color at the outer edge to transparent two
            // gap widths left of center; it is built once from the measured size at that moment
            // and kept after resizes.
            float startX = getPaddingTop();
            float startY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            float endX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2f - lineSpace * 2;
            float endY = startY;
            int color = getResources().getColor(R.color.record_audio_waveform_bg);
            int color1 = getResources().getColor(R.color.transparent);
            LinearGradient shader = new LinearGradient(startX, startY, endX, endY, color, color1, Shader.TileMode.MIRROR);
            shaderLeftPaint.setShader(shader);

            float left = getPaddingLeft();
            float top = getPaddingTop();
            float right = endX;
            float bottom = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            leftRectF = new RectF(left, top, right, bottom);
        }
    }

    private void initRightShadow() {
        if (shaderRightPaint == null || rightRectF == null) {
            shaderRightPaint = new Paint();
            initPain(shaderRightPaint);
            shaderRightPaint.setColor(getResources().getColor(R.color.record_audio_waveform_bg));

            // Mirror of the left shade: background color at the right edge, transparent two gap
            // widths right of center.
            float startX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            float startY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            float endX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2f + lineSpace * 2;
            float endY = startY;
            int color = getResources().getColor(R.color.record_audio_waveform_bg);
            int color1 = getResources().getColor(R.color.transparent);
            LinearGradient shader = new LinearGradient(startX, startY, endX, endY, color, color1, Shader.TileMode.MIRROR);
            shaderRightPaint.setShader(shader);

            float left = endX;
            float top = getPaddingTop();
            float right = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            float bottom = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            rightRectF = new RectF(left, top, right, bottom);
        }
    }

    /**
     * Shared defaults for every paint; callers set their own style, stroke or color afterwards, so
     * this must run first.
     */
    private void initPain(Paint pain) {
        pain.setStyle(Paint.Style.FILL);
        pain.setColor(getResources().getColor(R.color.record_audio_waveform_line));
        pain.setAntiAlias(true); // 设置画笔的锯齿效果
        pain.setStrokeWidth(4f);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draws(canvas);
    }

    /**
     * Order matters: title and center line first, bars beneath the edge shades so they fade out,
     * and the countdown arc last so nothing covers it.
     */
    private void draws(Canvas canvas) {
        drawTitle(canvas);
        if (getIndex() == 4 || getIndex() == 0) {

            drawCenterLine(canvas);
        }
        if (isUpDataView && getIndex() == 0) {
            drawWaveForm(canvas);
            // While recording, the view schedules its own redraw about every 20 ms, so new samples
            // appear without outside invalidate calls.
            postInvalidateDelayed(20);
        }
        drawShadow(canvas);
        if (isUpDataView && getIndex() > 0) {
            drawTimer(canvas);
        }
    }

    private void drawTimer(Canvas canvas) {
        float top = titleBottom + DensityUtil.dp2px( 25);
        float bottom = height - DensityUtil.dp2px( 25);
        int left =width;
        arcTimerRect.set((left / 2f) - ((bottom - top) / 2), top, (left / 2f) + ((bottom - top) / 2), bottom);
        // The sweep starts at 3 o'clock and grows clockwise; progress 50 gives 180 degrees inside
        // a square box centered on the panel.
        float endAngle = progress * 360f / 100;
        canvas.drawArc(arcTimerRect, 0f, endAngle, false, timerProPaint);

        float centerY = (top + bottom) / 2;
        // 计算baseline
        float dy = (timerTextPaint.descent() + timerTextPaint.ascent()) / 2;
        // ascent is negative, so subtracting the midpoint of ascent and descent moves the baseline
        // down until the digit is vertically centered on centerY.
        float baselineY = centerY - dy;

        canvas.drawText(String.valueOf(getIndex()), width / 2f, baselineY, timerTextPaint);
    }

    private void drawTitle(Canvas canvas) {
        // Size is re-read on every frame; a width change re-centers the title, and a missing
        // bitmap makes the layout retry.
        int newWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        boolean widthChanged = newWidth != width;
        width = newWidth;
        height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        //刷新检查标题
        if (widthChanged || lightBitmap == null || text == null || moreBitmap == null) {
            initTitleData();
        }
        //左侧Bitmap
        if (lightBitmap != null && bitmapPaint != null) {
            canvas.drawBitmap(lightBitmap, lightStartXPoint, lightStartYPoint, bitmapPaint);
        }
        //中间标题栏文本
        if (text != null && titlePaint != null) {
            canvas.drawText(text, textStartXPoint, textStartYPoint, titlePaint);
        }
        //右侧Bitmap
        if (moreBitmap != null && bitmapPaint != null) {
            canvas.drawBitmap(moreBitmap, moreStartXPoint, moreStartYPoint, bitmapPaint);
        }
    }

    private void drawShadow(Canvas canvas) {
        if (shaderLeftPaint == null || leftRectF == null) {
            initLeftShadow();
        }
        if (shaderRightPaint == null || rightRectF == null) {
            initRightShadow();
        }
        if (shaderLeftPaint != null && leftRectF != null) {
            canvas.drawRect(leftRectF, shaderLeftPaint);
        }

        if (shaderRightPaint != null && rightRectF != null) {
            canvas.drawRect(rightRectF, shaderRightPaint);
        }
    }

    private void drawWaveForm(Canvas canvas) {
        drawLeftWaveForm(canvas);
        drawRightWaveForm(canvas);
    }

    private void drawLeftWaveForm(Canvas canvas) {
        if (leftList != null && leftList.size() != 0) {
            //面板中间位置
            float centerX = (width / 2f);
            // Bars are centered in the area below the title row; their half height tops out at
            // half that area less four radii.
            float centerY = (height + titleBottom) / 2f;
            float drawMaxHeight = (height - titleBottom) / 2f - radius * 4;
            //判断是否为偶数
            if (centerX % 2f != 0) {
                centerX = centerX - 1;
            }
            // Example: width 1082 gives centerX 541, lowered to 540; with cellWidth 2, front
            // entries are dropped until at most 269 remain.
            removeLeftListData(centerX);

            int leftSize = leftList.size();
            // Walks from the newest value outward, drawing it nearest the center; the loop stops
            // at position 4, so the four oldest values are never drawn and lists shorter than five
            // draw nothing.
            while (leftSize >= 5 && isUpDataView) {
                leftSize--;
                if (leftSize < 0) {
                    return;
                }
                Float value = leftList.get(leftSize);

                value = value * drawMaxHeight;
                // Quiet samples still show as a 2 px bar across the center.
                if (value >= 0 && value < 1f) {
                    value = 1f;
                }
                float top = centerY - value;
                float bottom = centerY + value;

                float right = centerX - lineSpace;
                float left = right - wavelineWidth;

                drawRect(canvas, waveFormPaint, left, top, right, bottom);
                // The next bar ends one gap left of this one, so each step moves cellWidth pixels:
                // with centerX 540 the first bar spans 538 to 539.
                centerX = left;
            }
        }
    }


    private synchronized void removeLeftListData(float centerX) {
        while (leftList.size() >= centerX / cellWidth) {
            leftList.remove(0);
        }
    }

    private synchronized void drawRect(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
        if (paint != null && canvas != null) {
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawRightWaveForm(Canvas canvas) {
        if (rightList != null && rightList.size() != 0) {
            float centerX = (width / 2f);
            // removeX is the right half's width and only sets how many values are kept; bars start
            // from the unadjusted center.
            float removeX = width - centerX;
            //面板中间位置
            float centerY = (height + titleBottom) / 2f;
            float drawMaxHeight = (height - titleBottom) / 2f - radius * 4;

            //判断是否为偶数
            if (removeX % 2 != 0) {
                removeX = removeX - 1;
            }
            removeRightListData(removeX);

            int rightSize = rightList.size();
            while (rightSize >= 5 && isUpDataView) {
                rightSize--;
                if (rightSize < 0) {
                    return;
                }
                Float value = rightList.get(rightSize);

                value = value * drawMaxHeight;
                if (value >= 0f && value < 1f) {
                    value = 1f;
                }
                float top = centerY - value;
                float bottom = centerY + value;
                // Bars grow rightward from one gap past the center, newest first, mirroring the
                // left side.
                float left = centerX + lineSpace;
                float right = left + wavelineWidth;

                drawRect(canvas, waveFormPaint, left, top, right, bottom);
                centerX = right;
            }
        }
    }

    private synchronized void removeRightListData(float centerX) {
        while (rightList.size() >= centerX / cellWidth) {
            rightList.remove(0);
        }
    }

    private void drawCenterLine(Canvas canvas) {
        if (centerLinePaint == null) {
            return;
        }
        // Integer division: an odd width puts the line half a pixel left of the true middle.
        float centerX = (width / 2);

        float startXPoint = centerX;
        // The line runs from one radius below the title to one radius above the bottom; the caps
        // sit two radii from each end.
        float startYPoint = radius + titleBottom;
        float endXPoint = centerX;
        float endYPoint = height - radius;
        canvas.drawLine(startXPoint, startYPoint, endXPoint, endYPoint, centerLinePaint);

        float cenYPoint = radius * 2 + titleBottom;
        canvas.drawCircle(centerX, cenYPoint, radius, centerLinePaint);

        float cenBottomYPoint = height - radius * 2;
        canvas.drawCircle(centerX, cenBottomYPoint, radius, centerLinePaint);
    }

    @Override
    public synchronized void addLastLeft(float left) {
        // Appends under the view's lock, which removeLeftListData and drawRect also take, so
        // trimming cannot run mid-append.
        super.addLastLeft(left);
        if (leftList != null) {
            leftList.add(left);
        }
    }

    @Override
    public synchronized void addLastRight(float right) {
        super.addLastRight(right);
        if (rightList != null) {
            rightList.add(right);
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        // Stops bar and countdown drawing at once; the superclass has dropped its buffers, so
        // addData ignores input until initDrawData runs again.
        isUpDataView = false;
        isclearView = true;
        if (leftList != null) {
            leftList.clear();
        }
        if (rightList != null) {
            rightList.clear();
        }
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Restores index 4, so the next frame shows the idle center line and a later
            // initDrawData counts from 3 again.
            setIndex(indexValue);
        }
        postInvalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returning true for every event keeps the whole gesture on this view; only where the finger
     * lifts decides a click, not where it went down.
     */
    public boolean onTouch(View v, MotionEvent event) {
        //处理点击事件
        int i = event.getAction();
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                isActionUp = false;
                setOnTouchInit(event);
                break;

            case MotionEvent.ACTION_MOVE:
                isActionUp = false;
                setOnTouchInit(event);
                break;

            // Falls through: a cancelled gesture is tested like a lift.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP:
                isActionUp = true;
                setOnTouchInit(event);
                break;
        }
        return true;
    }

    private void setOnTouchInit(MotionEvent event) {
        // The hit box is the title row rectangle set by initTitleData, from the top padding down
        // to 30 dp.
        if (isActionUp && itemOnClickListener != null && event.getX() >= titleLeft && event.getY() >= titleTop && event.getX() <= titleRight && event.getY() <= titleBottom) {

            itemOnClickListener.onClick();

        }
    }
}
