/*
 * SaBineDialog builds and shows small confirmation, prompt and delete dialogs from one inflated
 * layout, inside a separately created styled Dialog held in the dialog field instead of the Dialog
 * the class extends. A constructor inflates the layout, binds its parts and sizes the window to a
 * fraction of the device width. Chainable setters then fill in title, message, buttons or custom
 * content, and showDialog puts the window on screen. Each button click dismisses through
 * dimissDialog before calling the caller's listener, which clears the reference, so an instance
 * shows once. The static helpers chain these steps for common cases.
 */
package com.solvifen.base.wegit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.base.utils.ResourceUtil;
import com.solvifen.base.wegit.percent.PercentLinearLayout;

public class SaBineDialog extends Dialog{
    /**
     * Used to inflate the layout and to resolve string ids in setCancleButton(Activity resources).
     */
    private Activity context;
    private View contentView;

    private PercentLinearLayout pllBtn;
    private Button confirmBtn;
    private Button cancelBtn;
    private PercentLinearLayout pllTop;
    private PercentLinearLayout pllDifine;
    private PercentLinearLayout pllMiddle;
    private TextView tvDelete;
    private TextView tvMessage;
    private TextView tvTitle;
    private ListView lvSelect;

    /**
     * The window actually shown; isShowing, dismiss and showDialog all act on it, and dimissDialog
     * sets it to null, after which those calls do nothing.
     */
    private Dialog dialog;

    public SaBineDialog(Activity context, View view) {
        super(context);
        this.context = context;
        // The visible window uses R.style.CustomProgressDialog; the inherited Dialog built by
        // super(context) is not given this content.
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        if (contentView == null) {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_sabine_dialog, null);
            initView(contentView);
        }
        // The content fills the window's width and wraps its height, so the width set on lp below
        // decides the dialog width.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(android.view
                .ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(contentView, layoutParams);
        // Outside taps do not close the dialog unless showDialog(true) changes this.
        dialog.setCanceledOnTouchOutside(false);
        // Sends a back key down/up pair to the new dialog before it has been shown.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Width is 74% of the x value from ResourceUtil.getDeviceSize(); with x = 1080, 1080 *
        // 0.74 = 799.2, cast down to 799.
        final double v = ResourceUtil.getDeviceSize().x * 0.74;
        lp.width = (int) v;
        // Pushes the changed attributes (origin 0,0 and the new width) to the window.
        dialog.onWindowAttributesChanged(lp);
    }

    public SaBineDialog(Activity context) {
        super(context);
        this.context = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        if (contentView == null) {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_sabine_dialog, null);
            initView(contentView);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(android.view
                .ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(contentView, layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // This constructor uses 68% instead of 74%; with x = 1080, 1080 * 0.68 = 734.4, giving
        // 734.
        final double v = ResourceUtil.getDeviceSize().x * 0.68;
        lp.width = (int) v;
        dialog.onWindowAttributesChanged(lp);
    }

    /**
     * Looks up the layout's parts by id into fields that the setters use directly; a null view
     * leaves every field unset.
     */
    private void initView(View view) {
        if (view == null) {
            return;
        } else {
            pllBtn = (PercentLinearLayout) view.findViewById(R.id.pll_btn);
            confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
            cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
            pllTop = (PercentLinearLayout) view.findViewById(R.id.pll_top);
            pllDifine = (PercentLinearLayout) view.findViewById(R.id.lt_difine);
            pllMiddle = (PercentLinearLayout) view.findViewById(R.id.pll_middle);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            tvMessage = (TextView) view.findViewById(R.id.tv_message);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }


    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * A non-negative id is resolved through ResourceUtil and shown; a negative id hides the title.
     * Returns void, so it cannot be chained like the String overloads.
     */
    public void setTitle(int titleId) {
        if (titleId >= 0) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(ResourceUtil.getString(titleId));
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty title hides the title view instead of showing blank text.
     */
    public SaBineDialog setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * The gravity is applied only when the title is non-empty; for an empty title it is ignored.
     */
    public SaBineDialog setTitle(String title, int gravity) {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvTitle.setGravity(gravity);
        }
        return this;
    }

    public SaBineDialog setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        return this;
    }

    /**
     * When b is true the text is parsed as HTML, so "<b>Hi</b>" shows Hi in bold; otherwise it is
     * shown literally.
     */
    public SaBineDialog setMessage(String message, boolean b) {
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            if (b) {
                tvMessage.setText(Html.fromHtml(message));
            } else {
                tvMessage.setText(message);
            }
        }
        return this;
    }

    /**
     * Makes the confirm button visible; an empty title keeps the button text from the layout.
     */
    public SaBineDialog setPositiveButton(final View.OnClickListener confirmListener, String title) {
        confirmBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            confirmBtn.setText(title);
        }
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback runs, so a null listener just closes the dialog,
                // and the instance cannot be shown again afterwards.
                dimissDialog();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        return this;
    }

    public SaBineDialog setPositiveButton(View.OnClickListener confirmListener, String title, int color) {
        // The color is set before delegating, so it applies whether or not a title is given.
        confirmBtn.setTextColor(color);
        return setPositiveButton(confirmListener, title);
    }

    /**
     * Same pattern as setPositiveButton: visible, optional text, dismiss first, then the optional
     * listener.
     */
    public SaBineDialog setCancleButton(final View.OnClickListener cancleListener, String title) {
        cancelBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            cancelBtn.setText(title);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimissDialog();
                if (cancleListener != null) {
                    cancleListener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Switches to a delete-only mode: hides the top and button rows and shows the middle row whose
     * text view closes the dialog and then calls the listener.
     */
    public void setDeleteView(final View.OnClickListener cancleListener, String title) {
        if (pllMiddle != null) {
            pllMiddle.setVisibility(View.VISIBLE);
            pllTop.setVisibility(View.GONE);
            pllBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title)) {
                tvDelete.setText(title);
            }
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimissDialog();
                    if (cancleListener != null) {
                        cancleListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Resolves the string id through the Activity's resources and delegates to the String
     * overload.
     */
    public SaBineDialog setCancleButton(View.OnClickListener cancleListener, int title) {
        return setCancleButton(cancleListener, context.getResources().getString(title));
    }

    /**
     * Replaces any earlier custom content, so calling it twice keeps only the last view.
     */
    public SaBineDialog addView(View view) {
        if (pllDifine != null) {
            pllDifine.removeAllViews();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(android.view
                    .ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pllDifine.addView(view, layoutParams);
        }
        return this;
    }

    /**
     * Like setDeleteView but fills the middle row with the caller's view; no click handling is
     * attached, so the caller's view must close the dialog itself.
     */
    public void addDeleteView(View view) {
        if (pllMiddle != null) {
            pllMiddle.removeAllViews();
            pllTop.setVisibility(View.GONE);
            pllBtn.setVisibility(View.GONE);
            pllMiddle.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(android.view
                    .ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pllMiddle.addView(view, layoutParams);
        }
    }

    /**
     * Unlike dismiss, this also drops the reference, making later showDialog, isShowing and
     * dismiss calls no-ops or false.
     */
    public void dimissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * b decides whether an outside tap closes the dialog; the constructor default is false.
     */
    public void showDialog(boolean b) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(b);
            dialog.show();
        }
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Empty title or message hides that view; the cancel button is shown with its layout text and
     * only closes the dialog.
     */
    private static SaBineDialog biuldDefalultDialog(Activity activity, String title, String
            msg) {
        SaBineDialog sa = new SaBineDialog(activity);
        sa.setTitle(title).setMessage(msg);
        sa.setCancleButton(null, "");
        return sa;
    }

    /**
     * No title is set, so the title view stays as the layout defines it; the single cancel button
     * only closes.
     */
    public static void showPromptDialog(Activity activity, String msg) {
        SaBineDialog builder = new SaBineDialog(activity);
        builder.setMessage(msg);

        builder.setCancleButton(null, ResourceUtil.getString(R.string.str_dialog_know));
        builder.showDialog();
    }

    /**
     * 长按删除
     *
     * @param convertView
     * @param tipString
     */
    public static void longClickDeleteDialog(final Activity activity, View convertView, final
    String tipString, final View.OnClickListener onClickListener) {
        // Each long press builds a fresh dialog, since an instance cannot be shown again once a
        // click has dismissed it; returning true consumes the long press.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SaBineDialog builder = new SaBineDialog(activity);
                builder.setDeleteView(onClickListener, tipString);
                // In this mode an outside tap also closes the dialog.
                builder.showDialog(true);
                return true;
            }
        });
    }

    /**
     * 显示删除与取消按钮
     *
     * @param clickListener
     */
    public static void showDeleteDialog(Activity activity, String msg, View.OnClickListener
            clickListener) {
        // The empty title hides the title; the later setCancleButton replaces the cancel button's
        // listener and sets its text to R.string.v_no.
        biuldDefalultDialog(activity, "", msg).setPositiveButton(clickListener, ResourceUtil
                .getString(R.string.delete), Color.parseColor("#FF4646")).setCancleButton(null,
                ResourceUtil.getString(R.string.v_no)).showDialog();
    }

    public static void showDeleteDialog(Activity activity, String title, String msg, String btn,
                                        View.OnClickListener clickListener) {
        final SaBineDialog builder = new SaBineDialog(activity);
        builder.setMessage(msg);
        // An empty title is skipped rather than hidden, so the title view keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // btn may be empty, in which case the confirm button keeps its layout text while still
        // turning red.
        builder.setPositiveButton(clickListener, btn, Color.parseColor("#FF4646")).setCancleButton
                (null, ResourceUtil.getString(R.string.v_no));
        builder.showDialog();
    }

    /**
     * 显示确定按钮
     *
     * @param clickListener
     */
    public static void showSureDialog(Activity activity, String msg, View.OnClickListener
            clickListener) {
        final SaBineDialog builder = new SaBineDialog(activity);
        builder.setMessage(msg);
        // Passing "" to setCancleButton shows the cancel button with its layout text.
        builder.setPositiveButton(clickListener, ResourceUtil.getString(R.string.v_yes),
                Color.parseColor("#ce09bb07")).setCancleButton(null, "");
        builder.showDialog();
    }

    public static void showSureDialog(Activity activity, String msg) {
        final SaBineDialog builder = new SaBineDialog(activity);
        builder.setMessage(msg);
        // Only the confirm button is made visible; the cancel button's visibility is whatever the
        // layout sets.
        builder.setPositiveButton(null, "确定", Color.parseColor("#ce09bb07"));
        builder.showDialog();
    }

    public static void showSureTitleDialog(Activity activity, String title, String msg, View
            .OnClickListener clickListener) {
        final SaBineDialog builder = new SaBineDialog(activity);
        builder.setMessage(msg);
        // An empty title hides the title view.
        builder.setTitle(title);
        builder.setPositiveButton(clickListener, ResourceUtil.getString(R.string.v_yes), Color
                .parseColor("#ce09bb07")).setCancleButton(null, "");
        builder.showDialog();
    }

    /**
     * 电话拨打
     *
     * @param activity
     * @param title
     * @param msg
     * @param clickListener
     */
    public static void showCallDialog(Activity activity, String title, String msg, View
            .OnClickListener clickListener) {
        final SaBineDialog builder = new SaBineDialog(activity);
        builder.setMessage(msg);
        builder.setTitle(title);
        // The confirm button gets a fixed label and blue text; the cancel button keeps its layout
        // text.
        builder.setPositiveButton(clickListener, "拨打", Color.parseColor("#1789F4")).setCancleButton
                (null, "");
        builder.showDialog();
    }

    /**
     * 自定义View
     *
     * @param view
     * @param confirmListener
     */
    public static void showPersonalView(Activity activity, String title, View view, View
            .OnClickListener confirmListener) {
        // The empty message hides the message view, and the custom view goes into the lt_difine
        // container above the buttons.
        SaBineDialog builder = biuldDefalultDialog(activity, title, "");
        builder.addView(view);
        builder.setPositiveButton(confirmListener, ResourceUtil.getString(R.string.v_yes), Color
                .parseColor("#ce09bb07"));
        builder.showDialog();
    }

    /**
     * Returns the Dialog without showing it; the caller must call show.
     */
    public static Dialog showPersonal(Activity activity, View view) {

        return initDialog(activity, view);
    }

    /**
     * Repeats the constructor's window setup (no outside-tap close, padding cleared, 74% width)
     * around the caller's view, with no SaBineDialog wrapper or buttons.
     */
    private static Dialog initDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.CustomProgressDialog);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(android.view
                .ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        final double v = ResourceUtil.getDeviceSize().x * 0.74;
        lp.width = (int) v;
        dialog.onWindowAttributesChanged(lp);
        return dialog;
    }
}
