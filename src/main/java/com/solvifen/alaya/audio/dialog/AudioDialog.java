/*
 * Static helpers that open the app's dialogs. Each one builds a dialog wrapper, calls builder()
 * before any setter, because the setters and cancel flags act on views and a Dialog created there,
 * then sets texts and dismiss behaviour and shows it. The firmware update prompt is stored in a
 * static field so it can be closed later, and an application-wide flag means it is offered only
 * until that flag is set.
 */
package com.solvifen.alaya.audio.dialog;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.media.dialog.DefaultDialog;
import com.solvifen.alaya.utils.SystemUIUtil;

public class AudioDialog {

    /**
     * The back key closes the save dialog, but a tap outside it does not.
     */
    public static void saveFile(Activity context, SaveFileDialog.DialogListener dialogListener) {
        SaveFileDialog dialog = new SaveFileDialog(context, dialogListener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void addTagData(Activity context, DefaultInputDialog.DefaultInputDialogListener listener) {
        DefaultInputDialog dialog = new DefaultInputDialog(context, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setInputEditTextHint(context.getResources().getString(R.string.release_av_release_label_content));
        dialog.show();
    }

    /**
     * The left and right labels come from string resources; the listener decides what each choice
     * does.
     */
    public static void createCreator(Activity context, DefaultBtDialog.DefaultBtDialogListener listener) {
        DefaultBtDialog dialog = new DefaultBtDialog(context, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBody(context.getResources().getString(R.string.play_local_av_not_creator_no_release));
        dialog.setLeft(context.getResources().getString(R.string.play_local_av_to_creator));
        dialog.setRight(context.getResources().getString(R.string.play_local_av_to_share));
        dialog.show();
    }

    public static void bluetoothState(Activity context, DefaultTitleDialog.DefaultTitleDialogListener listener) {
        DefaultTitleDialog dialog = new DefaultTitleDialog(context, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(context.getResources().getString(R.string.record_audio_alaya_not_open));
        dialog.setBody(context.getResources().getString(R.string.record_audio_alaya_open_conn_device));
        dialog.setButton(context.getResources().getString(R.string.record_audio_alaya_set));
        dialog.show();
    }

    /**
     * No cancel flags are set here, so the dialog keeps whatever cancel behaviour its own class
     * gives it.
     */
    public static void deviceVersionInfo(Activity context, String lowestHardwareVersion, DeviceVersionInfoDialog.AudiodDeviceListeren listeren) {
        DeviceVersionInfoDialog dialog = new DeviceVersionInfoDialog(context, lowestHardwareVersion, listeren).builder();
        dialog.show();
    }

    public static void recorderingState(Activity context, DefaultDialog.DefaultDialogListener listener) {
        DefaultDialog dialog = new DefaultDialog(context, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBody(context.getResources().getString(R.string.record_audio_alaya_recording_sure_to_exit));
        dialog.show();
    }

    /**
     * The upload is started before the dialog is shown. Neither the back key nor an outside tap
     * can dismiss it, so closing depends on the dialog and its listener.
     */
    public static void upLoadFileProgress(Activity context, ContentRequstBean requestBean, UpLoadFileProgressDialog.UploadFileProgressListener listener) {
        UpLoadFileProgressDialog dialog = new UpLoadFileProgressDialog(context, requestBean, listener).builder();
        dialog.start();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Holds the last firmware dialog shown so firmwareDialogClose can close it from another place.
     */
    private static FirmwareUpdateDialog firmwareUpdateDialog;

    /**
     * Returns true only when it shows a dialog. It does nothing if the app flag is already set or
     * no device name is known. Otherwise it compares the device's version with the latest known
     * for that name; for example, deviceVision 3 against a latest version of 5 shows the dialog.
     * The flag is then set, so later calls return false until it is reset.
     */
    public static boolean showFirmwareUpdateDialog(final Activity context) {
        boolean dialogIsShow = false;
        if (!SolviFenApplication.isFirmwareUpdate()) {
            if (TextUtils.isEmpty(SWRecordService.deviceName)){
                dialogIsShow = false;
                return dialogIsShow;
            }
            int lastVersion=SabineConstant.Version.getLastVersion(SWRecordService.deviceName);

            if (SWRecordService.deviceVision < lastVersion) {
                dialogIsShow = true;
                firmwareUpdateDialog = new FirmwareUpdateDialog(context, new FirmwareUpdateDialog.FirmwareDismissCallBack() {
                    @Override
                    public void onFirwareDimiss() {
                        // When the prompt is dismissed, screen orientation goes back to
                        // unspecified.
                        SystemUIUtil.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED, context);
                    }
                }).builder();
                firmwareUpdateDialog.show();
                SolviFenApplication.setIsFirmwareUpdate(true);
            }
        }
        return dialogIsShow;
    }

    public static void firmwareDialogClose() {
        if (firmwareUpdateDialog != null) {
            firmwareUpdateDialog.close();
            // Clearing the field drops the reference to the dialog and its Activity after closing.
            firmwareUpdateDialog = null;
        }
    }
    public static void addLocationData(Activity context,LocationInputDialog.DefaultLocationInputDialogListener listener) {
        LocationInputDialog dialog = new LocationInputDialog(context, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * The caller's text becomes the centred body, while the title and button come from fixed
     * resources.
     */
    public static void networkDisabledAndDataError(Activity activity, DefaultTitleDialog.DefaultTitleDialogListener listener,String author) {
        DefaultTitleDialog dialog = new DefaultTitleDialog(activity, listener).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(activity.getResources().getString(R.string.main_tip));
        dialog.setBody(author);
        dialog.setBodyGravity(Gravity.CENTER);
        dialog.setButton(activity.getResources().getString(R.string.main_confirm));
        dialog.show();
    }
}
