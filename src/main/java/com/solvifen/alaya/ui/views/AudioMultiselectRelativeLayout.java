/*
 * Switches a layout between unchecked, selected and expanded-details states by toggling three
 * descendant views found by their string tags "unchecked", "selected" and "details". init computes
 * the details view's small and full sizes once from the device screen size. After the first size
 * change, the tagged views are looked up and the details view is set to its full size.
 * setdetailsView grows the details view from the small size to the full size, and
 * setcloseDetailsView shrinks it back and then hides it, each over 300 ms. The state setters
 * dereference the tagged views, so they may be called only after the layout has gone through
 * onSizeChanged.
 */
package com.solvifen.alaya.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.base.utils.ResourceUtil;
import com.solvifen.base.wegit.percent.PercentRelativeLayout;

/**
 * 自定义多选的RelativeLayout
 */
public class AudioMultiselectRelativeLayout extends PercentRelativeLayout {

    private static final String TAG_UNCHECKED = "unchecked";
    private static final String TAG_SELECTED = "selected";
    private static final String TAG_DETAILS = "details";
    private View uncheckedView;
    private View selectedView;
    private View detailsView;
    /**
     * Base length in pixels, derived from the screen in init; smale, b_height and b_width are all
     * computed from it.
     */
    private double height = 0;
    private int smale;
    private int b_height;
    /**
     * Lets resetDetailView apply the full size at most once, although onSizeChanged can run many
     * times.
     */
    private boolean isReset = false;
    private int b_width;
    private int b_width1;
    private boolean isDetails;

    public AudioMultiselectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AudioMultiselectRelativeLayout(Context context) {
        this(context, null);
    }

    public AudioMultiselectRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        int vW = ResourceUtil.getDeviceSize().x;
        int vH = ResourceUtil.getDeviceSize().y;
        // Example on a 1080 x 1920 screen: height = 1920*0.6 - 1080*0.275 = 1152 - 297 = 855,
        // smale = (int)(299.25 + 0.5) = 299, b_height = (int)(769.5 + 0.5) = 770, and b_width is
        // 1080 - 299.25 - dp2px(45), rounded.
        height = vH*0.6 - vW*0.275;
        smale = (int) (height*0.35 + 0.5);
        b_height = (int) (height*0.9+0.5);
        b_width = (int) ((vW - height*0.35 - DensityUtil.dp2px(45))+0.5);
    }

    private void resetDetailView(){
        if(isReset){return;}
        isReset = true;
        // Posting runs the resize after the current pass, so the new layout params take effect on
        // a following layout rather than in the middle of this size change.
        detailsView.post(new Runnable() {
            @Override
            public void run() {
                if(detailsView != null ){
                    int measuredHeight = detailsView.getMeasuredHeight();
                    int measuredWidth = detailsView.getMeasuredWidth();
                    detailsView.getLayoutParams().height = b_height;
                    detailsView.getLayoutParams().width = b_width;
                    detailsView.requestLayout();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // findTagViews keeps any view it found earlier, so later size changes never replace the
        // first matches.
        findTagViews(this);
        resetDetailView();
        // All three tags must be present somewhere below this layout; otherwise the size change
        // ends in this exception.
        if (uncheckedView == null || selectedView == null || detailsView == null) {
            throw new IllegalStateException("content, header, zoom is null");
        }
    }

    private void findTagViews(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // Tags are cast to String, so any tagged child must carry a String tag; a tag of
                // another type raises ClassCastException.
                String tag = (String) child.getTag();
                if (tag != null) {
                    // The search is depth-first in child order, and the first view with each tag
                    // wins; a child that is a ViewGroup can be matched itself and is also
                    // searched.
                    if (TAG_UNCHECKED.equals(tag) && uncheckedView == null) {
                        uncheckedView = child;
                    }
                    if (TAG_SELECTED.equals(tag) && selectedView == null) {
                        selectedView = child;
                    }
                    if (TAG_DETAILS.equals(tag) && detailsView == null) {
                        detailsView = child;
                    }
                }
                if (child instanceof ViewGroup) {
                    findTagViews(child);
                }
            }
        } else {
            String tag = (String) v.getTag();
            if (tag != null) {
                if (TAG_UNCHECKED.equals(tag) && uncheckedView == null) {
                    uncheckedView = v;
                }
                if (TAG_SELECTED.equals(tag) && selectedView == null) {
                    selectedView = v;
                }
                if (TAG_DETAILS.equals(tag) && detailsView == null) {
                    detailsView = v;
                }
            }
        }
    }

    /**
     * Leaves the details view's visibility unchanged.
     */
    public void setUnchecked() {
        uncheckedView.setVisibility(View.VISIBLE);
        selectedView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the details view at once, without the shrink animation.
     */
    public void setselected() {
        uncheckedView.setVisibility(View.INVISIBLE);
        selectedView.setVisibility(View.VISIBLE);
        detailsView.setVisibility(View.INVISIBLE);
    }

    public void setdetailsView() {
        isDetails = true;
        detailsView.setVisibility(View.VISIBLE);
        // The details view must be a FrameLayout here, or the cast fails; it grows from smale to
        // b_height tall and from smale to b_width wide.
        enlargeAnimator((FrameLayout) detailsView);
    }

    public void setcloseDetailsView() {
        narrowAnimator();
    }

    private void narrowAnimator() {
        // Height goes from b_height to smale and width from b_width to smale at the same time; the
        // view is hidden only after both have finished.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(b_height,smale);
        ValueAnimator widthAnimator1 = ValueAnimator.ofInt(b_width,smale);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (int) valueAnimator.getAnimatedValue();
                detailsView.getLayoutParams().height = currentValue;
                detailsView.requestLayout();
            }
        });
        widthAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (int) valueAnimator.getAnimatedValue();
                detailsView.getLayoutParams().width = currentValue;
                detailsView.requestLayout();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(widthAnimator).with(widthAnimator1);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                detailsView.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void enlargeAnimator(final FrameLayout rl) {
        ValueAnimator widthAnimator = ValueAnimator.ofInt(smale,b_height);
        ValueAnimator widthAnimator1 = ValueAnimator.ofInt(smale,b_width);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (int) valueAnimator.getAnimatedValue();
                rl.getLayoutParams().height = currentValue;
                rl.requestLayout();
            }
        });
        widthAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (int) valueAnimator.getAnimatedValue();
                rl.getLayoutParams().width = currentValue;
                rl.requestLayout();
            }
        });
        // Both animators write into the same layout params and call requestLayout on every frame,
        // running together for 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(widthAnimator).with(widthAnimator1);
        animatorSet.setDuration(300);
        animatorSet.start();
    }




}
