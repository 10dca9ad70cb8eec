/*
 * A ViewPager that shows a list of items as pages and can advance itself on a timer. setPages
 * installs an adapter that builds each page by asking the creator for a new Holder, letting it
 * create the view and fill it with the item at that position. startTurning posts a runnable that
 * steps to the next page and reposts itself, wrapping from the last page to the first. The
 * runnable stays queued until startTurning is called again or the view is detached.
 */
package com.solvifen.alaya.ui.views.bannerviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner carousel: one page per item, each made by a Holder from the creator, turning to the
 * next page every few seconds and back to the first after the last.
 */
public class BannerViewPager<T> extends ViewPager {

    private List<T> data = new ArrayList<T>();
    private long turningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to turn to, but the runnable still reposts
            // itself. Example: 3 pages on page 2 gives (2+1)%3 = 0, the first page.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, turningTime);
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(final CBViewHolderCreator<? extends Holder<T>> creator, List<T> items) {
        data = items;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh Holder is made for every page, so holders are never shared or recycled;
                // the view itself is returned as the page key, which isViewFromObject compares by
                // identity.
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(container.getContext());
                holder.UpdateUI(container.getContext(), position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startTurning(long ms) {
        // Removing first keeps only one runnable queued, so repeated calls don't speed up turning;
        // ms is both the first delay and the interval between later turns.
        removeCallbacks(turn);
        turningTime = ms;
        postDelayed(turn, ms);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable so it doesn't keep firing after the banner leaves the
        // window.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
