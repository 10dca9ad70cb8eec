/*
 * Loads an existing work passed in by the launching screen and lets the user edit its title,
 * description, tags and cover, then sends the changes to the server. On create, a worker thread
 * reads the work from the intent and posts to the main-thread handler, which fills the views and
 * then starts audio setup. Audio setup binds a media player service and registers a broadcast
 * receiver that drives the seek bar and time labels. On submit, a newly cropped cover is uploaded
 * first and its returned URL is put into the pending request before the content update is sent;
 * without a new cover the content update goes out directly. onDestroy deletes the temporary image
 * files, drops the binder, unbinds the service and unregisters the receiver.
 */
package com.torbelio.voice.ui.activity;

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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.audio.dialog.DefaultInputDialog;
import com.solvifen.alaya.audio.service.MediaPlayerService;
import com.solvifen.alaya.audio.util.AudioUtil;
import com.solvifen.alaya.bean.AudioInfoBean;
import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.ContentResponseBean;
import com.solvifen.alaya.bean.DefaultResponseBean;
import com.solvifen.alaya.bean.UpdateFileRequstBean;
import com.solvifen.alaya.bean.UpdateFileResponseBean;
import com.solvifen.alaya.select.image.FileTools;
import com.solvifen.alaya.select.image.SelectHeadTools;
import com.solvifen.alaya.select.image.crop.Crop;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.tag.Tag;
import com.solvifen.alaya.tag.TagCloudLinkView;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.ImageUtil;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：修改作品详情
 */
public class ModifyWorksActivity extends BaseActivity implements View.OnClickListener {



    private View backBt;
    private TextView titleTv;
    private ImageView playStateIv;
    private TextView currTime;
    private TextView totalTime;
    private SeekBar playSeekBar;

    private RelativeLayout setCoverReLay;
    private ImageView coverIv;

    private EditText worksTitleEt;
    private EditText worksDescribeEt;

    private Button cancelBt;
    private Button completeBt;

    private TagCloudLinkView tagCloudLinkView;

    private File coverFile;

    private ContentRequstBean requst;

    private static final int UPDATE_CONTENT = 0;

    private ContentResponseBean.ResultContentBean resultContentBean;//作品实体类
    private String playPath;//播放路径
    private String coverUrl;//封面图路径

    private Uri photoUri = null;//原图uri
    private String photoPath = null;//原图路径
    private Uri cropUri = null;//截图uri
    private String cropPath = null;//截图路径

    private Context context = this;

    /**
     * Filled from the duration broadcast and used as the seek bar's maximum, so seek positions
     * share the service's units.
     */
    private int currentMax;// 正在播放歌曲的总时长
    /**
     * Created in initAudioPlayData before bindService, so onServiceConnected always has it to pass
     * to the binder.
     */
    private AudioInfoBean audioInfo; // 音频信息
    private MediaPlayerService.MediaPlayerBinder audioBinder; // service 提供的内部类
    private ProgressAudioPlayReceiver audioPlayReceiver;
    private ComponentName mediaPlayerName;
    /**
     * Connection callbacks run after bindService; the binder stays null until then, so play taps
     * made earlier are ignored.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioBinder = (MediaPlayerService.MediaPlayerBinder) service;
            // Hands the service the URL of the work so it can play it.
            audioBinder.initData(audioInfo);
            // Recorded only on connection; closeServiceConnection uses it to decide whether an
            // unbind is due.
            mediaPlayerName = name;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_modify_works);
        initView();
        // initData must follow initView because the handler it triggers writes into the views
        // found here.
        initData();
    }

    private void initView(){
        backBt = findViewById(R.id.top_left_bt);
        backBt.setOnClickListener(this);

        titleTv = findViewById(R.id.title_center_tv);

        playStateIv = findViewById(R.id.play_state_iv);
        playStateIv.setOnClickListener(this);
        currTime = findViewById(R.id.curr_time_tv);
        totalTime = findViewById(R.id.total_time_tv);

        playSeekBar = findViewById(R.id.play_state_sb);

        playSeekBar.setOnSeekBarChangeListener(new onPlaySeekBarListener());

        setCoverReLay = findViewById(R.id.set_cover_re_lay);
        setCoverReLay.setOnClickListener(this);
        coverIv = findViewById(R.id.cover_iv);
        coverIv.setOnClickListener(this);
        worksTitleEt = findViewById(R.id.input_works_title_et);
        worksDescribeEt = findViewById(R.id.input_works_describe_et);

        cancelBt = findViewById(R.id.cancel_bt);
        cancelBt.setOnClickListener(this);
        completeBt = findViewById(R.id.complete_bt);
        completeBt.setOnClickListener(this);
        tagCloudLinkView = findViewById(R.id.tag_cloud_link_view);
    }

    private void initData(){
        // Reads the extra on a worker thread, then posts UPDATE_CONTENT so every view update runs
        // in handleMessage on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                // May be null when the extra is missing; initIntentData then fills nothing and
                // playState does nothing.
                resultContentBean = (ContentResponseBean.ResultContentBean) intent.getSerializableExtra("resultBean");
                // On UPDATE_CONTENT, handleMessage runs initIntentData and then the audio setup.
                handler.sendEmptyMessage(UPDATE_CONTENT);
            }
        }).start();
    }

    private void initIntentData(){
        // Fills the screen from the work; each missing text field becomes an empty string, so no
        // setter receives null.
        if (resultContentBean != null){

            // An empty playPath is still passed to the service later as the audio URL.
            playPath = resultContentBean.getAttach() == null ? "" : resultContentBean.getAttach();

            coverUrl = resultContentBean.getPhoto() == null ? "" : resultContentBean.getPhoto();

            // With no cover the placeholder stays visible and the image view keeps its layout
            // default.
            if (!coverUrl.equals("")){
                setCoverReLay.setVisibility(View.GONE);
                coverIv.setVisibility(View.VISIBLE);
                // A relative cover path is prefixed with a fixed upload base so ImageLoader gets a
                // full URL; an absolute one is used as is.
                if (!coverUrl.startsWith("http")){
                    coverUrl = "https://media.example/upload/" + coverUrl;
                }

                // A missing or failing image falls back to the set-cover drawable, and the image
                // is drawn with 10dp rounded corners to match the cropped preview in
                // onActivityResult.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        // 设置图片Uri为空时显示的图片
                        .showImageForEmptyUri(R.drawable.release_av_set_cover)
                        // 设置图片加载/解码过程中错误时候显示的图片
                        .showImageOnFail(R.drawable.release_av_set_cover)
                        // 设置下载的图片是否缓存在内存中
                        .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                        .cacheOnDisc(true)
                        .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(10))) //圆角模式
                        .build();// 构建完成
                ImageLoader.getInstance().displayImage(coverUrl, coverIv, options);
            }


            titleTv.setText(getResources().getString(R.string.modify_works_title));
            String worksTitle = resultContentBean.getTitle() == null ? "" : resultContentBean.getTitle();
            worksTitleEt.setText(worksTitle);
            String worksDescribe = resultContentBean.getBody() == null ? "" : resultContentBean.getBody();
            worksDescribeEt.setText(worksDescribe);

            // The listener is attached before the tags are added, so the view's add-tag action
            // opens the input dialog.
            tagCloudLinkView.setOnTagListener(new onTagListener());

            // Null when the work has no tags, so the loop below is skipped.
            String[] tags = resultContentBean.getTags() == null ? null : resultContentBean.getTags();

            if (tags != null && tags.length > 0){
                for (int i = 0 ; i < tags.length ; i++){
                    tagCloudLinkView.add(new Tag(1, tags[i]));
                }
                // Drawn once after every tag is added rather than once per tag.
                tagCloudLinkView.drawTags();
            }
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled on the main looper.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_CONTENT:
                    initIntentData();
                    // Audio setup runs after initIntentData because it reads playPath, which is
                    // only set there.
                    initAudioPlayThread();
                    break;
            }

            super.handleMessage(msg);
        }
    };


    /**
     * Moves the bind and receiver registration off the main thread; the connection callbacks still
     * arrive on the main thread.
     */
    private void initAudioPlayThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAudioPlayData();
            }
        }).start();

    }

    private void initAudioPlayData(){
        audioInfo= new AudioInfoBean();
        // Uses the playPath resolved from the work's attachment.
        audioInfo.setUrl(playPath);
        // 启动音乐播放服务
        final Intent intent = new Intent(ModifyWorksActivity.this, MediaPlayerService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The receiver is registered right after the bind request, so progress broadcasts can
        // arrive before or after the connection.
        registerMediaPlayerReceiver();
    }

    /**
     *  播放广播注册
     */
    private void registerMediaPlayerReceiver() {
        audioPlayReceiver = new ProgressAudioPlayReceiver();
        // Listens for progress, duration, current-track and stop broadcasts from the player
        // service.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvifen.audio.UPDATE_PROGRESS");
        filter.addAction("com.solvifen.audio.UPDATE_DURATION");
        filter.addAction("com.solvifen.audio.UPDATE_CURRENT_MUSIC");
        filter.addAction("com.solvifen.audio.ACTION_STOP_CURRENT_PLAYBACK");
        registerReceiver(audioPlayReceiver, filter);
    }


    @Override
    public void onClick(View v) {
        // Both the cover placeholder and the cover image open the same picker, so an existing
        // cover can be replaced.
        switch (v.getId()){
            case R.id.top_left_bt:
                finish();
                break;
            case R.id.play_state_iv:
                playState();
                break;
            case R.id.set_cover_re_lay:
                setCover();
                break;
            case R.id.cancel_bt:
                cancel();
                break;
            case R.id.complete_bt:
                complete();
                break;
                //点击封面设置
            case R.id.cover_iv:
                setCover();
                break;
        }
    }

    private void cancel(){
        finish();
    }

    private void complete(){
        // Only a logged-in user may submit; otherwise the login screen is opened and nothing is
        // sent.
        boolean net = UserUtils.loginState(context);
        if (net) {
            completeDataProcessor();
        }else {
            UserUtils.intentLogin(this);
        }
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: network, then title,
     * then description, then at least one tag.
     */
    private void completeDataProcessor(){
        //校验网络
        boolean net = NetworkUtil.isNetworkAvailable(this);

        if (!net) {
            ToastManager.show(R.string.network_conn_status);
            return;
        }

        // Trimmed before the check, so a title of only spaces counts as empty.
        String worksTitle = worksTitleEt.getText().toString().trim();
        if (worksTitle.equals("")){
            ToastManager.show(R.string.release_av_no_add_works_title);
            return;
        }

        String worksDescribe = worksDescribeEt.getText().toString().trim();
        if (worksDescribe.equals("")){
            ToastManager.show(R.string.release_av_no_add_describe);
            return;
        }

        List<Tag> tags = tagCloudLinkView.getTags();
        if (tags.size() < 1){
            ToastManager.show(R.string.release_av_no_add_label);
            return;
        }
        // The server request takes plain strings, so only each tag's text is kept.
        List<String> tagNames = new ArrayList<>(tags.size());
        for (int i = 0 ; i < tags.size() ; i++){
            tagNames.add(tags.get(i).getText());
        }

        ContentRequstBean requstBean = getContentRequstBean(worksTitle, worksDescribe, tagNames);
        // Kept in a field so the cover upload callback can set the new photo URL on this same
        // request before sending it.
        requst = requstBean;

        // coverFile is set only after a crop finishes, so picking a new cover turns a submit into
        // two requests: file upload, then content update.
        if (coverFile != null){
            releaseCoverFile();
        }else {
            //无文件，直接上传数据
            upDateContentExecute(requstBean);
        }

    }
    //获取作品修改实体类
    private ContentRequstBean getContentRequstBean(String worksTitle, String worksDescribe, List<String> tagNames){
        String _id = resultContentBean.get_id() == null ? "" : resultContentBean.get_id();
        // Takes the raw photo value from the work, not the prefixed coverUrl shown on screen.
        String photo = resultContentBean.getPhoto() != null ? resultContentBean.getPhoto() : "";

        ContentRequstBean requstBean = new ContentRequstBean();
        requstBean.setContext(context);
        requstBean.set_id(_id);
        requstBean.setPhoto(photo);
        requstBean.setTitle(worksTitle);
        requstBean.setBody(worksDescribe);
        requstBean.setTags(tagNames);

        return requstBean;
    }


    /**
     * 发布文件
     */
    private void releaseCoverFile(){
        //文件上传
        UpdateFileRequstBean requstBean = new UpdateFileRequstBean();
        // The upload carries the logged-in user's cookie and the cropped file's own name.
        String cookie = UserUtils.getLoginUserCookie(context);
        requstBean.setContext(context);
        requstBean.setCookie(cookie);
        requstBean.setFile(coverFile);
        requstBean.setFinaName(coverFile.getName());
        HttpPostExecute.upDateFileUploadExecute(requstBean, new onUploadFileLisener());
    }

    /**
     * 网络请求出错
     */
    private void netWorkError(){
        ToastManager.show(R.string.network_response_fail);
    }

    /**
     * 开始上传作品数据
     * @param requst
     */
    private void upDateContentExecute(ContentRequstBean requst){
        // Its response goes to onContentUpDateLisener, which closes the page on success.
        HttpPostExecute.upDateContentModifyExecute(requst, new onContentUpDateLisener());
    }

    /**
     * 修改作品成功
     */
    private void modifyWorksSuccess(){
        ToastManager.show(R.string.modify_works_success);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Camera result: the photo is written to photoUri, then cropped to a 16:9 shape no
            // larger than 1024x576, which is itself 16:9 (1024/576 = 16/9).
            case SelectHeadTools.REQUEST_CAMERA://拍照返回
                if (resultCode == RESULT_OK && photoUri != null && cropUri != null){
                    Crop.of(photoUri, cropUri).asSquare(16, 9).withMaxSize(1024, 576).start(this);
                }
                break;
            case SelectHeadTools.REQUEST_GALLERY://相册返回
                // Gallery result: photoUri is replaced by the picked image's URI, while the crop
                // output still goes to cropUri.
                if (data != null && photoUri != null && cropUri != null){
                    photoUri = data.getData();
                    Crop.of(photoUri, cropUri).asSquare(16, 9).withMaxSize(1024, 576).start(this);
                }
                break;
            case Crop.REQUEST_CROP://裁剪返回
                if (cropUri != null && data != null){
                    // Set before the view check below, so the file is used on the next submit even
                    // if the preview is skipped.
                    coverFile = FileTools.getFileByUri(this, cropUri);
                    Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getPath());
                    if (setCoverReLay == null || coverIv == null){
                        return;
                    }
                    // Placeholder hidden and cropped image shown with 10dp corners, matching the
                    // ImageLoader display used for an existing cover.
                    setCoverReLay.setVisibility(View.INVISIBLE);
                    coverIv.setVisibility(View.VISIBLE);
                    Bitmap roundConerBitmap = ImageUtil.getRoundConerBitmap(bitmap, DensityUtil.dp2px(10));
                    coverIv.setImageBitmap(roundConerBitmap);
                }
                break;
        }
    }
    /**
     * 底部弹出菜单设置封面
     */
    private void setCover(){
        // Without external storage no camera or crop target file can be made, so the picker is not
        // opened.
        boolean isHavaSD = FileTools.hasSdcard();
        if (!isHavaSD){//没有sd卡，不可用
            ToastManager.show(R.string.internal_storage_not_sd_card);
            return;
        }

        try {
            // Fixed file names mean each new pick overwrites the previous photo and crop; the
            // paths are kept so onDestroy can delete them.
            photoUri = FileTools.getUriByFileDirAndFileName("/sabine/head/", "cover.jpeg");
            photoPath = FileTools.getFilePath("/sabine/head/", "cover.jpeg");
            cropUri = FileTools.getUriByFileDirAndFileName("/sabine/head/", "crop_cover.jpeg");
            cropPath = FileTools.getFilePath("/sabine/head/", "crop_cover.jpeg");
        } catch (IOException e) {
            // A failure here leaves the URIs as they were and opens no dialog.
            ToastManager.show(R.string.internal_storage_not_file_failed);
            return;
        }
        // The dialog writes a camera photo to photoUri; the result comes back in onActivityResult.
        SelectHeadTools.openDialog(this, photoUri);
    }

    /**
     * 播放状态切换
     * 视频播放，点击跳转视频播放页
     * 音频播放，改变按钮背景
     */
    private void playState(){
        //切断后面音频播放
        AudioUtil.muteAudioFocus(context, true);
        if (resultContentBean != null){
            // Category 1 opens the video player with playPath; any other category is handled as
            // audio on this page.
            if (resultContentBean.getCategory() == 1){//视频
                Intent intent = new Intent(this, VideoPlayActivity.class);
                intent.putExtra("filePath", playPath);
                startActivity(intent);
            }else{//音频
                playAudioState(MediaPlayerService.PLAYFLAG);
            }
        }
    }


    /**
     * 普通音频播放，音频播放状态切换
     * @param state
     */
    private void playAudioState(MediaPlayerService.PlayState state){
        // Ignored until onServiceConnected has set the binder.
        if (audioBinder == null){
            return;
        }
        // A state outside these three cases does nothing.
        switch (state){
            case START://开始播放
                startAudioPlay();
                break;
            case PAUSE://暂停播放
                pauseAudioPlay();
                break;
            case RESUME://恢复播放
                resumeAudioPlay();
                break;
        }
    }

    /**
     * 开始
     */
    private void startAudioPlay(){
        audioBinder.startPlay();
        playStateIv.setBackgroundResource(R.drawable.release_av_play_bt);
    }

    /**
     * 暂停
     */
    private void pauseAudioPlay(){
        audioBinder.pausePlay();
        playStateIv.setBackgroundResource(R.drawable.release_av_pause_bt);
    }

    /**
     * 恢复
     */
    private void resumeAudioPlay(){
        audioBinder.resumePlay();
        playStateIv.setBackgroundResource(R.drawable.release_av_play_bt);
    }

    /**
     * 停止
     */
    private void stopAudioPlay(){
        // Resets the seek bar and current-time label to zero so the next play starts from a clean
        // display.
        if (audioBinder != null){
            audioBinder.stopPlay();
            playSeekBar.setProgress(0);
            currTime.setText(DateTimeUtil.timeConverts(0));
            playStateIv.setBackgroundResource(R.drawable.release_av_pause_bt);
        }
    }

    /**
     * 添加标签
     */
    private void addTagDate(){
        // Opens the text input dialog; a confirmed entry reaches addTagContent through
        // onDefaultInputDialogListener.
        AudioDialog.addTagData(this, new onDefaultInputDialogListener());
    }

    /**
     * 添加标签的内容
     * @param content
     */
    private void addTagContent(String content){
        // Each confirmed text becomes a new tag and the cloud is redrawn; duplicate texts are not
        // filtered here.
        if (tagCloudLinkView != null){
            tagCloudLinkView.add(new Tag(1, content));
            tagCloudLinkView.drawTags();
        }
    }

    @Override
    protected void onDestroy() {
        // Files are deleted on a worker thread, so onDestroy does not wait for disk work.
        deleteImageFile();//关闭拍照、截图生成的文件
        closeBinder();
        closeServiceConnection();
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * 关闭拍照、截图生成的文件
     */
    private void deleteImageFile(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each path is null when setCover never ran, and is then skipped.
                if (cropPath != null){
                    FileTools.deleteFile(cropPath);
                }

                if (photoPath != null){
                    FileTools.deleteFile(photoPath);
                }
            }
        }).start();

    }

    /**
     * 注销播放广播
     */
    private void unregisterReceiver() {
        // Null when audio setup never ran; the field is cleared so a second call does not
        // unregister again.
        if (audioPlayReceiver != null) {
            // Calls the framework's one-argument unregisterReceiver, not this private no-argument
            // method of the same name.
            unregisterReceiver(audioPlayReceiver);
        }
        audioPlayReceiver = null;
    }

    /**
     * 关闭服务连接
     */
    private void closeServiceConnection(){
        if (serviceConnection != null){
            // Unbinds only once a connection was made, since mediaPlayerName is set only in
            // onServiceConnected.
            if (mediaPlayerName != null){
                unbindService(serviceConnection);
                serviceConnection.onServiceDisconnected(mediaPlayerName);
                serviceConnection = null;
            }
        }
    }

    /**
     * 关闭 binder
     */
    private void closeBinder(){
        // Clearing the binder makes later play and seek calls return early through their null
        // checks.
        if (audioBinder != null){
            audioBinder = null;
        }
    }



    /**
     * ==============================================================================
     * ==============================================================================
     * 封面回调
     */
    private class onUploadFileLisener implements HttpPostExecute.OkGoFileFileUploadLisener{

        @Override
        public void onProgress(long readLength, long contentLength, float progress) {

        }

        /**
         * Success requires a non-null response with code 0; the returned URL, or an empty string
         * when absent, replaces the request's photo before the content update is sent.
         */
        @Override
        public void onSuccess(Object o) {
            UpdateFileResponseBean fileBean = (UpdateFileResponseBean) o;
            if (fileBean != null && fileBean.getCode() == 0){
                String url = fileBean.getResult().getUrl() == null ? "" : fileBean.getResult().getUrl();
                requst.setPhoto(url);
                upDateContentExecute(requst);
            }else{
                netWorkError();
            }
        }

        @Override
        public void onError() {
            // Transport failures and non-zero codes give the same network error toast, and the
            // content update is not sent.
            netWorkError();
        }
    }





    /**
     * ==========================================================================================
     * ==========================================================================================
     * 内容发布回调
     * 发布内容回调
     */
    private class onContentUpDateLisener implements HttpPostExecute.OkGoResponseLisener{

        /**
         * Code 0 shows the success toast and closes the page; a non-null response with any other
         * code shows nothing and leaves the page open.
         */
        @Override
        public void onSuccess(Object o) {
            DefaultResponseBean responseBean = (DefaultResponseBean) o;
            if (responseBean != null){
                int code = responseBean.getCode();
                if (code == 0){
                    modifyWorksSuccess();
                    //修改成功，关闭当前页
                    finish();
                }
            }
        }

        @Override
        public void onError() {
            //数据上传失败
            netWorkError();
        }
    }


    /**
     * ==============================================================================
     * ==============================================================================
     * 音频播放需要
     * 播放进度监听器
     * 作品修改页面没有播放列表
     */
    private class onPlaySeekBarListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are sent to the service; setProgress calls made by the receiver also
            // fire this callback with fromUser false, and the check keeps those from being sent
            // back as seeks.
            if (fromUser && audioBinder != null) {
                audioBinder.changeProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    /**
     * 播放服务广播监听
     */
    public class ProgressAudioPlayReceiver extends BroadcastReceiver {

        /**
         * Updates the player UI from service broadcasts, each action carrying its value in an
         * extra under the same key as the action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent==null){
                return;
            }
            String action = intent.getAction();
            if ("com.solvifen.audio.UPDATE_PROGRESS".equals(action)) {
                int currentPosition = intent.getIntExtra("com.solvifen.audio.UPDATE_PROGRESS", 0);
                // Zero or missing positions are skipped, so the label keeps its last value until a
                // stop broadcast resets it.
                if(currentPosition > 0){
                    playSeekBar.setProgress(currentPosition);
                    String formatCurrentTime = DateTimeUtil.timeConverts(currentPosition);
                    currTime.setText(formatCurrentTime);
                }
            } else if ("com.solvifen.audio.UPDATE_CURRENT_MUSIC".equals(action)) {
                intent.getStringExtra("com.solvifen.audio.UPDATE_CURRENT_MUSIC");
            } else if("com.solvifen.audio.UPDATE_DURATION".equals(action)){
                //获得歌曲总时长
                currentMax = intent.getIntExtra("com.solvifen.audio.UPDATE_DURATION", 0);
                // A duration of zero or less leaves the seek bar maximum and the total-time label
                // unchanged.
                if(currentMax > 0){
                    playSeekBar.setMax(currentMax);
                    String formatCurrentTime = DateTimeUtil.timeConverts(currentMax);
                    totalTime.setText(formatCurrentTime);

                }
            } else if ("com.solvifen.audio.ACTION_STOP_CURRENT_PLAYBACK".equals(action)) {
                // A stop broadcast resets the seek bar and time label through stopAudioPlay, but
                // only while the binder is still held.
                stopAudioPlay();
            }
        }
    }

    /**
     * 添加标签的数据回调
     */
    private class onDefaultInputDialogListener implements DefaultInputDialog.DefaultInputDialogListener{

        /**
         * The confirmed text is added as a tag; cancel does nothing.
         */
        @Override
        public void confirm(String text) {
            addTagContent(text);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * 标签添加事件回调
     */
    public class onTagListener implements TagCloudLinkView.OnTagListener{

        /**
         * The tag view's add action opens the tag input dialog.
         */
        @Override
        public void onTagAdd() {
            addTagDate();
        }

        @Override
        public void onTagDeleted(Tag tag, int position) {

        }
    }
}
