/*
 * A ScrollView that calls its registered listener once when the view is scrolled to the bottom of
 * its first child. A latch in flag keeps the listener from firing again on later scroll events at
 * the bottom. loadingComponent re-arms the latch, so the next time the bottom is reached the
 * listener fires again. The host calls it after it has handled a bottom event, for example once
 * more content has been appended.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class IntroductionScrollView extends ScrollView {
    private OnIntroductionScrollView listener;
    /**
     * 0 means armed and 1 means already fired; only loadingComponent sets it back to 0.
     */
    private int flag = 0;
    public IntroductionScrollView(Context context) {
        super(context);
    }

    public IntroductionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntroductionScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadingComponent(){
        flag = 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 滑动到底部
        View view = getChildAt(0);
        // The test is an exact match of viewport height plus scroll offset against the child
        // height, e.g. 800 + 1200 == 2000. A layout with at least one child is required, because
        // getChildAt(0) returns null otherwise.
        if (getHeight()+getScrollY() == view.getHeight()){
            if (listener != null){
                // This latch turns repeated scroll events at the bottom into a single callback per
                // re-arm.
                if (flag == 0){
                    flag = 1;
                    listener.scrollViewListener();
                }
            }
        }
    }

    public void setOnIntroductionScrollView(OnIntroductionScrollView listener) {
        this.listener = listener;
    }

    public interface OnIntroductionScrollView{
        void scrollViewListener();
    }
}
