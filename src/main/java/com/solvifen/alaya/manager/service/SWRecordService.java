/*
 * Background service that lets the device reported by SWDeviceManager start and stop recording
 * while the app is not in front. onCreate sets up a beep sound, vibrator, system receivers, plug
 * and battery listeners and a ServiceRecorderManager, and loads the saved recording count.
 * onStartCommand initializes the recorder, starts a storage-check timer and hands the listeners to
 * SWDeviceManager. Device presses, phone calls and low storage all go through
 * serviceControlRecord, which flips the static recorder state. Much state is static so the app can
 * read it, and the service schedules its own restart.
 */
package com.solvifen.alaya.manager.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.file.write.WriteFile;
import com.solvifen.alaya.manager.RecordAudioManager;
import com.solvifen.alaya.manager.record.DeviceManager;
import com.solvifen.alaya.receiver.ReceiverPhone;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.base.api.ApiApplication;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.listeren.OnBatteryListener;
import com.solvifen.swiss.provide.listeren.OnSwissListener;
import com.solvifen.swiss.sdk.util.MfiDataUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 说明：录音功能的后台运行Services
 * 1.条件：1. SWiss录音机  2. 手机处于后台(棉被模式)
 * 2.核心思想，只保证给Services一个开关信号，然后进行业务分发，其他交给Services是去执行，其他模块不进行操作
 * 3.实现：由于App的整个生命周期很长复杂，在录音的时候桥接到Services的生命周期中，App就清空控制，由Services自己控制
 */

public class SWRecordService extends Service implements ReceiverPhone.PhoneStateListeners {

    private final static String TAG = "SWRecordService";

    private Context mContext;
    private SystemReceiver receiver;
    private IntentFilter intentFilter;

    private SoundPool mSoundPool;
    private int beep;
    private Vibrator mVibrator;

    /**
     * Static so the app can reach it; replaced with a new instance on every onCreate.
     */
    public static ServiceRecorderManager recorderManager;
    //拔插事件
    private static ServiceSwissListener swissListener;
    /**
     * Like swissListener, it is static and built only when null in onCreate, so it lives until
     * onDestroy clears it.
     */
    private static
    BatteryListener batteryListener;

    private boolean screenOff = false;
    /**
     * Limits the low-battery beep and vibration to once per start command; onStartCommand resets
     * it to false.
     */
    private boolean showBatteryTip = false;
    //存整个服务下的事件
    public static boolean serviceRecordFlag = false;
    //标记升级
    public static boolean dfuUpdate = false;
    //设备电量
    public static int deviceBattery;
    //总的文件名
    public static WriteFile currentFile;
    //录音文件个数
    private static int count = 0;
    //用户设备的名字
    public static String deviceName = "";
    //设备的版本信息
    public static int deviceVision = -1;
    /**
     * Limits the low-space broadcast to once per timer start; startCheckStoreTimer resets it.
     */
    boolean tipSpace = false;
    private Timer checkStoreTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG, "onCreate");

        //开启前端服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }

        mContext = this;

        // SoundPool allowing up to 10 streams on the system stream. beep holds the loaded sound id
        // that BatteryListener plays.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        beep = mSoundPool.load(mContext, R.raw.beep, 1);
        mVibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);

        //创建广播
        initReceiver();
        // The listeners survive a re-created service and are rebuilt only after onDestroy has
        // nulled them.
        if (swissListener == null) swissListener = new ServiceSwissListener();
        //电量
        if (batteryListener == null) batteryListener = new BatteryListener();
        //录音的核心controller
        recorderManager = new ServiceRecorderManager();
        // Each file the recorder creates is stored in the static currentFile so the app can see
        // the active file.
        recorderManager.setOnCreateFileListener(new ServiceRecorderManager.OnCreateFileListener() {
            @Override
            public void onCreateFile(WriteFile writeFile) {
                currentFile = writeFile;
                LogUtils.i(TAG, "currentFileName = " + currentFile.getFileName());
            }
        });

        //设置 Phone的监听开启
        SolviFenApplication.getReceiverPhone().setServiceListener(this);

        //从SP中获得存储的录音文件个数
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SolviFenApplication.getAppContext());
        // The recording count comes back from preferences key "key_works_num", defaulting to 0;
        // setCount writes it back to the same key.
        count = PreferenceUtils.getInt(preferences, "key_works_num", 0);
    }

    /**
     * Listens for dialog closing (the home key), screen on, screen off and unlock; onDestroy
     * unregisters it.
     */
    public void initReceiver() {
        //创建广播IntentFilter
        intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        //创建广播BroadcastReceiver对象
        receiver = new SystemReceiver();
        //执行注册
        mContext.registerReceiver(receiver, intentFilter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // The service is only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "onStartCommand");

        // A new start command clears the battery-tip and update flags, so a later low battery
        // warns again.
        showBatteryTip = false;
        dfuUpdate = false;

        // init runs on every start command, not just the first one after onCreate.
        recorderManager.init(mContext);

        //定时检测存储空间
        startCheckStoreTimer();

        //初始化拔插和电量事件
        SWDeviceManager.getInstance().setOnSwissListener(swissListener);
        SWDeviceManager.getInstance().setOnBatteryListener(batteryListener);

        // START_STICKY makes the system recreate the service after it is killed.
        return Service.START_STICKY;
    }

    //关闭Services
    public void stopMyself() {
        //先移除前端，然后关闭Services
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above the foreground notification is removed before the service stops
            // itself.
            stopForeground(true);
            stopSelf(Service.START_FLAG_RETRY);
        }else {
            stopSelf(Service.START_FLAG_RETRY);
        }
    }

    /**
     * 开启前端服务
     */
    private void startMyOwnForeground() {
        // The channel uses IMPORTANCE_NONE, and startForeground below passes the START_FLAG_RETRY
        // constant as the notification id. On API 26 and above this must run before a service
        // started by startForegroundService times out.
        String NOTIFICATION_CHANNEL_ID = "com.torbelio.voice.ui";
        String channelName = "My Foreground Service";

        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(Service.START_FLAG_RETRY, notification);
    }

//------------------------------------------------广播事件------------------------------------------------------//

    @Override
    public void CallStateIdle() {

    }

    @Override
    public void CallStateOffHook() {
        //如果通话，那么给予Services一个关闭信号
        if (SystemUtil.isBackground(mContext)) {
            LogUtils.i(TAG, "后台");
            if (!DeviceManager.getInstance().isRecording() && !RecordAudioManager.recordState) {
                if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
                    serviceControlRecord();
                }
            } else {
                RecordAudioManager.recordState = false;
            }
        }
    }

    @Override
    public void CallStateRinging() {
        //如果通话，那么给予Services一个关闭信号
        if (SystemUtil.isBackground(mContext)) {
            LogUtils.i(TAG, "后台");
            if (!DeviceManager.getInstance().isRecording() && !RecordAudioManager.recordState) {
                if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
                    serviceControlRecord();
                }
            } else {
                RecordAudioManager.recordState = false;
            }
        }
    }

//------------------------------------------------广播事件------------------------------------------------------//

    //发送一个通知，告知App刷新UI，目前主要用于设备的刷新
    private void sendNotify(String action) {
        // Every broadcast carries the current device name under the extra "device_name".
        Intent recordIntent = new Intent(action);
        recordIntent.putExtra("device_name", deviceName);
        sendBroadcast(recordIntent);
    }

    /**
     * 切换录音状态：停止时开始录音，否则停止录音并累加文件个数
     */
    private void serviceControlRecord() {
        // Acts as a toggle. From STOP it clears currentFile, so the create-file listener fills it,
        // then starts recording. From any other state it adds one to the persisted count (e.g. 4
        // becomes 5) and stops with true. Recordings are counted when they stop.
        if (recorderManager == null) return;
        //开始录音
        if (ServiceRecorderManager.RecordState.STOP == ServiceRecorderManager.recordState) {

            currentFile = null;
            recorderManager.start();
            serviceRecordFlag = true;

        } else {

            count++;
            setCount(count);

            serviceRecordFlag = false;
            recorderManager.stop(true);
        }
    }

    //Services的生命管理

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task stops the service; onDestroy then schedules a restart.
        super.onTaskRemoved(rootIntent);
        //关闭后台服务
        stopMyself();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        //系统内存不够时开启自己
        startMyself();
    }

    /**
     * Frees the receiver, listeners, sound pool and timer, then calls startMyself. So every
     * destroy, including one from stopMyself, is followed by a restart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //onTaskRemoved执行的关闭，会走到onDestroy,因此可以在此开启自己

        unregisterReceiver(receiver);
        intentFilter = null;
        receiver = null;
        swissListener = null;
        batteryListener = null;
        if (mSoundPool != null) mSoundPool.release();
        if (checkStoreTimer != null) {
            checkStoreTimer.cancel();
            checkStoreTimer = null;
        }

        startMyself();
    }

    //保卫Services
    public void startMyself() {
        // The restart is posted 500 ms later on a Handler for the calling thread. On API 26 and
        // above it uses startForegroundService, which onCreate answers through
        // startMyOwnForeground.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新启动service
                Intent localIntent = new Intent(mContext, SWRecordService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(localIntent);
                } else {
                    startService(localIntent);
                }
            }
        }, 500);
    }

    private void startCheckStoreTimer() {
        tipSpace = false;
        // Any earlier timer is cancelled before a new one is made, so repeated start commands keep
        // only one check running.
        if (checkStoreTimer != null) checkStoreTimer.cancel();
        checkStoreTimer = new Timer();
        checkStoreTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first check runs after 2 s and then every 300000 ms, which is 5 minutes. The
                // threshold is 1024 * 1024 * 200 = 209715200 bytes. Below it, app-side recording
                // is flagged off, a service recording in START is stopped and counted, and the
                // warning is broadcast once.
                if (Environment.getExternalStorageDirectory().getUsableSpace() < 1024 * 1024 * 200) {//小于200Mb
                    if (DeviceManager.getInstance().isRecording() || RecordAudioManager.recordState) {
                        RecordAudioManager.recordState = false;
                    }
                    if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
                        serviceControlRecord();
                    }

                    if (!tipSpace) {
                        tipSpace = true;
                        mContext.sendBroadcast(new Intent("ACTION_USABLE_SPACE_ALAYA"));
                    }
                }
            }
        }, 2000, 300000);
    }

//------------------------------------------------拔插数据------------------------------------------------------//

    /**
     * 拔插事件的监听
     */
    private
    class ServiceSwissListener implements OnSwissListener {

        @Override
        public void onDeviceState(String deviceName, boolean state) {
            LogUtils.i(TAG, "onDeviceState, deviceName = " + deviceName);

            // The static name is updated, the DeviceManager device type refreshed and the app
            // notified on every plug event, before the connection state is checked.
            SWRecordService.deviceName = deviceName;
            //刷新设备类型,发送广播
            DeviceManager.getInstance().refreshType(SWRecordService.deviceName);
            sendNotify("action_modify_device_alaya");

            //前端的UI自己大哥去管，我们不管，需要管理自己服务

            // 设备断开则拦截录制操作
            if (TextUtils.isEmpty(SWRecordService.deviceName) || !state) {
                if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
                    serviceRecordFlag = false;
                    recorderManager.stop(true);
                }
            }

            //更新录音等数据
            if (!state) return;

            // The firmware version is read only while connected. An empty version leaves
            // deviceVision at its previous value, initially -1.
            String mDeviceVersion = SWDeviceManager.getInstance().getDeviceInfo().getFirmwareVersion();
            if (!TextUtils.isEmpty(mDeviceVersion)) {
                // The 8421 value the device sent, e.g. "1.2.3" gives 0x1203.
                deviceVision = MfiDataUtils.value8421(mDeviceVersion);
            }
            LogUtils.i(TAG, "deviceVision = " + deviceVision);
        }

        @Override
        public void onRecord() {
            //电话打进来、没有设备或者显示协议时不处理
            if (ReceiverPhone.isCalling) {
                return;
            }
            if (TextUtils.isEmpty(deviceName)) {
                return;
            }
            if (ApiApplication.isShowAgreement) {
                return;
            }
            //升级中不能控制录音机
            if (dfuUpdate) {
                return;
            }

            if (DateTimeUtil.isDoubleClickTime(1100)) {
                return;
            }

            if (SystemUtil.isBackground(mContext)) {//(app处于后台)
                //app后台录音
                LogUtils.i(TAG, "后台");
                // In the background, an active app-side recording takes priority. The press only
                // clears RecordAudioManager.recordState and does not toggle the service.
                if (DeviceManager.getInstance().isRecording() || RecordAudioManager.recordState) {
                    RecordAudioManager.recordState = false;
                    return;
                }
                serviceControlRecord();
            } else {
                //app处于前台，通知App处理
                LogUtils.i(TAG, "前端");
                // In the foreground the app decides. The press is broadcast to it, delayed 500 ms
                // while the service recording is in START and sent at once otherwise.
                if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
                    //延后通知UI
                    ApiUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendNotify("action_command_bulet_alaya");
                        }
                    }, 500);
                } else {
                    sendNotify("action_command_bulet_alaya");
                }
            }
        }
    }

    private
    class BatteryListener implements OnBatteryListener {

        @Override
        public void onBattery(int battery) {
            deviceBattery = battery;
            LogUtils.i(TAG, "deviceBattery = " + deviceBattery);

            // Warns at 20 percent or less, so 20 triggers and 21 does not. The beep plays at full
            // volume with no loop at rate 2. The vibration waits 500 ms, then vibrates 2000 ms
            // once. The app is notified only when it is in the foreground.
            if (deviceBattery <= 20 && !showBatteryTip) {
                mSoundPool.play(beep, 1, 1, 0, 0, 2);
                mVibrator.vibrate(new long[]{500, 2000}, -1);
                showBatteryTip = true;

                if (!SystemUtil.isBackground(mContext)) {
                    showBatteryTip = true;
                    mContext.sendBroadcast(new Intent("action_battery_modify_alaya"));
                }
            }
        }
    }

//------------------------------------------------拔插数据------------------------------------------------------//


//------------------------------------------------广播数据------------------------------------------------------//

    /**
     * 广播
     */
    class SystemReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取广播中的action
            String action = intent.getAction();
            // The home key, recognised by the "homekey" reason, and the screen turning off both
            // send the same home broadcast to the app.
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS://点击home 关闭其他界面
                    if ("homekey".equals(intent.getStringExtra("reason"))) {
                        sendNotify("action_press_home_alaya");
                    }
                    break;
                case Intent.ACTION_SCREEN_ON://亮屏
                    screenOff = false;
                    break;
                case Intent.ACTION_SCREEN_OFF://锁屏
                    screenOff = true;
                    LogUtils.e(TAG, "锁屏");
                    sendNotify("action_press_home_alaya");
                    break;
                case Intent.ACTION_USER_PRESENT:
                    screenOff = false;
                    break;
            }
        }
    }

//------------------------------------------------广播数据------------------------------------------------------//

    public static int getCount() {
        // Returns the in-memory count, which onCreate loads from preferences.
        return count;
    }

    /**
     * Updates the static count and persists it at once, so the saved value matches after each
     * stop.
     */
    public static void setCount(int cnt) {
        count = cnt;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SolviFenApplication.getAppContext());
        PreferenceUtils.putInt(preferences, "key_works_num", count);
    }
}
