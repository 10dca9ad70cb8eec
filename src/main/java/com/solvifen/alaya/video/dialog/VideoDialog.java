/*
 * Collects static entry points, each of which builds one dialog and shows it. Fragment-based scene
 * dialogs are shown through the activity's FragmentManager using the dialog's own tag.
 * Builder-style dialogs call builder() before show(). MikeVolumeSettingsDialog is shown directly,
 * because its constructor already builds and fills its content.
 */
package com.solvifen.alaya.video.dialog;

import android.app.Activity;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.dialog.DefaultTitleDialog;
import com.solvifen.alaya.recordfragment.RecordVideoDialog;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;

public class VideoDialog {
	/** 滤镜设置*/
	public static void filterSettings(Activity context, FilterSettingsDialog.FilterDialogListener listener) {
		new FilterSettingsDialog(context, listener)
				.builder().show();
	}
	/** Alaya专业模式环境模式对话框 */
	public static void alayaProSenceFragment(Activity activity, SenceDialogListener cdl) {
		// The scene entry points differ only in the integer passed to RecordVideoDialog: 1 here,
		// then 0, 2 and 3 below.
		RecordVideoDialog dialog = new RecordVideoDialog(cdl, 1);
		dialog.show(activity.getFragmentManager(), dialog.getTag());
	}

	/** Alaya特质环境模式对话框 */
	public static void alayaSliverSenceFragment(Activity activity, SenceDialogListener cdl) {
		RecordVideoDialog dialog = new RecordVideoDialog(cdl, 0);
		dialog.show(activity.getFragmentManager(), dialog.getTag());
	}

	/** SMic环境模式对话框 */
	public static void sMicSenceFragment(Activity context, SenceDialogListener cdl) {
		RecordVideoDialog dialog = new RecordVideoDialog(cdl, 2);
		dialog.show(context.getFragmentManager(), dialog.getTag());
	}

	/** KMic环境模式对话框 */
	public static void kMicSenceFragment(Activity context, SenceDialogListener cdl) {
		RecordVideoDialog dialog = new RecordVideoDialog(cdl, 3);
		dialog.show(context.getFragmentManager(), dialog.getTag());
	}

	/** 拍视频未连接设备环境模式对话框 */
	public static void unConnectedSenceFragment(Activity context, SenceDialogListener cdl) {
		UnConnectedSenceFragmentDialog dialog = new UnConnectedSenceFragmentDialog(cdl);
		dialog.show(context.getFragmentManager(), dialog.getTag());
	}

	/** 音量调节设置*/
	public static void micVolumeSettings(Activity context) {
		new MicVolumeSettingsDialog(context)
				.builder().show();
	}
	/** 音量调节设置*/
	public static void showVolumeSetting(Activity context, CameraRecordGLSurfaceView cameraGlSurfaceview) {
		new VolumeSettingsDialog(context, cameraGlSurfaceview)
				.builder().show();
	}
	/** 麦克风音量设置弹框 */
	public static void MikeVolumeSettings(Activity context, int currentPos) {
		// currentPos must be 0, 1 or 2, because it indexes that dialog's preferences file names.
		new MikeVolumeSettingsDialog(context, currentPos).show();
	}

	/** 录音中断 */
	public static void recordInterruption(Activity context, DefaultTitleDialog.DefaultTitleDialogListener cdl) {
		// This prompt can be dismissed by back or by an outside touch. Its body places the current
		// time between two string resources.
		DefaultTitleDialog mDefaultDialog = new DefaultTitleDialog(context, cdl).builder();
		mDefaultDialog.setCancelable(true);
		mDefaultDialog.setCanceledOnTouchOutside(true);

		mDefaultDialog.setTitle(context.getResources().getString(R.string.dialog_title_prompt));
		mDefaultDialog.setBody(context.getResources().getString(R.string.dialog_record_video_interruption_front_body) +
				DateTimeUtil.getCurrentTime() +
				context.getResources().getString(R.string.dialog_record_video_interruption_after_body));
		mDefaultDialog.setButton(context.getResources().getString(R.string.dialog_bt_confirm));
		mDefaultDialog.show();
	}
}
