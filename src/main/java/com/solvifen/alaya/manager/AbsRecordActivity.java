/*
 * Base screen for recording. It holds an IRecordManager built by the subclass and toggles start
 * and stop on user actions. It turns the manager's callbacks into messages on its handler, so UI
 * work runs on the handler's thread. A start goes updataRecordState → startRecord → manager, then
 * startRecordCallBack → START_RECORD → onStartRecord, which also captures the file path. A stop
 * goes stopRecordCallBack → STOP_RECORD → onStopRecord. There the shared onSaveReturn flag decides
 * between a silent finish and the save dialog that leads to ReleaseFileActivity. initData creates
 * the first manager through onDeviceModify, and the auto-record path in onResume relies on that
 * manager.
 */
package com.solvifen.alaya.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.ReleaseFileActivity;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.audio.dialog.DefaultTitleDialog;
import com.solvifen.alaya.audio.dialog.SaveFileDialog;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.manager.record.DeviceManager;
import com.solvifen.alaya.manager.service.ServiceRecorderManager;
import com.solvifen.alaya.media.dialog.DefaultDialog;
import com.solvifen.alaya.receiver.ReceiverPhone;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.base.utils.BlueToothUtils;
import com.solvifen.base.utils.ResourceUtil;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;

public abstract class AbsRecordActivity extends BaseActivity implements RecordeCallBack,ReceiverPhone.PhoneStateListeners{
    /**
     * Handler message codes. Any other code is passed on to handleMessage(Message) for subclasses.
     */
    protected static final int UPDATA_TIME = 3000;
    protected static final int STOP_RECORD = 3001;
    protected static final int START_RECORD = 3002;
    /**
     * Request code used to open ReleaseFileActivity, matched again in onActivityResult.
     */
    protected static final int CODE_REQUEST_SAVE = 3003;

    protected IRecordManager recordeManager;
    /**
     * Makes the Bluetooth prompt in checkDeviceOpen appear at most once per activity instance.
     */
    boolean bluetoothOpenStateCheck = false;
    /**
     * 返回键处理，录音中时需确认
     */
    @Override
    public void onBackCode() {
        // While recording, leaving needs confirmation; otherwise the base back handling runs at
        // once.
        if(isRecording()) {
            AudioDialog.recorderingState(this,new DefaultDialog.DefaultDialogListener() {
                @Override
                public void confirm() {
                    // Passing true sets onSaveReturn, so the stop that follows skips the save
                    // dialog. If the fast-click guard rejects the toggle, releaseObj still stops
                    // the recording when the activity is destroyed.
                    updataRecordState(true);
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
        }else{
            super.onBackCode();
        }
    }

    protected AlphaAnimation alphaAnimation;
    protected TextView tvRecordTime;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the auto_record extra is consumed only once because
        // handleAutoRecord clears autoRecordState.
        handleAutoRecord();
        // Registers this activity for phone state callbacks again on each resume.
        SolviFenApplication.getReceiverPhone().setPhoneListener(this);
    }

    private boolean interViewMode;

    public void setInterViewMode(boolean interViewMode) {
        this.interViewMode = interViewMode;
    }

    /**
     * When true, the next stop ends without the save dialog or release screen. It is set by
     * updataRecordState, onDeviceModify and automatic stops in stopRecordCallBack, and cleared in
     * onStopRecord.
     */
    private boolean onSaveReturn;
    /**
     * Filled when START_RECORD is handled; while it is empty, onSaveComplete opens nothing.
     */
    protected String recordFilePath = "";

    /**
     * 数据初始化
     */
    protected void initData() {
        autoRecordState = getIntent().getBooleanExtra("auto_record", false);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on while recording.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        // Without reference counting, one release undoes any number of acquires, so repeated
        // starts from updataRecordUI never leave the lock held.
        wakeLock.setReferenceCounted(false);
        checkDeviceOpen();
        // Creates the first record manager through the same path used when the device changes.
        onDeviceModify(deviceName);
    }

    /**
     * 检测蓝牙、和设备是否打开状态
     */
    private void checkDeviceOpen() {
        if(!bluetoothOpenStateCheck){
            bluetoothOpenStateCheck = true;
            // Prompts when there is no device name or Bluetooth is off; centre opens the system
            // Bluetooth settings.
            if(TextUtils.isEmpty(deviceName)||!BlueToothUtils.bluetoothOpenState()){
                AudioDialog.bluetoothState(this, new DefaultTitleDialog.DefaultTitleDialogListener() {
                    @Override
                    public void centre() {
                        Intent intentOpenBluetoothSettings = new Intent();
                        intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intentOpenBluetoothSettings);
                    }
                });
            }
        }
    }

    private boolean autoRecordState;

    /**
     * 自动录音
     */
    private void handleAutoRecord() {
        if (autoRecordState) {
            autoRecordState = false;
            // The 250 ms delay comes before choosing between taking over a running service
            // recording and starting a new one.
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
                            if (recordeManager.startByService())
                                updataRecordUI(true);
                        } else {
                            // With no service recording in progress, this starts a fresh recording
                            // through the normal toggle.
                            updataRecordState(false);
                        }
                    }
                }, 250);
        } else if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
            // startByService continues the service's recording; the UI switches to recording only
            // if that returns true.
            if (recordeManager.startByService())
                updataRecordUI(true);
        }
    }

    /**
     * 设备切换时，录音状态
     */
    @Override
    public void onDeviceModify(String deviceName) {

        // A running recording is stopped first, and onSaveReturn makes that stop skip the save
        // dialog.
        if (isRecording()) {
            onSaveReturn = true;
            recordeManager.stop();
            ToastManager.show(R.string.str_record_stop_modify);
        }
        // A new manager is built for the current device type before the UI is refreshed for it.
        recordeManager = onCreateRecorderManager();
        onRefreshUIByDeviceType();
        // The firmware dialog is shown while a device name is present and closed otherwise.
        if (!TextUtils.isEmpty(deviceName)) {
            AudioDialog.showFirmwareUpdateDialog(mActivity);
        }else {
            AudioDialog.firmwareDialogClose();
        }
    }

    protected abstract IRecordManager onCreateRecorderManager();

    protected abstract void onRefreshUIByDeviceType();

    protected abstract void initView();

    @Override
    public void onBlueRecord() {
        // Toggles recording (start if idle, stop if recording) with no save-return.
        updataRecordState(false);
    }

    /**
     * Built with no explicit looper, so it runs on the thread that creates the activity; manager
     * callbacks reach the UI through it.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_TIME://更新录音时间
                    if (recordeManager == null || tvRecordTime == null) {
                        break;
                    }
                    tvRecordTime.setText(DateTimeUtil.getRecordingTimeFromMillis(recordeManager.getTotalTime()));
                    if(isRecording()) {
                        // Re-posts itself every 500 ms only while recording, so the timer loop
                        // ends by itself after a stop.
                        handler.sendEmptyMessageDelayed(UPDATA_TIME, 500);
                    }
                    break;
                case STOP_RECORD://录音停止
                    onStopRecord();
                    break;
                case START_RECORD://开始录音
                    onStartRecord();
                    // The path is read at this point because the manager sets up its file when
                    // recording starts.
                    recordFilePath = recordeManager.getFilePath();
                    break;
                default:
                    AbsRecordActivity.this.handleMessage(msg);
                    break;
            }
        }
    };

    protected void onStartRecord() {
        if (!TextUtils.isEmpty(deviceName)) {
            ToastManager.show(deviceName + ResourceUtil.getString(R.string.record_audio_alaya_record));
        } else {
            ToastManager.show(R.string.record_audio_local_mic_record);
        }
    }

    private void onStopRecord() {
        updataRecordUI(false);
        //保存取消设备修改
        if (onSaveReturn) {
            onSaveReturn = false;
            onSaveComplete(false);
        } else {
            // Otherwise the save dialog is shown, and its dismissal opens the release screen for
            // the file.
            AudioDialog.saveFile(this, new SaveFileDialog.DialogListener() {
                @Override
                public void dismiss() {
                    onSaveComplete(true);
                }
            });
        }
    }

    protected void onSaveComplete(boolean flag) {
        if (!flag) {
            return;
        }
        if (TextUtils.isEmpty(recordFilePath)) {
            return;
        }
        Intent intent = new Intent(this, ReleaseFileActivity.class);
        ReleaseInformationBean bean = new ReleaseInformationBean();
        bean.setFilePath(recordFilePath);
        // Duration is sent in whole seconds, e.g. 65400 ms → "65".
        bean.setDuration(String.valueOf(recordeManager.getTotalTime() / 1000));
        // Category 2 for paths containing ".aac", otherwise 1.
        bean.setCategory(recordFilePath.contains(".aac") ? 2 : 1);
        // Stereo is true when the manager's file type is "3D".
        bean.setStereo("3D".equals(recordeManager.getFileType()));
        intent.putExtra("key_obj", bean);
        startActivityForResult(intent, CODE_REQUEST_SAVE);
    }

    /**
     * 更新录音状态
     */
    protected synchronized void updataRecordState(boolean isSaveReturn) {
        // The flag is stored before the guard below, so it changes even when the toggle is
        // rejected.
        onSaveReturn = isSaveReturn;
        // Nothing happens without a manager or when isFastDoubleClick(800) reports a repeat within
        // 800 ms.
        if (recordeManager != null && !DateTimeUtil.isFastDoubleClick(800)) {
            if (!isRecording()) {
                startRecord();
            }else{
                stopRecord();
            }
        }
    }

    protected void startRecord() {
        // The UI switches to recording only when the manager reports a successful start.
        if (recordeManager.start(false))
            updataRecordUI(true);
    }

    protected void stopRecord() {
        //停止录音，在录音结束之后回调继续执行
        if (recordeManager != null)
            recordeManager.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the release screen returns OK with key_basic true, the device record mode is set to
        // REVERT.
        if (RESULT_OK == resultCode && CODE_REQUEST_SAVE == requestCode) {
            if (data != null ) {
                if(data.getBooleanExtra("key_basic",false)) {
                    SWDeviceManager.getInstance().setRecordMode(RecordMode.REVERT);
                }
            }
        }
    }

    /**
     * 录音状态UI
     */
    private void updataRecordUI(boolean isStart) {
        // Start: hold the wake lock, run the blink animation and begin 500 ms time updates. Stop:
        // undo these and reset the time text to zero.
        if (isStart) {
            if(wakeLock!=null) {
                wakeLock.acquire();
            }
            if (alphaAnimation != null) {
                alphaAnimation.start();
            }
            handler.sendEmptyMessageDelayed(UPDATA_TIME, 500);
            onRefreshStartUI();
        } else {
            if(wakeLock!=null) {
                wakeLock.release();
            }
            if(alphaAnimation != null) {
                alphaAnimation.cancel();
            }
            if (tvRecordTime != null) {
                tvRecordTime.setText(DateTimeUtil.getRecordingTimeFromMillis(0));
            }
            onRefreshStopUI();
        }
    }

    protected abstract void onRefreshStartUI();

    protected abstract void onRefreshStopUI();

    @Override
    public void startRecordCallBack(boolean recordState) {
        // Failed starts are ignored. Posting hands the work to the handler's thread whatever
        // thread the manager calls from.
        if (!recordState)
            return;
        handler.sendEmptyMessage(START_RECORD);
    }

    @Override
    public void stopRecordCallBack(boolean isAutuStop) {
        // An onSaveReturn already set stays set; otherwise the manager's autoStop flag decides. A
        // recording that ended without stop() therefore also skips the save dialog.
        if (!onSaveReturn) {
            onSaveReturn = isAutuStop;
        }
        handler.sendEmptyMessage(STOP_RECORD);
    }

    @Override
    public void previewCallBack(boolean previewState) {

    }

    /**
     * 音量调节
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a volume press (repeat count 0) sends the broadcast; super
        // still handles the key, so system volume changes as usual.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && event.getRepeatCount() == 0) {
            Intent intent = new Intent("action_volume_modify_alaya");
            mActivity.sendBroadcast(intent);
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && event.getRepeatCount() == 0) {
            Intent intent = new Intent("action_volume_modify_alaya");
            mActivity.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseObj();
    }

    private void releaseObj() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // A recording still running is stopped before the device manager is torn down.
        if (recordeManager != null && isRecording()) {
            recordeManager.stop();
        }
        // 销毁设备管理
        DeviceManager.getInstance().destory();
    }

    /**
     * False whenever no manager exists yet.
     */
    protected boolean isRecording() {
        return null != recordeManager && recordeManager.isRecording();
    }

    /**
     * Hook for subclass message codes that the handler does not handle itself.
     */
    public void handleMessage(Message msg) {

    }
}
