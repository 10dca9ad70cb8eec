/*
 * Draws a touch-driven overlay on the camera preview: a horizontal zoom slider near the bottom, a
 * focus ring with a vertical exposure slider beside the touched point, and a rounded box
 * describing the current recording mode. onTouchEvent hit-tests the thumb rectangles saved by the
 * draw methods on the last frame. It turns slider drags and two-finger pinches into zoom and
 * exposure values for setZoom and setExposureCompensation. initCameraViewData must run before the
 * sliders are drawn or dragged, because it sets their ranges and margins. A delayed CLEAR_VIEW
 * message sets isClear, so the next onDraw erases the overlay.
 */
package com.solvifen.alaya.video.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.ColorUtil;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.TextUtil;
import com.solvifen.alaya.video.lib.camera.CameraParameters;
import com.solvifen.alaya.video.util.VideoUtils;

import java.util.List;

public class CameraViewGLSurfaceView extends CameraGLSurfaceView {
    /**
     * 缩放
     */
    private Paint zoomlinePaint, zoomBmppaint;                              // zoom 滑块画笔
    private Bitmap zoomBmp;                                                 // zoom 按钮 bitmap
    private Paint tipsBgPaint;                                              //背景框的画笔
    private Paint paintMode;                                                //模式
    private Paint paintContent;                                             //标题

    private float zoomProgress = 0;                                         // zoom 进度
    private float zoomMin = 0;                                              // zoom 最小值
    private float zoomMax = 0;                                              // zoom 最大值
    private float zoomDelta = 0;                                            // zoom 最大值与最小值之差
    private float zoomThumbCenterX = 0;                                     // zoom 当前位置X
    private float zoomTrackLength;                                          // zoom 轨迹长度
    private float zoomLeft;                                                 // zoom 的左边距离
    private float zoomRight;                                                // zoom 的右边距离
    private float zoomBottom;                                               // zoom 的下边距离
    /**
     * Gap in pixels (3dp) between the zoom thumb bitmap and the ends of the track lines beside it.
     */
    private int zoomOffset;
    /**
     * Hit rectangle of the zoom thumb: the bitmap grown by 6dp on each side. drawZoom writes it
     * and actionDownZoom reads it on the next touch.
     */
    private float zoomBmpLeftPoint, zoomBmpTopPoint, zoomBmpRightPoint, zoomBmpBottomPoint;
    /**
     * 对焦   曝光
     */
    private RectF arcFocusRect;                                          // 实质是对焦取中间区域后对应的四个点
    /**
     * Centre of the focus ring. It follows the last touch, is pushed back inside the view, and
     * stays fixed while the exposure thumb is dragged.
     */
    private float currX, currY;                                          // 点击屏幕实质点击的位置 X Y值
    private Paint focusProgressPaint;                                    // 焦点的画笔
    private Paint exposureLinePaint;                                     // 曝光条画笔
    private Paint exposureBpmPaint;                                      // 曝光按钮画笔
    private Bitmap exposureBmp;                                          // 曝光按钮bitmap
    /**
     * Exposure is tracked as an index into CameraParameters.getExposureCompensation(), not as the
     * compensation value itself; it is a float during a drag and truncated when used as an index.
     */
    private float exposureProgress = 0;                                  // 曝光按钮在曝光条的比例
    private float exposureMin = 0;                                       // 曝光min 默认为0
    private float exposureMax = 0;                                       // 曝光 max
    private float exposureDelta = 0;                                     // 曝光最大值与最小值差
    private float exposureThumbCenterX = 0;                              // 曝光按钮X坐标的移动轨迹
    private float exposureThumbCenterY = 0;                              // 曝光按钮Y坐标的移动轨迹
    private float exposureTrackLength;                                   // 曝光条的长度
    private float exposureTop;                                           // 曝光按钮上方最边界值
    private float exposureBottom;                                        // 曝光按钮下方最边界值
    private float exposureTrackRadius;                                   // 曝光条的半径
    /**
     * Hit rectangle of the exposure thumb with 6dp padding, written by drawFocusMeteringExposure
     * and tested in actionDownExposure. It is not reset when the overlay is cleared.
     */
    private float exposureBmpLeftPoint, exposureBmpTopPoint, exposureBmpRightPoint, exposureBmpBottomPoint;
    private int exposureOffset;
    /**
     * 临界值
     */
    private ActionMoveCallback actionMove;                               // 拖动到临界值的接口方法
    private boolean isShowExposure;                                      // 是否显示曝光
    private GestureDetector gestureDetector;
    private boolean isExposureThumbOnDragging;                           // 当前是否正在拖动曝光按钮
    private boolean isZoomThumbOnDragging;                               // 当前是否正在拖动zoom按钮

    private boolean isShowRecordModel;                                   // 是否显示模式，如果显示，那么只执行模式相关操作
    /**
     * When true, onDraw finishes by erasing the whole canvas, so nothing of the overlay stays
     * visible.
     */
    private boolean isClear = true;                                      // 控件内容是否清空

    /**
     * DRAG is set on every ACTION_DOWN, ZOOM once a second finger lands, and 0 when any finger
     * lifts. A slider drag only moves while mode is not ZOOM.
     */
    private int mode;                                                    // 触摸的模式
    /**
     * Set by a second finger and cleared only on the next ACTION_DOWN, so a gesture that ever had
     * two fingers never reaches actionMove.endMove.
     */
    private boolean pointerDown = false;                                 // 是否有多指触碰
    private static final int DRAG = 1;                                   // 拖动
    private static final int ZOOM = 2;                                   // 放大

    private float startDis;                                              // 拉伸时，开始距离手指状态
    private float startZoomProgress;                                     // 拉伸开始时的zoom进度
    private PointF startPoint = new PointF();                            // 点坐标类
    /**
     * dx and dy keep the grab offset between the finger and the thumb, so the thumb does not jump
     * to the finger when a drag starts.
     */
    private float dx, dy, eventX, eventY;                                // dx, dy 按钮与接触点的偏移，event:手指坐标

    /**
     * Values captured in initCameraViewData; clearView restores both, and every tap restores the
     * exposure one.
     */
    private float initZoomProgress = 0;                                 // 初试zoom大小
    private float initExposureProgress = 0;                             // 初始曝光量

    private String setModel;                                              //设置的是什么模式（录制有动态的界面）
    /**
     * Message code handled by handler below; the same constant value as DRAG but used only for
     * handler messages.
     */
    private final static int CLEAR_VIEW = 1;        //一段时间后清空view

    /**
     * endMove receives the x of the ACTION_DOWN and the x where the finger lifted. It is called
     * only for one-finger gestures that did not drag or pinch the zoom.
     */
    public interface ActionMoveCallback {
        void endMove(float x1, float x2);
    }

    public void setActionMove(ActionMoveCallback actionMove) {
        this.actionMove = actionMove;
    }

    /**
     * Shows the mode box for 2 seconds. Setting both dragging flags makes onDraw skip the zoom
     * slider and the exposure ring until the next ACTION_DOWN recomputes them.
     */
    public void setModel(String mode) {
        this.setModel = mode;
        isShowRecordModel = true;
        isClear = false;
        isExposureThumbOnDragging = true;
        isZoomThumbOnDragging = true;
        handler.removeMessages(CLEAR_VIEW);
        handler.sendEmptyMessageDelayed(CLEAR_VIEW, 2000);
        postInvalidate();
    }

    public CameraViewGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawData();
    }

    /**
     * Creates every paint and decodes both thumb bitmaps once. initPaint gives each paint a white,
     * anti-aliased, 4px fill before its own settings.
     */
    private void initDrawData() {
        // 缩放
        zoomlinePaint = new Paint();
        initPaint(zoomlinePaint);
        zoomBmppaint = new Paint();
        initPaint(zoomBmppaint);
        zoomBmp = BitmapFactory.decodeResource(getResources(), R.drawable.video_icon_zoom);
        // 聚焦
        focusProgressPaint = new Paint();
        initPaint(focusProgressPaint);
        // Stroke style makes drawArc draw only the outline of the focus ring.
        focusProgressPaint.setStyle(Paint.Style.STROKE);
        focusProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        arcFocusRect = new RectF();
        // 曝光
        exposureLinePaint = new Paint();
        initPaint(exposureLinePaint);
        exposureBpmPaint = new Paint();
        initPaint(exposureBpmPaint);
        exposureBmp = BitmapFactory.decodeResource(getResources(), R.drawable.video_btn_exposure);
        //模式框
        tipsBgPaint = new Paint();
        initPaint(tipsBgPaint);
        tipsBgPaint.setColor(ColorUtil.template_disable);
        //模式
        paintMode = new Paint();
        initPaint(paintMode);
        paintMode.setTextSize(DensityUtil.sp2px(12));
        //标题
        paintContent = new Paint();
        initPaint(paintContent);
        paintContent.setColor(getResources().getColor(R.color.record_video_tips_bg));
        paintContent.setTextSize(DensityUtil.sp2px(12));
    }

    private void initPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setAntiAlias(true);       // 抗锯齿
        paint.setStrokeWidth(4);        // 画笔宽度
    }


    /**
     * Reads the zoom and exposure ranges from CameraParameters and sets the slider margins for the
     * current rotation. zoomRight uses getWidth(), so it only comes out right once the view has a
     * size. Example: width 1080 px, portrait, density 3: zoomLeft 84, zoomRight 996, a 912 px
     * track. A rotation outside 0 to 3 keeps the previous margins.
     */
    @Override
    public void initCameraViewData() {
        zoomOffset = DensityUtil.dp2px(3);
        zoomMin = 0;
        zoomMax = CameraParameters.getMaxZoom();
        initZoomProgress = zoomProgress = CameraParameters.getCurrZoom();
        zoomDelta = zoomMax - zoomMin;
        switch (mRotation) {
            case 1:
            case 3:
                zoomLeft = DensityUtil.dp2px(162);
                zoomRight = getWidth() - zoomLeft;
                zoomBottom = DensityUtil.dp2px(80);
                break;
            case 0:
            case 2:
                zoomLeft = DensityUtil.dp2px(28);
                zoomRight = getWidth() - zoomLeft;
                zoomBottom = DensityUtil.dp2px(15);
                break;
        }
        // 曝光初始化赋值
        exposureTrackRadius = DensityUtil.dp2px(48);
        exposureOffset = DensityUtil.dp2px(3);
        // Exposure range becomes 0 to size-1 list indexes; a 13-entry list gives 0 to 12. The loop
        // stores the index whose entry equals the current compensation, and the last match wins.
        // With no match, or a null or empty list, the previous values stay.
        List<Integer> exposureBeans = CameraParameters.getExposureCompensation();
        if (exposureBeans != null && exposureBeans.size() > 0) {
            exposureMin = 0;
            exposureMax = exposureBeans.size() - 1;
            for (int i = 0; i < exposureBeans.size(); i++) {
                if (exposureBeans.get(i).equals((int) CameraParameters.getCurrExposureCompensation())) {
                    initExposureProgress = exposureProgress = i;
                }
            }
            exposureDelta = exposureMax - exposureMin;
        }
    }

    /**
     * Zoom slider is drawn only for the back camera and not while the exposure thumb is held. The
     * exposure ring is drawn only after a tap and not during a zoom drag or pinch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isExposureThumbOnDragging && isCameraBackForward()) {
            drawZoom(canvas);
        }
        if (!isZoomThumbOnDragging && isShowExposure) {
            drawFocusMeteringExposure(canvas);
        }
        if (isShowRecordModel) {
            drawRecordModel(canvas);
        }
        // The clear runs last, so when isClear is set the whole canvas, including what was just
        // drawn, ends up transparent.
        if (isClear) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    /**
     * Draws a 52dp tall box 16dp above the bottom edge. Inside it goes a fixed sentence, then the
     * mode title in paintMode, then the mode description wrapped over several lines.
     */
    private void drawRecordModel(Canvas canvas) {
        if (setModel == null) {
            return;
        }
        float startX = 0f;
        float endX = 0f;
        // Landscape rotations (1, 3) use 68dp side margins and portrait (0, 2) use 20dp.
        switch (mRotation) {
            case 1:
            case 3:
                startX = DensityUtil.dp2px(68);
                endX = getWidth() - startX;
                break;
            case 0:
            case 2:
                startX = DensityUtil.dp2px(20);
                endX = getWidth() - startX;
                break;
        }

        int startY = getHeight() - DensityUtil.dp2px(16) - DensityUtil.dp2px(52);
        int endY = getHeight() - DensityUtil.dp2px(16);
        RectF bgRect = new RectF(startX, startY, endX, endY);
        // Corner radii of 20 px horizontally and 15 px vertically. The box is drawn before
        // setModel is matched, so an unrecognised mode leaves an empty box.
        canvas.drawRoundRect(bgRect, 20.0f, 15.0f, tipsBgPaint);
        // 绘制文字时的基准线位置：文字与背景顶部边界的距离
        float heightTopToBaseLine = 0;
        //通用句子模板
        String common = getResources().getString(R.string.record_video_mode_current);
        //模式对应的内容
        String content = "";
        //模式对应的标题
        String title = "";
        // setModel is compared with the localized resource strings, so callers must pass exactly
        // one of these texts. Both mike modes reuse the interview title, and the two audio modes
        // use the mode text itself as title.
        if (setModel.equals(getResources().getString(R.string.record_video_observe))) {
            title = getResources().getString(R.string.record_video_tips_observe);
            content = getResources().getString(R.string.record_video_mode_standard_hint);
        } else if (setModel.equals(getResources().getString(R.string.record_video_selfie))) {
            title = getResources().getString(R.string.record_video_tips_selfie);
            content = getResources().getString(R.string.record_video_mode_selfie_hint);
        } else if (setModel.equals(getResources().getString(R.string.record_video_interview))) {
            title = getResources().getString(R.string.record_video_tips_interview);
            content = getResources().getString(R.string.record_video_mode_interview_hint);
        } else if (setModel.equals(getResources().getString(R.string.record_video_interview_mike))) {
            title = getResources().getString(R.string.record_video_tips_interview);
            content = getResources().getString(R.string.record_video_mode_interview_mike);
        } else if (setModel.equals(getResources().getString(R.string.dialog_sence_mike_audio_normal_))) {
            title = getResources().getString(R.string.dialog_sence_mike_audio_normal_);
            content = getResources().getString(R.string.record_video_mode_normal_mike);
        } else if (setModel.equals(getResources().getString(R.string.dialog_sence_mike_audio_please_))) {
            title = getResources().getString(R.string.dialog_sence_mike_audio_please_);
            content = getResources().getString(R.string.record_video_mode_please_mike);
        } else {
            return;
        }
        float startPositionX = startX + DensityUtil.dp2px(15);
        if (mRotation == 1 || mRotation == 3) {
            // 横屏下文字基准线位置（即是Y轴方向偏移量），使文字在背景框中垂直居中
            Paint.FontMetricsInt fontMetrics = paintContent.getFontMetricsInt();
            // Centres the baseline vertically in the box. Example: startY 1000, endY 1156, font
            // top -38, bottom 10 gives (2156 - 10 + 38) / 2 = 1092, the box centre 1078 plus 14.
            heightTopToBaseLine = (startY + endY - fontMetrics.bottom - fontMetrics.top) / 2.0F;
        } else if (mRotation == 0 || mRotation == 2) {
            // In portrait the first baseline sits 22dp below the box top, so further wrapped lines
            // go downward from there.
            heightTopToBaseLine = startY + DensityUtil.dp2px(22);
        }
        canvas.drawText(common, startPositionX, heightTopToBaseLine, paintContent);

        final Rect text_bounds = new Rect();
        paintContent.getTextBounds(common, 0, common.length(), text_bounds);
        int commonLen = text_bounds.width();
        // Title starts 2dp after the measured width of the fixed sentence, on the same baseline.
        canvas.drawText(title, startPositionX + commonLen + DensityUtil.dp2px(2), heightTopToBaseLine, paintMode);
        final Rect text_bound = new Rect();
        paintMode.getTextBounds(title, 0, title.length(), text_bound);
        int titleLen = text_bound.width();
        //计算行距
        Paint.FontMetrics metrics = paintContent.getFontMetrics();
        float textH = metrics.descent - metrics.ascent;

        // Description starts after the title with a 4dp gap when the language code ends in "en"
        // and 2dp otherwise.
        float text_startX = startPositionX + commonLen + DensityUtil.dp2px(2) + titleLen + (getResources().getConfiguration().locale.getLanguage().endsWith("en") ? DensityUtil.dp2px(4) : DensityUtil.dp2px(2));

        String contentText = content;
        // Every wrapped line is split to this width, measured from the first line's start to 18dp
        // before the box end, though later lines start further left.
        float maxlen = endX - text_startX - DensityUtil.dp2px(18);
        //超过一行换行显示
        String[] cStr = TextUtil.autoSplit(contentText, paintContent, maxlen);
        for (int i = 0; i < cStr.length; i++) {
            float startMax = text_startX;
            //换行后从左边距开始
            if (i != 0) {
                startMax = DensityUtil.dp2px(15) + startX;
            }
            canvas.drawText(cStr[i], startMax, heightTopToBaseLine, paintContent);
            // Next baseline moves down by the font height, its leading and 5dp.
            heightTopToBaseLine += textH + metrics.leading + DensityUtil.dp2px(5);
        }
    }

    /**
     * 绘制对焦&曝光条
     */
    private void drawFocusMeteringExposure(Canvas canvas) {
        // arc设置
        float radius = DensityUtil.dp2px(32);
        // 正在拖曝光条的时候不更新X、Y坐标
        if (!isExposureThumbOnDragging) {
            // Only a fresh touch moves the ring; during an exposure drag the old centre is kept so
            // the track does not follow the finger.
            currX = eventX;
            currY = eventY;
        }
        // These locals hold x bounds in mArcLeft and mArcTop and y bounds in mArcRight and
        // mArcBottom; they are copied into arcFocusRect with that mapping.
        float mArcLeft = currX - radius;
        float mArcTop = currX + radius;
        float mArcRight = currY - radius;
        float mArcBottom = currY + radius;
        // Ring past the left edge is pushed right so it sits exposureOffset inside. Example:
        // radius 96, offset 9, touch x 40 gives left -56, a shift of 65 and a new centre 105.
        if (mArcLeft < 0) {
            float disX = -mArcLeft + exposureOffset;
            currX += disX;
            mArcLeft = currX - radius;
            mArcTop = currX + radius;
        }
        // Past the right edge the centre moves left by radius plus exposureOffset. Example: width
        // 1080, x 1050, radius 96 gives centre 945 and right edge 1041.
        if (mArcTop > getWidth()) {
            float disX = mArcTop - currX + exposureOffset;
            currX -= disX;
            mArcLeft = currX - radius;
            mArcTop = currX + radius;
        }
        if (mArcRight < 0) {
            float disY = -mArcRight + exposureOffset;
            currY += disY;
            mArcRight = currY - radius;
            mArcBottom = currY + radius;
        }
        // Same vertical rule as on the right: past the bottom, the centre moves up by radius plus
        // exposureOffset.
        if (mArcBottom > getHeight()) {
            float disY = mArcBottom - currY + exposureOffset;
            currY -= disY;
            mArcRight = currY - radius;
            mArcBottom = currY + radius;
        }
        arcFocusRect.left = mArcLeft;
        arcFocusRect.top = mArcRight;
        arcFocusRect.right = mArcTop;
        arcFocusRect.bottom = mArcBottom;
        //对焦动画
        canvas.drawArc(arcFocusRect, 0, 360, false, focusProgressPaint);
        // 曝光条设置
        exposureTrackLength = exposureTrackRadius * 2;
        // Holds the thumb bitmap's left x, 5dp right of the ring. If the bitmap would leave the
        // view it goes 5dp left of the ring.
        exposureThumbCenterX = mArcTop + DensityUtil.dp2px(5);
        if (exposureThumbCenterX + exposureBmp.getWidth() > getWidth()) {
            exposureThumbCenterX = mArcLeft - DensityUtil.dp2px(5) - exposureBmp.getWidth();
        }
        // Thumb y is recomputed from exposureProgress on every frame. Example: 12 steps, progress
        // 6: fraction 0.5, so the thumb centre is at currY.
        exposureThumbCenterY = currY - exposureTrackRadius + (exposureProgress / (exposureMax - exposureMin)) * (2 * exposureTrackRadius);
        // 曝光条位置信息点
        float tempBmpLeftX = exposureThumbCenterX;
        float tempBmpTopY = exposureThumbCenterY - exposureBmp.getHeight() / 2;
        exposureBmpLeftPoint = tempBmpLeftX - DensityUtil.dp2px(6);
        exposureBmpTopPoint = tempBmpTopY - DensityUtil.dp2px(6);
        exposureBmpRightPoint = tempBmpLeftX + exposureBmp.getWidth() + DensityUtil.dp2px(6);
        exposureBmpBottomPoint = tempBmpTopY + exposureBmp.getHeight() + DensityUtil.dp2px(6);
        // 曝光值条的中线位置的X轴坐标，很多值都是根据这个中线位置进行调整赋值
        float mCenterLineX = exposureThumbCenterX + exposureBmp.getWidth() / 2.0F - DensityUtil.dp2px(1);
        // Upper line starts exposureOffset above the thumb. Near the top of the track it starts at
        // the track top, giving a zero-length line.
        float startY1 = tempBmpTopY - exposureOffset;
        if (tempBmpTopY <= currY - exposureTrackRadius + exposureOffset) {
            startY1 = currY - exposureTrackRadius;
        }
        // exposureTop and exposureBottom are the drag limits used by actionMoveProgressExposure.
        exposureTop = currY - exposureTrackRadius;
        // Lower line starts 2dp below the thumb, and like the upper line it shrinks to nothing
        // when the thumb reaches the track end.
        float startY2 = tempBmpTopY + exposureBmp.getHeight() + DensityUtil.dp2px(2);
        if (tempBmpTopY + exposureBmp.getHeight() + exposureOffset >= currY + exposureTrackRadius) {
            startY2 = currY + exposureTrackRadius;
        }
        exposureBottom = currY + exposureTrackRadius;
        // 按钮上下的白线
        canvas.drawLine(mCenterLineX, startY1, mCenterLineX, currY - exposureTrackRadius, exposureLinePaint);
        canvas.drawLine(mCenterLineX, startY2, mCenterLineX, currY + exposureTrackRadius, exposureLinePaint);
        // 图片绘制
        canvas.drawBitmap(exposureBmp, tempBmpLeftX, tempBmpTopY, exposureBpmPaint);
    }

    /**
     * 绘制移动的zoom 条
     */
    private void drawZoom(Canvas canvas) {
        // 获取触摸的实质位置与测量宽度的比值
        float s = zoomProgress / (zoomMax - zoomMin);
        // Thumb centre comes from zoomProgress. Example: max 60, progress 30, width 1080, zoomLeft
        // 84: s 0.5, x = 0.5 * 912 + 84 = 540. The track length stored next is what drags divide
        // by.
        zoomThumbCenterX = s * (getWidth() - zoomLeft * 2) + zoomLeft;
        zoomTrackLength = getWidth() - zoomLeft * 2;
        // 横线的绘制轨迹的Y轴，即按钮中间对齐的Y轴坐标
        float thumbCenterY = getHeight() - zoomBottom;
        float startX1 = 0;
        // Left line stops zoomOffset short of the thumb. When the thumb nearly touches the left
        // end, the line collapses to zero length.
        if (zoomThumbCenterX - zoomBmp.getWidth() / 2.0F <= zoomLeft + zoomOffset) {
            startX1 = zoomLeft;
        } else {
            startX1 = zoomThumbCenterX - zoomBmp.getWidth() / 2.0F - zoomOffset;
        }
        // 右边线条的起始X坐标等于（绘制按钮的结束X轴坐标 + 指定间隔）
        float stopX1 = zoomThumbCenterX + zoomBmp.getWidth() / 2.0F + DensityUtil.dp2px(2);
        // 绘制线条的结束X轴坐标
        float refStopX1 = getWidth() - zoomLeft;
        // Right line starts 2dp after the thumb, but is cut to nothing once the thumb's right edge
        // plus zoomOffset reaches the track end.
        if (zoomThumbCenterX - zoomBmp.getWidth() / 2.0F + zoomBmp.getWidth() + zoomOffset >= refStopX1) {
            stopX1 = refStopX1;
        }
        float refThumbCenterY = getHeight() - zoomBottom;
        // 绘制左边线条
        canvas.drawLine(zoomLeft, thumbCenterY, startX1, thumbCenterY, zoomlinePaint);
        // 绘制右边线
        canvas.drawLine(stopX1, thumbCenterY, refStopX1, refThumbCenterY, zoomlinePaint);
        // 绘制Zoom点的左上点坐标
        float mLeftBtnX = zoomThumbCenterX - zoomBmp.getWidth() / 2.0F;
        float mLetfBtnY = thumbCenterY - zoomBmp.getHeight() / 2.0F;
        // zoom 按钮的触摸区域
        zoomBmpLeftPoint = mLeftBtnX - DensityUtil.dp2px(6);
        zoomBmpTopPoint = mLetfBtnY - DensityUtil.dp2px(6);
        zoomBmpRightPoint = mLeftBtnX + zoomBmp.getWidth() + DensityUtil.dp2px(6);
        zoomBmpBottomPoint = mLetfBtnY + zoomBmp.getHeight() + DensityUtil.dp2px(6);
        // 绘制Zoom点
        canvas.drawBitmap(zoomBmp, mLeftBtnX, mLetfBtnY, zoomBmppaint);
    }

    /*接受事件*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All hit tests use rectangles from the last drawn frame. Zoom is tested before exposure,
        // and both flags are recomputed on every ACTION_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionDownZoom(event);
                // 对焦
                focusAtPoints(event);
                // 曝光
                actionDownExposure(event);
                //触摸
                pointerDown = false;
                // A touch hides the mode box and cancels any pending clear, so the overlay stays
                // while a finger is down.
                isClear = false;
                isShowRecordModel = false;
                handler.removeMessages(CLEAR_VIEW);
                postInvalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                pointerDown = true;
                // Finger spacing and zoom at the moment the second finger lands are the baseline
                // for the pinch scale in actionMoveZoom.
                startDis = VideoUtils.distance(event);
                startZoomProgress = zoomProgress;
                handler.removeMessages(CLEAR_VIEW);
                break;
            // All three move handlers run on each move event; each one acts only when its own
            // flags and mode allow it.
            case MotionEvent.ACTION_MOVE:
                // zoom 滑块拖拽
                actionMoveProgressZoom(event);
                // 聚焦放大
                actionMoveZoom(event);
                // 曝光条拖拽
                actionMoveProgressExposure(event);
                break;
            // Lifting any finger ends the zoom drag and pinch: mode goes to 0 and
            // isZoomThumbOnDragging to false. An exposure drag keeps its flag until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a zoom drag or pinch the exposure ring is hidden; it shows again on the
                // next tap.
                if (isZoomThumbOnDragging) {
                    // 不在设置曝光，是在设置放大
                    isShowExposure = false;
                }
                if (actionMove != null && !isZoomThumbOnDragging && !pointerDown) {
                    actionMove.endMove(eventX, event.getX());
                }
                // 停止拖拽zoom滑块的时候置位false，一段时间后清空view
                isZoomThumbOnDragging = false;
                mode = 0;
                handler.removeMessages(CLEAR_VIEW);
                // Overlay clears 3 seconds after the last finger lifts unless another touch
                // cancels it first.
                handler.sendEmptyMessageDelayed(CLEAR_VIEW, 3000);
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    /*清除view值*/
    @Override
    protected void clearView() {
        // Resets zoom and exposure progress to their initial values and erases the overlay; the
        // next frame draws the thumbs at those positions.
        super.clearView();
        isClear = true;
        zoomProgress = initZoomProgress;                //放大倍率设置为初始值
        exposureProgress = initExposureProgress;        //曝光量设置为初试值
        postInvalidate();
    }

    /**
     * 当点击的时候
     */
    private void actionDownExposure(MotionEvent event) {
        // eventX and eventY also serve as the next ring centre and as the start x passed to
        // endMove.
        eventX = event.getX();
        eventY = event.getY();
        // 判断是不是真的触摸在曝光按钮图片上
        isExposureThumbOnDragging = isThumbTouched(event, exposureBmpLeftPoint, exposureBmpRightPoint, exposureBmpTopPoint, exposureBmpBottomPoint);
        // 开始拖拽的Y坐标 = thumb的指定Y坐标 - 手势的Y坐标
        dy = exposureThumbCenterY - event.getY();
        isShowExposure = true;
        // A tap resets the thumb to its initial index and calls setExposureCompensation with 0,
        // while drags pass entries taken from the compensation list.
        exposureProgress = initExposureProgress;                        //单击屏幕时，恢复曝光进度
        setExposureCompensation(0);
    }

    /**
     * 当点击的时候
     */
    private void actionDownZoom(MotionEvent event) {
        // Every touch starts in DRAG mode. dx keeps the gap from finger to thumb centre so a drag
        // moves the thumb relative to where it was grabbed.
        isZoomThumbOnDragging = isThumbTouched(event, zoomBmpLeftPoint, zoomBmpRightPoint, zoomBmpTopPoint, zoomBmpBottomPoint);
        mode = DRAG;
        startPoint.set(event.getX(), event.getY());
        dx = zoomThumbCenterX - event.getX();
    }

    /**
     * 判断当前手势点击的页面的坐标是不是当前View的可移动的部分(比如zoom上的滑块按钮,曝光的线条)
     *
     * @param event  事件
     * @param left   最左边
     * @param right  最右边
     * @param top    最上面
     * @param bottom 最下面
     */
    private synchronized boolean isThumbTouched(MotionEvent event, float left, float right, float top, float bottom) {
        // Bounds are inclusive on all four sides, so a touch exactly on an edge counts as a hit.
        float x = event.getX();                                         // Event X坐标,必须在当前View的X坐标范围矩阵内部
        float y = event.getY();                                         // Event Y坐标,必须在当前View的Y坐标范围矩阵内部
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移动曝光按钮
     */
    private void actionMoveProgressExposure(MotionEvent event) {
        // 如果当前曝光条是在拖动中的时候，就会执行曝光条的相关计算
        if (isExposureThumbOnDragging) {
            // 计算曝光按钮的Y轴坐标信息
            exposureThumbCenterY = event.getY() + dy;
            // Clamped to the limits drawFocusMeteringExposure saved for the current track.
            if (exposureThumbCenterY < exposureTop) {
                exposureThumbCenterY = exposureTop;
            }
            if (exposureThumbCenterY > exposureBottom) {
                exposureThumbCenterY = exposureBottom;
            }
            // Converts thumb y to an index. Example: track 288 px, top 400, thumb 544, delta 12
            // gives 0 + 144 * 12 / 288 = 6.
            exposureProgress = exposureMin + (exposureThumbCenterY - exposureTop) * exposureDelta / (exposureTrackLength);
            List<Integer> exposureBeans = CameraParameters.getExposureCompensation();
            // Index is truncated and checked against the list size; at the bottom of a 13-entry
            // track progress is 12, the last valid index.
            if (exposureBeans != null && exposureBeans.size() > exposureProgress) {
                setExposureCompensation(exposureBeans.get((int) exposureProgress));
            }
            postInvalidate();
        }
    }

    private void actionMoveProgressZoom(MotionEvent event) {
        // Slider drag is ignored during a pinch and unless isCameraBackForward() returns true.
        if (isZoomThumbOnDragging && mode != ZOOM && isCameraBackForward()) {
            // 此时元素在拉进时将会改变X轴的坐标以及进度条进度
            zoomThumbCenterX = event.getX() + dx;
            if (zoomThumbCenterX < zoomLeft) {
                zoomThumbCenterX = zoomLeft;
            }
            if (zoomThumbCenterX > zoomRight) {
                zoomThumbCenterX = zoomRight;
            }
            // 当前进度条位置 = （当前进度条的X轴坐标 - 起始X轴坐标） / 总的长度 * 最大最小差值 + 最小值
            // 最小最大的这个差值能直接传递给相机进行调用
            zoomProgress = zoomMin + (zoomThumbCenterX - zoomLeft) * zoomDelta / zoomTrackLength;
            setZoom((int) zoomProgress);
            postInvalidate();
        }
    }

    private void actionMoveZoom(MotionEvent event) {
        if (mode == ZOOM && isCameraBackForward()) {
            float endDis = VideoUtils.distance(event);// 结束距离
            // Skips updates when the fingers are 10 px or less apart, so near-zero distances don't
            // produce wild scales.
            if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
                float scale = endDis / startDis;// 得到缩放倍数
                // Scale change is applied across the whole zoom range. Example: start 10, delta
                // 60, scale 1.5 gives 40; scale 0.5 gives -20, clamped to 0.
                zoomProgress = startZoomProgress + (scale - 1) * zoomDelta;
                if (zoomProgress >= zoomMax) {
                    zoomProgress = zoomMax;
                } else if (zoomProgress <= zoomMin) {
                    zoomProgress = zoomMin;
                }
                setZoom((int) zoomProgress);
                // 代表在拉伸时对放大圈进行拉伸
                isZoomThumbOnDragging = true;
                postInvalidate();
            }
        }
    }

    /*一段时间后清空view*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only CLEAR_VIEW is handled. It sets isClear and redraws, which erases the overlay;
            // the next ACTION_DOWN turns isClear off again.
            if (msg.what == CLEAR_VIEW) {
                isClear = true;
                postInvalidate();
            }
        }
    };
    private OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };
}
