/*
 * Turns a scroll offset into a background alpha. updateTop scales the colour's alpha by top /
 * maxOffset clamped to 0..1 and sets the background. When the fraction changed it tells each
 * listener: start when the fraction leaves 0, update always, end when it reaches 1.
 */
package com.solvifen.alaya.ui.views.transparent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool bar whose background fades in as the page below it scrolls: at top 0 it is clear, at
 * the max offset it has the full colour. Listeners hear the fraction (0..1).
 */
public class TransparentFrameLayout extends FrameLayout implements ITransparentDelegate {

    private int color = Color.BLACK;
    private float maxOffset = 1;
    /**
     * -1 so the first update always counts as a change.
     */
    private float fraction = -1;
    private final List<OnTransparentListener> listeners = new ArrayList<OnTransparentListener>();

    public TransparentFrameLayout(Context context) {
        super(context);
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMaxOffset(float offset) {
        maxOffset = offset > 0 ? offset : 1;
    }

    @Override
    public void setColorToBackGround(int color) {
        this.color = color;
        // Applies the new colour at once, fully clear.
        updateTop(0);
    }

    @Override
    public void updateTop(float top) {
        // E.g. maxOffset 200, top 50: fraction 0.25, so an opaque colour gets alpha 63.
        float f = Math.max(0, Math.min(1, top / maxOffset));
        setBackgroundColor(Color.argb((int) (Color.alpha(color) * f), Color.red(color), Color.green(color), Color.blue(color)));
        // The background is set every time, but listeners hear only changes.
        if (f == fraction) {
            return;
        }
        float old = fraction;
        fraction = f;
        for (OnTransparentListener l : listeners) {
            if (old <= 0 && f > 0) {
                l.onTransparentStart(f);
            }
            l.onTransparentUpdateFraction(f);
            if (f == 1) {
                l.onTransparentEnd(f);
            }
        }
    }

    public void addOnScrollStateListener(OnTransparentListener listener) {
        listeners.add(listener);
    }
}
