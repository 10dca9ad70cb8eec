/*
 * Shows a full-width bottom sheet with modify, delete and cancel buttons for a work item. The
 * constructor captures the default display, and builder() inflates the layout, wires the buttons
 * and sizes the window; show() then displays the sheet. setTitle, setCancelable,
 * setCanceledOnTouchOutside and show all need builder() to have run first. The two action buttons
 * notify the listener and then dismiss, while cancel only dismisses.
 */
package com.solvifen.alaya.media.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torbelio.voice.ui.R;

public class PopMoreDialog implements View.OnClickListener{

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView title;
    private Button cancelBt,modifyWorkInfoBt,deleteTheWorkBt;

    private OnPopMoreDialogListener listener;

    public PopMoreDialog(Context context,OnPopMoreDialogListener listener) {
        this.context = context;
        this.listener = listener;
        // The display is read once here and used in builder() for the sheet's minimum width.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run once before any other method except cancel and isShowing, which tolerate a missing
     * dialog.
     */
    public PopMoreDialog builder() {
        // 获取Dialog布局
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.pop_more_dialog_view, null);

        // 设置Dialog最小宽度为屏幕宽度
        dialogView.setMinimumWidth(display.getWidth());
        // 获取自定义Dialog布局中的控件

        title = (TextView) dialogView.findViewById(R.id.txt_title);
        cancelBt = (Button) dialogView.findViewById(R.id.cancel_bt);
        modifyWorkInfoBt = (Button) dialogView.findViewById(R.id.modify_work_info_bt);
        deleteTheWorkBt = (Button) dialogView.findViewById(R.id.delete_the_work_bt);

        modifyWorkInfoBt.setOnClickListener(this);
        deleteTheWorkBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // Removes the decor view's default padding so the sheet reaches the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // FILL_PARENT, the same as MATCH_PARENT, combined with a wrap-content height makes the
        // window span the screen width while being only as tall as its content.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_bt) {
            cancel();
        } else if (id == R.id.delete_the_work_bt) {
            deleteTheWork();
        } else if (id == R.id.modify_work_info_bt) {
            modifyWorkInfo();
        }
    }

    /**
     * The listener runs before dismissal; with no listener the button just closes the sheet.
     */
    private void modifyWorkInfo() {
        if (listener!=null){
            listener.modifyWorkInfo();
        }
        cancel();
    }

    private void deleteTheWork() {
        if (listener!=null){
            listener.deleteTheWork();
        }
        cancel();
    }

    public void cancel(){
        if (dialog!=null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false before builder() has created the dialog.
     */
    public boolean isShowing(){
        return dialog==null?false:dialog.isShowing();
    }

    /**
     * Makes the title view visible whenever a title is set; before builder() the view is null.
     */
    public PopMoreDialog setTitle(String title){
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(title);
        return this;
    }

    public PopMoreDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }

    public PopMoreDialog setCanceledOnTouchOutside(boolean cancel){
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Unlike cancel, show has no null check, so builder() must have run first.
     */
    public void show(){
        dialog.show();
    }

    public interface OnPopMoreDialogListener{

        void modifyWorkInfo();

        void deleteTheWork();

    }
}
