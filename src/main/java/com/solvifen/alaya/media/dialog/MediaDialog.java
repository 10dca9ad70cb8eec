/*
 * Static helpers that each build, configure and show one media-module dialog in a single call. The
 * three confirm prompts share DefaultDialog and differ only in the body string resource, while the
 * more-actions sheet and the share dialog use their own classes. Every helper passes the caller's
 * listener straight through.
 */
package com.solvifen.alaya.media.dialog;

import android.app.Activity;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.SharePlatformBean;

public class MediaDialog {

    /**
     * The only helper that returns its dialog, so the caller can later call cancel or isShowing on
     * it.
     */
    public static PopMoreDialog openMore(Activity activity, PopMoreDialog.OnPopMoreDialogListener listener) {
        PopMoreDialog dialog = new PopMoreDialog(activity, listener)
                .builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public static void deleteTheWork(Activity activity, DefaultDialog.DefaultDialogListener listener) {
        DefaultDialog dialog = new DefaultDialog(activity, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBody(activity.getResources().getString(R.string.play_av_confirm_delete_the_work));
        dialog.show();
    }

    public static void openShare(Activity activity, SharePlatformBean shareDialogBean, ShareDialog.ShareDialogListener listener) {
        ShareDialog dialog = new ShareDialog(activity, shareDialogBean, listener).builder();
        // Back presses and outside touches do not close the share dialog, unlike the other prompts
        // here.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void exitLogin(Activity activity, DefaultDialog.DefaultDialogListener listener) {
        DefaultDialog dialog = new DefaultDialog(activity, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Same prompt as the delete helper, with only the body text changed.
        dialog.setBody(activity.getResources().getString(R.string.mine_exit));
        dialog.show();
    }

    public static void netWorkInfo(Activity activity, DefaultDialog.DefaultDialogListener listener){
        DefaultDialog dialog = new DefaultDialog(activity, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBody(activity.getResources().getString(R.string.play_av_play_no_wifi));
        dialog.show();
    }
}
