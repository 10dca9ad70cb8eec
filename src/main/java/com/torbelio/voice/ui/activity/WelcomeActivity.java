/*
 * Splash screen that waits 1250 ms, then either opens HomePageAcivity or, when
 * UserUtils.getFirstInputApp returns false, plays a bundled intro video with a skip button. The
 * delayed flag marks that the video branch ran, so onResume restarts playback and onDestroy
 * releases the audio focus taken in start. The position saved in onPause and in instance state is
 * reapplied by start. Video completion and skip both leave through intentHome.
 */
package com.torbelio.voice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.util.AudioUtil;
import com.solvifen.alaya.media.universal.UniversalVideoView;
import com.solvifen.alaya.utils.MobclickAgentUtil;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.base.api.ApiUtils;

/**  
 * 欢迎页面  
 */
public class WelcomeActivity extends Activity implements View.OnClickListener,Runnable,UniversalVideoView.VideoViewCallback{

    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    private String mediaUrl;
    private ImageView welcomeIv;
    private LinearLayout playLayout;
    private View videoLayout;
    private UniversalVideoView videoView;
    /**
     * Milliseconds from getCurrentPosition; 0 starts the video from the beginning.
     */
    private int seekPosition = 0;
    private int cachedHeight;
    /**
     * Set once the video branch runs; gates restarting in onResume and releasing focus in
     * onDestroy.
     */
    private boolean delayed;
    /**
     * Keeps video completion from opening home a second time after a skip.
     */
    private boolean skip;
    private Button skipBt;
    /**
     * Stops a run() posted from onCreate from building views after the activity is gone.
     */
    private boolean destroyed;

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_welcome);

        // Posts this Runnable; run() chooses between the video and going home.
        ApiUtils.postDelayed(this, 1250);
    }  

    @Override
    public void run() {
        if (destroyed) {
            return;
        }
        if(!UserUtils.getFirstInputApp(this)){
            initView();
            initData();
            // Set before start so every later onResume also resumes playback.
            delayed = true;
            start();
        }else{
            intentHome();
        }
    }

    /** 
    * 初始化控件 
    */
    private void initView(){
        welcomeIv = (ImageView)findViewById(R.id.welcome_iv);
        welcomeIv.setVisibility(View.GONE);
        
        skipBt=(Button) findViewById(R.id.skip_bt);
        skipBt.setVisibility(View.VISIBLE);
        skipBt.setOnClickListener(this);
        
        playLayout = (LinearLayout)findViewById(R.id.play_layout);
        playLayout.setVisibility(View.VISIBLE);
        videoLayout = findViewById(R.id.video_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
    }
    
    /** 
     * 初始化数据
    */
    private void initData(){
        initVideoData();
    }
    
    private void initVideoData() {
        setVideoAreaSize();
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        	
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(!skip) {
                    intentHome();
                }
            }
        });
    }
    
    private void setVideoAreaSize() {
        // Posted so it runs after videoLayout is laid out and its layout params exist.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams param = videoLayout.getLayoutParams();
                param.width= ViewGroup.LayoutParams.MATCH_PARENT;
                param.height= ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayout.setLayoutParams(param);
                // Plays the bundled raw video through an android.resource URI.
                mediaUrl = "android.resource://" + getPackageName() + "/" + R.raw.new_play_video;
                videoView.setVideoPath(mediaUrl);
                videoView.requestFocus();
            }
        });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved, and focus released, only when the video is actually playing.
        if (videoView != null && videoView.isPlaying()) {
            AudioUtil.muteAudioFocus(this, false);
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        MobclickAgentUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before run() has chosen the video branch, delayed is false and nothing starts.
        if(delayed) {
            start();
        }
        MobclickAgentUtil.onResume(this);
    }

    private void start() {
        // 请求音频焦点，暂停音频播放
        AudioUtil.muteAudioFocus(this, true);
        if (videoView == null) {
            return;
        }
        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
        }
        videoView.start();
    }

    /**
     * Opens home after a 100 ms delay and finishes this screen.
     */
    private synchronized void intentHome(){
        ApiUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, HomePageAcivity.class);  
                startActivity(intent); 
                finish();
            }
        }, 100);
    }

    @Override  
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.skip_bt:
            skip();
            break;
        default:
            break;
        }
    }
    
    private void skip(){
        skip=true;
        intentHome();
    }
    
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
        // Keeps the seek position across recreation; onRestoreInstanceState reads it back.
        outState.putInt(SEEK_POSITION_KEY, seekPosition);  
        super.onSaveInstanceState(outState);  
    }  

    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
        super.onRestoreInstanceState(savedInstanceState);  
        seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);  
    }  

    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        destroyed = true;
        // Focus was only taken on the video branch, so it is only released there.
        if (delayed) {
            // 释放音频焦点，继续之前的音频播放
            AudioUtil.muteAudioFocus(this, false);
        }
    }

    /**
     * The video callbacks below do nothing here.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// steam end loading
    }

}
