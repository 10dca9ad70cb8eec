/*
 * Runs as a sticky background service that keeps one Bluetooth audio device and a
 * ServiceRecorderManager ready, sharing their state through public static fields. A SystemReceiver
 * registered in onCreate turns screen, Home, adapter and A2DP broadcasts into device resets or
 * teardowns and rebroadcasts the connection state. Each reset attaches an AudioBluetoothListener,
 * which stores the name, firmware version and battery and routes the hardware record button to the
 * service recorder or the UI. Whenever it is destroyed, its task removed or memory runs low, it
 * schedules its own restart one second later.
 */
package com.solvifen.alaya.service;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.device.BlueDeviceManager;
import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.audio.manager.RecorderAudioManager;
import com.solvifen.alaya.file.write.WriteFile;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.manager.service.ServiceRecorderManager;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.swiss.sdk.util.MfiUtils;

public class SaBineRecordService extends Service {

    private static final String TAG = "SaBineRecordService";
    private Context mContext;
    private SystemReceiver receiver;

    /**
     * Set by deviceState, reset to empty on disconnect and destroy, and sent as KEY_DEVICE_NAME on
     * every notification.
     */
    public static String deviceName = "";
    private IntentFilter intentFilter;
    private AudioBluetoothListener audioListener;


    /**
     * The file the recorder last created, set through its OnCreateFileListener; cleared before
     * each service-started recording and on destroy.
     */
    public static WriteFile currentFile;

    private boolean screenOff = false;
    private boolean blueConnect = false;
    private boolean otherConnect = false;
    /**
     * Sound id returned by SoundPool.load, played by the low-battery alert.
     */
    private int beep;

    public static ServiceRecorderManager recorderManager;
    private SoundPool mSoundPool;
    private Vibrator mVibrator;
    /**
     * True only while a recording started by the hardware button with the app in the background is
     * running.
     */
    public static boolean serviceRecordFlag = false;
    /**
     * When true and the app is in the background, the next button press clears it and sets
     * RecorderAudioManager to START instead of toggling the service recorder.
     */
    public static boolean uiRecordFlag = false;
    /**
     * Firmware version with its dots removed, parsed as an int: "1.0.5" gives 105. It stays -1
     * until a device reports a non-empty version.
     */
    public static int deviceVision = -1;
    public static int deviceBattery = 0;
    /**
     * Latch so the low-battery alert fires once; cleared on every onStartCommand.
     */
    private boolean showBatteryTip = false;
    private BlueDeviceManager deviceManager;
    /**
     * While true the record button is ignored; cleared on every onStartCommand.
     */
    public static boolean dfuUpdate = false;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG, "onCreate");
        mContext = this;
        // Up to 10 simultaneous streams on the system stream. load is asynchronous, so beep is
        // only an id until loading finishes.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        beep = mSoundPool.load(mContext, R.raw.beep, 1);
        mVibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        initReceiver();
        audioListener = new AudioBluetoothListener();
        // Created with no device; it is bound to one later by init in onStartCommand or on A2DP
        // connect.
        recorderManager = new ServiceRecorderManager();
        recorderManager.setOnCreateFileListener(new ServiceRecorderManager.OnCreateFileListener() {
            @Override
            public void onCreateFile(WriteFile fileName) {
                currentFile = fileName;
                LogUtils.e(TAG, "currentFileName = " + currentFile.getFileName());
            }
        });
        deviceManager = BlueDeviceManager.getInstance();
    }

    /**
     * Registers SystemReceiver on the service context. It must run once per onCreate, since
     * onDestroy unregisters that same receiver.
     */
    public void initReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);// 蓝牙连接
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);// 蓝牙断开连接
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);//蓝牙正在断开连接
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态发生变化
        intentFilter.addAction(BluetoothProfile.EXTRA_STATE);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);//A2DP connection state changes.

        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        // Lets a broadcast from elsewhere make this service give up its device.
        intentFilter.addAction(SabineConstant.Action.ACTION_OTHER_COMMAND_UMIC);
        receiver = new SaBineRecordService.SystemReceiver();
        mContext.registerReceiver(receiver, intentFilter);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "onStartCommand");
        // Each start clears the alert latch and the update flag, then announces itself with
        // ACTION_OTHER_COMMAND_ALAYA.
        showBatteryTip = false;
        dfuUpdate = false;
        sendBroadcast(new Intent(SabineConstant.Action.ACTION_OTHER_COMMAND_ALAYA));
        // After 500 ms, if MfiUtils reports a Bluetooth link, a missing device is rebuilt through
        // resetDevice with a listener, and an existing one is re-initialised through initDevice.
        // recorderManager.init runs either way, with whatever getDevice returns, which may be
        // null.
        ApiUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MfiUtils.bluetoothConnState()) {
                    if (deviceManager.getDevice()==null){
                        if (audioListener == null) {
                            audioListener = new AudioBluetoothListener();
                        }
                        deviceManager.resetDevice(mContext, audioListener);
                    }else {
                        deviceManager.initDevice(mContext, audioListener);
                    }
                }
                recorderManager.init(mContext, deviceManager.getDevice());
            }
        }, 500);
        // The system recreates the service after killing it and calls onStartCommand again, so the
        // flag reset and device binding repeat.
        return START_STICKY;
    }


    /**
     * Every notification carries the current deviceName so receivers know which device it
     * concerns.
     */
    private void sendNotify(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(SabineConstant.Key.KEY_DEVICE_NAME, deviceName);
        sendBroadcast(intent);
    }

    /**
     * Toggles recording. Only the STOP state starts a new take, clearing currentFile first so it
     * holds the new file. Any other state stops, passing true to stop.
     */
    private void serviceControlRecord() {
        if (recorderManager != null) {
            if (ServiceRecorderManager.RecordState.STOP == recorderManager.recordState) {
                currentFile = null;
                recorderManager.start();
                serviceRecordFlag = true;
            } else {
                serviceRecordFlag = false;
                recorderManager.stop(true);
            }
        }
    }

    /**
     * Drops the listener so the next connect builds a fresh one, then destroys the device
     * manager's device.
     */
    private void blueDisConnect() {
        blueConnect = false;
        deviceName = "";
        audioListener = null;
        deviceManager.destroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        startMyself();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        startMyself();
    }

    /**
     * Unregisters the receiver and clears the static state so no stale device name or file
     * survives. It still schedules a restart at the end.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        intentFilter = null;
        receiver = null;
        audioListener = null;
        deviceName = "";
        currentFile = null;
        if (mSoundPool!=null){
            mSoundPool.release();
        }
        startMyself();
    }

    public void startMyself() {
        // The Handler uses the calling thread's looper, here the main thread, and restarts the
        // service after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(mContext, SaBineRecordService.class);
                startService(intent);
            }
        }, 1000);
    }

    /**
     * Registers MusicIntentReceiver as the media-button receiver, so those key events reach it.
     */
    private void initSysBlueTooth() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ComponentName mComponent = new ComponentName(getPackageName(), MusicIntentReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mComponent);
    }

    class SystemReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    // Only a "homekey" reason counts as a Home press; other dialog closes are
                    // ignored. A screen-off below sends the same notification.
                    String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason)) {
                        sendNotify(SabineConstant.Action.ACTION_PRESS_HOME);
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    screenOff = false;
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    screenOff = true;
                    LogUtils.e(TAG, "锁屏");
                    sendNotify(SabineConstant.Action.ACTION_PRESS_HOME);
                    break;
                case Intent.ACTION_USER_PRESENT:
                    screenOff = false;
                    break;
                // Tears down the device and tells listeners it is disconnected, so the UI matches
                // the lost link.
                case SabineConstant.Action.ACTION_OTHER_COMMAND_UMIC:
                    otherConnect = true;
                    blueDisConnect();
                    Intent in = new Intent(SabineConstant.Action.ACTION_CONNECT_STATE);
                    in.putExtra(SabineConstant.Key.KEY_CONNECT_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                    sendBroadcast(in);
                    LogUtils.e(TAG, "其他app后台蓝牙监听");
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (BluetoothAdapter.STATE_OFF == state) {
                        blueDisConnect();
                        Intent i = new Intent(SabineConstant.Action.ACTION_CONNECT_STATE);
                        i.putExtra(SabineConstant.Key.KEY_CONNECT_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                        SaBineRecordService.this.sendBroadcast(i);
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    // A missing extra defaults to 0, which equals STATE_DISCONNECTED, so it is
                    // handled as a disconnect.
                    int stateA2dp = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    final Intent i = new Intent(SabineConstant.Action.ACTION_CONNECT_STATE);
                    i.putExtra(SabineConstant.Key.KEY_CONNECT_STATE, stateA2dp);
                    // On connect, the 2000 ms delay comes before resetting the device and
                    // initialising the recorder. The state broadcast is sent only after both, so
                    // receivers see a ready device. Connecting and disconnecting states send
                    // nothing.
                    if (stateA2dp == BluetoothProfile.STATE_CONNECTED) {
                        LogUtils.e(TAG, "stateA2dp 蓝牙打开");
                        ApiUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                blueConnect = true;
                                if (audioListener == null) {
                                    audioListener = new AudioBluetoothListener();
                                }
                                deviceManager.resetDevice(mContext, audioListener);
                                recorderManager.init(mContext, deviceManager.getDevice());
                                SaBineRecordService.this.sendBroadcast(i);
                            }
                        }, 2000);

                    } else if (stateA2dp == BluetoothProfile.STATE_DISCONNECTED) {
                        LogUtils.e(TAG, "stateA2dp 蓝牙断开");
                        // On disconnect, the state is broadcast first and the device torn down
                        // after.
                        SaBineRecordService.this.sendBroadcast(i);
                        blueDisConnect();
                    }
                    break;
                // ACL events, headset state changes and anything else are ignored.
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
                case BluetoothProfile.EXTRA_STATE:
                default:
                    break;
            }
        }
    }

    private class AudioBluetoothListener implements IAudioDevice.AudioDeviceListener {

        @Override
        public void deviceState(String productionName) {
            deviceName = productionName;
            sendNotify(SabineConstant.Action.ACTION_MODIFY_DEVICE);
            // Assumes getDevice returns the device that just reported. A version holding
            // characters other than digits and dots makes parseInt throw.
            String version=deviceManager.getDevice().getVersionInfo().getFirmwareVersion();
            if (!TextUtils.isEmpty(version)) {
                deviceVision = Integer.parseInt(version.replace(".", ""));
            }
            LogUtils.e(TAG, "deviceName = " + deviceName + "   -- deviceVision = " + deviceVision);
        }

        @Override
        public void deviceBattery(final int batteryLeve) {
            deviceBattery = batteryLeve;
            LogUtils.e(TAG, "deviceBattery = " + deviceBattery);
            // At 20 or below, and only once per start: beep at rate 2.0, and vibrate for 2000 ms
            // after a 500 ms wait with no repeat. For example, 25 does nothing, 20 alerts, and a
            // later 15 stays silent. The UI broadcast goes out only when the app is in the
            // foreground.
            if (deviceBattery<=20&&!showBatteryTip) {
                mSoundPool.play(beep, 1.0f, 1.0f, 0, 0, 2.0f);
                mVibrator.vibrate(new long[]{500, 2000}, -1);
                showBatteryTip=true;
                if (!SystemUtil.isBackground(mContext)){
                    showBatteryTip=true;
                    sendBroadcast(new Intent(SabineConstant.Action.ACTION_BATTERY_MODIFY));
                }
            }
        }

        @Override
        public void onRecordButton() {
            LogUtils.e(TAG, "onRecordButton dfuUpdate= "+dfuUpdate);
            // Ignored during an update, and whenever DateTimeUtil.isDoubleClickTime(1100) returns
            // true.
            if (!dfuUpdate) {
                if (!DateTimeUtil.isDoubleClickTime(1100)) {
                    // In the background the service handles the press itself. In the foreground it
                    // forwards ACTION_COMMAND_BULET to the UI, 500 ms later if the service
                    // recorder is currently recording.
                    if (SystemUtil.isBackground(mContext)) {
                        if (uiRecordFlag) {
                            uiRecordFlag = false;
                            RecorderAudioManager.recordAudioState = RecorderAudioManager.RecordAudioState.START;
                        } else {
                            serviceControlRecord();
                        }
                    } else {
                        if (ServiceRecorderManager.RecordState.START == recorderManager.recordState) {
                            ApiUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendNotify(SabineConstant.Action.ACTION_COMMAND_BULET);
                                }
                            }, 500);
                        } else {
                            sendNotify(SabineConstant.Action.ACTION_COMMAND_BULET);
                        }
                    }
                }
            }
        }
    }
}
