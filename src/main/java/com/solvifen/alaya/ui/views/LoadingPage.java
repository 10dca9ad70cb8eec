/*
 * A FrameLayout with three stacked children, of which showPage makes only the one matching mState
 * visible. loadDataAndRefreshPage shows the spinner, calls loadData and, for an immediate result,
 * runs checkData and then showPage. A subclass that loads asynchronously calls checkData and
 * showPage itself when the data arrives. The content and error views come from the subclass and
 * are created once, then reused.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Collection;

/**
 * A page that shows one of a loading spinner, an error page (which is also the "nothing here"
 * page) and the content. All three views are built on first use, so the content view and the
 * fields its creator sets exist whichever state is shown.
 */
public abstract class LoadingPage extends FrameLayout {

    public enum PageState {
        STATE_LOADING, STATE_ERROR, STATE_SUCCESS
    }

    private PageState mState = PageState.STATE_LOADING;
    private View loadingView;
    private View errorView;
    private View successView;

    public LoadingPage(Context context) {
        super(context);
    }

    /**
     * Starts loading. A non-null result is checked at once; callers that answer later return
     * null and call checkData themselves.
     */
    protected abstract Object loadData();

    protected abstract View createSuccessView();

    protected abstract View createErrorView();

    /**
     * Only changes the field; showPage must follow for the screen to change.
     */
    public void setmState(PageState state) {
        mState = state;
    }

    /**
     * null or an empty collection gives the error page, anything else the content.
     */
    public void checkData(Object data) {
        // An empty ArrayList gives the error page, but an empty String or array counts as content,
        // since only Collection is tested.
        if (data == null || (data instanceof Collection && ((Collection) data).isEmpty())) {
            mState = PageState.STATE_ERROR;
        } else {
            mState = PageState.STATE_SUCCESS;
        }
        // Views are built here too, so a subclass can fill the content view right after checkData
        // and before showPage.
        buildViews();
    }

    public void showPage() {
        buildViews();
        loadingView.setVisibility(mState == PageState.STATE_LOADING ? View.VISIBLE : View.GONE);
        errorView.setVisibility(mState == PageState.STATE_ERROR ? View.VISIBLE : View.GONE);
        successView.setVisibility(mState == PageState.STATE_SUCCESS ? View.VISIBLE : View.GONE);
    }

    public void loadDataAndRefreshPage() {
        mState = PageState.STATE_LOADING;
        showPage();
        Object data = loadData();
        if (data != null) {
            checkData(data);
            showPage();
        }
    }

    /**
     * Each view is made at most once. The error view is added last, so it lies on top in the
     * FrameLayout.
     */
    private void buildViews() {
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            loadingView = progressBar;
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (successView == null) {
            successView = createSuccessView();
            addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (errorView == null) {
            errorView = createErrorView();
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
