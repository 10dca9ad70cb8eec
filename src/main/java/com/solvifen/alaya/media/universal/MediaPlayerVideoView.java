/*
 * Connects a surface, a set of controls and an optional callback to the single player that
 * MediaPlayerInstance hands out. setVideoPath registers prepare, info and completion listeners
 * with that instance and then starts loading. Until onPrepared runs, start() and seekTo() are only
 * recorded in playWhenPrepared and seekWhenPrepared. The surface callbacks attach and detach the
 * player's display as this view's surface comes and goes, and each control action ends with
 * controller.update() so the buttons and the seek bar follow.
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

import com.solvifen.alaya.media.MediaPlayerInstance;

/**
 * The online player's video view. It plays through the shared MediaPlayerInstance, so playback
 * goes on when the screen closes and a reopened screen takes the running player back (its
 * surface is set again). start() and seekTo() before the player is prepared take effect once it
 * is.
 */
public class MediaPlayerVideoView extends SurfaceView implements SurfaceHolder.Callback,
        UniversalMediaController.MediaPlayerControl {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen, int width);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    /**
     * Set only by this view's prepared listener and cleared by setVideoPath; it decides whether
     * start() and seekTo() reach the player.
     */
    private boolean prepared;
    private boolean playWhenPrepared;
    /**
     * A pending seek in milliseconds, where 0 means none, so seekTo(0) before preparation clears
     * an earlier pending seek instead of queuing one.
     */
    private int seekWhenPrepared;
    private boolean fullscreen;
    private VideoViewCallback callback;
    private MediaPlayerController controller;

    public MediaPlayerVideoView(Context context) {
        this(context, null);
    }

    public MediaPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    private static MediaPlayerInstance instance() {
        return MediaPlayerInstance.getInstance();
    }

    public void setMediaController(MediaPlayerController controller) {
        this.controller = controller;
        // Gives the controller this view and lets it draw its first state at once.
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setVideoPath(String path) {
        // Cleared before loading, so start() and seekTo() calls made while the new source prepares
        // are queued rather than sent to the player.
        prepared = false;
        instance().setState(true);
        instance().setPreparedListener(new MediaPlayerInstance.PreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                prepared = true;
                // The surface may have been created before the player existed, so the display is
                // set here as well as in surfaceCreated.
                resetSurfaceHolder();
                if (seekWhenPrepared > 0) {
                    // The seek runs before start(), so playback begins at the pending position.
                    instance().seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (playWhenPrepared) {
                    start();
                } else if (controller != null) {
                    controller.update();
                }
            }
        });
        instance().setInfoListener(new MediaPlayerInstance.InfoListener() {
            @Override
            public void onInfo(MediaPlayer player, int what, int extra) {
                if (callback == null) {
                    return;
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.onBufferingStart(player);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.onBufferingEnd(player);
                }
            }
        });
        instance().setCompletionListener(new MediaPlayerInstance.CompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (controller != null) {
                    controller.update();
                }
            }
        });
        instance().initData(getContext(), Uri.parse(path));
    }

    /**
     * Shows the shared player's picture on this view's surface.
     */
    public void resetSurfaceHolder() {
        MediaPlayer player = instance().getMediaPlayer();
        // setDisplay needs a live surface; when there is none yet, surfaceCreated calls this
        // method again.
        if (player != null && getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            player.setDisplay(getHolder());
        }
    }

    @Override
    public void start() {
        // The flag stays set after the call, so a later setVideoPath also starts playing once
        // prepared, until pause() clears it.
        playWhenPrepared = true;
        if (prepared) {
            instance().start();
            if (callback != null) {
                callback.onStart(instance().getMediaPlayer());
            }
            if (controller != null) {
                controller.update();
            }
        }
    }

    @Override
    public void pause() {
        playWhenPrepared = false;
        // Asks the shared player directly rather than checking prepared, so this also pauses a
        // video that was already running when the screen reopened.
        if (instance().isPlaying()) {
            instance().pause();
            if (callback != null) {
                callback.onPause(instance().getMediaPlayer());
            }
        }
        // The controls are refreshed even when nothing was paused, so the play button label
        // matches the real state.
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    public boolean isPlaying() {
        return instance().isPlaying();
    }

    @Override
    public int getDuration() {
        return instance().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return instance().getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            instance().seekTo(pos);
        } else {
            seekWhenPrepared = pos;
        }
    }

    /**
     * Turns the screen to landscape for full screen and back; the callback gets the width the
     * video then has.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullscreen
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (callback != null) {
            // The metrics are read right away, before the requested rotation has happened, so the
            // longer side is taken for full screen and the shorter side otherwise; on a 1080 by
            // 1920 display the callback gets 1920 or 1080, however the device is held.
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            callback.onScaleChange(fullscreen, fullscreen ? Math.max(w, h) : Math.min(w, h));
        }
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        resetSurfaceHolder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MediaPlayer player = instance().getMediaPlayer();
        if (player != null) {
            // Detaching the display lets the shared player go on without a surface once this
            // view's surface is gone.
            player.setDisplay(null);
        }
    }
}
