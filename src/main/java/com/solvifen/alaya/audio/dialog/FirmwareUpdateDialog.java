/*
 * Runs a device firmware update inside a bottom dialog in three stages, driven by one Handler.
 * Pressing OK starts a worker that downloads the firmware file to the cache directory. Its
 * DOWNLOAD_END message starts the transfer through SWDeviceManager.startUpgrade, whose success
 * message starts a timed worker that fills the progress bar. The UPDATE_END message then switches
 * the dialog to the success view, while any DFY_ERROR message shows its text and closes the
 * dialog. SWRecordService.dfuUpdate is set true once the download ends and false again after the
 * timed stage, and the thread fields also act as a busy marker for the back key.
 */
package com.solvifen.alaya.audio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.base.utils.ResourceUtil;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.UpgradeState;
import com.solvifen.swiss.provide.listeren.OnUpgradeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirmwareUpdateDialog implements View.OnClickListener {
	/**
	 * Message codes carried by handler; the worker threads and the upgrade listener post these so
	 * that each stage change runs on the handler's thread.
	 */
	private final static int DFY_ERROR = 0;
	private final static int DOWNLOAD_END = 1;
	private final static int SEND_DFU_END = 2;
    private final static int UPDATE_END = 3;
    /**
     * Base read size; the download buffer is a quarter of it, 128 / 4 = 32 bytes per read.
     */
    private final static int ReadLength = 128 * 1;
    /**
     * Fallback firmware file that sendDufData uses when no downloaded path was recorded.
     */
    private static final String dfuPath = DirectoryUtil.BASE_PATH + File.separator + "Pear_8670_0223.dfu";
    /**
     * Maximum of the progress bar in every stage; all progress values are scaled to the range
     * 0..300.
     */
    private final static int MAX_PROGRESS = 300;
    private final String fileName = "_device.dfu";
    /**
     * Set by DownApkRunnable to the saved file's path; it stays empty if the cache file could not
     * be created.
     */
    private String downFilePath = "";
    private View ll_pb;
    private View ll_but;
    private View ll_info_tip;
    private View ll_updata_success;
	private View cancel_btn;
	private Button ok_btn;
	private Context context;
	private Dialog dialog;
	private TextView tv_pb_title;
	private ProgressBar progress;
    /**
     * Becomes true only in updataSuccess; after that the OK button closes the dialog instead of
     * starting another download.
     */
    boolean dfuUpdateFlag = false;
    private FirmwareDismissCallBack firmwareDismissCallBack;
    private Thread dfuThread;
    private Thread downLoadThread;
    private Thread updateThread;
    private TextView tv_title;
    private long totaleDfuSize = -1;

    public interface FirmwareDismissCallBack {
        void onFirwareDimiss();
    }
    /**
     * Created without a Looper, so it binds to the thread that constructs the dialog and handles
     * every stage change there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_DFU_END:
                    exitUpdate();
                    break;
                case UPDATE_END:
                    updataSuccess();
                    SWRecordService.dfuUpdate = false;
                    break;
                case DOWNLOAD_END:
                    // Marked true before the transfer starts and cleared in the UPDATE_END branch
                    // once the timed stage ends.
                    SWRecordService.dfuUpdate = true;
                    sendDufData();
                    break;
                case DFY_ERROR:
                    ToastManager.show((String) msg.obj);
                    close();
                    break;
            }
        }
    };

    public FirmwareUpdateDialog(Context context, FirmwareDismissCallBack firmwareDismissCallBack) {
		this.context = context;
        this.firmwareDismissCallBack = firmwareDismissCallBack;
    }

	/**
	 * Must run before show(), since it creates dialog. The width is 9/10 of size.x in portrait or
	 * of size.y otherwise, and the dialog is lifted from the bottom by 1/20 of the same value:
	 * 1080 gives a width of 972 and an offset of 54.
	 */
	public FirmwareUpdateDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_firmware_update, null);
		initView(view);
		dialog = new Dialog(context, R.style.FirmwareAlertDialogStyle);
		dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Point size = ResourceUtil.getDeviceSize();
        if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {
            lp.width = size.x * 9 / 10;
            lp.y = size.x/20;
        } else {
            lp.width = size.y * 9 / 10;
            lp.y = size.y/20;
        }
        dialog.onWindowAttributesChanged(lp);
        // The back key is swallowed while any worker thread field is set, so an update in progress
        // cannot be dismissed that way; with none set, it closes the dialog and notifies the
        // callback.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (downLoadThread != null || dfuThread != null || updateThread != null) {
                        return true;
                    } else {
                        close();
                    }
                }
                return false;
            }
        });
        return this;
	}

	private void initView(View view) {
		progress = (ProgressBar) view.findViewById(R.id.progress);
		ll_but = view.findViewById(R.id.ll_but);
		ll_pb = view.findViewById(R.id.ll_pb);
		ll_info_tip = view.findViewById(R.id.ll_info_tip);
		ll_updata_success = view.findViewById(R.id.ll_updata_success);
		tv_pb_title = ((TextView) view.findViewById(R.id.tv_pb_title));
		tv_title = ((TextView) view.findViewById(R.id.tv_title));
		cancel_btn = view.findViewById(R.id.cancel_btn);
		ok_btn = (Button) view.findViewById(R.id.ok_btn);
		cancel_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		// Starts in the prompt state, with the info text and buttons shown and the progress and
		// success views hidden.
		ll_pb.setVisibility(View.GONE);
		ll_but.setVisibility(View.VISIBLE);
		ll_info_tip.setVisibility(View.VISIBLE);
		ll_updata_success.setVisibility(View.GONE);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Interrupts and clears the thread fields it checks, notifies the dismiss callback, then
	 * dismisses the dialog; it is the common exit for cancel, back, errors and the final OK.
	 */
	public void close() {
        if (downLoadThread != null) {
            downLoadThread.interrupt();
            downLoadThread = null;
        }
        if (dfuThread != null) {
            dfuThread.interrupt();
            dfuThread = null;
        }
        if (downLoadThread != null) {
            downLoadThread.interrupt();
            downLoadThread = null;
        }
        if (null != firmwareDismissCallBack) {
            firmwareDismissCallBack.onFirwareDimiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
				close();
			break;
		case R.id.ok_btn:
                // Before success, the OK button starts the download only when
                // SWRecordService.deviceName matches the one supported name; other devices just
                // get a toast.
                if (!dfuUpdateFlag) {
                    if ("Sabine SOLO".equals(SWRecordService.deviceName)) {
                        downloadApk();
                    } else {
                        ToastManager.show(R.string.str_no_support_device);
                    }
                } else {
                    close();
                }
			break;
		}
	}

	/**
	 * Final state: the success view and a single OK button, which now closes the dialog because
	 * dfuUpdateFlag is true.
	 */
	private void updataSuccess() {
        dfuUpdateFlag = true;
		tv_title.setText(R.string.dialog_firmware_update_success_title);
		ll_info_tip.setVisibility(View.GONE);
		ll_updata_success.setVisibility(View.VISIBLE);
		ll_pb.setVisibility(View.GONE);
		ll_but.setVisibility(View.VISIBLE);
		cancel_btn.setVisibility(View.GONE);
		ok_btn.setText(R.string.v_yes);
	}

    private void exitUpdate() {
        tv_pb_title.setText(R.string.str_update_data);
        progress.setProgress(0);
        // The null check keeps a second SEND_DFU_END message from starting another timed worker.
        if (updateThread == null) {
            updateThread = new Thread(new UpdateRunable());
            updateThread.start();
        }
    }

	private void sendDufData() {
		tv_pb_title.setText(R.string.str_send_data);
        progress.setProgress(0);
        String dfuPath;
        // An empty downFilePath means the download recorded no file, so the bundled path is used
        // instead.
        if (TextUtils.isEmpty(downFilePath)) {
            dfuPath = FirmwareUpdateDialog.dfuPath;
        } else {
            dfuPath = downFilePath;
        }

        final File file = new File(dfuPath);
        // A missing file ends the flow with a toast and close() before any transfer starts.
        if (!file.exists()) {
            ToastManager.show(R.string.str_download_dfu_error);
            close();
            return;
        }
        file.length();
        SWDeviceManager.getInstance().startUpgrade(dfuPath, new OnUpgradeListener() {
            @Override
            public void onReceive(long currentPacket, long totalPacket) {
                // Scales the packet count to the bar using long arithmetic: 50 of 200 packets
                // gives 50 * 300 / 200 = 75.
                progress.setProgress((int) (currentPacket * MAX_PROGRESS / totalPacket));
            }

            @Override
            public void onUpgrade(UpgradeState status) {
                // Only SUCCESS moves on; every other state posts DFY_ERROR with the send error
                // text, which closes the dialog.
                if (UpgradeState.SUCCESS == status) {
                    handler.sendEmptyMessage(SEND_DFU_END);
                }
                else {
                    Message msg = Message.obtain();
                    msg.what = DFY_ERROR;
                    msg.obj = ResourceUtil.getString(R.string.str_send_dfu_error);
                    handler.sendMessage(msg);
                }
            }
        });
	}

	private void downloadApk() {
		ll_pb.setVisibility(View.VISIBLE);
		ll_but.setVisibility(View.GONE);
		tv_pb_title.setText(R.string.str_download);
		progress.setProgress(0);
        // The null check allows one download thread per dialog; the field stays set afterwards,
        // which also keeps the back key blocked.
        if (downLoadThread == null) {
            downLoadThread = new Thread(new DownApkRunnable());
            downLoadThread.start();
        }
	}

	protected class DownApkRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// Any exception from connecting, reading or writing lands in the catch below,
				// which posts DFY_ERROR with the download error text.
				URL url = new URL(SabineConstant.URL_DFU_SMIC);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
                LogUtils.e("length = " + length);
                // The millisecond prefix gives each download its own file name in CACHE_PATH.
                File newFile = new File(DirectoryUtil.CACHE_PATH + System.currentTimeMillis() + fileName);
                // If the file cannot be created, nothing is downloaded, yet DOWNLOAD_END is still
                // posted and sendDufData falls back to the bundled file.
                if (FileUtil.createNewFile(newFile)) {
                    FileOutputStream fos = new FileOutputStream(newFile);
                    byte[] buf = new byte[ReadLength / 4];
                    int count = 0;
                    int ch = -1;
                    // Reads until the byte count reaches the reported content length; with 48000
                    // bytes, 16000 read so far gives 16000 * 300 / 48000 = 100.
                    while (count < length) {
                        ch = is.read(buf);
                        fos.write(buf, 0, ch);
                        count += ch;
                        int p = (count * MAX_PROGRESS / length);
                        progress.setProgress(p);
                    }
                    fos.close();
                    is.close();
                    LogUtils.e("dfuPath = " +  newFile.getPath());
                    downFilePath = newFile.getPath();
                }
                handler.sendEmptyMessage(DOWNLOAD_END);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = DFY_ERROR;
                msg.obj = ResourceUtil.getString(R.string.str_download_dfu_error);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Timed stage with no feedback from the device: 300 steps of 130 ms, about 39 seconds, and
     * then UPDATE_END.
     */
    class UpdateRunable implements Runnable  {
        @Override
        public void run() {
            for (int i = 0; i < MAX_PROGRESS; i++) {
                SystemClock.sleep(130);
                progress.setProgress(i + 1);
            }
            progress.setProgress(MAX_PROGRESS);
            handler.sendEmptyMessage(UPDATE_END);
        }
    }
}
