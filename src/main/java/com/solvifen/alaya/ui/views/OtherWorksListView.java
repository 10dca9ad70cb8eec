/*
 * A ListView with a footer that shows a progress bar and a status line. The footer is inflated and
 * added by every constructor through init. onLoading, LoadingComplete and loadingAllComplete
 * switch the footer between the loading, pull-to-load-more and all-loaded states. onMeasure makes
 * the list report the full height of all its rows, so it can be laid out inside another scrolling
 * container.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;

public class OtherWorksListView extends ListView {
    private View footer;
    private ProgressBar progressBar;
    private TextView stateTv;
    private Context context;

    public OtherWorksListView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public OtherWorksListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OtherWorksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OtherWorksListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with a null root means the layout_* attributes on the footer XML's root element
     * are not applied.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflate = LayoutInflater.from(context);
        footer = inflate.inflate(R.layout.other_works_footer, null);
        addFooterView(footer);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressbar);
        stateTv = (TextView) footer.findViewById(R.id.being_loaded_tv);
        // The footer starts in the pull-to-load-more state, which matches what LoadingComplete
        // restores.
        stateTv.setText(context.getResources().getString(R.string.introduction_pull_load_more));
    }

    /**
     * 正在加載
     */
    public void onLoading() {
        // These guards only skip work if the footer layout lacks either id, because init assigns
        // both from findViewById.
        if (progressBar != null && stateTv != null) {
            progressBar.setVisibility(VISIBLE);
            stateTv.setText(context.getResources().getString(R.string.introduction_being_loaded));
        }
    }

    /**
     * 加載完成
     */
    public void LoadingComplete() {
        if (progressBar != null && stateTv != null) {
            progressBar.setVisibility(GONE);
            stateTv.setText(context.getResources().getString(R.string.introduction_pull_load_more));
        }
    }

    /**
     * 加载完全部
     */
    public void loadingAllComplete() {
        if (progressBar != null && stateTv != null) {
            progressBar.setVisibility(GONE);
            stateTv.setText(context.getResources().getString(R.string.introduction_pull_all_load));
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode. Using AT_MOST with this size makes ListView measure every row and return
        // their total height instead of a clipped height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
