/*
 * Bound service that plays one audio URL at a time with MediaPlayer and reports its state by
 * broadcast. Clients call MediaPlayerBinder, which forwards to the private methods. initData must
 * come before startPlay, because play needs a player or an AudioInfoBean to act on. init builds
 * the player and prepares it asynchronously, and a start requested before preparation finishes is
 * deferred to onPrepared. The main-thread handler then broadcasts the title and duration, repeats
 * the position every 800 ms while playing, and broadcasts a stop action on completion. onDestroy
 * stops and releases the player and then clears the handler and binder.
 */
package com.solvifen.alaya.audio.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.solvifen.alaya.bean.AudioInfoBean;

import java.io.IOException;

/**
 * 播放音频文件的服务
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final String ACTION_UPDATE_PROGRESS = "com.solvifen.audio.UPDATE_PROGRESS";

	public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.solvifen.audio.UPDATE_CURRENT_MUSIC";

	public static final String ACTION_UPDATE_DURATION = "com.solvifen.audio.UPDATE_DURATION";

	public static final String ACTION_STOP_CURRENT_PLAYBACK = "com.solvifen.audio.ACTION_STOP_CURRENT_PLAYBACK";

	/** 用于区分原来的播放器是否正在播放音乐 */
	public static PlayState PLAYFLAG = PlayState.START;

	/** 播放音乐的状态 */
	public enum PlayState {
		START, PAUSE, RESUME, STOP
	}

	/** 信息类 */
	private AudioInfoBean info = null;

	/** 音乐播放器 */
	private MediaPlayer mediaPlayer;

	/** 当前播放状态 */
	private boolean isPlaying = false;

	/** 播放器是否已准备完成 */
	private boolean isPrepared = false;

	/** 准备完成后是否开始播放 */
	private boolean startWhenPrepared = false;

	/** 更新音乐播放进度 */
	private static final int updateProgress = 0x1;
	/** 更新音乐信息 */
	private static final int updateCurrentMusic = 0x2;
	/** 更新长度 */
	private static final int updateDuration = 0x3;
	/** 停止播放 */
	private static final int stopMusic = 0x4;
	/** 信息更新 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case updateProgress:
					// toUpdateProgress posts itself again, so a single updateProgress message
					// keeps the loop running until clearhandler removes it.
					toUpdateProgress();
					break;
				case updateCurrentMusic:
					toUpdateCurrentMusic();
					toUpdateDuration();
					break;
				case updateDuration:
					toUpdateDuration();
					break;
				case stopMusic:
					toStopCurrentPlayback();
					break;
				default:
					break;
			}
		}
	};
	private Binder audioBinder;

	@Override
	public void onCreate() {
		super.onCreate();
		audioBinder = new MediaPlayerBinder();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The failing player is released, and the field is cleared only if it refers to that
		// player. Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		cleanupPlayer(mp);
		if (mp == mediaPlayer) {
			mediaPlayer = null;
		}
		return true;
	}

	private void cleanupPlayer(MediaPlayer mp) {
		if (mp != null) {
			try {
				if (mp.isPlaying()) {
					mp.stop();
				}
				mp.release();
				isPlaying = false;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (handler != null) {
			// The broadcast is sent from the handler thread as ACTION_STOP_CURRENT_PLAYBACK.
			handler.sendEmptyMessage(stopMusic);
		}
	}

	// ===================================================
	// 播放控制类audioBinder
	// ===================================================
	@Override
	public IBinder onBind(Intent intent) {
		return audioBinder;
	}

	public class MediaPlayerBinder extends Binder {
		public void initData(AudioInfoBean info) {
			init(info);
		}

		/** 开始播放音乐 */
		public void startPlay() {
			play();
		}

		/** 暂停播放音乐 */
		public void pausePlay() {
			pause();
		}

		/** 停止播放 */
		public void stopPlay() {
			stop();
		}

		/** 重新播放音乐 */
		public void resumePlay() {
			resume();
		}

		/** 是否正在播放音乐 */
		public boolean isPlaying() {
			return isPlaying;
		}

		/** 改变当前音乐的播放进度 */
		public void changeProgress(int progress) {
			changePlayerProgress(progress);
		}

		/** 通知前台更新界面数据信息 */
		public void notifyActivity() {
			// This lets a newly bound client receive the current title and duration without
			// waiting for the next change.
			toUpdateCurrentMusic();
			toUpdateDuration();
		}
	}

	/** 初始化设置音乐信息 */
	private void init(AudioInfoBean info) {
		if (info == null) {
			return;
		}
		String path = info.getUrl();
		// For example, init(A) followed by init(A) keeps the existing player, and initPlayerData
		// then does nothing because mediaPlayer is non-null. init(B) releases A's player and
		// prepares a new one for B.
		if (mediaPlayer != null && (this.info == null || !TextUtils.equals(path, this.info.getUrl()))) {
			cleanupPlayer(mediaPlayer);
			mediaPlayer = null;
		}
		// info is replaced even when the existing player is kept.
		this.info = info;
		initPlayerData(path);
	}

	/** 创建播放器并异步准备待播放的音频 */
	private void initPlayerData(String url) {
		// The player is built when none exists; init releases it first when the URL changes.
		// If a step throws, the player is released and the field is cleared.
		if (mediaPlayer == null) {
			try {
				mediaPlayer = new MediaPlayer();
				// Both flags are reset for the new player, which discards any start that was
				// deferred for an earlier one.
				isPrepared = false;
				startWhenPrepared = false;
				mediaPlayer.setDataSource(url);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Preparation finishes asynchronously. onPreparedListener starts the broadcasts,
				// and playback only if start was requested before preparation finished.
				mediaPlayer.prepareAsync();
				mediaPlayer.setLooping(false);
				mediaPlayer.setOnPreparedListener(new onPreparedListener());
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
				cleanupPlayer(mediaPlayer);
				mediaPlayer = null;
			}
		}
	}

	/** 开始播放音乐 */
	private void play() {
		// A player released after an error or a failed setup is rebuilt for the current track.
		if (mediaPlayer == null && info != null) {
			initPlayerData(info.getUrl());
		}
		// If no player could be built, taskStartPlay does nothing.
		taskStartPlay();
	}

	/** 暂停播放音乐 */
	private void pause() {
		if (mediaPlayer != null) {
			// Only a player that is actually playing is paused, and the pause sets PLAYFLAG to
			// RESUME.
			if (mediaPlayer.isPlaying()) {
                isPlaying = false;
                PLAYFLAG = PlayState.RESUME;
                mediaPlayer.pause();
            }
		}
	}

	/** 重新播放音乐 */
	private void resume() {
		if (mediaPlayer != null) {
			// start is called only while the player is not playing, and it sets PLAYFLAG to PAUSE.
			if (!mediaPlayer.isPlaying()) {
                isPlaying = true;
                PLAYFLAG = PlayState.PAUSE;
                mediaPlayer.start();
            }
		}
	}

	/** 停止播放音乐 */
	private synchronized void stop() {
		// The flags are reset even when there is no player or it is not playing.
		isPlaying = false;
		PLAYFLAG = PlayState.START;
		taskStopPlay();
	}

	/** 改变当前音乐的播放进度 */
	private void changePlayerProgress(int progress) {
		if (mediaPlayer != null) {
			try {
				// progress is a position in milliseconds. If the player is in a state where
				// seeking is not allowed, the IllegalStateException is only logged.
				mediaPlayer.seekTo(progress);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private class onPreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			isPrepared = true;
			// handler is null only after onDestroy, and in that case a late preparation is
			// ignored.
			if (handler == null) {
				return;
			}
			if (startWhenPrepared) {
				startWhenPrepared = false;
				mp.start();
				isPlaying = true;
				PLAYFLAG = PlayState.PAUSE;
			}
			// The progress loop and the title and duration broadcasts start even when no start was
			// requested.
			handler.sendEmptyMessage(updateProgress);
			handler.sendEmptyMessage(updateCurrentMusic);
		}
	}

	// ====================================================
	// 更新音乐播放状态
	// ===================================================
	/** 停止播放当前音乐 */
	protected synchronized void taskStopPlay() {
		// Clearing this flag means a stop issued before preparation finishes cancels the deferred
		// start.
		startWhenPrepared = false;
		if (mediaPlayer != null) {
			try {
				// Only a playing player is stopped and prepared again, so that a later start plays
				// from the beginning. Until preparation finishes, isPrepared is false and start is
				// deferred. A paused player is not touched.
				if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    isPrepared = false;
                    mediaPlayer.prepareAsync();
                }
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/** 开始播放音乐 */
	private void taskStartPlay() {
		// Before preparation has finished, start is deferred to onPrepared. handler must still be
		// non-null, which holds only before onDestroy.
		if (mediaPlayer != null) {
			if (!isPrepared) {
				startWhenPrepared = true;
				return;
			}
			mediaPlayer.start();
			isPlaying = true;
			PLAYFLAG = PlayState.PAUSE;
			handler.sendEmptyMessage(updateProgress);
			handler.sendEmptyMessage(updateCurrentMusic);
		}
	}

	/** 更新播放进度 */
	private void toUpdateProgress() {
		// The position is broadcast only while playing, but the next run is always scheduled 800
		// ms later.
		if (mediaPlayer != null && isPlaying) {
			int progress = mediaPlayer.getCurrentPosition();
			Intent intent = new Intent();
			intent.setAction(ACTION_UPDATE_PROGRESS);
			intent.putExtra(ACTION_UPDATE_PROGRESS, progress);
			sendBroadcast(intent);
		}
		handler.sendEmptyMessageDelayed(updateProgress, 800L);
	}

	/** 发送音频长度 */
	private void toUpdateDuration() {
		if (mediaPlayer != null) {
			// The duration is in milliseconds and is sent under an extra key equal to the action
			// string.
			int duration = mediaPlayer.getDuration();
			Intent intent = new Intent();
			intent.setAction(ACTION_UPDATE_DURATION);
			intent.putExtra(ACTION_UPDATE_DURATION, duration);
			sendBroadcast(intent);
		}
	}

	/** 发送当前收听对象发生变更 */
	private void toUpdateCurrentMusic() {
		// Nothing is broadcast until init has stored a track.
		if (info == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_CURRENT_MUSIC);
		intent.putExtra(ACTION_UPDATE_CURRENT_MUSIC, info.getTitle());
		sendBroadcast(intent);
	}

	/** 停止当前收听 */
	private void toStopCurrentPlayback() {
		Intent intent = new Intent();
		intent.setAction(ACTION_STOP_CURRENT_PLAYBACK);
		sendBroadcast(intent);
	}

	/** 销毁 */
	@Override
	public void onDestroy() {
		// The player is released before the handler is cleared. After that, a pending onPrepared
		// returns early because the handler is null.
		super.onDestroy();
		// 停止当前播放任务
		closeTaskPlay();
		// 清除handler
		clearhandler();
		// 清除Binder
		closeBinder();
	}

	private void closeBinder() {
		if (audioBinder != null) {
            audioBinder = null;
        }
	}

	/** 停止播放任务 */
	private void closeTaskPlay() {
		// stop resets the flags and PLAYFLAG before the player is released.
		stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	/** 清除handler */
	private void clearhandler() {
		if (handler != null) {
			// Only progress messages are removed. Setting the field to null makes later code paths
			// that check it skip the handler.
			handler.removeMessages(updateProgress);
            handler = null;
		}
	}
}
