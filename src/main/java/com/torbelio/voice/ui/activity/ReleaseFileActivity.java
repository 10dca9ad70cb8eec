/*
 * Lets the user review a recorded audio or video file, give it a cover, title, description and
 * tags, and upload it, optionally sharing it once the upload ends. onCreate reads a
 * ReleaseInformationBean from the launching intent on a worker thread, binds MediaPlayerService
 * and registers a receiver whose broadcasts drive the seek bar and time labels. Cover picking goes
 * through SelectHeadTools and Crop, and the results arrive in onActivityResult, which ends by
 * setting coverFile. release and share validate the form in releaseDataProcessor, build a
 * ContentRequstBean and hand it to an upload progress dialog, whose dismiss callback routes to
 * platformShare or releaseSuccess depending on isShare. Each result this activity sets carries
 * sentDevocalFlag under "key_basic".
 */
package com.torbelio.voice.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.audio.dialog.DefaultBtDialog;
import com.solvifen.alaya.audio.dialog.DefaultInputDialog;
import com.solvifen.alaya.audio.dialog.UpLoadFileProgressDialog;
import com.solvifen.alaya.audio.service.MediaPlayerService;
import com.solvifen.alaya.audio.util.AudioUtil;
import com.solvifen.alaya.bean.AudioInfoBean;
import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.ContentUploadResponseBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.bean.SharePlatformBean;
import com.solvifen.alaya.media.dialog.MediaDialog;
import com.solvifen.alaya.media.dialog.ShareDialog;
import com.solvifen.alaya.select.image.FileTools;
import com.solvifen.alaya.select.image.SelectHeadTools;
import com.solvifen.alaya.select.image.crop.Crop;
import com.solvifen.alaya.tag.Tag;
import com.solvifen.alaya.tag.TagCloudLinkView;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.ImageUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.alaya.video.util.VideoUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick method dispatches the back, play, release, share
 * and cover clicks by view id.
 */
public class ReleaseFileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 头部相关的控件
     */
    private View backBt;//返回按钮
    private TextView titleTv;//标题
    /**
     * 播放相关的控件
     */
    private ImageView playStateIv;//播放状态
    private TextView currTime;//当前时间
    private TextView totalTime;//总时间
    private SeekBar playSeekBar;//播放进度条/滚动条
    /**
     * 设置封面相关的控件
     */
    private RelativeLayout setCoverReLay;//设置封面的布局
    private ImageView coverIv;//封面
    /**
     * 填写信息相关的控件
     */
    private EditText worksTitleEt;//作品标题
    private EditText worksDescribeEt;//作品描述、简介
    private TagCloudLinkView tagCloudLinkView;//标签
    /**
     * 发布相关的控件
     */
    private Button releaseBt;//发布
    private Button share;//发布并分享
    /**
     * 要播放的音频数据
     */
    private AudioInfoBean audioInfo;
    /**
     * 播放音频的服务相关的控件
     */
    private ServiceConnection serviceConnection;
    private MediaPlayerService.MediaPlayerBinder audioBinder;// 自己定义的Binder
    private ProgressAudioPlayReceiver audioPlayReceiver;// 播放时候刷新界面的BroadcastReceiver
    private ComponentName mediaPlayerName;//音乐组件的名称
    private ReleaseInformationBean releaseInformationBean;//发布信息的数据类
    /**
     * Set only when the intent carries a non-empty file path; it is the upload source and the file
     * whose media info is read for category 1.
     */
    private File mediaFile;//媒体文件
    private String filePath;//传递过来的文件路径
    private Uri photoUri = null;//照片的uri
    private String photoPath = null;//照片的路径
    private Uri cropUri = null;//照片裁剪后的uri
    private String cropPath = null;//照片裁剪后的路径
    /**
     * Filled by the crop result in onActivityResult; while it stays null, releaseDataProcessor
     * refuses to upload.
     */
    private File coverFile = null;//封面文件

    /**
     * Field initializer that refers to this same activity; it is used wherever the code needs a
     * Context.
     */
    private Context context = ReleaseFileActivity.this;
    /**
     * 是否发布并分享
     */
    private boolean isShare;


    /*
     * 退出时返回是否已开启消音模式。
     */
    @Override
    public void onBackCode() {
        // 告诉上一个界面是否已开启消音模式
        Intent intent = new Intent();
        // Reports whether sendDevocal has switched the record mode, so the previous screen can act
        // on it.
        intent.putExtra("key_basic", sentDevocalFlag);
        setResult(Activity.RESULT_OK, intent);
        super.onBackCode();
    }

    //是否已开启消音模式
    boolean sentDevocalFlag = false;

    /**
     * Sends DEVOCAL_OPEN to the device manager only on the first call; later calls do nothing
     * because the flag is already set.
     */
    private void sendDevocal() {
        if (!sentDevocalFlag) {
            SWDeviceManager.getInstance().setRecordMode(RecordMode.DEVOCAL_OPEN);
            sentDevocalFlag = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_release_file);
        // initAudioPlayData only starts a worker thread and returns, so the intent data, service
        // binding and receiver are set up while initView runs; initTagData must come after
        // initView because it uses tagCloudLinkView.
        initAudioPlayData();
        initView();
        initTagData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backBt = findViewById(R.id.top_left_bt);
        backBt.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title_center_tv);
        playStateIv = (ImageView) findViewById(R.id.play_state_iv);
        playStateIv.setOnClickListener(this);
        currTime = (TextView) findViewById(R.id.curr_time_tv);
        totalTime = (TextView) findViewById(R.id.total_time_tv);
        playSeekBar = (SeekBar) findViewById(R.id.play_state_sb);
        playSeekBar.setOnSeekBarChangeListener(new onPlaySeekBarListener());
        setCoverReLay = (RelativeLayout) findViewById(R.id.set_cover_re_lay);
        setCoverReLay.setOnClickListener(this);
        coverIv = (ImageView) findViewById(R.id.cover_iv);
        coverIv.setOnClickListener(this);
        worksTitleEt = (EditText) findViewById(R.id.input_works_title_et);
        worksDescribeEt = (EditText) findViewById(R.id.input_works_describe_et);
        releaseBt = (Button) findViewById(R.id.release_bt);
        releaseBt.setBackgroundResource(R.drawable.release_av_release_p);
        releaseBt.setTextColor(getResources().getColor(R.color.release_av_release_color));
        releaseBt.setOnClickListener(this);
        share = (Button) findViewById(R.id.release_and_share_bt);
        share.setOnClickListener(this);
        tagCloudLinkView = (TagCloudLinkView) findViewById(R.id.tag_cloud_link_view);
    }

    /**
     * 初始化需要播放的音频数据
     */
    private void initAudioPlayData() {
        // The worker reads the "key_obj" Parcelable. Only when it holds a non-empty file path does
        // the worker create mediaFile, point audioInfo at it, bind the service and register the
        // receiver. With an empty path none of these happen, and the play button stays inert
        // because mediaPlayerName stays null.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                audioInfo = new AudioInfoBean();
                final Activity activity = ReleaseFileActivity.this;
                Intent intent = getIntent();
                releaseInformationBean = intent.getParcelableExtra("key_obj");
                filePath = releaseInformationBean.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    mediaFile = new File(filePath);
                    audioInfo.setUrl(filePath);
                    Intent it = new Intent(context, MediaPlayerService.class);
                    serviceConnection = new MServiceConnection();
                    // BIND_AUTO_CREATE creates the service if it is not running; the binder is
                    // delivered to MServiceConnection.onServiceConnected.
                    activity.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
                    registerMediaPlayerReceiver();
                }
            }
        });
        thread.start();
    }

    /**
     * 注册媒体播放广播
     */
    private void registerMediaPlayerReceiver() {
        // The four actions here are the only ones ProgressAudioPlayReceiver handles; they match
        // the string constants it compares against.
        audioPlayReceiver = new ProgressAudioPlayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvifen.audio.UPDATE_PROGRESS");
        filter.addAction("com.solvifen.audio.UPDATE_DURATION");
        filter.addAction("com.solvifen.audio.UPDATE_CURRENT_MUSIC");
        filter.addAction("com.solvifen.audio.ACTION_STOP_CURRENT_PLAYBACK");
        registerReceiver(audioPlayReceiver, filter);
    }

    /**
     * 初始化标签
     */
    private void initTagData() {
        // Attaches the listener that opens the tag input dialog when the view's add action fires.
        tagCloudLinkView.setOnTagListener(new onTagListener());
    }

    /**
     * 标签监听
     */
    public class onTagListener implements TagCloudLinkView.OnTagListener {

        @Override
        public void onTagAdd() {
            addTagDate();
        }

        @Override
        public void onTagDeleted(Tag tag, int position) {
        }
    }

    /**
     * Logs and closes the screen without calling setResult, unlike the back path.
     */
    @Override
    public void onBlueRecord() {
        super.onBlueRecord();
        LogUtils.e("onBlueRecord");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.top_left_bt:
                onBackCode();
                break;
            //播放
            case R.id.play_state_iv:
                // mediaPlayerName is set only in onServiceConnected, so taps before the binding
                // completes are ignored.
                if (mediaPlayerName != null) play();
                break;
            //发布
            case R.id.release_bt:
                release();
                break;
            //发布分享
            case R.id.release_and_share_bt:
                share();
                break;
            //封面
            case R.id.cover_iv:
                // The cover image and its placeholder layout both open the same picker.
                setCover();
                break;
            case R.id.set_cover_re_lay:
                setCover();
                break;

        }
    }

    /**
     * 发布
     */
    private void release() {
        // Clears the share mode first. A user who is not logged in is sent to login. When the
        // login category string is "20", the creator dialog is shown instead of uploading
        // directly, and its right button goes through share().
        isShare = false;
        if (UserUtils.loginState(context)) {
            String loginUserCategory = UserUtils.getLoginUserCategory(context);
            upDateReleaseUI();
            if (loginUserCategory.equals(String.valueOf(20))) {
                AudioDialog.createCreator(this, new onDefaultBtDialogListener());
            } else {
                releaseDataProcessor();
            }
        } else {
            UserUtils.intentLogin(this);
        }
    }

    /**
     * 发布并分享
     */
    private void share() {
        // Same login gate as release, but it sets share mode, highlights the share button and
        // always proceeds to the upload checks.
        isShare = true;
        if (UserUtils.loginState(context)) {
            upDateReleaseAndShareUI();
            releaseDataProcessor();
        } else {
            UserUtils.intentLogin(this);
        }
    }

    /**
     * 去完善信息
     */
    private void intentCreatorActivity() {
        // Passes the current login request bean so the info screen can prefill it; no upload
        // happens on this path.
        Intent intent = new Intent(this, PerfectInfoSubActivity.class);
        intent.putExtra("resultBean", UserUtils.getLoginRequstBean(this));
        startActivity(intent);
    }

    /**
     * Last request built by releaseDataProcessor; getContentRequstBean fills a local of the same
     * name, which is then stored here.
     */
    private ContentRequstBean uploadRequst;//上传的请求数据

    /**
     * 发布数据处理者
     */
    private void releaseDataProcessor() {
        //首先判断网络是否正常
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // The checks run in a fixed order and stop at the first failure, each with its own
            // toast: network, release info, video file info (category 1 only), cover, title,
            // description, and at least one tag.
            ToastManager.show(R.string.network_conn_status);
            return;
        }
        //如果发布信息为null，则停止提交
        if (releaseInformationBean == null) {
            ToastManager.show(R.string.release_av_file_info_error);
            return;
        }
        //获取多媒体文件的信息
        String[] mediaFileInfo = null;
        // Only category 1 reads media file info; for every other category mediaFileInfo stays null
        // and is passed on as null.
        if (releaseInformationBean.getCategory() == 1) {
            mediaFileInfo = VideoUtils.getMediaFileInfo(mediaFile.getPath());
            if (mediaFileInfo == null) {
                ToastManager.show(R.string.release_av_file_info_error);
                return;
            }
        }
        //判断封面是否为空
        if (coverFile == null) {
            ToastManager.show(R.string.release_av_no_add_cover);
            return;
        }
        //获取标题
        String title = worksTitleEt.getText().toString().trim();
        // The text was trimmed above, so input made only of spaces counts as empty.
        if (title.equals("")) {
            ToastManager.show(R.string.release_av_no_add_works_title);
            return;
        }
        //获取描述
        String describe = worksDescribeEt.getText().toString().trim();
        if (describe.equals("")) {
            ToastManager.show(R.string.release_av_no_add_describe);
            return;
        }
        //获取标签
        List<String> list = null;
        List<Tag> tags = tagCloudLinkView.getTags();
        // The tags are then copied as plain text in display order; duplicates are kept as they
        // are.
        if (tags.size() < 1) {
            ToastManager.show(R.string.release_av_no_add_label);
            return;
        }
        list = new ArrayList<>(tags.size());
        for (int i = 0; i < tags.size(); i++) {
            list.add(tags.get(i).getText());
        }
        // The request is built only after every check has passed, and is then handed to the upload
        // progress dialog, whose listener continues the flow.
        uploadRequst = getContentRequstBean(title, describe, list, mediaFileInfo);
        /*
         * 跳转正在发布
         */
        AudioDialog.upLoadFileProgress(this, uploadRequst, new onUploadFileProgressListener());
    }

    /**
     * 上传文件进程的监听器。
     */
    private class onUploadFileProgressListener implements UpLoadFileProgressDialog.UploadFileProgressListener {

        /**
         * Called when the progress dialog closes; a null bean means no upload result came back.
         */
        @Override
        public void dismiss(ContentUploadResponseBean.ResultUploadContentBean responseBean) {
            //既然上传结束掉了，然后就去判断是否是分享还是发布了。
            releaseComplete(responseBean);
        }
    }

    /**
     * 发布完成
     */
    private void releaseComplete(ContentUploadResponseBean.ResultUploadContentBean responseBean) {
        // A missing response closes the screen without setting a result.
        if (responseBean == null) {
            finish();
            return;
        }
        if (isShare)
            platformShare(responseBean);
        else
            releaseSuccess(responseBean);
    }

    /**
     * 获取请求数据
     */
    private ContentRequstBean getContentRequstBean(String title, String describe, List<String> list, String[] mediaFileInfo) {
        // Most fields come from the form and from releaseInformationBean; channel and language are
        // always 0, and share mode is copied from isShare.
        ContentRequstBean uploadRequst = new ContentRequstBean();
        uploadRequst.setContext(context);
        uploadRequst.setTitle(title);
        uploadRequst.setBody(describe);
        uploadRequst.setTags(list);
        uploadRequst.setSrcFile(mediaFile);
        uploadRequst.setFrom(UserUtils.getLoginUserId(context));
        uploadRequst.setCategory(releaseInformationBean.getCategory());
        uploadRequst.setStereo(releaseInformationBean.isStereo());
        uploadRequst.setMd5(releaseInformationBean.getMd5());
        // Integer division drops the remainder: a currentMax of 95999 gives 95, and it gives 0 if
        // no duration broadcast arrived before upload.
        uploadRequst.setDuration(currentMax / 1000);
        uploadRequst.setChannel(0);
        uploadRequst.setLanguage(0);
        uploadRequst.setShare(isShare);
        uploadRequst.setCoverFile(coverFile);
        uploadRequst.setMediaFileInfo(mediaFileInfo);
        return uploadRequst;
    }

    /**
     * 平台分享
     */
    private void platformShare(ContentUploadResponseBean.ResultUploadContentBean responseBean) {
        // Copies the md5 returned by the server back into the release info bean.
        ReleaseInformationBean informationBean = this.releaseInformationBean;
        if (informationBean != null) {
            informationBean.setMd5(responseBean.getMd5());
        }
        SharePlatformBean sharePlatformBean = new SharePlatformBean();
        sharePlatformBean.setContext(this);
        // Null response fields become empty strings so the URLs built below never contain the text
        // "null".
        sharePlatformBean.setTitle((responseBean.getTitle() == null ? "" : responseBean.getTitle()));
        sharePlatformBean.setText(responseBean.getBody() == null ? "" : responseBean.getBody());
        // The image URL is a fixed base plus the photo name; the content URL carries the content
        // id and the author id as query parameters.
        sharePlatformBean.setImageUrl("https://media-portal.example/upload/" + (responseBean.getPhoto() == null ? "" : responseBean.getPhoto()));
        sharePlatformBean.setContentUrl("https://media-portal.example/weixin/index.html?resourceId=" + (responseBean.get_id() == null ? "" : responseBean.get_id()) + "&userId=" + (responseBean.getFrom() == null ? "" : responseBean.getFrom()));
        MediaDialog.openShare(this, sharePlatformBean, new onShareDialogListener());
    }

    /**
     * Bridges the share dialog back to this screen: completion closes it with a result, cancel
     * restores the cover view, and pause stops playback.
     */
    private class onShareDialogListener implements ShareDialog.ShareDialogListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {
            // Sets the same "key_basic" result as the back path before closing.
            ToastManager.show(R.string.release_av_works_share_success);
            setResult(Activity.RESULT_OK, new Intent().putExtra("key_basic", sentDevocalFlag));
            finish();
        }

        @Override
        public void cancel() {
            // Only cancel changes the UI; onCancel above does nothing.
            cancelShareUpDataUI();
        }

        @Override
        public void pause() {
            //分享时候暂停播放
            pauseAudioPlay();
        }
    }

    /**
     * 创作者提示dialog的监听器
     */
    private class onDefaultBtDialogListener implements DefaultBtDialog.DefaultBtDialogListener {

        /**
         * left opens the info screen without uploading; right goes through share(), which turns
         * share mode on.
         */
        @Override
        public void left() {
            //去完善信息
            intentCreatorActivity();
        }

        @Override
        public void right() {
            share();
        }
    }


    /**
     * 取消分享
     */
    private void cancelShareUpDataUI() {
        // Restores the title and shows the chosen cover image in place of the placeholder layout.
        titleTv.setText(getResources().getString(R.string.release_av_perfect_info_sub));
        //替换封面
        setCoverReLay.setVisibility(View.INVISIBLE);
        coverIv.setVisibility(View.VISIBLE);
    }

    /**
     * 发布成功
     */
    private void releaseSuccess(ContentUploadResponseBean.ResultUploadContentBean uploadRequst) {
        // The parameter is the upload response, not the request field of the same name; its id and
        // attach values open MediaPlayActivity.
        ToastManager.show(R.string.release_av_works_release_success);
        MediaPlayBean mediaPlayBean = new MediaPlayBean();
        mediaPlayBean.setContentId(uploadRequst.get_id());
        mediaPlayBean.setAttach(uploadRequst.getAttach());
        mediaPlayBean.setHome(true);
        Intent intent = new Intent(this, MediaPlayActivity.class);
        intent.putExtra("videoDetails", mediaPlayBean);
        // Adds a new-task flag to the intent, then asks the application to exit the upload flow
        // before this screen sets its result and finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        SolviFenApplication.getInstance().exitUpload();
        setResult(Activity.RESULT_OK, new Intent().putExtra("key_basic", sentDevocalFlag));
        finish();
    }

    /**
     * 更新UI
     */
    private void upDateReleaseUI() {
        // Highlights the release button and dims the share button; upDateReleaseAndShareUI does
        // the reverse.
        share.setBackgroundResource(R.drawable.release_av_release);
        share.setTextColor(getResources().getColor(R.color.release_av_hint_release_color));
        releaseBt.setBackgroundResource(R.drawable.release_av_release_p);
        releaseBt.setTextColor(getResources().getColor(R.color.release_av_release_color));
    }

    /**
     * 更新UI
     */
    private void upDateReleaseAndShareUI() {
        releaseBt.setBackgroundResource(R.drawable.release_av_release);
        releaseBt.setTextColor(getResources().getColor(R.color.release_av_hint_release_color));
        share.setBackgroundResource(R.drawable.release_av_release_p);
        share.setTextColor(getResources().getColor(R.color.release_av_release_color));
    }

    /**
     * 设置封面
     */
    private void setCover() {
        // Without external storage no cover file paths can be made, so the picker is never opened.
        if (!FileTools.hasSdcard()) {
            ToastManager.show(R.string.internal_storage_not_sd_card);
            return;
        }
        try {
            // The file names are fixed, so repeated picks overwrite the same two files; the paths
            // are kept so deleteImageFile can remove them.
            photoUri = FileTools.getUriByFileDirAndFileName("/sabine/head/", "cover.jpeg");
            photoPath = FileTools.getFilePath("/sabine/head/", "cover.jpeg");
            cropUri = FileTools.getUriByFileDirAndFileName("/sabine/head/", "crop_cover.jpeg");
            cropPath = FileTools.getFilePath("/sabine/head/", "crop_cover.jpeg");
        } catch (IOException e) {
            ToastManager.show(R.string.internal_storage_not_file_failed);
            return;
        }
        // The picker is given photoUri as its target, and its results come back through
        // onActivityResult.
        SelectHeadTools.openDialog(this, photoUri);
    }

    /**
     * 回调处理图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 crops the image at photoUri and requires RESULT_OK. Code 2 crops the Uri returned
        // in data. Code 3 is the crop result, which becomes the cover.
        switch (requestCode) {
            case 3:
                Uri cropUri = this.cropUri;
                if (cropUri == null || data == null) {
                    return;
                }
                coverFile = FileTools.getFileByUri(this, cropUri);
                // The decoded bitmap has its corners rounded with an 8 dp radius before display;
                // coverFile is set even if the views are missing.
                Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getPath());
                if (setCoverReLay != null && coverIv != null) {
                    setCoverReLay.setVisibility(View.INVISIBLE);
                    coverIv.setVisibility(View.VISIBLE);
                    bitmap = ImageUtil.getRoundConerBitmap(bitmap, DensityUtil.dp2px(8));
                    coverIv.setImageBitmap(bitmap);
                }
                break;
            case 1:
                Uri uri = photoUri;
                if (uri == null || resultCode != RESULT_OK) {
                    return;
                }
                cropUri = this.cropUri;
                if (cropUri == null) {
                    return;
                }
                // 1024 by 576 is the 16:9 ratio passed to asSquare, so the output keeps that
                // ratio.
                Crop.of(uri, cropUri).asSquare(16, 9).withMaxSize(1024, 576).start(this);
                break;
            case 2:
                if (data == null || photoUri == null || this.cropUri == null) {
                    return;
                }
                // photoUri is overwritten with the returned Uri, while photoPath still names the
                // fixed file that deleteImageFile removes.
                photoUri = data.getData();
                Crop.of(photoUri, this.cropUri).asSquare(16, 9).withMaxSize(1024, 576).start(this);
                break;
            default:
                break;
        }
        // Only cases that reach break, or the default case, call super; every early return skips
        // it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 播放或者跳转到视频
     */
    private void play() {
        // Devocal mode is sent and audio focus muted before either kind of playback. Category 1
        // opens VideoPlayActivity with the path, category 2 drives the bound service, and any
        // other category does nothing.
        sendDevocal();
        AudioUtil.muteAudioFocus(context, true);
        if (releaseInformationBean.getCategory() == 1) {
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("filePath", filePath);
            startActivity(intent);
        } else if (releaseInformationBean.getCategory() == 2) {
            playAudioState(MediaPlayerService.PLAYFLAG);
        }
    }

    /**
     * 播放音频，这里需要保证文件是存在的，认为其存在。
     */
    private void playAudioState(MediaPlayerService.PlayState state) {
        // Nothing happens until the service binding has delivered a binder.
        if (audioBinder == null) return;
        switch (state) {
            case START:
                startAudioPlay();
                break;
            case PAUSE:
                pauseAudioPlay();
                break;
            case RESUME:
                resumeAudioPlay();
                break;
            default:
                break;
        }
    }

    /**
     * 开始播放
     */
    private void startAudioPlay() {
        // Start and resume show release_av_play_bt, while pause and stop show release_av_pause_bt.
        if (audioBinder != null) {
            audioBinder.startPlay();
            playStateIv.setBackgroundResource(R.drawable.release_av_play_bt);
        }
    }

    /**
     * 暂停播放
     */
    private void pauseAudioPlay() {
        if (audioBinder != null) {
            audioBinder.pausePlay();
            playStateIv.setBackgroundResource(R.drawable.release_av_pause_bt);
        }
    }

    /**
     * 恢复播放
     */
    private void resumeAudioPlay() {
        if (audioBinder != null) {
            audioBinder.resumePlay();
            playStateIv.setBackgroundResource(R.drawable.release_av_play_bt);

        }
    }

    /**
     * 停止播放
     */
    private void stopAudioPlay() {
        if (audioBinder != null) {
            audioBinder.stopPlay();
            // Stopping also resets the seek bar and the current time label to 0.
            playSeekBar.setProgress(0);
            String timeConverts = DateTimeUtil.timeConverts(0);
            currTime.setText(timeConverts);
            playStateIv.setBackgroundResource(R.drawable.release_av_pause_bt);
        }
    }

    /**
     * 添加标签的处理，开启DIALOG
     */
    private void addTagDate() {
        // The dialog's confirm callback passes the typed text to addTagContent.
        AudioDialog.addTagData(this, new onDefaultInputDialogListener());
    }

    /**
     * 输入标签的监听器
     */
    private class onDefaultInputDialogListener implements DefaultInputDialog.DefaultInputDialogListener {

        @Override
        public void confirm(String content) {
            addTagContent(content);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * 添加标签内容
     */
    private void addTagContent(String msg) {
        if (tagCloudLinkView != null) {
            // Every tag is created with id 1, and the view is redrawn so the new tag appears at
            // once.
            tagCloudLinkView.add(new Tag(1, msg));
            tagCloudLinkView.drawTags();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: delete the temporary images on a thread, drop the binder, unbind, clear
        // the connection, then unregister the receiver.
        deleteImageFile();
        closeBinder();
        if (serviceConnection != null)
            unbindService(serviceConnection);
        closeServiceConnection();
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * 删除图片文件
     */
    private void deleteImageFile() {
        // Runs on its own thread, so the files may be deleted after the activity is gone; each
        // path is null until setCover has run.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (cropPath != null)
                    FileTools.deleteFile(cropPath);
                if (photoPath != null)
                    FileTools.deleteFile(photoPath);
            }
        });
        thread.start();
    }

    private void unregisterReceiver() {
        if (audioPlayReceiver != null)
            unregisterReceiver(audioPlayReceiver);
        // Cleared so a second call finds null and skips unregistering.
        audioPlayReceiver = null;
    }

    private void closeServiceConnection() {
        if (serviceConnection != null) {
            if (mediaPlayerName != null) {
                // This calls the empty onServiceDisconnected of MServiceConnection, so its only
                // effect is clearing the reference, and only once a component name has been
                // recorded.
                serviceConnection.onServiceDisconnected(mediaPlayerName);
                serviceConnection = null;
            }
        }
    }

    private void closeBinder() {
        // Drops the reference so the playback helpers treat the player as unavailable.
        if (audioBinder != null)
            audioBinder = null;
    }

    public class MServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the binder, hands it audioInfo from the worker thread, and records the name,
            // which enables the play button.
            audioBinder = (MediaPlayerService.MediaPlayerBinder) service;
            audioBinder.initData(audioInfo);
            mediaPlayerName = name;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * 播放音频时候刷新UI的广播
     */
    public class ProgressAudioPlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress and duration values update the UI only when positive; a stop broadcast
            // resets playback state through stopAudioPlay.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.solvifen.audio.UPDATE_PROGRESS".equals(action)) {
                int currentTime = intent.getIntExtra("com.solvifen.audio.UPDATE_PROGRESS", 0);
                if (currentTime > 0) {
                    playSeekBar.setProgress(currentTime);
                    String timeConverts = DateTimeUtil.timeConverts(currentTime);
                    currTime.setText(timeConverts);
                }
            } else if ("com.solvifen.audio.UPDATE_CURRENT_MUSIC".equals(action)) {
                intent.getStringExtra("com.solvifen.audio.UPDATE_CURRENT_MUSIC");
            } else if ("com.solvifen.audio.UPDATE_DURATION".equals(action)) {
                // currentMax is assigned before the check, so a 0 value resets it, while the seek
                // bar and total label keep their old values.
                currentMax = intent.getIntExtra("com.solvifen.audio.UPDATE_DURATION", 0);
                if (currentMax > 0) {
                    playSeekBar.setMax(currentMax);
                    String timeConverts = DateTimeUtil.timeConverts(currentMax);
                    totalTime.setText(timeConverts);
                }
            } else if ("com.solvifen.audio.ACTION_STOP_CURRENT_PLAYBACK".equals(action)) {
                stopAudioPlay();
            }
        }
    }

    /**
     * Holds the last duration broadcast, 0 until one arrives; it sets the seek bar maximum and the
     * upload duration.
     */
    private int currentMax;

    /**
     * 播放状态的滚动条
     */
    private class onPlaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player; setProgress calls from the receiver report fromUser
            // as false, so they are not sent back to the service.
            if (fromUser && audioBinder != null && currTime != null) {
                audioBinder.changeProgress(progress);
                String timeConverts = DateTimeUtil.timeConverts(progress);
                currTime.setText(timeConverts);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
