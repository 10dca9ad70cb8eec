/*
 * Plays the video whose path arrives in the "filePath" intent extra, inside a frame sized to a
 * 16:9 strip of the screen width. onCreate wires up the views, then the posted sizing runnable
 * resolves the play URL and hands it to UniversalVideoView. The playback position is kept in
 * seekPosition across pause and recreation, and start() seeks to it before playing. The video view
 * reports fullscreen changes through onScaleChange, which swaps the frame between full screen and
 * the cached 16:9 height. onBackPressed leaves fullscreen before it lets the activity close.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.media.universal.UniversalMediaController;
import com.solvifen.alaya.media.universal.UniversalVideoView;
import com.solvifen.alaya.utils.TextUtil;

/**
 * 视频播放
 */
public class VideoPlayActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback, View.OnClickListener {

    private static final String TAG = MediaPlayLocalActivity.class.getSimpleName();
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    private View videoLayout;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private View bottomLayout;
    private TextView start;
    private View viewBg;

    /**
     * Height of the 16:9 frame, worked out once from the layout width; onScaleChange puts it back
     * when fullscreen is left.
     */
    private int cachedHeight;
    private boolean isFullscreen;
    private int seekPosition = 0; //视频播放位置
    private String mediaUrl;//媒体地址.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_video_play);

        initView();

        initData();
    }

    /**
     * The position is saved only while the video is playing, so pausing an already-paused video
     * keeps the earlier position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != videoView && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    private void initView() {
        videoLayout = findViewById(R.id.video_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        viewBg = findViewById(R.id.view_bg);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mediaController.setBlackListener(new onBlackOnClickListener());
        start = (TextView) findViewById(R.id.start);
        mediaController.hideMoreBt();
    }

    /**
     * The extra must be read before initVideoData, because the posted runnable turns mediaUrl into
     * the play URL.
     */
    private void initData() {
        getIntentData();
        initVideoData();
        start();
    }

    private void getIntentData() {
        Intent mIntent = getIntent();
        mediaUrl = mIntent.getStringExtra("filePath");
    }

    /**
     * The controller is attached before the callback is set, so scale and start events come back
     * to this activity; the completion listener does nothing.
     */
    private void initVideoData() {
        start.setOnClickListener(this);
        videoView.setMediaController(mediaController);
        setVideoAreaSize();
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });
    }

    private void setVideoAreaSize() {
        // Posting defers the work until the layout has been measured, so getWidth returns a real
        // value; a 1080 px width gives (int)(1080 * 9 / 16) = 607. Because the runnable runs after
        // onCreate returns, the video path is set after the start() call made in initData.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = videoLayout.getWidth();
                cachedHeight = (int) (width * 9f / 16f);
                ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                videoLayout.setLayoutParams(videoLayoutParams);
                mediaUrl = TextUtil.getPlayUrl(mediaUrl);
                videoView.setVideoPath(mediaUrl);
                videoView.requestFocus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                start();
                break;
        }
    }

    /**
     * A position of 0 means play from the beginning, so seekTo is called only for positive
     * positions.
     */
    private void start() {
        if (videoView != null && (mediaController != null)) {
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
            }
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SEEK_POSITION_KEY, seekPosition);
    }

    /**
     * Android calls this after onCreate, so a restored position is used only on the next start(),
     * for example from the start button.
     */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        seekPosition = outState.getInt(SEEK_POSITION_KEY);
    }

    /**
     * Fullscreen fills the screen and hides the bottom bar; leaving it restores cachedHeight and
     * shows the bar again.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        if (videoLayout == null || bottomLayout == null) {
            return;
        }

        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    /**
     * The background cover stays visible until playback actually starts.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        if (viewBg != null) {
            viewBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    /**
     * While in fullscreen, back only leaves fullscreen, and a second back closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.videoView == null) {
            return;
        }

        if (this.isFullscreen) {
            this.videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 视频播放界面点击返回按钮
     */
    private class onBlackOnClickListener implements UniversalMediaController.MediaControllerListener {
        /**
         * The controller's back button closes the activity directly, even when the video is in
         * fullscreen.
         */
        @Override
        public void backListener() {
            VideoPlayActivity.this.finish();
        }

        @Override
        public void moreListener() {

        }
    }
}
