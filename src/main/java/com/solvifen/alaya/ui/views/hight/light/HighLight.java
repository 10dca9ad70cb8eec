/*
 * Builds a help overlay on top of an activity's content view. Callers register items with
 * addHighLight and set border and mask options, then call show. show measures each target view in
 * the content's coordinates, lets the item's callback fill a MarginInfo, inflates the tip layout
 * into a MaskView with gravity and margins from that info, and adds the mask over the content.
 * MaskView reads the shared items and settings on every draw, dimming the screen and cutting a
 * hole, plus an optional outline, over each measured item; tapping the mask removes it.
 */
package com.solvifen.alaya.ui.views.hight.light;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A help overlay: the screen is dimmed except round or square windows around chosen views, each
 * with a tip layout placed by the margins its callback fills in. A tap closes it.
 */
public class HighLight {

    public enum MyType {
        FULL_LINE, DASH_LINE
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    public interface OnPosCallback {
        /**
         * rightMargin and bottomMargin are the view's distances to the overlay's right and bottom
         * edges, rectF its bounds in the overlay.
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /**
     * Where a tip goes: a non-zero bottom margin places it from the bottom, else from the top; a
     * non-zero right margin from the right, else from the left.
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Item {
        int viewId;
        int tipLayoutId;
        OnPosCallback callback;
        MyShape shape;
        /**
         * Set by show; stays null when the view isn't found, and such items are skipped when
         * drawing.
         */
        RectF rect;
    }

    private final Activity activity;
    private final List<Item> items = new ArrayList<Item>();
    private MyType borderType = MyType.FULL_LINE;
    private boolean needBorder;
    private int borderColor = Color.WHITE;
    private float borderWidth = 1;
    private int radius;
    private int maskColor = 0x99000000;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight setMyBroderType(MyType type) {
        borderType = type;
        return this;
    }

    public HighLight addHighLight(int viewId, int tipLayoutId, OnPosCallback callback, MyShape shape) {
        Item item = new Item();
        item.viewId = viewId;
        item.tipLayoutId = tipLayoutId;
        item.callback = callback;
        item.shape = shape;
        items.add(item);
        return this;
    }

    public void setIsNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Corner radius of the square windows, in px.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final MaskView mask = new MaskView(activity);
        int[] origin = new int[2];
        // Bounds are taken relative to the content view's top-left because the mask is laid out
        // inside content; e.g. a view at window (40, 300) with content at (0, 80) gets left 40,
        // top 220.
        content.getLocationInWindow(origin);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Item item : items) {
            View anchor = activity.findViewById(item.viewId);
            // An id not found in the activity is skipped, giving no hole and no tip.
            if (anchor == null) {
                continue;
            }
            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            float left = loc[0] - origin[0];
            float top = loc[1] - origin[1];
            item.rect = new RectF(left, top, left + anchor.getWidth(), top + anchor.getHeight());
            MarginInfo info = new MarginInfo();
            // The first two arguments are the gaps from the view's right and bottom edges to the
            // content's; e.g. content 1080 wide with rect.right 1000 gives 80.
            item.callback.getPos(content.getWidth() - item.rect.right, content.getHeight() - item.rect.bottom, item.rect, info);
            // The mask is passed as parent only for its layout params and the tip isn't attached
            // yet; addView below attaches it with the computed params.
            View tip = inflater.inflate(item.tipLayoutId, mask, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A zero margin picks the opposite edge: with bottomMargin 0 the tip is pinned by
            // topMargin to the top, and with both bottom and right non-zero it sits at the
            // bottom-right. Margins are truncated to whole pixels.
            lp.gravity = (info.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP) | (info.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT);
            lp.topMargin = (int) info.topMargin;
            lp.bottomMargin = (int) info.bottomMargin;
            lp.leftMargin = (int) info.leftMargin;
            lp.rightMargin = (int) info.rightMargin;
            mask.addView(tip, lp);
        }
        // Setting a click listener makes the mask clickable, so it consumes taps and the views
        // below get none until it is removed.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(mask);
            }
        });
        // Added last, so it draws over all the content's other children and fills it.
        content.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class MaskView extends FrameLayout {

        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns it on.
            setWillNotDraw(false);
            // The software layer gives the mask its own buffer, so the CLEAR paint erases only the
            // mask's pixels and the content shows through the holes.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(maskColor);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The border paint is refreshed on every draw, so setter values are picked up; the
            // dash pattern is 10 px on, 6 px off.
            borderPaint.setPathEffect(borderType == MyType.DASH_LINE ? new DashPathEffect(new float[]{10, 6}, 0) : null);
            for (Item item : items) {
                if (item.rect == null) {
                    continue;
                }
                // The clear pass always comes first, so the border is drawn into the hole
                // afterwards and not erased.
                for (Paint paint : needBorder ? new Paint[]{clearPaint, borderPaint} : new Paint[]{clearPaint}) {
                    if (item.shape == MyShape.CIRCULAR) {
                        // The radius uses the larger side, so the circle spans the view's longer
                        // dimension: a 200 by 80 view gets radius 100 around its centre.
                        canvas.drawCircle(item.rect.centerX(), item.rect.centerY(),
                                Math.max(item.rect.width(), item.rect.height()) / 2, paint);
                    } else {
                        canvas.drawRoundRect(item.rect, radius, radius, paint);
                    }
                }
            }
        }
    }
}
