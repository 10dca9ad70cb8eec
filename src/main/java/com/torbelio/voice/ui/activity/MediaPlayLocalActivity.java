/*
 * Plays one local work in a video view and lets the user publish or share it. onCreate runs
 * initView, which finds views, wires listeners and switches the device record mode. It then runs
 * initData, which stops the shared player, reads the work from the Intent, attaches the controller
 * and posts a runnable that sizes the video area and sets its path, and finally calls start.
 * seekPosition is shared by onPause, the saved-state callbacks and start. cachedHeight is shared
 * by the sizing runnable and onScaleChange. Publishing and sharing both need a login and lead to
 * ReleaseFileActivity.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.audio.dialog.DefaultBtDialog;
import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.db.CacheUtils;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.universal.UniversalMediaController;
import com.solvifen.alaya.media.universal.UniversalVideoView;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;

/**
 * 本地播放界面
 */
public class MediaPlayLocalActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback, View.OnClickListener {
    private static final String TAG = MediaPlayLocalActivity.class.getSimpleName();
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    private View videoLayout;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    /**
     * Playback position in milliseconds, taken in onPause and restored from saved state; start()
     * seeks to it only when it is above zero.
     */
    private int seekPosition = 0;
    /**
     * Height of the 16:9 video area, computed once the layout has a width and reused when leaving
     * fullscreen.
     */
    private int cachedHeight;
    /**
     * Set by onScaleChange and read by onBackPressed to decide whether back only exits fullscreen.
     */
    private boolean isFullscreen;
    private View bottomLayout;
    private TextView startTv;
    private ImageView coverIm;
    private TextView titleTv;
    private ReleaseInformationBean releaseInformationBean;
    private String mediaUrl;
    private Button releaseBt;
    private LinearLayout releaseLay;
    private Button shareBt;//手机播放的时候的分享
    /**
     * Reached from the controller's back button through onBlackOnClickListener; the system back
     * key goes to onBackPressed instead and does not store the duration.
     */
    @Override
    public void onBackCode() {
        //当离开的时候,把播放的时间长记录到数据库
        long duration = videoView.getDuration();
        CacheUtils.updateWordDuration(mediaUrl,duration);
        super.onBackCode();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because getIntentData uses coverIm and initVideoData
        // uses videoView and mediaController.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_play_local);
        initView();
        initData();
        start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is captured only while playing, so pausing an already paused video keeps
        // the earlier seekPosition.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化View
     */
    private void initView() {
        initVideoView();
    }

    /**
     * 初始化播放器
     */
    private void initVideoView() {

        videoLayout = findViewById(R.id.video_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mediaController.setBlackListener(new onBlackOnClickListener());
        startTv = (TextView) findViewById(R.id.start);
        coverIm = (ImageView) findViewById(R.id.cover_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        releaseBt = (Button) findViewById(R.id.release_bt);
        releaseBt.setOnClickListener(this);
        // The release button starts in its selected style, the same state upDateReleaseUI sets.
        releaseBt.setBackgroundResource(R.drawable.release_av_release_p);
        releaseBt.setTextColor(getResources().getColor(R.color.release_av_release_color));
        releaseLay = (LinearLayout) findViewById(R.id.release_lay);
        shareBt = (Button) findViewById(R.id.share_bt);
        shareBt.setOnClickListener(this);
        // The more button is hidden, which matches the empty moreListener below.
        mediaController.hideMoreBt();
        //作品试听的时候，切换录音模式
        SWDeviceManager.getInstance().setRecordMode(RecordMode.DEVOCAL_OPEN);
    }

    /**
     * 初始化数据源和等操作
     */
    private void initData() {
        //先停止播放
        MediaPlayerInstance.getInstance().stopPlayback();
        // The Intent must be read first, because the runnable posted by setVideoAreaSize reads
        // mediaUrl.
        getIntentData();
        initVideoData();
    }

    /**
     * 读取Intent传入的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // The caller must supply a "releaseInformation" extra, since the next line dereferences it
        // without a null check.
        releaseInformationBean = intent.getParcelableExtra("releaseInformation");
        mediaUrl = releaseInformationBean.getFilePath();
        // Category 2 shows the cover image; any other category leaves the cover at its layout
        // visibility.
        if (releaseInformationBean.getCategory() == 2) {//显示封面图片
            coverIm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 视屏播放
     */
    private void initVideoData() {
        startTv.setOnClickListener(this);
        videoView.setMediaController(mediaController);
        setVideoAreaSize();
        videoView.setVideoViewCallback(this);
        // Completion is handled as a no-op, so the player simply stays at the end of the media.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
    }

    /**
     * 播放监听
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
    }

    /**
     * 播放暂停
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {
    }
    /**
     * 设置视频界面大小
     */
    private void setVideoAreaSize() {
        // The size is posted so that it runs after layout, when getWidth returns the measured
        // width instead of 0; the video path is also set only at that point.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = videoLayout.getWidth();
                // Worked example: a width of 1080 gives 1080 * 9 / 16 = 607.5, which the int cast
                // truncates to 607.
                cachedHeight = (int) (width * 9f / 16f);
                ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                videoLayout.setLayoutParams(videoLayoutParams);
                videoView.setVideoPath(mediaUrl);
                videoView.requestFocus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start://播放
                start();
                break;
            case R.id.release_bt://发布
                release();
                break;
            case R.id.share_bt://分享
                share();
                break;
        }
    }

    /**
     * 发布的操作
     */
    private void release() {
        // If the user is not logged in, only the login screen opens and the button styles stay
        // unchanged.
        if (UserUtils.loginState(this)) {
            upDateReleaseUI();
            // The category is compared as a string, so a category of "20" opens the creator dialog
            // and any other value goes straight to the release screen.
            if (UserUtils.getLoginUserCategory(this).equals(String.valueOf(20))) {//  20 是普通用户
                AudioDialog.createCreator(this, new onDefaultBtDialogListener());
            } else {
                intentReleaseActivity();
            }
        } else {
            UserUtils.intentLogin(this);
        }
    }

    /**
     * 如果是普通人就需要升级到创作者
     */
    private void intentCreatorActivity() {
        Intent intents = new Intent(this, PerfectInfoSubActivity.class);
        // The login request bean is passed under "resultBean" for the upgrade screen.
        intents.putExtra("resultBean", UserUtils.getLoginRequstBean(this));
        startActivity(intents);
    }

    /**
     * 更新UI
     */
    private void upDateReleaseUI() {
        // Marks release as selected and share as unselected; upDateshareUI does the reverse.
        releaseBt.setBackgroundResource(R.drawable.release_av_release_p);
        releaseBt.setTextColor(getResources().getColor(R.color.release_av_release_color));
        shareBt.setBackgroundResource(R.drawable.release_av_release);
        shareBt.setTextColor(getResources().getColor(R.color.release_av_hint_release_color));
    }

    /**
     * 分享出去的了操作
     */
    private void share() {
        if (UserUtils.loginState(this)) {
            // Sharing opens the same release screen as publishing but skips the user-category
            // check.
            upDateshareUI();
            intentReleaseActivity();
        } else {
            UserUtils.intentLogin(this);
        }
    }

    /**
     * 更新UI
     */
    private void upDateshareUI() {
        shareBt.setBackgroundResource(R.drawable.release_av_release_p);
        shareBt.setTextColor(getResources().getColor(R.color.release_av_release_color));
        releaseBt.setBackgroundResource(R.drawable.release_av_release);
        releaseBt.setTextColor(getResources().getColor(R.color.release_av_hint_release_color));
    }

    /**
     * 跳转到发布的界面
     */
    private void intentReleaseActivity() {
        ContentManager contentManager = new ContentManager(getApplication());
        // The local works table is looked up by file name; on no match the bean is sent on without
        // an MD5.
        LocalWorksBean localWorksBean = contentManager.worksSelectSQL(releaseInformationBean.getFileName());
        if (localWorksBean != null) {//加上了MD5 码
            releaseInformationBean.setMd5(localWorksBean.getMd5());
        }
        Intent releaseIntent = new Intent(this, ReleaseFileActivity.class);
        releaseIntent.putExtra("key_obj", releaseInformationBean);
        startActivity(releaseIntent);
        // Registers this activity with the application's upload activity list after launching the
        // release screen.
        SolviFenApplication.getInstance().addUploadActivity(this);
    }

    private void start() {
        // Both views must exist, so a call before initVideoView does nothing.
        if (videoView != null && mediaController != null) {
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
            }
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position is saved; fullscreen state and the Intent data are rebuilt on
        // recreation.
        outState.putInt(SEEK_POSITION_KEY, seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the restored position is used on the next start() call, for
        // example a tap on the start view.
        seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Ignores scale changes that arrive before initVideoView has found the layouts.
        if (videoLayout == null || bottomLayout == null) {
            return;
        }
        this.isFullscreen = isFullscreen;
        // Fullscreen makes the video area fill its parent and removes the bottom controls from the
        // layout.
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The stored 16:9 height is put back; if the sizing runnable has not yet run,
            // cachedHeight is still 0.
            layoutParams.height = this.cachedHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (videoView == null) {
            super.onBackPressed();
            return;
        }
        // In fullscreen, back only returns to the normal size; a second back leaves the screen.
        if (this.isFullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Creator dialog buttons: left opens the upgrade-to-creator screen and right goes on to
     * sharing.
     */
    private class onDefaultBtDialogListener implements DefaultBtDialog.DefaultBtDialogListener {
        @Override
        public void left() {
            intentCreatorActivity();
        }

        @Override
        public void right() {
            share();
        }
    }
    /**
     * Connects the media controller's buttons to this activity; back saves the duration through
     * onBackCode.
     */
    private class onBlackOnClickListener implements UniversalMediaController.MediaControllerListener {
        @Override
        public void backListener() {
            onBackCode();
        }

        @Override
        public void moreListener() {

        }
    }
}
