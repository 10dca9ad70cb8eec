/*
 * Plays one media item passed in the launching intent, with a pager of introduction and comment
 * tabs below it, and reports play count, content details and watch progress to the server.
 * onCreate finds the views, reads the MediaPlayBean, sizes the video area to 16:9 once it has been
 * laid out, and sets the video path. It then either starts playback or, on a mobile connection,
 * asks first. A content-detail request refreshes the tabs, the cover image and the owner-only
 * "more" button. seekPosition is shared by the pause paths, saved instance state, start() and the
 * history upload in onDestroy. Deleting from the "more" menu clears the saved media info, marks
 * the local record as unreleased and exits.
 */
package com.torbelio.voice.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.fragment.FragComment;
import com.torbelio.voice.ui.fragment.FragIntroduction;
import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.ContentResponseBean;
import com.solvifen.alaya.bean.DefaultResponseBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.PlayHistoryRequstBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.dialog.DefaultDialog;
import com.solvifen.alaya.media.dialog.MediaDialog;
import com.solvifen.alaya.media.dialog.PopMoreDialog;
import com.solvifen.alaya.media.universal.MediaPlayerController;
import com.solvifen.alaya.media.universal.MediaPlayerVideoView;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.ui.adapter.CommentPagerAdapter;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.PicassoUtils;
import com.solvifen.alaya.utils.TextUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.base.BaseFragment;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;

import java.util.ArrayList;

/**
 * Serves as the video view's callback for scale changes, start and buffering, and as the click
 * listener for the start text.
 */
public class MediaPlayActivity extends BaseActivity implements MediaPlayerVideoView.VideoViewCallback, View.OnClickListener{

    /**
     * Position in ms captured only while pausing a playing video. start() replays it with seekTo
     * only when it is above zero, it survives recreation under SEEK_POSITION_KEY, and
     * savaPlayHistory divides it by duration.
     */
    private int seekPosition = 0;
    private String mediaUrl;
    /**
     * Read from the intent extra "videoDetails". Its content id and attach URL feed the play
     * count, the saved media info, the video path, the detail request, deletion and history.
     */
    private MediaPlayBean mediaDetailsBean;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    private MediaPlayerController mediaController;
    private PopMoreDialog popMoreDialog;
    private static final String TAG = "MediaPlayActivity";

    private ImageView cursor;
    /**
     * Pixel width of the play_tab_cursor drawable, used to centre the cursor under the tab
     * buttons.
     */
    private int bmpW;//条x距离
    /**
     * X offset that centres the cursor under the introduction button, less 1dp. For example, a 200
     * px button, a 40 px cursor and 1dp = 3 px give (100 - 20) - 3 = 77.
     */
    private float oneOffset;
    /**
     * Target x of the cursor for the comment tab. For example, 77 + 200 / 2 + 40 / 2 = 197 for a
     * 200 px comment button.
     */
    private float twoOffset;

    private Button introductionBt, commentBt;
    private ViewPager pager;
    private BaseFragment introductionFrag, commentFrag;
    private ImageView coverIv, watermarkIv;
    private View videoLayout, bottomLayout;
    private MediaPlayerVideoView videoView;
    private TextView start;

    /**
     * Last detail response with code 0. It stays null until one arrives, and modifyWorksInfo and
     * goneCoverIv check for that.
     */
    private ContentResponseBean response;
    /**
     * Held as a float so that seekPosition / duration is float division. It stays 0 until the
     * player reports a positive duration.
     */
    private float duration = 0;

    private Context context = this;

    /**
     * The 16:9 height derived from the layout width, reapplied when leaving fullscreen.
     */
    private int cachedHeight;
    /**
     * Last state reported by onScaleChange. It decides whether back leaves fullscreen or falls to
     * the default handling.
     */
    private boolean isFullscreen;

    private Bundle bundle;

    private Intent intentIntroDuction,intentComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_play);
        // Views must be found before initData, because every init step after this dereferences
        // them.
        initView();
        initData(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy.
        registerReceiver();
        SWDeviceManager.getInstance().setRecordMode(RecordMode.DEVOCAL_OPEN);
    }

    /**
     * 注册广播，监听Home键事件
     */
    private void registerReceiver() {
        // ACTION_CLOSE_SYSTEM_DIALOGS also fires when Home is pressed; the receiver tells the
        // cases apart by the "reason" extra.
        registerReceiver(homeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * 初始化定时器，定时重新设置SurfaceHodler
     */
    private void initTimer() {
        // Posts a single task 1200 ms later rather than a repeating one. The null check covers a
        // view that is gone by then.
        ApiUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoView != null)
                    videoView.resetSurfaceHolder();
            }
        }, 1200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is recorded whenever the video is playing, but playback is paused here only
        // when the shared player's share flag is set.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
        }
        if (videoView != null && videoView.isPlaying() && MediaPlayerInstance.getInstance().isShare())
            videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on every resume means a later onPause pauses only if something sets
        // share again.
        MediaPlayerInstance.getInstance().setShare(false);
    }

    @Override
    public void onBlueRecord() {
        // Pauses before delegating, so the current position is saved in seekPosition.
        pausePlay();
        super.onBlueRecord();
    }

    private void initView() {
        initVideoView();
        initTabView();
    }

    private void initTabView() {
        coverIv = (ImageView) findViewById(R.id.cover_iv);
        watermarkIv = (ImageView) findViewById(R.id.watermark_iv);
        introductionBt = (Button) findViewById(R.id.introduction_bt);
        commentBt = (Button) findViewById(R.id.comment_bt);
        pager = (ViewPager) findViewById(R.id.view_page);

        // Indices 0 and 1 match the order in which initTabViewData adds the fragments to the
        // pager.
        introductionBt.setOnClickListener(new ItemOnClickListener(0));
        commentBt.setOnClickListener(new ItemOnClickListener(1));
    }

    private void initVideoView() {
        videoLayout = findViewById(R.id.video_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoView = (MediaPlayerVideoView) findViewById(R.id.videoView);
        mediaController = (MediaPlayerController) findViewById(R.id.media_controller);
        // Routes the controller's back button to exit() and its more button to more().
        mediaController.setBlackListener(new onBlackOnClickListener());
        start = (TextView) findViewById(R.id.start);
        cursor = (ImageView) findViewById(R.id.cursor_iv);
    }

    private void initData(Bundle savedInstanceState) {
        // Must run first: the video path runnable, onLoadData and the play count all read
        // mediaDetailsBean.
        getIntentData();
        initVideoData();
        this.bundle = savedInstanceState;
        // Creates the fragments before onLoadData, since refreshUIData calls onRefresh on both of
        // them when the response arrives.
        initTabViewData();
        playState();
        onLoadData();
    }

    private void playState() {
        // On mobile data, playback waits for the dialog's confirm. Any other connection type
        // starts at once and schedules the surface reset.
        if (NetworkUtil.getConnectedType(MediaPlayActivity.this) == ConnectivityManager.TYPE_MOBILE) {
            MediaDialog.netWorkInfo(MediaPlayActivity.this, new NetWorkInfoDialogListener());
        } else {
            start();
            initTimer();
        }
    }

    /**
     * 获取前一界面的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mediaDetailsBean = intent.getParcelableExtra("videoDetails");
        // The play count is reported once per activity creation, before any playback starts.
        takePlayFrequency(mediaDetailsBean);
        saveMediaPlayerInfo(mediaDetailsBean);
    }

    /**
     * 保存当前播放器信息
     * @param mediaPlayBean
     */
    private void saveMediaPlayerInfo(MediaPlayBean mediaPlayBean) {
        if (mediaPlayBean == null) {
            return;
        }
        // Null id or attach is stored as an empty string.
        String _id =mediaPlayBean.getContentId() ==null ?"":mediaPlayBean.getContentId();
        String attach =mediaPlayBean.getAttach() !=null? mediaPlayBean.getAttach():"";
        MediaSetUtil.saveMediaValue(this, _id,attach);
    }

    private void setCoverImage(ContentResponseBean response) {
        String photo =response.getResult().getPhoto();
        if (photo != null) {
            // A relative photo name gets the upload base path prefixed; values starting with
            // "http" are kept as they are.
            if (!photo.startsWith("http")) {
                photo = "https://media.example/upload/" + photo;
            }
            ImageLoader.getInstance().displayImage(photo, coverIv);
        }

        // If the shared player is already playing or has a positive duration, onStart may have
        // fired before the response existed, so the cover is hidden now.
        boolean isLoaded =MediaPlayerInstance.getInstance().isPlaying() ||MediaPlayerInstance.getInstance().getDuration() >0;
        if(isLoaded){
            goneCoverIv();
        }
    }

    /**
     *  "是否显示更多"
     * @param response
     */
    private void isShowMoreBt(ContentResponseBean response) {
        if (mediaController != null && response != null) {
            // The "from" owner id is compared with the logged-in user. When "from" is null, the
            // button's visibility is left as it was.
            ContentResponseBean.ResultContentBean.ResultContentFromBean resultContentFromBean =response.getResult().getFrom();
            String id = "";
            if (resultContentFromBean != null) {
                id =resultContentFromBean.get_id() ==null ?"":resultContentFromBean.get_id();
                if (id.equals(UserUtils.getLoginUserId(context))) {
                    mediaController.showMoreBt();
                } else {
                    mediaController.hideMoreBt();
                }
            }
        }
    }

    private void takePlayFrequency(MediaPlayBean mediaDetailsBean) {
        if (mediaDetailsBean == null) {
            return;
        }
        String contentId = mediaDetailsBean.getContentId() == null ? "" : mediaDetailsBean.getContentId();
        // An empty id skips the request. The null listener means its result is not handled.
        if (!contentId.equals("")) {
            HttpPostExecute.upDateContentPlayExecute(context, contentId, null);
        }
    }

    private void initTabViewData() {
        if (pager == null) {
            return;
        }
        // Order fixes the page indices: 0 is the introduction and 1 is the comments, as the tab
        // listeners and the cursor animation expect.
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        introductionFrag = new FragIntroduction();
        commentFrag = new FragComment();
        list.add(introductionFrag);
        list.add(commentFrag);
        CommentPagerAdapter adapter = new CommentPagerAdapter(getSupportFragmentManager(),list);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new PlayOnPageChangeListener());
        // Cursor offsets are measured only after the pager is set up.
        initImageData();
    }

    private void initImageData() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.play_tab_cursor);
        bmpW = bmp.getWidth();
        // UNSPECIFIED specs let each button report its natural width before any layout pass has
        // run.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        introductionBt.measure(width, height);
        oneOffset = ((introductionBt.getMeasuredWidth() / 2.0f) - bmpW / 2.0f) - DensityUtil.dp2px(1);

        Matrix matrix = new Matrix();
        // Places the cursor image under the first tab, the page selected just above.
        matrix.postTranslate(oneOffset, 0);
        cursor.setImageMatrix(matrix);

        commentBt.measure(width, height);
        twoOffset = (oneOffset + commentBt.getMeasuredWidth() / 2.0f) + bmpW / 2.0f;
    }

    private void initVideoData() {
        start.setOnClickListener(this);
        videoView.setMediaController(mediaController);
        setVideoAreaSize();
        videoView.setVideoViewCallback(this);
    }

    /**
     * 设置播放区域大小
     */
    private void setVideoAreaSize() {
        // Posted so that the width is read after layout; before layout, getWidth returns 0.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width =videoLayout.getWidth();
                // For example, a width of 1080 px gives 1080 * 9 / 16 = 607.5, which is truncated
                // to 607.
                cachedHeight = (int) (width * 9f / 16f);
                ViewGroup.LayoutParams layoutParams =videoLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = cachedHeight;
                videoLayout.setLayoutParams(layoutParams);
                mediaUrl =mediaDetailsBean.getAttach() ==null ?"":mediaDetailsBean.getAttach();
                // A null attach becomes an empty string before TextUtil converts it into the play
                // URL.
                mediaUrl = TextUtil.getPlayUrl(mediaUrl);
                LogUtils.i(TAG, "palyUrl= " + mediaUrl);
                videoView.setVideoPath(mediaUrl);
                videoView.requestFocus();
                // The watermark is sized from the same laid-out width.
                setWaterMark(videoLayout.getWidth());
            }
        });
    }

    /**
     * 设置水印
     * @param width
     */
    private void setWaterMark(float width) {
        // The watermark is 15% of the width, and its height keeps an 83:25 ratio. For example,
        // 1080 px gives a width of 162 and a height of (int) 48.79 = 48.
        float scaleWidth = width * 0.15f;
        ViewGroup.LayoutParams layoutParams = watermarkIv.getLayoutParams();
        layoutParams.height = (int) (scaleWidth * 25f / 83f);
        layoutParams.width = (int) (scaleWidth);
        watermarkIv.setLayoutParams(layoutParams);
        // Loaded without cache on every call, including each scale change.
        PicassoUtils.loadImageViewNoCache(context, "https://media.example/upload/watermark.png", watermarkIv);
    }

    private void onLoadData() {
        ContentRequstBean bean = new ContentRequstBean();
        String userId = UserUtils.getLoginUserId(this);
        // The request carries the content id, with "" for null, and the logged-in user as "from".
        String contentId = mediaDetailsBean.getContentId() == null ? "" : mediaDetailsBean.getContentId();
        bean.setContext(context);
        bean.set_id(contentId);
        bean.setFrom(userId);
        // A response with code 0 refreshes the UI; any other code or an error shows the network
        // failure toast.
        HttpPostExecute.upDateContentDetailExecute(bean, new onContentDetailResponseLisener());
    }

    /**
     * 刷新界面
     * @param response
     */
    private void refreshUIData(ContentResponseBean response) {
        // Stored before setCoverImage, so that goneCoverIv inside it can see the category.
        this.response = response;
        introductionFrag.onRefresh(response);
        commentFrag.onRefresh(response);
        setCoverImage(this.response);
        isShowMoreBt(this.response);
    }

    private void deleteContentSuccess() {
        if (mediaController != null && MediaPlayerInstance.getInstance().isPlaying()) {
            mediaController.play();
        }
        // Clears the media info that getIntentData saved for this content.
        MediaSetUtil.saveMediaValue(this, "", "");
        String md5 = response.getResult().getMd5() == null ? "" : response.getResult().getMd5();
        if (!md5.equals("")) {
            ContentManager manager = new ContentManager(context);
            // The local record is updated only if one exists for this md5, and its release state
            // is set to "NO".
            if (manager.MD5SelectSQL(md5) != null) {
                manager.updateReleseState(md5, "NO");
            }
        }
        ToastManager.show(R.string.play_av_delete_content_success);
        // Leaves the screen, opening the home page first when the bean is flagged as home.
        exit();
    }

    private void deleteContentFail() {
        ToastManager.show(R.string.play_av_delete_content_fail);
    }

    /**
     * 网络请求错误
     */
    private void netWorkError() {
        ToastManager.show(R.string.network_response_fail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // Re-runs the network check, so on mobile data each tap shows the dialog again.
                playState();
                break;
            default:
                break;
        }
    }

    private void start() {
        if (videoView != null && mediaController != null) {
            // Zero means nothing was captured, so playback starts without seeking.
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
            }
            videoView.start();
            // Duration is kept once known (also set in onStart) and later feeds the history progress.
            if (videoView.getDuration() > 0) duration =videoView.getDuration();
        }
    }

    private void exit() {
        // When launched with the home flag, the home page is opened before finishing.
        if (mediaDetailsBean != null && mediaDetailsBean.isHome())
            startActivity(new Intent(MediaPlayActivity.this, HomePageAcivity.class));
        finish();
    }

    private void more() {
        // The dialog is kept so that hidePopMoreDialog can reopen it after a scale change.
        popMoreDialog =MediaDialog.openMore(MediaPlayActivity.this, new PopMoreDialogListener());
    }

    private void modifyWorksInfo() {
        // Does nothing until the detail response has arrived. Pausing first keeps the position for
        // when the user returns.
        if (response != null) {
            pausePlay();
            Intent intent = new Intent(MediaPlayActivity.this, ModifyWorksActivity.class);
            intent.putExtra("resultBean", response.getResult());
            startActivity(intent);
        }
    }

    private void deleteTheWorks() {
        boolean net = NetworkUtil.isNetworkAvailable(this);
        // When offline, a toast is shown and the confirmation dialog is skipped.
        if (!net) {
            ToastManager.show(R.string.network_conn_status);
            return;
        }
        // The dialog's confirm leads to confirmDeleteTheWorks; cancel does nothing.
        MediaDialog.deleteTheWork(MediaPlayActivity.this, new onDefaultDialogListener());
    }

    private void confirmDeleteTheWorks() {
        if (mediaDetailsBean == null)
            return;
        String _id = mediaDetailsBean.getContentId() == null ? "" : mediaDetailsBean.getContentId();
        // Code 0 leads to deleteContentSuccess, any other code shows the network error toast, and
        // onError shows the delete failure toast.
        HttpPostExecute.upDateContentRemoveExecute(context, _id, new onContentRemoveResponseLisener());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last captured position so that a recreated activity resumes from there via
        // start().
        outState.putInt(SEEK_POSITION_KEY, seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // Restores the position saved in onSaveInstanceState.
        seekPosition = outState.getInt(SEEK_POSITION_KEY);
    }

    @Override
    public void onScaleChange(boolean isFullscreen, int width) {
        if (videoLayout == null || bottomLayout == null) {
            return;
        }
        this.isFullscreen = isFullscreen;
        // Fullscreen fills the parent and hides the tab area; leaving it restores cachedHeight and
        // shows the tabs again.
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = cachedHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Resizes the watermark to the width reported by the video view for the new mode.
        setWaterMark(width);
        hidePopMoreDialog();
    }

    private void hidePopMoreDialog() {
        // A dialog that was showing is cancelled and reopened, so it appears again in the new
        // layout; a closed one is left alone.
        if (popMoreDialog != null && popMoreDialog.isShowing()) {
            popMoreDialog.cancel();
            popMoreDialog = null;
            popMoreDialog =MediaDialog.openMore(MediaPlayActivity.this, new PopMoreDialogListener());
        }

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        // Duration is also captured here, because start() may call getDuration before the video is
        // prepared.
        if (videoView != null && videoView.getDuration() > 0) duration = videoView.getDuration();
        goneCoverIv();
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        // Buffering also hides the cover, subject to the same category check.
        goneCoverIv();
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    private void goneCoverIv(){
        // Only category 1 content hides the cover, and only after the detail response has arrived.
        if (response != null
                && response.getResult() != null
                && response.getResult().getCategory() == 1
                && coverIv.getVisibility() == View.VISIBLE)  {
            coverIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // With no video view, back is swallowed.
        if (videoView == null) {
            return;
        }
        if (isFullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press goes straight to exit() and is consumed here; repeat events fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pausePlay() {
        // Records the position before pausing so that start() can resume from it.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is sent on destroy, using whatever position the last pause captured.
        savaPlayHistory();
        if (homeKeyEventReceiver != null) {
            unregisterReceiver(homeKeyEventReceiver);
        }
    }

    /***
     * 保存观看历史，播放进度
     */
    private void savaPlayHistory() {
        if (mediaDetailsBean == null) {
            return ;
        }
        String userId =UserUtils.getLoginUserId(context);
        // Only logged-in users, meaning a non-empty id, have history uploaded.
        if(!userId.equals("")){
            String  contentId = "";
            float progress =0f ;
            // With no known duration the progress stays 0, which avoids a division by zero.
            if(videoView != null && duration > 0){
                // Progress is the saved position divided by duration, e.g. 15000 ms over 60000 ms
                // gives 0.25; the request has no listener, so its result is ignored.
                progress = seekPosition/duration ;
            }
            contentId = mediaDetailsBean.getContentId() !=null?mediaDetailsBean.getContentId():"";
            PlayHistoryRequstBean bean = new PlayHistoryRequstBean();
            bean.setContext(this);
            bean.setUserId(userId);
            bean.setContentId(contentId);
            bean.setProgress(progress);
            HttpPostExecute.upDateUserHistoryExecute(bean,null);
        }

    }


    private BroadcastReceiver homeKeyEventReceiver = new BroadcastReceiver() {
        // Intent extra key and values. "homekey" marks a Home press and "recentapps" the
        // recent-apps key; only "homekey" pauses playback.
        String SYSTEM_REASON ="reason";
        String SYSTEM_HOME_KEY ="homekey";
        String SYSTEM_HOME_KEY_LONG ="recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason =intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // Home pauses playback and keeps the position.
                    pausePlay();
                }else if(TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)){

                }
            }
        }
    };



    /**
     * 更新内容详情 回复通知
     */
    private class onContentDetailResponseLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object o) {
            ContentResponseBean response = (ContentResponseBean) o;
            // Only code 0 counts as success; a null body or another code shows the network failure
            // toast.
            if (response != null && response.getCode() == 0) {
                refreshUIData(response);
            } else {
                netWorkError();
            }
        }

        @Override
        public void onError() {
            netWorkError();
        }
    }

    private class onContentRemoveResponseLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object o) {
            DefaultResponseBean response = (DefaultResponseBean) o;
            // Code 0 deletes locally and exits; other codes show the network error toast rather
            // than the delete failure toast.
            if (response != null && response.getCode() == 0) {
                deleteContentSuccess();
            } else {
                netWorkError();
            }
        }

        @Override
        public void onError() {
            deleteContentFail();
        }

    }

    /**
     * 页面选择事件
     */
    private class PlayOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    introductionBt.setTextColor(getResources().getColor(R.color.play_av_tab_title_selecte_color));
                    commentBt.setTextColor(getResources().getColor(R.color.play_av_tab_title_color));
                    // Tab 0 animates the cursor from oneOffset back to 0, and tab 1 from 0 to
                    // twoOffset. Each animation starts from its own fixed value, not from where
                    // the cursor currently is.
                    animation = new TranslateAnimation(oneOffset, 0, 0, 0);
                    break;
                case 1:
                    introductionBt.setTextColor(getResources().getColor(R.color.play_av_tab_title_color));
                    commentBt.setTextColor(getResources().getColor(R.color.play_av_tab_title_selecte_color));
                    animation = new TranslateAnimation(0, twoOffset, 0, 0);
                    break;
            }
            // FillAfter keeps the cursor at the animation's end position once the 300 ms run is
            // over.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private class ItemOnClickListener implements View.OnClickListener {
        private int index;

        public ItemOnClickListener(int index) {
            super();
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (pager != null) {
                // Selecting the page triggers PlayOnPageChangeListener, which recolours the tabs
                // and moves the cursor.
                pager.setCurrentItem(index);
            }
        }
    }

    private class onBlackOnClickListener implements MediaPlayerController.MediaControllerListener {

        @Override
        public void backListener() {
            // The controller's back button uses exit(), so it honours the home flag.
            exit();
        }

        @Override
        public void moreListener() {
            more();
        }

    }

    private class PopMoreDialogListener implements PopMoreDialog.OnPopMoreDialogListener {

        @Override
        public void modifyWorkInfo() {
            modifyWorksInfo();
        }

        @Override
        public void deleteTheWork() {
            // Starts with a network check, then asks for confirmation before deleting.
            deleteTheWorks();
        }
    }

    private class onDefaultDialogListener implements DefaultDialog.DefaultDialogListener {

        @Override
        public void confirm() {
            // Confirmation sends the remove request for the current content id.
            confirmDeleteTheWorks();
        }

        @Override
        public void cancel() {
        }

    }

    private class NetWorkInfoDialogListener implements DefaultDialog.DefaultDialogListener {

        @Override
        public void confirm() {
            // Confirming on mobile data starts playback and the delayed surface reset. Cancelling
            // leaves playback stopped until the start text is tapped.
            start();
            initTimer();
        }

        @Override
        public void cancel() {
        }
    }
}
