/*
 * Keeps a seek bar in step with the system music-stream volume, shown as a percentage. If the
 * thumb moved more than one volume step, releasing it sets the stream volume 20 ms later and
 * broadcasts action_volume_modify_alaya. The VolumeReceiver registered in the constructor hears
 * that broadcast, and resetSeekBar() then pulls the bar, and the optional mirror bar audoSb, back
 * to the percentage of the real volume. The receiver stays registered until distory() is called.
 */
package com.solvifen.alaya.recordfragment.seekbarlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.base.api.ApiUtils;

public class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener{


	private TextView textViewProgres;
	private SeekBar audoSb;
	private SeekBar seekBar;

	private AudioManager mAudioManager;
	private float maxVolume = 0 ;
	/**
	 * Percent width of one volume step, 100/(maxVolume+1); for example, 6.25 when the stream
	 * maximum is 15.
	 */
	private float dividerf = 0;

	// 记录开始Tracking时的值
	private int startProgress = 0;
	private VolumeReceiver receiver;

	public MusicSeekBarListener(SeekBar audoSb, SeekBar seekBar,
			TextView progresTextView) {
		this.audoSb = audoSb;
		this.seekBar = seekBar;
		this.seekBar = seekBar;
		this.textViewProgres = progresTextView;

		mAudioManager = (AudioManager) ApiUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		dividerf=100/(maxVolume + 1);
		initBradCast();
	}

	public MusicSeekBarListener(SeekBar seekBar, TextView progresTextView) {
		this(null,seekBar, progresTextView);
	}

	protected void initBradCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_volume_modify_alaya");
		receiver = new VolumeReceiver();
		ApiUtils.getContext().registerReceiver(receiver, filter);
	}

	// 手按下滑动条，记录开始Tracking时的值
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		startProgress = seekBar.getProgress();
	}

	// 进度改变时
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (textViewProgres != null) {
			// The divide and multiply cancel in float arithmetic, so the label shows the progress
			// rounded; for example, 37 gives "37%".
			textViewProgres.setText(Math.round(progress/dividerf*dividerf)+"%");
		}
	}

	// 滑动后再次同步系统媒体音量
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		final int progress = seekBar.getProgress();
		// With maxVolume 15 the threshold is (int)6.25 = 6, so a move from 30 to 36 is ignored and
		// a move from 30 to 37 is applied.
		if(mAudioManager != null && Math.abs(progress - startProgress) > (int)dividerf) { // 变化超过一个音量档位
			ApiUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (textViewProgres != null) {
						textViewProgres.setText(Math.round(progress/dividerf*dividerf)+"%");
					}
					// Converts percent to a stream index; for example, 40 × 15 / 100 = 6. The
					// final 0 passes no flags.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							Math.round(progress * maxVolume / 100), 0);


					Intent intent = new Intent("action_volume_modify_alaya");
					ApiUtils.getContext().sendBroadcast(intent);

				}
			},20);

		}
	}
	public void distory() {
		if(receiver!=null) {
			ApiUtils.getContext().unregisterReceiver(receiver);
		}
	}
	

	class VolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_volume_modify_alaya".equals(action)) {
				resetSeekBar();
			}
		}
	}

	/**
	 * Maps the real index back to a percentage with rounding; for example, index 6 of 15 gives
	 * (int)(40 + 0.5) = 40, so the bar lands on the step that was actually set.
	 */
	private void resetSeekBar() {
		int stramCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //当前音量
		seekBar.setProgress((int)(100*stramCurrentVolume/maxVolume+0.5));
		if(audoSb!=null){
			audoSb.setProgress((int)(100*stramCurrentVolume/maxVolume+0.5));
		}
	}
	/**
	 * Works on the bar passed in rather than the field, and copies the same value to audoSb when
	 * there is one.
	 */
	public void resetSeekBar(TextView progresTextView,SeekBar seekBar){
		int progress = SystemUtil.getCurrentVolume();
		seekBar.setProgress(progress);
		progresTextView.setText(progress+"%");

		if(audoSb!=null){
			audoSb.setProgress(progress);
		}
	}

}
