/*
 * Owns one MediaPlayer per source: setVideoPath releases the old player, builds a new one with
 * this view as its prepared, info and completion listener, and prepares it asynchronously. Until
 * onPrepared sets prepared, each query returns a default, and start() and seekTo() are kept for
 * later. prepared is true only while player is non-null, so the checks on it also guard against a
 * released player. Detaching from the window releases the player, so a view that is attached again
 * needs setVideoPath again.
 */
package com.solvifen.alaya.media.universal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays one video (a file path or a content/resource URI) on its surface with its own
 * MediaPlayer. start() and seekTo() before the video is prepared take effect once it is.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback,
        UniversalMediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    /**
     * Milliseconds to seek to once prepared, where 0 means none.
     */
    private int seekWhenPrepared;
    private boolean fullscreen;
    private VideoViewCallback callback;
    /**
     * Called after the controls have refreshed when playback ends.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private UniversalMediaController controller;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setVideoPath(String path) {
        // Releasing first frees the previous player and clears prepared, so nothing is sent to the
        // old source.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(getContext(), Uri.parse(path));
            // Without a live surface, the display is set later by surfaceCreated.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (Exception e) {
            // If the source or its preparation fails, the player is dropped and prepared stays
            // false, so the view stays silent and its queries return defaults.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Only a positive pending seek is applied, and it runs before start() so playback begins
        // there.
        if (seekWhenPrepared > 0) {
            mp.seekTo(seekWhenPrepared);
            seekWhenPrepared = 0;
        }
        if (playWhenPrepared) {
            start();
        } else if (controller != null) {
            controller.update();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (callback != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.onBufferingStart(mp);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.onBufferingEnd(mp);
            }
        }
        // Returning false reports the info as not handled.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (controller != null) {
            controller.update();
        }
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            // Reached only when prepared, which means player was set by the current setVideoPath.
            player.start();
            if (callback != null) {
                callback.onStart(player);
            }
            if (controller != null) {
                controller.update();
            }
        }
    }

    @Override
    public void pause() {
        // Clearing the flag also cancels a start() that is still waiting for preparation.
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            if (callback != null) {
                callback.onPause(player);
            }
        }
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        // -1 means the length is not known yet; the controls show it as 0.
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            player.seekTo(pos);
        } else {
            seekWhenPrepared = pos;
        }
    }

    /**
     * Turns the screen to landscape for full screen and back, and tells the callback.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullscreen
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (callback != null) {
            // Only the new state is passed on; sizing the view is left to the callback.
            callback.onScaleChange(fullscreen);
        }
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // The player keeps its state without a display and gets one again in surfaceCreated.
            player.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released together with the view, so playback cannot outlive it.
        release();
        super.onDetachedFromWindow();
    }
}
