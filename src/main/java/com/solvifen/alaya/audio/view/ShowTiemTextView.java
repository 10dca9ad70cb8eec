/*
 * Counts a number of seconds down by one each second and shows it as "-MM:SS"; the view is its own
 * Runnable, reposted with postDelayed while run is set. stopRun removes pending posts and restores
 * the value last given to setTime.
 */
package com.solvifen.alaya.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShowTiemTextView extends TextView implements Runnable {

	private boolean run = false;
	private int time;
	private int maxTime;

	public ShowTiemTextView(Context context) {
		super(context);
	}

	public ShowTiemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(int time) {
		this.time = time;
		maxTime = time;
		setTextMsg(time);
	}

	private void setTextMsg(int time) {
		int minute = time / 60;// 分钟
		int scend = time % 60;
		// Example: 125 seconds shows "-02:05".
		setText("-" + (minute < 10 ? ("0" + minute) : ("" + minute)) + ":"
				+ (scend < 10 ? ("0" + scend) : ("" + scend)));
	}

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		this.run = true;
		run();
	}

	public void stopRun() {
		this.run = false;
		removeCallbacks(this);
		time = maxTime;
		setTextMsg(time);
	}

	@Override
	public void run() {
		// beginRun calls this directly, so the first decrement is immediate; at zero the text
		// reads "00:00" and one more post ends the loop.
		if (run) {
			ComputeTime();
			if (time <= 0) {
				setText("00:00");
			} else {
				setTextMsg(time);
			}
			postDelayed(this, 1000);
		} else {
			removeCallbacks(this);
		}
	}

	// 时间计算
	private void ComputeTime() {
		time--;
		if (time == 0) {// 时间为零时，停止运行
			stopRunTime();
		}

	}

	private void stopRunTime() {
		run = false;
	}

}
