/*
 * Runs a full-screen progress dialog that publishes one media file to a server in a fixed chain of
 * steps. The chain starts with an optional lookup by MD5, then optional FFmpeg down-scaling of a
 * video, a multipart upload of the media, an upload of the cover image, a content-create request,
 * and a local database record. Each step's callback starts the next one, and upload results come
 * back through a Handler so UI updates and the next step run on the Handler's thread. The caller
 * must call builder() before start() or show(), because those methods use the dialog and views
 * that builder() creates. Dismissing the dialog stops any running compression or upload and
 * reports the created content, or null, to the listener.
 */
package com.solvifen.alaya.audio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.ContentMd5ResponseBean;
import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.ContentUploadResponseBean;
import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.bean.UpdateFileRequstBean;
import com.solvifen.alaya.bean.UpdateFileResponseBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.server.util.BaiduUploadUtil;
import com.solvifen.alaya.ui.views.ColorArcProgressBar;
import com.solvifen.alaya.ui.views.WordTextView;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.alaya.video.util.CompressUtils;

import java.io.File;
import java.util.List;

public class UpLoadFileProgressDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Message codes for the handler: a progress value to draw, a finished media upload that
     * triggers the cover upload, and a delayed close that carries the server result.
     */
    private static final int UPDATA_PROGRESS = 0x000;
    private static final int UPLOAD_COMPLETE = 0x001;
    private static final int UPLOAD_END_BACK = 0x002;

    private Activity context;
    /**
     * Holds the request for the whole chain; the upload helper can replace it with its own copy
     * through setContentRequstBean, and later steps read that copy.
     */
    private ContentRequstBean requstBean;

    private Dialog dialog;
    private ImageView backIv;
    private ColorArcProgressBar capb;
    private TextView titleTv;
    private TextView progressingTv;
    private WordTextView progressContentTv;

    private BaiduUploadUtil baiduUpload;
    private UploadFileProgressListener listener;

    /**
     * Cache path of the scaled video; it stays null when no compression was started, and
     * compressSuccess then does nothing.
     */
    private String newCompressFilePath;
    /**
     * Media duration parsed from mediaFileInfo[0]; computeProgress divides the FFmpeg time by it
     * to get a percentage.
     */
    private float fileDuration;
    /**
     * Set once the dialog is dismissed, so cancel() cannot dismiss twice or notify the listener
     * twice.
     */
    private boolean dismissed;

    public UpLoadFileProgressDialog(Activity context, ContentRequstBean requstBean, UploadFileProgressListener listener) {
        this.context = context;
        this.requstBean = requstBean;
        this.listener = listener;
    }

    /**
     * Creates the dialog window and binds the views, and must run before start(), show() or the
     * setters, which otherwise find null fields.
     */
    public UpLoadFileProgressDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_release_in_progress, null);
        initDialogData(view);
        initView(view);
        return this;
    }

    /**
     * Without a request nothing starts, and the dialog only shows its layout.
     */
    public void start() {
        if (requstBean == null) {
            return;
        }
        // 初始化UI
        upDataTitleUI();
        // 根据requstBean 进行封面图片上传和资源上传
        String md5 = requstBean.getMd5() == null ? "" : requstBean.getMd5();
        // 首先判断当前文件是否之前上传过的。
        // 如果上传过就直接跳转第二步
        if (md5.equals("")) {
            // An empty MD5 means the server cannot have a copy, so the media goes through
            // compression and upload.
            upLoadFileType();
        } else {
            // A known MD5 is checked on the server first; onContentDetail either skips to the
            // cover upload or falls back to upLoadFileType.
            HttpPostExecute.upDateContentDetailMD5Execute(context, md5, new onContentDetail());
        }
    }

    /**
     * Switches the status text to share or upload wording and hides the transcoding hint that
     * upDataCompressUI may have shown.
     */
    private void upDataUI() {
        if (requstBean.isShare()) {
            progressingTv.setText(context.getResources().getString(R.string.release_release_in_progress_share));
        } else {
            progressingTv.setText(context.getResources().getString(R.string.release_release_in_progress_upload));
        }
        progressContentTv.setVisibility(View.GONE);
    }

    private void upDataCompressUI() {
        if (requstBean.isShare()) {
            titleTv.setText(context.getResources().getString(R.string.release_release_in_progress_share_title));
        } else {
            titleTv.setText(context.getResources().getString(R.string.release_release_in_progress_release_title));
        }
        progressingTv.setText(context.getResources().getString(R.string.release_release_in_progress_transcoding));
        progressContentTv.setMyText(context.getResources().getString(R.string.release_release_in_progress_transcoding_hint));
        progressContentTv.setTextSize(12);
        progressContentTv.setTextColor(context.getResources().getColor(R.color.release_in_progress_transcoding_hint_color));
        progressContentTv.invalidate();
    }

    private void upDataTitleUI() {
        if (requstBean.isShare()) {
            titleTv.setText(context.getResources().getString(R.string.release_release_in_progress_share_title));
        } else {
            titleTv.setText(context.getResources().getString(R.string.release_release_in_progress_release_title));
        }
    }

    /**
     * 根据文件类型进行上传时候的不同操作
     */
    private void upLoadFileType() {
        // Category 1 is treated as video and may be scaled first; category 2 is uploaded as is;
        // any other value starts no upload.
        int category = requstBean.getCategory();
        if (category == 1) {
            compressVideo();
        } else if (category == 2) {
            // The upload helper reads the compressed-file slot, so the source file is put there
            // when no compression happens.
            requstBean.setCompressFile(requstBean.getSrcFile());
            baiduUpload();
        }
    }

    /**
     * 第一步上传文件成功后。
     * 第二步执行上传封面图片
     */
    private void releaseExecute() {
        releaseCoverFile();
    }

    /**
     * 第二步上传封面成功后。
     * 第三步上传附加信息 attach
     */
    private void releaseCoverFile() {
        // Builds a single-file upload of the cover image with the logged-in user's cookie;
        // getCoverFile() must be non-null here.
        UpdateFileRequstBean upDataFile = new UpdateFileRequstBean();
        String cookie = UserUtils.getLoginUserCookie(context);
        upDataFile.setContext(context);
        upDataFile.setCookie(cookie);
        upDataFile.setFile(requstBean.getCoverFile());
        upDataFile.setFinaName(requstBean.getCoverFile().getName());
        // The response sets the photo URL on the request, and then the content-create step runs.
        HttpPostExecute.upDateFileUploadExecute(upDataFile, new onUploadFileLisener());
    }

    /**
     * 第三步上传附加信息 attach
     */
    private void contentCreateExecute() {
        // Sends the whole request, which by now holds the attach, MD5 and photo values, to create
        // the content record.
        HttpPostExecute.upDateContentCreateExecute(requstBean, new onContentCreateLisener());
    }

    /**
     * 所有的上传操作执行完伤后
     */
    private void releaseComplete(ContentUploadResponseBean responseBean) {
        // Stores the server's id, attach and MD5 against the source file name, so a later publish
        // of the same file updates one row.
        ContentUploadResponseBean.ResultUploadContentBean result = responseBean.getResult();
        // 文件上传成功设置为已经发布的作品
        String isRelease = requstBean.isShare() ? "NO" : "YES";
        // 保存发布完成的作品
        ContentManager manager = new ContentManager(context);
        // 从数据库获取当前文件信息
        LocalWorksBean selectWork = manager.worksSelectSQL(requstBean.getSrcFile().getName());
        // An existing row is updated instead of added, which keeps one row per file name.
        if (selectWork != null) {
            // 数据库中存在该文件的信息就去更新数据库
            manager.updateData(requstBean.getSrcFile().getName(), result.get_id(), result.getAttach(), result.getMd5(), isRelease);
        } else {
            // 数据库中不存在该文件的信息，就向数据库添加数据
            LocalWorksBean sqlBean = new LocalWorksBean();
            sqlBean.setFileName(requstBean.getSrcFile().getName());
            sqlBean.setIsRelease(isRelease);
            sqlBean.setContentId(result.get_id());
            sqlBean.setContentAttach(result.getAttach());
            sqlBean.setMd5(result.getMd5());
            manager.worksAddSQL(sqlBean);
        }
        // Fills the progress bar before the close is queued, so the success state stays visible
        // for the one-second delay.
        uploadComplete();
        // 延时1s 进行返回上一界面Activity
        Message msg = new Message();
        msg.what = UPLOAD_END_BACK;
        msg.obj = result;
        // Closes after 1000 ms through cancel(), which passes the result object to the listener.
        handler.sendMessageDelayed(msg, 1000);
    }

    private void netWorkError() {
        ToastManager.show(R.string.network_response_fail);
    }

    /**
     * 开始上传到服务器的方法
     */
    private void baiduUpload() {
        // 初始化UI
        upDataUI();
        // A new helper is created on each call, so cancelUpload only ever cancels the most recent
        // upload.
        baiduUpload = new BaiduUploadUtil();
        baiduUpload.init(requstBean, new onBaiduUploadListener());
        baiduUpload.startUpload();
    }

    /**
     * 上传完成操作
     */
    private void uploadComplete() {
        if (capb != null) {
            // Shared uploads keep their current status text; only a release shows the success
            // message.
            if (!requstBean.isShare()){
                progressingTv.setText(context.getResources().getString(R.string.release_release_in_progress_upload_success));
            }
            capb.setCurrentValues(100);
            capb.setpublishSuccess();
        }
    }

    /**
     * Synchronized because progress can come both from the compression receiver and from the
     * upload handler.
     */
    private synchronized void upDataProgress(float currentValues) {
        if (capb != null) {
            capb.setCurrentValues(currentValues);
        }
    }


    private void initView(View view) {
        backIv = (ImageView) view.findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        capb = (ColorArcProgressBar) view.findViewById(R.id.release_in_progress_capb_transcoding);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        progressingTv = (TextView) view.findViewById(R.id.progressing_tv);
        progressContentTv = (WordTextView) view.findViewById(R.id.progress_content_tv);
    }

    private void initDialogData(View view) {
        // A full-screen style with zero dim and a padding-free decor view makes the layout fill
        // the window with no border.
        dialog = new Dialog(context, R.style.dialog_window_full_screen_upload_file);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        /* 去除windows边框的黑 */
        win.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        /* 去背景 */
        lp.dimAmount = 0;
        win.setAttributes(lp);
        // Routes every dismissal, including a back press when the dialog is cancelable, through
        // onDismiss so the work is stopped.
        dialog.setOnDismissListener(this);
        dialog.addContentView(view, new LinearLayout.LayoutParams(lp.width, lp.height));
    }

    /**
     * Loads the FFmpeg binary and then listens for local broadcasts with the action
     * progress_update, which carry both log lines and the success flag.
     */
    private void initCompressData() {
        CompressUtils.loadFFMpegBinary(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("progress_update"));
    }

    private void compressVideo() {
        // Index 0 is read as the duration, index 1 as the width and index 2 as the height.
        String[] mediaFileInfo = requstBean.getMediaFileInfo();
        // The 540p width and height come from string resources and are compared as strings to the
        // video's own values.
        String width = context.getResources().getString(R.string.record_video_resolution_540p_width);
        String height = context.getResources().getString(R.string.record_video_resolution_540p_height);
        // 判断视频分辨率的问题
        if ((mediaFileInfo != null) && mediaFileInfo[1].equals(width) && mediaFileInfo[2].equals(height)) {
            //不需要压缩视频直接开始上传
            requstBean.setCompressFile(requstBean.getSrcFile());
            // A video already at exactly 540p skips compression and uploads the source file.
            baiduUpload();
        } else {
            //需要压缩视频处理
            if (mediaFileInfo != null) {
                // 初始化UI
                upDataCompressUI();
                // 初始化数据
                initCompressData();
                // 获取文件时长
                fileDuration = Float.valueOf(mediaFileInfo[0]);
                // 执行压缩
                String inputPath = requstBean.getSrcFile().getPath();
                // The same resource strings become the integer target size for scaling.
                int[] size = {Integer.valueOf(width), Integer.valueOf(height)};
                // 获取老文件的后缀
                String extension = FileUtil.getExtensionFromFilename(requstBean.getSrcFile().getName());
                // 拼成新文件的路径
                newCompressFilePath = DirectoryUtil.CACHE_PATH + "compress" + extension;
                // Writes to one fixed cache file name, so each compression replaces the output of
                // the previous one.
                CompressUtils.scaleVideo(context, inputPath, newCompressFilePath, size, "7");
            }
        }
    }

    /**
     * Called from the receiver when a broadcast carries success=true, and then hands the scaled
     * file to the upload.
     */
    private void compressSuccess() {
        if (newCompressFilePath != null) {
            // 从缓存文件夹获取新文件添加到上传类中
            File newFile = new File(newCompressFilePath);
            // 上传到服务器
            requstBean.setCompressFile(newFile);
            baiduUpload();
        }
    }

    /**
     * Takes the text between "time" and "bitrate" in an FFmpeg log line, keeps what follows the
     * last "=", and turns it into a percentage of fileDuration.
     */
    private void computeProgress(String str) {
        try {
            int start = str.indexOf("time");
            int end = str.indexOf("bitrate");
            if (start < str.length() && end < str.length()) {
                // For "time=00:00:05.00 bitrate=..." the split yields ["time", "00:00:05.00 "],
                // and the trimmed last part is "00:00:05.00".
                String[] time = (str.substring(start, end).split("="));
                // If timeToMS gives 5000 and fileDuration is 10000, the bar is set to 5000 / 10000
                // * 100 = 50.
                upDataProgress(DateTimeUtil.timeToMS(time[time.length - 1].trim()) / fileDuration * 100);
            }
        } catch (Exception e) {
            // A line without the expected fields only logs the exception and leaves the bar
            // unchanged.
            e.printStackTrace();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Progress lines and the success flag can come in the same intent, and the receiver
            // handles both in that order.
            String message = intent.getStringExtra("progress_update");
            if (message != null && !message.equals("")) {
                computeProgress(message);
            }
            boolean success = intent.getBooleanExtra("success", false);
            if (success) {
                compressSuccess();
            }
        }
    };

    private void cancel(ContentUploadResponseBean.ResultUploadContentBean result) {
        // A close that was queued after the user already dismissed the dialog ends here.
        if (dialog == null || dismissed) {
            return;
        }
        dialog.dismiss();
        if (listener == null) {
            return;
        }
        // The result is null when the user closes the dialog with the back icon, and it is the
        // created content after a finished publish.
        listener.dismiss(result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                cancel(null);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is set before the cleanup so that callbacks arriving later can check it.
        dismissed = true;
        // Stops the compression listener and its FFmpeg processes before the network upload is
        // cancelled.
        unregisterReceiver();
        cancelUpload();
    }

    private void cancelUpload() {
        if (baiduUpload != null) {
            // Aborts the multipart upload; clearing the field makes a second dismissal a no-op.
            baiduUpload.cancelMultipartUpload();
            baiduUpload = null;
        }
    }

    private void unregisterReceiver() {
        // The receiver field is nulled after the first call, so FFmpeg processes are killed at
        // most once.
        if (broadcastReceiver == null || context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
        CompressUtils.killRunningProcesses(context);
    }

    /**
     * Works only after builder(); before that there is no dialog and the call does nothing.
     */
    public UpLoadFileProgressDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }


    public UpLoadFileProgressDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 百度上传回调
     */
    private class onBaiduUploadListener implements BaiduUploadUtil.BaiduUploadListener {

        @Override
        public void progress(float currentValues) {
            // The float is boxed into msg.obj and unboxed again in handleMessage.
            Message msg = new Message();
            msg.what = UPDATA_PROGRESS;
            msg.obj = currentValues;
            handler.sendMessage(msg);
        }

        @Override
        public void setContentRequstBean(ContentRequstBean requstBean) {
            // Takes the helper's request as the new current request before the cover upload reads
            // it.
            UpLoadFileProgressDialog.this.requstBean = requstBean;
            handler.sendEmptyMessage(UPLOAD_COMPLETE);
        }

        @Override
        public void onError() {
            netWorkError();
        }
    }

    /**
     * Handles the cover image upload, the second step.
     */
    private class onUploadFileLisener implements HttpPostExecute.OkGoFileFileUploadLisener {
        @Override
        public void onSuccess(Object object) {
            // A response that arrives after dismissal does not start the content-create step.
            if (dismissed) {
                return;
            }
            UpdateFileResponseBean responseBean = (UpdateFileResponseBean) object;
            if (responseBean != null) {
                if (responseBean.getCode() == 0) {
                    // 获取服务器返回回来的数据。首先判断是否成功
                    // 上传的URL
                    String photoUrl = responseBean.getResult().getUrl();
                    // A missing URL is stored as an empty string rather than null.
                    photoUrl = photoUrl == null ? "" : photoUrl;
                    requstBean.setPhoto(photoUrl);
                    // 开启下一步
                    contentCreateExecute();
                } else {
                    netWorkError();
                }
            } else {
                netWorkError();
            }
        }

        @Override
        public void onError() {
            netWorkError();
        }

        @Override
        public void onProgress(long currentSize, long totalSize, float progress) {

        }
    }

    /**
     * Handles content creation, the last network step; only code 0 goes on to releaseComplete.
     */
    private class onContentCreateLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object object) {
            // 获取服务器返回回来的数据。首先判断是否成功
            ContentUploadResponseBean responseBean = (ContentUploadResponseBean) object;
            if (responseBean != null) {
                if (responseBean.getCode() == 0) {
                    releaseComplete(responseBean);
                }
            }
        }

        @Override
        public void onError() {
            netWorkError();
        }
    }

    /**
     * Handles the MD5 lookup that start() sends when the request already has an MD5.
     */
    private class onContentDetail implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object object) {
            // 获取服务器返回回来的数据。首先判断是否成功
            ContentMd5ResponseBean responseBean = (ContentMd5ResponseBean) object;
            if (responseBean != null && responseBean.getCode() == 0) {
                ContentMd5ResponseBean.ResultBean result = responseBean.getResult();
                List<ContentMd5ResponseBean.ResultBean.ResultsBean> results = result.getResults();
                // A non-zero count means the server already holds this media, so the first
                // result's attach and MD5 are reused and the file upload is skipped.
                if (result.getCount() > 0) {
                    ContentMd5ResponseBean.ResultBean.ResultsBean resultsBean = results.get(0);
                    String attach = resultsBean.getAttach();
                    String md5 = resultsBean.getMd5();
                    // 第一步已经成功
                    requstBean.setAttach(attach);
                    requstBean.setMd5(md5);
                    upDataUI();
                    // 执行第二步
                    releaseExecute();
                } else {
                    // No match falls back to compressing and uploading the file.
                    upLoadFileType();
                }
            } else {
                netWorkError();
            }
        }

        @Override
        public void onError() {
            netWorkError();
        }
    }

    /**
     * Created when the dialog object is built, so it handles messages on that thread's Looper.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_PROGRESS:
                    upDataProgress((float) msg.obj);
                    break;
                case UPLOAD_COMPLETE:
                    // 上传完成就执行第二步操作
                    releaseExecute();
                    break;
                case UPLOAD_END_BACK:
                    // Carries the server result from releaseComplete to the listener after the
                    // delay.
                    cancel((ContentUploadResponseBean.ResultUploadContentBean) msg.obj);
                    break;
            }
        }
    };

    /**
     * Receives the created content on success, or null when the user closes the dialog.
     */
    public interface UploadFileProgressListener {
        void dismiss(ContentUploadResponseBean.ResultUploadContentBean result);
    }
}
