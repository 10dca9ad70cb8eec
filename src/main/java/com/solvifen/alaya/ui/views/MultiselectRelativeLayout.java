/*
 * A RelativeLayout that switches between three descendant views found by their String tags
 * "unchecked", "selected" and "details". The search runs in onSizeChanged, so the public methods
 * only work after the first layout; before that the view fields are null. setUnchecked and
 * setselected swap visibility directly. setdetailsView grows the details view from 65dp square to
 * 212x248dp over 300ms. setcloseDetailsView shrinks it back and hides it when the animation ends.
 * isDetails pairs each close with a preceding open.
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
import android.widget.RelativeLayout;

import com.solvifen.alaya.utils.DensityUtil;

public class MultiselectRelativeLayout extends RelativeLayout {

    /**
     * These values must equal the android:tag strings on the child views exactly. Every tag met
     * during the search is cast to String.
     */
    private static final String TAG_UNCHECKED = "unchecked";
    private static final String TAG_SELECTED = "selected";
    private static final String TAG_DETAILS = "details";


    // 未被选中
    private View uncheckedView;
    // 被选中
    private View selectedView;
    // 详情
    private View detailsView;
    // 是否已经打开了详情的view
    private boolean isDetails;

    public MultiselectRelativeLayout(Context context) {
        super(context);
    }

    public MultiselectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiselectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onSizeChanged runs on the first layout and on every later resize. Because each field is only
     * assigned while it is still null, the views found the first time are kept.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 循环查找tag view
        findTagViews(this);
        // 判断是否找到所有view
        if (uncheckedView == null || selectedView == null || detailsView == null) {
            // If any of the three tags is absent from the tree, layout stops with this exception.
            throw new IllegalStateException("content, header, zoom is null");
        }
    }


    /**
     * 查找tag的view，递归查找
     *
     * @param node 当前view
     */
    private void findTagViews(View node) {
        // This is a depth-first, pre-order walk, so the first view in child order carrying a tag
        // wins. Tagged views are checked before their own children are searched.
        if (node instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) node;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                String tag = (String) child.getTag();
                if (tag != null) {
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
            String tag = (String) node.getTag();
            if (tag != null) {
                if (TAG_UNCHECKED.equals(tag) && uncheckedView == null) {
                    uncheckedView = node;
                }
                if (TAG_SELECTED.equals(tag) && selectedView == null) {
                    selectedView = node;
                }
                if (TAG_DETAILS.equals(tag) && detailsView == null) {
                    detailsView = node;
                }
            }
        }
    }

    /**
     * The details view's visibility is left as it was.
     */
    public void setUnchecked() {
        uncheckedView.setVisibility(VISIBLE);
        selectedView.setVisibility(INVISIBLE);
    }

    /**
     * The details view is hidden immediately, without the shrink animation, and isDetails is left
     * unchanged.
     */
    public void setselected() {
        uncheckedView.setVisibility(INVISIBLE);
        selectedView.setVisibility(VISIBLE);
        detailsView.setVisibility(INVISIBLE);
    }

    /**
     * The cast requires the details view to be a RelativeLayout. The animation always starts from
     * 65dp, whatever the current size is.
     */
    public void setdetailsView() {
        isDetails = true;
        detailsView.setVisibility(VISIBLE);
        enlargeAnimator((RelativeLayout) detailsView);
    }

    public void setcloseDetailsView() {
        // Closing does nothing unless a details open came first. The flag is cleared as soon as
        // the shrink starts, not when it ends.
        if (isDetails) {
            narrowAnimator();
            isDetails = false;
        }
    }

    /**
     * 缩小动画
     */
    private void narrowAnimator() {
        // This is the reverse of enlargeAnimator: height goes 248→65dp and width goes 212→65dp.
        // DensityUtil converts both to pixels.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(DensityUtil.dp2px(248), DensityUtil.dp2px(65));
        ValueAnimator widthAnimator = ValueAnimator.ofInt(DensityUtil.dp2px(212), DensityUtil.dp2px(65));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();
                // Each frame writes the new size into the view's existing LayoutParams and calls
                // requestLayout, so the parent re-measures it at that size.
                ViewGroup.LayoutParams mParams = detailsView.getLayoutParams();
                mParams.height = currentHeight;
                detailsView.requestLayout();
            }
        });
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentWidth = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams mParams = detailsView.getLayoutParams();
                mParams.width = currentWidth;
                detailsView.requestLayout();
            }
        });
        AnimatorSet as = new AnimatorSet();
        // play().with() runs both animators together, and the set's 300ms duration applies to
        // both.
        as.play(heightAnimator).with(widthAnimator);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only after the collapse has finished, so the shrink stays
                // visible.
                detailsView.setVisibility(INVISIBLE);
            }
        });
        as.setDuration(300);
        as.start();
    }

    /**
     * 展大动画
     */
    private void enlargeAnimator(final RelativeLayout rl) {
        // The view grows from 65x65dp to 212dp wide by 248dp tall and stays at that size, because
        // no end listener is attached.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(DensityUtil.dp2px(65), DensityUtil.dp2px(248));
        ValueAnimator widthAnimator = ValueAnimator.ofInt(DensityUtil.dp2px(65), DensityUtil.dp2px(212));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams mParams = rl.getLayoutParams();
                mParams.height = currentHeight;
                rl.requestLayout();
            }
        });
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentWidth = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams mParams = rl.getLayoutParams();
                mParams.width = currentWidth;
                rl.requestLayout();
            }
        });
        AnimatorSet as = new AnimatorSet();
        as.play(heightAnimator).with(widthAnimator);
        as.setDuration(300);
        as.start();
    }
}
