/*
 * Draws a live two-channel level display for video recording: a centre row with a left label, a
 * switch icon and a right label, with bar waveforms growing outward from it on both sides. Callers
 * push per-channel levels through addLastLeft and addLastRight, start drawing with initDrawData
 * and stop it with clearData. While drawing is on, each onDraw paints the centre row and both
 * waveforms and then invalidates again, so frames repeat until clearData. Layout positions come
 * from initSwitchData, which reads the width and height fields set by onSizeChanged and clearView.
 * A gesture that ends inside the band spanning both labels calls the registered
 * ItemOnClickListener.
 */
package com.solvifen.alaya.video.view;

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
import android.view.Surface;
import android.view.View;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.view.WaveFormData;
import com.solvifen.alaya.utils.DensityUtil;

import java.util.ArrayList;

public class VideoWaveForm extends WaveFormData implements View.OnTouchListener {

    /**
     * isUpDataView turns on in initDrawData and off in clearData, and gates all foreground
     * drawing; isclearView asks the next onDraw to repaint the background once, and clearView
     * resets it.
     */
    private boolean isUpDataView, isclearView;
    private Paint shaderLeftPaint, shaderRightPaint, bitmapPaint, backgroundPaint
            , centerLinePaint, waveFormPaint, onePaint, twoPaint;
    private RectF leftRectF, rightRectF;
    /**
     * radius * 4 is subtracted from the half height that scales samples, leaving a 4-pixel margin
     * above and below the tallest centred bar.
     */
    private float radius = 1;
    /**
     * A bar is lineSpace of gap plus wavelineWidth of fill, 2 pixels together, which equals
     * cellWidth, so list trimming keeps as many samples as there are bar slots.
     */
    private int lineSpace = 1, cellWidth = 2, titleTextSize = 16;
    private String oneValue, twoValue;
    /**
     * Label and icon anchors filled by initSwitchData; the text points are baselines and the icon
     * point is its top-left corner.
     */
    private float oneValueStartYPoint;
    private float oneValueStartXPoint;
    private float twoValueStartXPoint;
    private float twoValueStartYPoint;
    private float switchStartXPoint;
    private float switchStartYPoint;
    private float twoValueEndXPoint;
    private ItemOnClickListener itemOnClickListener;
    /**
     * Set true on ACTION_UP and ACTION_CANCEL, so setOnTouchInit hit-tests only the end of a
     * gesture.
     */
    private boolean isActionUp;
    /**
     * Tap band from the left label's start to the right label's end, across the full padded
     * content height.
     */
    private float switchLeft;
    private float switchTop;
    private float switchRight;
    private float switchBottom;
    private Bitmap switchChannelBitmap;
    /**
     * One of the Surface.ROTATION_* constants; 90 and 270 switch the waveforms to bars rising from
     * the bottom edge.
     */
    private int rotation;

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public interface ItemOnClickListener {
        void onClick();
    }


    {

        // Runs before any constructor body, so the labels are non-null by the time initSwitchData
        // measures them.
        oneValue = getResources().getString(R.string.record_video_l_mic);
        twoValue = getResources().getString(R.string.record_video_r_mic);
    }

    /**
     * Label positions stay as last measured until initSwitchData runs again, as from initDrawData
     * or a size change; postInvalidate lets this be called off the UI thread.
     */
    public void setText(String oneValue , String twoValue){
        this.oneValue = oneValue;
        this.twoValue = twoValue;
        postInvalidate();
    }

    private int wavelineWidth = 1, width, height;
    /**
     * Level samples in arrival order; the newest entry is drawn nearest the centre row and the
     * oldest are trimmed first.
     */
    private final ArrayList<Float> leftList = new ArrayList<>();

    private final ArrayList<Float> rightList = new ArrayList<>();

    public VideoWaveForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    public VideoWaveForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public VideoWaveForm(Context context) {
        super(context);
        initData(context);
    }

    private void initData(Context context) {
        initPainData();
    }

    private void initPainData() {
        onePaint = new Paint();
        initTextPaint(onePaint);

        twoPaint = new Paint();
        initTextPaint(twoPaint);

        bitmapPaint = new Paint();
        initPain(bitmapPaint);
        centerLinePaint = new Paint();
        initPain(centerLinePaint);
        centerLinePaint.setStrokeWidth(6);

        waveFormPaint = new Paint();
        initPain(waveFormPaint);
        backgroundPaint = new Paint();
        initPain(backgroundPaint);
        backgroundPaint.setColor(getResources().getColor(R.color.record_video_waveform_bg));
        setFocusable(true);
        //为波形图设置触摸事件
        setOnTouchListener(this);
    }

    /**
     * Starts from the shared defaults of initPain, then overrides colour and converts
     * titleTextSize from sp to pixels.
     */
    private void initTextPaint(Paint textPaint) {
        initPain(textPaint);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.record_audio_connect_state_color));
        textPaint.setTextSize(DensityUtil.sp2px(titleTextSize));
        textPaint.setStrokeWidth(4);
    }

    @Override
    public void initDrawData(int bitPerSample, int noChannel) {
        // Re-enables drawing, cancels any pending background wipe, and recomputes the centre row
        // layout before asking for a frame.
        super.initDrawData(bitPerSample, noChannel);
        isUpDataView = true;
        isclearView = false;
        initSwitchData();
        invalidate();

    }

    /**
     * Uses width and height, which onSizeChanged and clearView set. Label and icon positions are
     * fixed from the text widths measured here.
     */
    private void initSwitchData() {
        switchChannelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_video_switch_channel);
        int bitmapWidth = switchChannelBitmap.getWidth();
        int bitmapHeight = switchChannelBitmap.getHeight();
        Rect oneRect = new Rect();
        onePaint.getTextBounds(oneValue, 0, oneValue.length(), oneRect);
        int oneWidth = oneRect.width();

        Rect twoRect = new Rect();
        twoPaint.getTextBounds(twoValue, 0, twoValue.length(), twoRect);
        int twoWidth = twoRect.width();

        float oneSpacing = DensityUtil.dp2px(10);
        float twoSpacing = DensityUtil.dp2px(8);

        // Example with width 400, an icon 40 wide, labels 60 and 50 wide, 10dp = 30px and 8dp =
        // 24px: icon at x 180, left label at 90, right label from 244 to 294.
        switchStartXPoint = width / 2f - bitmapWidth / 2f;
        oneValueStartXPoint = switchStartXPoint - oneWidth - oneSpacing;
        twoValueStartXPoint = width / 2f + bitmapWidth / 2f + twoSpacing ;
        twoValueEndXPoint = twoValueStartXPoint + twoWidth;


        Paint.FontMetricsInt fontMetricsInt = onePaint.getFontMetricsInt();
        Paint.FontMetricsInt fontMetricsInt2 = twoPaint.getFontMetricsInt();
        switchStartYPoint = height / 2f - bitmapHeight / 2f ;
        // FontMetricsInt top is negative, so subtracting bottom and top and then halving puts the
        // text's vertical centre at the middle of the content; this uses the measured height
        // rather than the height field.
        oneValueStartYPoint = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()-
                fontMetricsInt.bottom-fontMetricsInt.top)/2f;
        twoValueStartYPoint = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()-
                fontMetricsInt2.bottom-fontMetricsInt2.top)/2f;


        // The band follows the label extents, so it widens or narrows with the text.
        switchLeft = oneValueStartXPoint;
        switchTop = getPaddingTop();
        switchBottom = height - getPaddingBottom();
        switchRight = twoValueEndXPoint;
    }

    /**
     * 初始化左阴影
     */
    private void initLeftShadow() {

        // Built once; later calls keep the first gradient and rectangle even after a resize.
        if (shaderLeftPaint != null && leftRectF != null) return;
        shaderLeftPaint = new Paint();
        initPain(shaderLeftPaint);
        shaderLeftPaint.setColor(getResources().getColor(R.color.record_video_waveform_bg));
        float leftStartX = getPaddingTop();
        float leftStartY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftEndX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2f - (lineSpace * 2);
        float leftEndY = leftStartY;
        // Opaque background colour at the outer edge fades to transparent just left of the centre,
        // mirrored beyond the end points.
        LinearGradient linearGradient = new LinearGradient(leftStartX, leftStartY, leftEndX,
                leftEndY, getResources().getColor(R.color.record_video_waveform_bg),
                getResources().getColor(R.color.transparent), Shader.TileMode.MIRROR);
        shaderLeftPaint.setShader(linearGradient);
        float leftNewStartX = getPaddingLeft();
        float leftNewStartY = getPaddingTop();
        float leftNewEndX = leftEndX;
        float leftNewEndY = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        leftRectF = new RectF(leftNewStartX, leftNewStartY, leftNewEndX, leftNewEndY);
    }

    /**
     * 初始化右阴影
     */
    private void initRightShadow() {
        // Same as the left shade, but opaque at the right content edge and fading to transparent
        // just right of the centre.
        if (shaderRightPaint != null && rightRectF != null) return;
        shaderRightPaint = new Paint();
        initPain(shaderRightPaint);
        shaderRightPaint.setColor(getResources().getColor(R.color.record_video_waveform_bg));
        float rightStartX = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float rightStartY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float rightEndX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2f + (lineSpace *
                2);
        float rightEndY = rightStartY;
        LinearGradient linearGradient = new LinearGradient(rightStartX, rightStartY, rightEndX,
                rightEndY, getResources().getColor(R.color.record_video_waveform_bg),
                getResources().getColor(R.color.transparent), Shader.TileMode.MIRROR);
        shaderRightPaint.setShader(linearGradient);
        float rightNewStartX = rightEndX;
        float rightNewStartY = getPaddingTop();
        float rightNewEndX = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float rightNewEndY = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        rightRectF = new RectF(rightNewStartX, rightNewStartY, rightNewEndX, rightNewEndY);

    }

    /**
     * Shared defaults; callers override colour, stroke or text settings afterwards.
     */
    private void initPain(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.record_audio_waveform_line));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draws(canvas);

    }

    /**
     * Calling invalidate inside onDraw schedules the next frame, so the view redraws continuously
     * while isUpDataView is true and stops once clearData clears it.
     */
    private void draws(Canvas canvas) {
        //背景
        clearView(canvas);
        //更新
        if (isUpDataView) {
            drawCenterSwitch(canvas);
            drawWaveForm(canvas);
            invalidate();
        }
    }

    /**
     * Creates each shade lazily on first use, then fills its rectangle.
     */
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

    private void clearView(Canvas canvas) {
        // Refreshed every frame from the measured size, so waveform drawing and trimming use the
        // current padded content size.
        width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        //清除背景
        if (isclearView) {
            // One background-coloured vertical line per column wipes the content once after
            // clearData; dropping the flag makes later frames skip this.
            for (int i = 0; i < width; i++)
                canvas.drawLine(i, getPaddingTop(), i, height, backgroundPaint);
            isclearView = false;
        }
    }

    private void drawLeftWaveForm(Canvas canvas) {
        if (leftList != null && leftList.size() != 0) {
            // Bars start 5dp left of the left label and march leftward.
            float startXPoint = oneValueStartXPoint - DensityUtil.dp2px(5);
            float startYPoint = height / 2f;
            // Example with height 100 and a sample of 0.5: heightTimes is 46, yPoint 23, and the
            // bar spans 27 to 73 around the middle.
            float heightTimes = startYPoint - radius * 4;
            // With rotation 90 or 270 the baseline moves to the bottom edge and the scale to the
            // full height; with the shift below, a 0.5 sample at height 100 spans 0 to 150, so the
            // visible part rises from the bottom.
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
                startYPoint = height;
                heightTimes = startYPoint;
            }
            // Only an odd whole-pixel start moves one pixel left, onto the 2-pixel bar grid.
            if (startXPoint % 2 != 0) startXPoint--;//如果Width为奇数，则设为偶数
            // Trimming first limits the loop to the samples that fit left of the start point.
            removeLeftListData(startXPoint);
            // Walks from the newest sample backwards; stopping at i == 5 leaves the four oldest
            // entries undrawn.
            for (int i = leftList.size(); i >= 5; i--) {
                if (isUpDataView) {
                    //index只用于判断
                    int indexPoint = i - 1;
                    if (indexPoint < 0) break;
                    //先获得y的值，乘以高度系数
                    float yPoint = leftList.get(indexPoint) * heightTimes;
                    // Samples that scale to under one pixel still get a 2-pixel tall bar, so
                    // silence shows as a line; negative values are left as they are.
                    if (yPoint >= 0 && yPoint < 1) {
                        yPoint = 1;
                    }
                    //然后根据y计算上下边界
                    float startY = startYPoint - yPoint;
                    float endY = startYPoint + yPoint;
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
                        startY = startY - yPoint;
                    }
                    //绘制一条线，然后向绘制区移动一小段
                    float endRectX = startXPoint - lineSpace;
                    startXPoint = endRectX - wavelineWidth;
                    drawRect(canvas, waveFormPaint, startXPoint, startY, endRectX, endY);
                }
            }
        }
    }

    /**
     * Drops the oldest samples until fewer than startXPoint / cellWidth remain: for startXPoint
     * 300 and cellWidth 2, at most 149 stay. Holds the view's monitor, like addLastLeft, so
     * appends and trims do not interleave.
     */
    private synchronized void removeLeftListData(float startXPoint) {
        //把超出部分删掉
        while (leftList.size() > 0 && leftList.size() >= startXPoint / cellWidth)
            leftList.remove(0);
    }

    /**
     * Skips drawing when the paint or the canvas is null.
     */
    private synchronized void drawRect(Canvas canvas, Paint paint, float startX, float startY, float endX, float endY) {
        if (paint != null && canvas != null) {
            canvas.drawRect(startX, startY, endX, endY, paint);
        }
    }

    private void drawRightWaveForm(Canvas canvas) {
        if (rightList != null && rightList.size() != 0) {
            // Bars start 8dp right of the right label and march rightward into the space up to
            // width.
            float startXPoint = twoValueEndXPoint + DensityUtil.dp2px(8);
            float remainWidth = width - startXPoint;
            float startYPoint = height / 2f;
            float heightTimes = height / 2f - radius * 4;
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
                heightTimes = height;
                startYPoint = height;
            }

            // Here the remaining width, not the start point, is evened, so the trim budget lands
            // on the 2-pixel grid.
            if (remainWidth % 2 != 0) remainWidth--;//如果Width为奇数，则设为偶数
            removeRightListData(remainWidth);
            for (int i = rightList.size(); i >= 5; i--) {
                if (isUpDataView) {
                    //index只用于判断
                    int indexPoint = i - 1;
                    if (indexPoint < 0) break;
                    //先获得y的值，乘以高度系数
                    float yPoint = rightList.get(indexPoint) * (heightTimes);
                    if (yPoint >= 0 && yPoint < 1) {
                        yPoint = 1;
                    }
                    //然后根据y计算上下边界
                    float startY = startYPoint - yPoint;
                    float endY = startYPoint + yPoint;
                    //绘制一条线，然后向绘制区移动一小段
                    float startRectX = startXPoint + lineSpace;
                    startXPoint = startRectX + wavelineWidth;
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
                        startY = startY - yPoint;
                    }
                    drawRect(canvas, waveFormPaint, startRectX, startY, startXPoint, endY);
                }
            }
        }
    }

    /**
     * Same trim rule as the left list, budgeted by the width right of the start point: remainWidth
     * 200 keeps at most 99 samples.
     */
    private synchronized void removeRightListData(float remainWidth) {
        //把超出部分删掉
        while (rightList.size() > 0 && rightList.size() >= remainWidth / cellWidth)
            rightList.remove(0);
    }

    private void drawCenterSwitch(Canvas canvas) {
        if (centerLinePaint == null) return;
        // Lays the row out again only when a label or the icon is missing, as when drawing starts
        // before initDrawData or a size change has run.
        if (oneValue == null || switchChannelBitmap == null || twoValue == null){
            initSwitchData();
        }
        if (oneValue != null && onePaint != null){
            canvas.drawText(oneValue, oneValueStartXPoint, oneValueStartYPoint, onePaint);
        }
        if (switchChannelBitmap != null && bitmapPaint != null){
            canvas.drawBitmap(switchChannelBitmap, switchStartXPoint, switchStartYPoint, bitmapPaint);
        }
        if (twoValue != null && twoPaint != null){
            canvas.drawText(twoValue, twoValueStartXPoint, twoValueStartYPoint, twoPaint);
        }
    }

    @Override
    public synchronized void addLastLeft(float value) {
        // Forwards to the base class and keeps a local copy for drawing; synchronized with the
        // trim methods.
        super.addLastLeft(value);
        if (leftList != null) {
            leftList.add(value);
        }
    }

    @Override
    public synchronized void addLastRight(float value) {
        super.addLastRight(value);
        if (rightList != null) {
            rightList.add(value);
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        // The flags are set before invalidate, so the next frame wipes the background and draws no
        // bars.
        isUpDataView = false;
        isclearView = true;
        if (leftList != null)
            leftList.clear();
        if (rightList != null)
            rightList.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The labels, switch icon and tap band follow the size the view is laid out at (the first
        // recording starts while the view is still gone, at width 0).
        width = w - getPaddingLeft() - getPaddingRight();
        height = h - getPaddingTop() - getPaddingBottom();
        initSwitchData();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Every action is consumed by returning true, so the view keeps receiving the rest of the
        // gesture; only UP and CANCEL can trigger a click.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isActionUp = false;
                setOnTouchInit(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                isActionUp = false;
                setOnTouchInit(motionEvent);
                return true;
            case MotionEvent.ACTION_UP:
                isActionUp = true;
                setOnTouchInit(motionEvent);
                return true;
            case MotionEvent.ACTION_CANCEL:
                isActionUp = true;
                setOnTouchInit(motionEvent);
                return true;
        }
        return true;
    }

    private void setOnTouchInit(MotionEvent motionEvent) {
        if (isActionUp) {
            if(itemOnClickListener == null) return;
            // Bounds are inclusive; a cancelled gesture whose last point lies inside the band also
            // fires onClick.
            if (motionEvent.getX() >= switchLeft && motionEvent.getY() >= switchTop
                    && motionEvent.getX() <= switchRight && motionEvent.getY() <= switchBottom) {
                itemOnClickListener.onClick();
            }
        }
    }

    public void setDisplayRotation(int rotation) {
        // Only stored; it takes effect when the next frame draws the waveforms.
        this.rotation = rotation;
    }
}
