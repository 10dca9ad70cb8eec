/*
 * Lays a full-window dimming layer over the activity's content view, with a white content frame
 * held at the bottom, and adds or removes that layer on demand. show() and dismiss() only change
 * the view tree when the layer's attachment calls for it, so repeated calls do nothing.
 * setCancelable decides whether a tap on the dimmed area dismisses the sheet.
 */
package com.solvifen.alaya.datapicker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A sheet at the bottom of an activity's window over a dimmed screen. Subclasses inflate their
 * views into contentContainer; a tap on the dimmed part closes the sheet when it is cancelable.
 */
public class BasePickerView {

    protected ViewGroup contentContainer;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private boolean cancelable;

    public BasePickerView(Context context) {
        // The context must be an Activity or this cast throws; the layer is hosted in the window's
        // content frame.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
        // Being clickable makes the sheet take its own taps, so they never reach rootView's
        // listener and never close the sheet.
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public View findViewById(int id) {
        // Searches only inside the sheet, so it finds views a subclass inflated into
        // contentContainer but not the activity's own views.
        return contentContainer.findViewById(id);
    }

    public BasePickerView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    private boolean isShowing() {
        // Attachment is the whole showing state: the layer has a parent exactly while it sits in
        // decorView.
        return rootView.getParent() != null;
    }

    public void show() {
        // Adding a view that already has a parent throws, and this check prevents that on a second
        // show().
        if (!isShowing()) {
            decorView.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (isShowing()) {
            decorView.removeView(rootView);
        }
    }
}
