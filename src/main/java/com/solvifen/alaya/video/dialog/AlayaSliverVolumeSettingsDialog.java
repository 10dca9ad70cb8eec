/*
 * Builds a non-dimming, non-modal recording settings dialog that lets the user swap the left/right
 * mic labels, toggle automatic gain and set a gain level. Callers construct it, call builder(),
 * then show(). builder() creates the window, and loading and listener setup follow in that order.
 * The selected scene, read from the "alaya_scene_list" preferences, picks a per-scene preferences
 * file held in `preference`; later changes to AGC and gain are written there and sent to the
 * device through setParameters. The channel-swap flag is read from and written back to the
 * RecorderVideoManager.
 */
package com.solvifen.alaya.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.ui.views.SwitchButton;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.video.manager.RecorderVideoManager;

/**
 * Acts as the click listener for the cancel, confirm and channel-swap icons, which initListener
 * registers.
 */
public class AlayaSliverVolumeSettingsDialog implements OnClickListener {

	private ImageView switchChannelIv;
	private ImageView cancelIv;
	private ImageView confirmIv;
	private TextView tvL, tvR;
	
	/**
	 *  智能增益
	 */
	private SwitchButton sbMd;
	private SeekBar dialogVolumeSbGain;
	private TextView dialogVolumeTvGain;
	
	/**
	 * 话筒状态
	 */
	private SwitchButton micSbMd;

	private Dialog dialog;
	private Display display;

	private RecorderVideoManager recorderManager;
	private IAudioDevice device;
	private Context context;

	/**
	 * Mirrors recorderManager.isSwitchChannel(); true means the left and right mic labels are
	 * shown swapped.
	 */
	private boolean switchState;
	/**
	 * Empty when no scene was saved; any value that matches none of the seven scenes disables the
	 * gain controls.
	 */
	private String scene;
	
	/**
	 * 1 means automatic gain is on and 0 means off; each scene defaults to 1.
	 */
	private int agc;
	/**
	 * Stays null when the scene matches nothing, and the listeners test for null before
	 * persisting.
	 */
	private SharedPreferences preference;

	/**
	 * builder() needs a non-null manager, because initShowUI and initSwitchChannel call it without
	 * a check.
	 */
	public AlayaSliverVolumeSettingsDialog(Context context, RecorderVideoManager manager, IAudioDevice device) {
		this.context = context;
		if(manager != null) {
			this.recorderManager = manager;
		}
		this.device = device;
		
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Both orientations inflate the same layout. Portrait stretches to full width at bottom-left,
	 * while landscape stretches to full height at bottom-right.
	 */
	public AlayaSliverVolumeSettingsDialog builder() {
		
		View view; // 获取自定义布局
		if (context.getResources().getConfiguration().orientation == Configuration. ORIENTATION_PORTRAIT) {// 竖屏
			view = LayoutInflater.from(context).inflate(R.layout.dialog_alaya_pro_volume_settings, null);
			dialog = new Dialog(context, R.style.VolumeDialogStyle); 
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false); 
			
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM); //可设置dialog的位置
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.dimAmount = 0f; // 去背景遮盖
			lp.x = 0; //新位置x坐标  
			lp.y = 0; //新位置y坐标
			// Lets touches outside the dialog reach the window behind it, so the screen stays
			// usable while the dialog is open.
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			dialogWindow.setAttributes(lp);
		}else{ // 横屏
			view = LayoutInflater.from(context).inflate(R.layout.dialog_alaya_pro_volume_settings, null);
			dialog = new Dialog(context, R.style.LandscapeDialogStyle); 
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false); 
			
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			dialogWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM); //可设置dialog的位置
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.dimAmount = 0f; // 去背景遮盖
			lp.x = 0; //新位置x坐标  
			lp.y = 0; //新位置y坐标
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			dialogWindow.setAttributes(lp);
		}
		
		// Views must be bound before initData fills them. Listeners are attached last, so the
		// setChecked and setProgress calls made while loading do not trigger the
		// preference-writing callbacks.
		initView(view);
		initData();
		initListener();
		
		return this;
	}

	private void initView(View view) {
		switchChannelIv = (ImageView) view.findViewById(R.id.switch_channel_iv);
		tvL = (TextView) view.findViewById(R.id.dialog_volume_tv_l);
		tvR = (TextView) view.findViewById(R.id.dialog_volume_tv_r);
		
		dialogVolumeSbGain = (SeekBar) view.findViewById(R.id.dialog_volume_sb_gain);
		sbMd = (SwitchButton) view.findViewById(R.id.sb_md);
		dialogVolumeTvGain = (TextView) view.findViewById(R.id.dialog_volume_tv_gain);
		
		cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);
		confirmIv = (ImageView) view.findViewById(R.id.confirm_iv);
		
		micSbMd = (SwitchButton) view.findViewById(R.id.mic_sb_md);
	}

	private void initData() {

		initShowUI();
		initSwitchChannel();

	}

	private void initSwitchChannel() {

		switchState = recorderManager.isSwitchChannel();
		switchChannelUI();
	}

	private void initListener() {
		switchChannelIv.setOnClickListener(this);
		cancelIv.setOnClickListener(this);
		confirmIv.setOnClickListener(this);
		dialogVolumeSbGain.setOnSeekBarChangeListener(new OnGainSeekBarChangeListener());
		// Applies the new AGC state to the slider lock and the device, then saves it for the
		// current scene.
		sbMd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					agc = 1;
					intelligentGainSwitchUI(agc);
				}else{
					agc = 0;
					intelligentGainSwitchUI(agc);
				}
				// With no matched scene, toggling only changes the UI and the device, and nothing
				// is saved.
				if(preference != null) {
					PreferenceUtils.putInt(preference, "alaya_set_agc", agc);
				}
			}
		});
		
		micSbMd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
	}

	/**
	 * Uses "" as the default, which sends initScene to its disabled branch when no scene is saved.
	 */
	private void initShowUI() {
		SharedPreferences scenePreference = context.getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);
		scene = PreferenceUtils.getString(scenePreference,  "alaya_set_scene_selection_silver", "");
		initScene(scene);
		
		recorderManager.isSwitchChannel();
	}
	
	/**
	 * Each scene reads the same keys from its own preferences file, with defaults of AGC 1 and
	 * gain 60. For example, CHAT with nothing saved gives agc 1, slider 60 and label "60%".
	 */
	private void initScene(String scene) {
		if(scene.equals(SabineConstant.SceneSelection.CHAT.toString())) {
			preference = context.getSharedPreferences("alaya_silver_set_chat_list", Context.MODE_PRIVATE);
			agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
			intelligentGainSwitchUI(agc);
			int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
			// The seek bar listener is not attached yet, so the label is set here directly and no
			// value is sent to the device.
			dialogVolumeSbGain.setProgress(gain);
			dialogVolumeTvGain.setText(gain+"%");
		}else if(scene.equals(SabineConstant.SceneSelection.INSTRUMENT.toString())) {
			preference = context.getSharedPreferences("alaya_silver_set_instrument_list", Context.MODE_PRIVATE);
			agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
			intelligentGainSwitchUI(agc);
			int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
			dialogVolumeSbGain.setProgress(gain);
			dialogVolumeTvGain.setText(gain+"%");
		}else if(scene.equals(SabineConstant.SceneSelection.INTERVIEW.toString())) {
			preference = context.getSharedPreferences("alaya_silver_set_interview_list", Context.MODE_PRIVATE);
			agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
			intelligentGainSwitchUI(agc);
			int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
			dialogVolumeSbGain.setProgress(gain);
			dialogVolumeTvGain.setText(gain+"%");
		}else if(scene.equals(SabineConstant.SceneSelection.OUTDOOR.toString())) {
			preference = context.getSharedPreferences("alaya_silver_set_outdoor_list", Context.MODE_PRIVATE);
			agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
			intelligentGainSwitchUI(agc);
			int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
			dialogVolumeSbGain.setProgress(gain);
			dialogVolumeTvGain.setText(gain+"%");
		}else if(scene.equals(SabineConstant.SceneSelection.SING.toString())) {
			preference = context.getSharedPreferences("alaya_silver_set_sing_list", Context.MODE_PRIVATE);
			agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
			intelligentGainSwitchUI(agc);
			int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
			dialogVolumeSbGain.setProgress(gain);
			dialogVolumeTvGain.setText(gain+"%");
		}else if(scene.equals(SabineConstant.SceneSelection.STUDIO.toString())) {
			preference = context.getSharedPreferences("alaya_silver_set_studio_list", Context.MODE_PRIVATE);
			agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
			intelligentGainSwitchUI(agc);
			int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
			dialogVolumeSbGain.setProgress(gain);
			dialogVolumeTvGain.setText(gain+"%");
		}else if(scene.equals(SabineConstant.SceneSelection.ASMR.toString())) {
			preference = context.getSharedPreferences("alaya_silver_set_asmr_list", Context.MODE_PRIVATE);
			agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
			intelligentGainSwitchUI(agc);
			int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
			dialogVolumeSbGain.setProgress(gain);
			dialogVolumeTvGain.setText(gain+"%");
		}else{
			// Unknown scene: `preference` stays null and AGC is not pushed to the device, so no
			// later change is saved.
			sbMd.setEnabled(false);
			dialogVolumeSbGain.setEnabled(false);
			dialogVolumeSbGain.setProgress(0);
			dialogVolumeTvGain.setText("0%");
		}
	}
	
	/**
	 * 智能增益状态设置UI
	 */
	private void intelligentGainSwitchUI(int state) {
		if(state == 1) {
			dialogVolumeSbGain.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			sbMd.setChecked(true);
		}else{
			dialogVolumeSbGain.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			sbMd.setChecked(false);
		}
		// Sends the state as parameter 7 whenever a device is present, including the initial load
		// from initScene.
		if(device != null) {
			device.setParameters(7, state);
		}
	}
	
	
	/**
	 * Only valid after builder(), which creates `dialog`.
	 */
	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Cancel and confirm both just dismiss the dialog, because every change is applied and
		// saved as soon as it is made.
		case R.id.cancel_iv:
			cancel();
			break;
		case R.id.confirm_iv:
			cancel();
			break;
		case R.id.switch_channel_iv:
			switchChannel();
			break;
		}
		
	}
	
	/**
	 * 设置是否切换LR
	 */
	public void switchChannel(){
		// Flips the flag, pushes it to the manager, then relabels the views.
		switchState = !switchState;
		recorderManager.setRecoderModel(switchState);
		switchChannelUI();
	}
	
	/**
	 * 切换声道界面更新
	 */
	public void switchChannelUI(){
		// When swapped, the left view shows the R-mic string and the right view shows the L-mic
		// string.
		String l = context.getResources().getString(R.string.record_video_l_mic);
		String r = context.getResources().getString(R.string.record_video_r_mic);
		if (switchState) {
			tvL.setText(r);
			tvR.setText(l);
		}else{
			tvL.setText(l);
			tvR.setText(r);
		}
	}
	
	/**
	 * Shows the rounded value while the user drags, and applies and saves it only when the drag
	 * ends.
	 */
	private class OnGainSeekBarChangeListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(dialogVolumeTvGain != null) {
				// Rounds down to a multiple of 5 for display only: 63 and 64 both show "60%",
				// while 65 shows "65%".
				progress = progress/5*5;
				dialogVolumeTvGain.setText(progress+"%");
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Needs both a matched scene and a device; otherwise the slider keeps its unrounded
			// position and nothing is sent.
			if(preference != null && device != null) {
				int progress = seekBar.getProgress();
				progress = (progress/5)*5;
				// Snaps the thumb to the rounded value, which refires onProgressChanged to update
				// the label.
				dialogVolumeSbGain.setProgress(progress);
				// Re-reads the progress so the value sent and saved is exactly what the SeekBar
				// now holds. For example, a drag ending at 87 snaps to 85, which goes out as
				// parameter 4 and is stored under "alaya_set_gain".
				progress = seekBar.getProgress();
				device.setParameters(4, progress);
				PreferenceUtils.putInt(preference, "alaya_set_gain", progress);
			}
		}
		
	}

	private void cancel() {
		// Guards against cancel being called before builder() has created the dialog.
		if(dialog != null){
			dialog.dismiss();
		}
	}

}
