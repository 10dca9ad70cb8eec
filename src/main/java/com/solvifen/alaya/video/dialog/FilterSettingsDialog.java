/*
 * Shows a bottom sheet of filter thumbnails, one for each entry in VideoSetUtil.effectConfigs.
 * Tapping a thumbnail sends its config string to FilterDialogListener straight away and highlights
 * that item. Cancel sends the first config and closes, and confirm only closes. Callers construct
 * the dialog, call builder(), and then call show(). builder() reads the screen orientation, picks
 * the window placement, and decides whether the items are laid out in a row or a column.
 */
package com.solvifen.alaya.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.video.util.VideoSetUtil;

public class FilterSettingsDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;

    private RelativeLayout filterLayout;
    private TextView filterTitle;
    private ImageView confirmIv;
    private ImageView cancelIv;
    private ImageView filterSrcIv;
    private ImageView filterSideIv;
    public String effectConfigs[];
    private Display display;
    /**
     * Receives a config string on every thumbnail tap and on cancel. It may be null, and then taps
     * only change the highlight.
     */
    private FilterDialogListener listener;

    public FilterSettingsDialog(Context context, FilterDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates a new Dialog on every call, so it must run before show() or the setters, which do
     * nothing while dialog is null. The orientation is read once here. A later rotation does not
     * re-lay out a dialog that is already built.
     */
    public FilterSettingsDialog builder() {
//         获取Dialog布局
        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait uses a full-width sheet anchored bottom-left, with the items placed side by
        // side.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_filter_settings, null);
            //获取窗口管理类
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //获取当前屏幕的宽高
            display = windowManager.getDefaultDisplay();
            //初始化控件
            initView(view);
            // Must run after initView, because initData adds the items into filterLayout, which
            // initView looks up.
            initData();
            dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            // Together with the zero offsets below, this pins the sheet flush to the bottom-left
            // corner.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            /*
             * lp.x与lp.y表示相对于原始位置的偏移.
             * 当参数值包含Gravity.LEFT时,对话框出现在左边,所以lp.x就表示相对左边的偏移,负值忽略.
             * 当参数值包含Gravity.RIGHT时,对话框出现在右边,所以lp.x就表示相对右边的偏移,负值忽略.
             * 当参数值包含Gravity.TOP时,对话框出现在上边,所以lp.y就表示相对上边的偏移,负值忽略.
             * 当参数值包含Gravity.BOTTOM时,对话框出现在下边,所以lp.y就表示相对下边的偏移,负值忽略.
             * 当参数值包含Gravity.CENTER_HORIZONTAL时
             * ,对话框水平居中,所以lp.x就表示在水平居中的位置移动lp.x像素,正值向右移动,负值向左移动.
             * 当参数值包含Gravity.CENTER_VERTICAL时
             * ,对话框垂直居中,所以lp.y就表示在垂直居中的位置移动lp.y像素,正值向右移动,负值向左移动.
             * gravity的默认值为Gravity.CENTER,即Gravity.CENTER_HORIZONTAL |
             * Gravity.CENTER_VERTICAL.
             */
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //宽度全屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //背景alpha
            lp.dimAmount = 0f;
            lp.x = 0;
            //弹出时距离底部的高度
            lp.y = 0;
            // FLAG_NOT_TOUCH_MODAL lets touches outside the sheet reach the windows behind it.
            // Together with dimAmount 0, the screen underneath stays visible and usable while a
            // filter is chosen.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        } else {
            // Landscape uses a full-height panel anchored bottom-right, with the items stacked
            // vertically.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_filter_settings, null);
            //获取窗口管理类
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //获取当前屏幕的宽高
            display = windowManager.getDefaultDisplay();
            //初始化控件
            initView(view);
            initData();
            dialog = new Dialog(context, R.style.LandscapeDialogStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            /*
             * lp.x与lp.y表示相对于原始位置的偏移.
             * 当参数值包含Gravity.LEFT时,对话框出现在左边,所以lp.x就表示相对左边的偏移,负值忽略.
             * 当参数值包含Gravity.RIGHT时,对话框出现在右边,所以lp.x就表示相对右边的偏移,负值忽略.
             * 当参数值包含Gravity.TOP时,对话框出现在上边,所以lp.y就表示相对上边的偏移,负值忽略.
             * 当参数值包含Gravity.BOTTOM时,对话框出现在下边,所以lp.y就表示相对下边的偏移,负值忽略.
             * 当参数值包含Gravity.CENTER_HORIZONTAL时
             * ,对话框水平居中,所以lp.x就表示在水平居中的位置移动lp.x像素,正值向右移动,负值向左移动.
             * 当参数值包含Gravity.CENTER_VERTICAL时
             * ,对话框垂直居中,所以lp.y就表示在垂直居中的位置移动lp.y像素,正值向右移动,负值向左移动.
             * gravity的默认值为Gravity.CENTER,即Gravity.CENTER_HORIZONTAL |
             * Gravity.CENTER_VERTICAL.
             */
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //高度全屏
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            //背景alpha
            lp.dimAmount = 0f;
            lp.x = 0;
            //弹出时距离底部的高度
            lp.y = 0;
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        }
        // Returns this so callers can chain builder().show().
        return this;
    }

    private void initView(View view) {
        // Binds the item container and the two buttons. Both buttons are routed to this class's
        // onClick.
        filterLayout = view.findViewById(R.id.filter_Layout);
        cancelIv = view.findViewById(R.id.cancel_iv);
        confirmIv = view.findViewById(R.id.confirm_iv);
        cancelIv.setOnClickListener(this);
        confirmIv.setOnClickListener(this);
    }

    private void initData() {
        // The gap between neighbouring items: 15dp converted to pixels.
        int leftMargin = DensityUtil.dp2px(15);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int orientation = context.getResources().getConfiguration().orientation;
        // Builds one item per effect config. effectImage and effectTitle are read with the same
        // index, so both arrays must be at least as long as effectConfigs.
        for (int i = 0; i != VideoSetUtil.effectConfigs.length; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_filter_settings_item, null);
            filterSrcIv = itemView.findViewById(R.id.filter_src_item_iv);
            filterSideIv = itemView.findViewById(R.id.filter_side_item_iv);
            filterTitle = itemView.findViewById(R.id.filter_item_iv);
            filterSrcIv.setBackgroundResource(VideoSetUtil.effectImage[i]);
            // Each thumbnail gets its own listener, which holds that item's config and index.
            filterSrcIv.setOnClickListener(new FilterSwitchListener(VideoSetUtil.effectConfigs[i], i));
            filterSideIv.setBackgroundResource(R.drawable.filter_side_bt);
            // The selection marker stays hidden until a thumbnail is tapped.
            filterSideIv.setVisibility(View.INVISIBLE);
            filterTitle.setText(context.getString(VideoSetUtil.effectTitle[i]));
            // Ids start at 1 so that each item can anchor to the one before it by id i.
            itemView.setId(i + 1);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In a row, every item gets a 15dp left gap, and only the last one also gets a
                // 15dp right gap, so the row ends with padding.
                if (i == VideoSetUtil.effectConfigs.length - 1) {
                    params.setMargins(leftMargin, 0, leftMargin, 0);
                } else {
                    params.setMargins(leftMargin, 0, 0, 0);
                }
                // When i is 0 the anchor id is 0, which RelativeLayout treats as no anchor, so
                // item id 1 sits at the left edge. Item i=1 (id 2) then goes right of id 1, item
                // i=2 (id 3) right of id 2, and so on.
                params.addRule(RelativeLayout.RIGHT_OF, i);
            } else {
                // The landscape column mirrors the row: top gaps on every item and a bottom gap on
                // the last. Each item anchors below id i.
                if (i == VideoSetUtil.effectConfigs.length - 1) {
                    params.setMargins(0, leftMargin, 0, leftMargin);
                } else {
                    params.setMargins(0, leftMargin, 0, 0);
                }
                params.addRule(RelativeLayout.BELOW, i);
            }
            filterLayout.addView(itemView, params);
        }
    }

    /**
     * Assumes child index i is effect index i, so filterLayout must hold only the items, in the
     * order initData added them. It shows the marker on position and hides it everywhere else. It
     * reuses the shared filterSrcIv and filterSideIv fields as scratch.
     */
    private void setSelectedBackground(int position) {
        for (int i = 0; i < filterLayout.getChildCount(); i++) {
            View itemView = filterLayout.getChildAt(i);
            filterSrcIv = itemView.findViewById(R.id.filter_src_item_iv);
            filterSideIv = itemView.findViewById(R.id.filter_side_item_iv);
            if (i == position) {
                filterSrcIv.setBackgroundResource(VideoSetUtil.effectImage[i]);
                filterSideIv.setBackgroundResource(R.drawable.filter_side_bt);
                filterSideIv.setVisibility(View.VISIBLE);
            } else {
                filterSrcIv.setBackgroundResource(VideoSetUtil.effectImage[i]);
                filterSideIv.setBackgroundResource(R.drawable.filter_side_bt);
                filterSideIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel sends effectConfigs[0] before closing, which puts the first filter back. Confirm
        // just closes and keeps the last config the thumbnails already sent.
        switch (v.getId()) {
            case R.id.cancel_iv:
                if (listener != null) {
                    listener.setValue(VideoSetUtil.effectConfigs[0]);
                }
                cancel();
                break;
            case R.id.confirm_iv:
                cancel();
                break;
        }
    }

    /**
     * Does nothing until builder() has created the dialog, and the same holds for
     * setCanceledOnTouchOutside.
     */
    public FilterSettingsDialog setCancelable(boolean cancel) {
        if (dialog != null) {
            dialog.setCancelable(cancel);
        }
        return this;
    }

    public FilterSettingsDialog setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface FilterDialogListener {
        void setValue(String value);
    }

    /**
     * Applies a filter as soon as it is tapped. The highlight moves first, and then the listener
     * gets this item's config.
     */
    private class FilterSwitchListener implements View.OnClickListener {
        private int index;
        public String filterConfig;

        private FilterSwitchListener(String value, int i) {
            index = i;
            filterConfig = value;
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                setSelectedBackground(index);
                if (listener != null) {
                    listener.setValue(filterConfig);
                }
            }

        }
    }
}
