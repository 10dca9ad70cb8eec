/*
 * Drives an audio recording screen that records from the phone microphone through
 * AudioRecordDevice or from a Bluetooth device taken from BlueDeviceManager, optionally over a
 * chosen accompaniment track. Setup, Bluetooth callbacks and device-picker choices all lead into
 * initDeviceData, which picks the device, and initDataRecorderManager, which builds a fresh
 * RecorderAudioManager around it, so the device and manager fields are replaced together. Recorder
 * callbacks and timer ticks are posted to the handler so view updates run on the main thread. A
 * stop either ends quietly (exit confirmed, automatic stop, Bluetooth button, disconnect) or opens
 * a save dialog that leads to ReleaseFileActivity.
 */
package com.torbelio.voice.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.audio.device.AudioRecordDevice;
import com.solvifen.alaya.audio.device.BlueDeviceManager;
import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.audio.dialog.DefaultTitleDialog;
import com.solvifen.alaya.audio.dialog.DeviceVersionInfoDialog;
import com.solvifen.alaya.audio.dialog.SaveFileDialog;
import com.solvifen.alaya.audio.dialog.SelectFileSourceDialog;
import com.solvifen.alaya.audio.fragment.RecordAudioMIKEFragment;
import com.solvifen.alaya.audio.fragment.UnconnectedStateSceneFragment;
import com.solvifen.alaya.audio.manager.RecorderAudioManager;
import com.solvifen.alaya.audio.util.AudioUtil;
import com.solvifen.alaya.audio.util.GetPathFromUri4kitkat;
import com.solvifen.alaya.audio.view.AudioWaveForm;
import com.solvifen.alaya.audio.view.ShowTiemTextView;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.media.dialog.DefaultDialog;
import com.solvifen.alaya.recordfragment.RecordAudioFragment;
import com.solvifen.alaya.service.SaBineRecordService;
import com.solvifen.alaya.manager.service.ServiceRecorderManager;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.base.BaseSelectFragment;
import com.solvifen.base.utils.ResourceUtil;
import com.solvifen.swiss.sdk.receiver.ReceiverBluetooth;
import com.solvifen.swiss.sdk.util.MfiUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAudioActivity extends BaseActivity implements View.OnClickListener {
    /**
     * UPDATA_TIME through SHOW_TIEM_TEXT are msg.what codes for handler, while CODES_ACCOMPAN and
     * SELECT_SOURCE_LOCAL are startActivityForResult request codes; the two sets share the values
     * 1 and 2 without clashing because they arrive through different callbacks.
     */
    private static final int UPDATA_TIME = 0;
    private static final int STOP_RECORD = 1;

    private static final int DEVICE_TYPE = 2;
    private static final int SELECT_LOCAL_TYPE = 4;
    private static final int SELECT_WIFI_TYPE = 3;
    private static final int CODES_ACCOMPAN = 1;
    private static final int SHOW_TIEM_TEXT = 5;

    private static final int SELECT_SOURCE_LOCAL = 2;

    private View fl_title_left;
    private View pf_title_audio_right;
    private TextView currTimeTv;

    private AudioManager audioManager;
    private ReceiverBluetooth receiverBluetooth;

    private AlphaAnimation alphaAnimation;
    private RelativeLayout recordingLay;
    private ImageView recording;

    private RelativeLayout rlAccompaniment;
    private TextView recordAudioTvAccompaniment;
    private ShowTiemTextView recordAudioTvAccompanimentTime;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    private RecorderAudioManager recorderManager;

    /**
     * Read from the "auto_record" extra and consumed once, by the first onDeviceModify call.
     */
    private boolean autoRecordState;

    private IAudioDevice device;
    /**
     * Gates onBlueRecord: set true in onResume and initDeviceData, cleared before launching
     * another activity and in destroyDevice, so Bluetooth button presses are ignored while the
     * screen is not in charge.
     */
    private boolean recordButtonState;

    /**
     * Used for every AudioRecordDevice init and for the Bluetooth device init in the device
     * picker: 2 channels at 44100 Hz.
     */
    private int channelCount = 2;
    private int sampleRate = 44100;

    /**
     * Last elapsed value polled by upDataTime; intentActivity turns it into the saved duration.
     */
    private long totalTime;

    private AudioWaveForm waveForm;

    /**
     * When true at STOP_RECORD time the save dialog is skipped; set by the exit confirmation and
     * by an automatic stop, cleared by a screen tap on the record button.
     */
    private boolean isForcedExit;
    private String filePath;

    /**
     * Kept outside the manager so the choice survives manager rebuilds; onResume reapplies it.
     */
    private String accomFilePath;

    boolean isChecked = false;
    /**
     * Set when the Bluetooth button toggles recording, so the stop that follows skips the save
     * dialog once.
     */
    boolean isOnBlueRecord = false;

    /**
     * Set by the scene fragment's cell listener and passed to recorderManager.start.
     */
    private boolean isInterView = false;
    /**
     * Set when a disconnect stopped an active recording, so the STOP_RECORD handler rebuilds the
     * device instead of offering to save.
     */
    private boolean deviceDisConnected;

    /**
     * Created during activity construction, so it is bound to the main looper and its cases may
     * touch views even when posted from the Timer thread or recorder callbacks.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tag = msg.what;
            switch (tag) {
                case UPDATA_TIME:
                    upDataTime();
                    break;
                case STOP_RECORD:
                    isForcedExit();
                    break;
                case DEVICE_TYPE:
                    showInputDeviceType();
                    break;
                case SELECT_WIFI_TYPE:
                    // Clearing the flag makes onBlueRecord ignore the Bluetooth button while the
                    // picker activity is in front; onResume sets it back.
                    recordButtonState = false;
                    Intent intent = new Intent(RecordAudioActivity.this, WIFIAccomActivity.class);
                    startActivityForResult(intent, CODES_ACCOMPAN);
                    break;
                case SELECT_LOCAL_TYPE:
                    recordButtonState = false;
                    // Opens the system content picker limited to audio; the chosen Uri comes back
                    // under SELECT_SOURCE_LOCAL and is resolved in activityResultStateLocal.
                    Intent inten = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    inten.setType("audio/*");
                    inten.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(inten, SELECT_SOURCE_LOCAL);
                    break;
                case SHOW_TIEM_TEXT:
                    // Posted from the accompaniment listener's onStart, which start() installs
                    // only when a track is held.
                    recordAudioTvAccompanimentTime.beginRun();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_audio);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the Bluetooth button after returning from an activity that cleared the flag.
        recordButtonState = true;
        // Device or manager is null after destroyDevice or closeRecorderManager (for example after
        // intentActivity), so the full setup runs again; the Bluetooth-off prompt inside it still
        // appears at most once.
        if (device == null || recorderManager == null) {
            initData();
        }
        // The track is reapplied because the manager may have been rebuilt since it was picked;
        // the duration is divided by 1000 before display, so 183500 shows as 183.
        if (recorderManager != null && !TextUtils.isEmpty(accomFilePath)) {
            recorderManager.setAccompanimentFilePath(accomFilePath);
            int time = AudioUtil.getRingDuring(accomFilePath);
            recordAudioTvAccompanimentTime.setTime(time / 1000);
        }
    }

    private void initView() {
        fl_title_left = findViewById(R.id.fl_title_left);
        pf_title_audio_right = findViewById(R.id.pf_title_audio_right);
        currTimeTv = (TextView) findViewById(R.id.title_ecenter_tv);
        waveForm = (AudioWaveForm) findViewById(R.id.record_audio_wave_form);
        recordingLay = (RelativeLayout) findViewById(R.id.record_state_bg_lay);
        recording = (ImageView) findViewById(R.id.record_state_img);
        rlAccompaniment = (RelativeLayout) findViewById(R.id.record_audio_rl_accompaniment);
        recordAudioTvAccompaniment = (TextView) findViewById(R.id.record_audio_tv_accompaniment);
        recordAudioTvAccompanimentTime = (ShowTiemTextView) findViewById(R.id.record_audio_tv_accompaniment_time);

        fl_title_left.setOnClickListener(this);
        pf_title_audio_right.setOnClickListener(this);
        recordingLay.setOnClickListener(this);
        recording.setOnClickListener(this);
        rlAccompaniment.setOnClickListener(this);
    }

    /**
     * The wake lock is made before any device setup, and the final onBlueConnect call reruns
     * device and manager setup for the current connection: connected takes the Bluetooth path,
     * disconnected goes through deviceDisConnected and rebuilds on the local device.
     */
    private void initData() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        autoRecordState = getIntent().getBooleanExtra("auto_record", false);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
        initPowerManager();
        checkDeviceOpen();
        initDeviceData();
        initDataRecorderManager();
        onBlueConnect(MfiUtils.bluetoothConnState());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_title_left:
                exit();
                break;
            case R.id.pf_title_audio_right:
                openRecordVideo();
                break;
            case R.id.record_state_bg_lay:
            case R.id.record_state_img:
                // A screen tap clears both flags, so a stop it causes ends in the save dialog.
                isOnBlueRecord = false;
                isForcedExit = false;
                recordState();
                break;
            case R.id.record_audio_rl_accompaniment:
                accompaniment();
                break;
            default:
                break;
        }
    }

    /**
     * isChecked limits the Bluetooth-off prompt to one showing per activity instance even though
     * initData can run again from onResume; the dialog's centre button opens the system Bluetooth
     * settings.
     */
    private void checkDeviceOpen() {
        if (!isChecked) {
            isChecked = true;
            if (!MfiUtils.bluetoothOpenState()) {
                AudioDialog.bluetoothState(RecordAudioActivity.this, new DefaultTitleDialog.DefaultTitleDialogListener() {
                    @Override
                    public void centre() {
                        RecordAudioActivity.this.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    }
                });
            }
        }
    }

    /**
     * Device must be set before this runs, because init receives the current device; each call
     * replaces recorderManager and reattaches the waveform listener.
     */
    private void initDataRecorderManager() {
        recorderManager = new RecorderAudioManager();
        recorderManager.init(mActivity, device, waveForm, new onRecorderAudioListener());

        waveForm.setItemOnClickListener(new AudioWaveForm.ItemOnClickListener() {
            @Override
            public void onClick() {
                // Acts only with a device whose state() is true and while not recording (STOP
                // marks an active recording in this class); a STEREO device without a Bluetooth
                // connection opens the instructions screen, anything else opens the version dialog
                // whose listener can swap the device.
                if (device != null && device.state() && recorderManager.getRecordAudioState() != RecorderAudioManager.RecordAudioState.STOP) {
                    if ("STEREO".equals(device.getDeviceType()) && !MfiUtils.bluetoothConnState()) {
                        recordButtonState = false;
                        Intent intent = new Intent(mActivity, AlayaInstructionsActivity.class);
                        startActivity(intent);
                    } else {
                        AudioDialog.deviceVersionInfo(mActivity, device, new onAudiodDeviceListeren());
                    }
                }
            }
        });

    }

    /**
     * The lock is not reference counted, so one release in upDataStopUI or destroyWakeLock frees
     * it however many times upDataStartUI acquired it.
     */
    private void initPowerManager() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        wakeLock.setReferenceCounted(false);
    }

    /**
     * The scene is reset to the unconnected fragment first; initDeviceTypeShowUI later replaces it
     * for known names. The Bluetooth device is used only when connected and deviceName is
     * non-empty, otherwise a local device is created and initialised.
     */
    private void initDeviceData() {
        recordButtonState = true;
        setSceneSelectionView();

        if (MfiUtils.bluetoothConnState() && !TextUtils.isEmpty(deviceName)) {
            device = BlueDeviceManager.getInstance().getDevice();
        } else {
            device = new AudioRecordDevice();
            device.init(this, sampleRate, channelCount);
        }
    }

    /**
     * A connect rebuilds device and manager on the Bluetooth device; a disconnect goes through
     * deviceDisConnected.
     */
    @Override
    public void onBlueConnect(boolean connectState) {
        super.onBlueConnect(connectState);
        if (connectState) {
            initDeviceData();
            initDataRecorderManager();
        } else {
            deviceDisConnected();
        }
    }

    /**
     * If recording, the flag is set before stop() so the STOP_RECORD message that follows knows
     * the cause; then the device is always discarded and rebuilt, which falls back to the local
     * device because Bluetooth is no longer connected.
     */
    private void deviceDisConnected() {
        if (recorderManager.getRecordAudioState() == RecorderAudioManager.RecordAudioState.STOP) {
            deviceDisConnected = true;
            stop();
        }
        destroyDevice();
        initDeviceData();
        initDataRecorderManager();
        initDeviceTypeShowUI();
    }

    @Override
    public void onDeviceModify(String deviceName) {
        super.onDeviceModify(deviceName);
        this.deviceName = deviceName;
        if (device == null || device instanceof AudioRecordDevice) {
            initDeviceData();
            initDataRecorderManager();
        }
        initDeviceTypeShowUI();
        if (!TextUtils.isEmpty(deviceName) && device != null) {
            AudioDialog.showFirmwareUpdateDialog(mActivity);
        } else {
            AudioDialog.firmwareDialogClose();
        }

        // Auto-record is consumed on first use and runs 250 ms later: if the service reports
        // START, the manager joins that recording via startByService and the UI starts only when
        // it returns true; otherwise recordState toggles as a tap would.
        if (autoRecordState) {
            autoRecordState = false;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
                            boolean flag = recorderManager.startByService();
                            if (flag) {
                                upDataStartUI();
                            }
                        } else {
                            recordState();
                        }
                    }
                }, 250L);
            }
        } else {
            // Without auto-record, a service in START is joined and the recording UI started
            // without checking startByService's result.
            if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
                recorderManager.startByService();
                upDataStartUI();
            }
        }
    }

    @Override
    public void onBlueRecord() {
        // Works only while recordButtonState holds; the flag set here is what makes a stop by this
        // button skip the save dialog.
        if (recordButtonState) {
            isOnBlueRecord = true;
            recordState();
        }
    }

    /**
     * Maps deviceName to a scene: Pro uses index 1, ALAYA 0, SMIC 2, SOLO 3, MIKE its own
     * fragment; any other name, including null, falls to the unconnected fragment and the generic
     * title.
     */
    private void initDeviceTypeShowUI() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BaseSelectFragment currentFragment = null;
        String waveTitle;

        if ("Sabine ALAYA Pro".equals(deviceName)) {
            currentFragment = new RecordAudioFragment(device, 1);
            waveTitle = getResources().getString(R.string.record_audio_alaya_pro_conn);
        } else if ("Sabine ALAYA".equals(deviceName)) {
            currentFragment = new RecordAudioFragment(device, 0);
            waveTitle = getResources().getString(R.string.record_audio_alaya_silver_conn);
        } else if ("Sabine SMIC".equals(deviceName)) {
            currentFragment = new RecordAudioFragment(device, 2);
            waveTitle = getResources().getString(R.string.record_audio_s_mic_conn);
        } else if ("Sabine SOLO".equals(deviceName)) {
            currentFragment = new RecordAudioFragment(device, 3);
            waveTitle = getResources().getString(R.string.record_audio_k_mic_conn);
        } else if ("Sabine MIKE".equals(deviceName)) {
            currentFragment = new RecordAudioMIKEFragment(device);
            waveTitle = getResources().getString(R.string.record_audio_mike_conn);
        } else {
            setSceneSelectionView();
            waveTitle = getResources().getString(R.string.record_audio_connecting_3d_devices);
        }
        if (currentFragment != null) {
            transaction.replace(R.id.record_audio_fl_scene, currentFragment);
            // commitAllowingStateLoss does not throw when the activity's state has already been
            // saved, which can happen when a Bluetooth callback arrives while the screen is in the
            // background.
            transaction.commitAllowingStateLoss();
            // The selection flag stored here is what start() passes to the recorder.
            currentFragment.setOnCellSelectListener(new BaseSelectFragment.OnCellSelectListener() {
                @Override
                public void onCellSelected(boolean interView) {
                    isInterView = interView;
                }
            });
        }

        if (waveForm != null) {
            String fTitle = waveTitle;
            // The title is set 200 ms later on the view's own queue rather than immediately.
            waveForm.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waveForm.setTitle(fTitle);
                }
            }, 200);
        }
    }

    private void setSceneSelectionView() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        UnconnectedStateSceneFragment unconnectedStateSceneFragment = new UnconnectedStateSceneFragment();
        transaction.replace(R.id.record_audio_fl_scene, unconnectedStateSceneFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Result of WIFIAccomActivity, read from the "filePath" extra. A non-empty path is applied and
     * its file name and duration in seconds shown; an empty string clears the accompaniment and
     * restores the default label. The field is updated even when no manager exists, and onResume
     * reapplies a non-empty path.
     */
    private void activityResultState(Intent data) {
        if (data != null) {
            accomFilePath = data.getStringExtra("filePath");
            if (null != accomFilePath && !accomFilePath.equals("")) {
                File file = new File(accomFilePath);
                String audioName = file.getName();
                if (recorderManager != null) {
                    recorderManager.setAccompanimentFilePath(accomFilePath);
                    recordAudioTvAccompaniment.setText(audioName);
                    recordAudioTvAccompanimentTime.setVisibility(View.VISIBLE);
                    int time = AudioUtil.getRingDuring(accomFilePath);
                    recordAudioTvAccompanimentTime.setTime(time / 1000);
                }
            } else if (accomFilePath.equals("")) {
                if (recorderManager != null) {
                    recorderManager.setAccompanimentFilePath(null);
                    recordAudioTvAccompaniment.setText(getString(R.string.record_audio_accompaniment));
                    recordAudioTvAccompanimentTime.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The content Uri is turned into a file path by GetPathFromUri4kitkat and shown as above;
     * unlike the Wi-Fi result there is no clearing branch.
     */
    private void activityResultStateLocal(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            String audio_path = GetPathFromUri4kitkat.getPath(mActivity, uri);
            accomFilePath = audio_path;
            if (null != accomFilePath && !accomFilePath.equals("")) {
                File file = new File(accomFilePath);
                String audioName = file.getName();
                if (recorderManager != null) {
                    recorderManager.setAccompanimentFilePath(accomFilePath);
                    recordAudioTvAccompaniment.setText(audioName);
                    recordAudioTvAccompanimentTime.setVisibility(View.VISIBLE);
                    int time = AudioUtil.getRingDuring(accomFilePath);
                    recordAudioTvAccompanimentTime.setTime(time / 1000);
                }
            }
        }
    }

    /**
     * The source picker opens only with an active device, Bluetooth connected and the recorder
     * idle (START); otherwise a STEREO device gets a toast and any other device gets nothing.
     */
    private void accompaniment() {
        if (recorderManager != null) {
            if (device != null && device.state()) {
                if (MfiUtils.bluetoothConnState() && RecorderAudioManager.recordAudioState == RecorderAudioManager.RecordAudioState.START) {
                    showSelectFileSourceDialog();
                } else {
                    if ("STEREO".equals(device.getDeviceType())) {
                        ToastManager.getInstance().showToast(mActivity, ResourceUtil.getString(R.string.record_audio_conn_3d_device));
                    }
                }
            }
        }
    }

    private void showSelectFileSourceDialog() {
        // The dialog receives handler; no code in this class posts SELECT_WIFI_TYPE or
        // SELECT_LOCAL_TYPE itself.
        SelectFileSourceDialog infoDialog = new SelectFileSourceDialog(this, handler).builder();
        infoDialog.show();
    }

    private void openRecordVideo() {
        // Switching to video is allowed only while idle; the device is released before
        // RecordVideoActivity starts, and this activity is registered with the application and
        // finished.
        if (RecorderAudioManager.recordAudioState == RecorderAudioManager.RecordAudioState.START) {
            destroyDevice();
            Intent intent = new Intent(this, RecordVideoActivity.class);
            startActivity(intent);
            SolviFenApplication.getInstance().addUploadActivity(this);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each handler does nothing when data is null.
        switch (requestCode) {
            case CODES_ACCOMPAN:
                activityResultState(data);
                break;
            case SELECT_SOURCE_LOCAL:
                activityResultStateLocal(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles DEVICE_TYPE from the recorder's start callback: re-enables the record buttons
     * disabled in upDataStartUI and toasts the source, prefixed with the device name for "3D"
     * content.
     */
    private void showInputDeviceType() {
        if (mActivity == null || recorderManager == null) {
            return;
        }
        recordingLay.setEnabled(true);
        recording.setEnabled(true);
        if ("3D".equals(recorderManager.getFileContentType())) {
            ToastManager.getInstance().showToast(mActivity, deviceName + ResourceUtil.getString(R.string.record_audio_alaya_record));
        } else {
            ToastManager.getInstance().showToast(mActivity, ResourceUtil.getString(R.string.record_audio_local_mic_record));
        }
    }

    /**
     * STOP_RECORD handler; the UI is reset first. A disconnect stop clears its flag and rebuilds
     * again with no dialog; otherwise the save dialog appears only when the stop was neither
     * forced nor from the Bluetooth button, and a Bluetooth stop clears its flag instead.
     */
    private void isForcedExit() {
        upDataStopUI();
        if (deviceDisConnected) {
            deviceDisConnected = false;
            deviceDisConnected();
        } else {

            if (!isForcedExit) {
                if (isOnBlueRecord) {
                    isOnBlueRecord = false;
                } else {
                    intentDialog();
                }
            }
        }
    }

    /**
     * Driven every 600 ms by the timer; the text changes only once elapsed time is above zero, so
     * the placeholder stays at the very start.
     */
    private void upDataTime() {
        if (recorderManager != null && currTimeTv != null) {
            totalTime = recorderManager.getTotalTime();
            if (totalTime > 0) {
                currTimeTv.setText(DateTimeUtil.getRecordingTimeFromMillis(totalTime));
            }
        }
    }

    /**
     * Nothing happens without manager and device, when DateTimeUtil.isFastDoubleClick(800) returns
     * true, or when device.state() is false. The static state names the action a toggle takes:
     * START starts, STOP stops.
     */
    private synchronized void recordState() {
        if (recorderManager != null && device != null && !DateTimeUtil.isFastDoubleClick(800)) {
            if (device.state()) {
                switch (RecorderAudioManager.recordAudioState) {
                    case START:
                        start();
                        break;
                    case STOP:
                        stop();
                        break;
                }
            }
        }
    }

    private void start() {
        // isInterView comes from the scene fragment's selection; the accompaniment listener is
        // installed only after a successful start and only when a track path is held.
        boolean flag = recorderManager.start(isInterView);
        if (flag) {
            upDataStartUI();
            if (accomFilePath != null) {
                recorderManager.setAccompanimentListener(new RecorderAudioManager.AccompanimentListener() {

                    @Override
                    public void onStart() {
                        handler.sendEmptyMessage(SHOW_TIEM_TEXT);
                    }
                });
            }
        }
    }

    /**
     * The file path is read before stopping; the UI follows later, when the recorder's stop
     * callback posts STOP_RECORD.
     */
    private void stop() {
        if (recorderManager != null) {
            filePath = recorderManager.getFilePath();
            recorderManager.stop();
            recordAudioTvAccompanimentTime.stopRun();
        }
    }

    /**
     * Dismissing the save dialog continues to ReleaseFileActivity.
     */
    private void intentDialog() {
        AudioDialog.saveFile(RecordAudioActivity.this, new SaveFileDialog.DialogListener() {
            @Override
            public void dismiss() {
                intentActivity();
            }
        });
    }

    /**
     * Duration is the last polled totalTime in whole seconds, so 65400 ms is saved as "65"; stereo
     * is set only for "3D" content. The device is released after launching, and this activity is
     * registered with the application rather than finished.
     */
    private void intentActivity() {
        recordButtonState = false;
        Intent intent = new Intent(this, ReleaseFileActivity.class);
        ReleaseInformationBean releaseInformationBean = new ReleaseInformationBean();
        releaseInformationBean.setFilePath(filePath);
        releaseInformationBean.setDuration(String.valueOf(totalTime / 1000));
        releaseInformationBean.setCategory(2);
        if ("3D".equals(recorderManager.getFileContentType())) {
            releaseInformationBean.setStereo(true);
        } else {
            releaseInformationBean.setStereo(false);
        }
        intent.putExtra("key_obj", releaseInformationBean);
        startActivity(intent);
        destroyDevice();
        SolviFenApplication.getInstance().addUploadActivity(this);
    }

    /**
     * Buttons stay disabled until the DEVICE_TYPE message re-enables them; the wake lock keeps the
     * screen dimmed but on until upDataStopUI or onDestroy. Each call starts a new timer.
     */
    private void upDataStartUI() {
        if (alphaAnimation != null) {
            alphaAnimation.start();
            recordingLay.setEnabled(false);
            recording.setEnabled(false);
            recording.setBackgroundResource(R.drawable.record_audio_start_bt);
            recording.setAnimation(alphaAnimation);
        }
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        startUpDataTime();
    }

    /**
     * The task runs immediately and then every 600 ms on the Timer thread, posting UPDATA_TIME
     * because views cannot be touched there; it cancels itself once the manager is gone or the
     * state leaves STOP.
     */
    private void startUpDataTime() {
        Timer timeTimer = new Timer();
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null && recorderManager != null && recorderManager.getRecordAudioState() == RecorderAudioManager.RecordAudioState.STOP) {
                    handler.sendEmptyMessage(UPDATA_TIME);
                } else {
                    this.cancel();
                }
            }
        }, 0, 600);
    }

    /**
     * Runs on STOP_RECORD: restores the stop image, releases the wake lock and puts the
     * placeholder back in the title.
     */
    private void upDataStopUI() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            recording.clearAnimation();
            recording.setBackgroundResource(R.drawable.record_audio_stop_bt);
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        currTimeTv.setText(getResources().getString(R.string.record_audio_top_title_time));
    }

    /**
     * While isState() reports a running recorder, leaving needs confirmation through the dialog;
     * otherwise everything is closed and the activity finished.
     */
    private void exit() {
        if (recorderManager.isState()) {
            AudioDialog.recorderingState(this, new onDefaultDialogListener());
        } else {
            closeRecorderManager();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() == 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            mActivity.sendBroadcast(new Intent("action_volume_modify"));
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            mActivity.sendBroadcast(new Intent("action_volume_modify"));
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Teardown runs animation, then wake lock, then manager, receiver and device.
        super.onDestroy();
        stopAnimation();
        destroyWakeLock();
        closeRecorderManager();
    }

    private void destroyWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
    }

    /**
     * A running recorder is stopped before the manager is dropped; the receiver and device are
     * released either way.
     */
    private void closeRecorderManager() {
        if (recorderManager != null) {
            if (recorderManager.isState()) {
                recorderManager.stop();
            }
            recorderManager = null;
        }
        destroyReceiver();
        destroyDevice();
    }

    private void destroyReceiver() {
        if (receiverBluetooth != null) {
            receiverBluetooth.destroy();
            receiverBluetooth = null;
        }
    }

    /**
     * Only a local AudioRecordDevice is destroyed; a Bluetooth device belongs to BlueDeviceManager
     * and is only dropped. Clearing recordButtonState stops onBlueRecord from acting until
     * onResume or initDeviceData sets it again.
     */
    private void destroyDevice() {
        if (device != null && device instanceof AudioRecordDevice) {
            device.destroy();
        }
        device = null;
        recordButtonState = false;
    }

    private void stopAnimation() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
    }

    @Override
    public void onHomeBack() {
        if (RecorderAudioManager.recordAudioState == RecorderAudioManager.RecordAudioState.STOP) {
            SaBineRecordService.uiRecordFlag = true;
        }
    }

    /**
     * Listener for the dialog shown when leaving during a recording.
     */
    private class onDefaultDialogListener implements DefaultDialog.DefaultDialogListener {

        @Override
        public void cancel() {
            isForcedExit = false;
        }

        @Override
        public void confirm() {
            // isForcedExit is set before closeRecorderManager stops the recorder, so the resulting
            // STOP_RECORD skips the save dialog.
            filePath = recorderManager.getFilePath();
            stopAnimation();
            isForcedExit = true;
            closeRecorderManager();
            finish();
        }

    }

    /**
     * Recorder callbacks only post to handler, so the handling runs on the main thread.
     */
    private class onRecorderAudioListener implements RecorderAudioManager.RecorderAudioListener {

        @Override
        public void stop(boolean autoStop) {
            // Acts as an OR: an automatic stop sets the flag, but a later false never clears a
            // forced one.
            if (!isForcedExit) {
                isForcedExit = autoStop;
            }
            if (handler != null) {
                handler.sendEmptyMessage(STOP_RECORD);
            }
        }

        @Override
        public void start() {
            if (handler != null) {
                handler.sendEmptyMessage(DEVICE_TYPE);
            }
        }

    }

    /**
     * Device-picker listener; both branches rebuild the recorder around the newly chosen device.
     */
    private class onAudiodDeviceListeren implements DeviceVersionInfoDialog.AudiodDeviceListeren {
        @Override
        public void setDeviceName(String deviceName) {
            if ("LOCAL_DEVICE".equals(deviceName)) {
                destroyDevice();
                setSceneSelectionView();

                device = new AudioRecordDevice();
                device.init(mActivity, sampleRate, channelCount);
                waveForm.setTitle(getResources().getString(R.string.record_audio_connecting_3d_devices));
                initDataRecorderManager();
            } else if ("BLUETOTH_DEVICE".equals(deviceName)) {
                if (MfiUtils.bluetoothConnState()) {
                    destroyDevice();
                    device = BlueDeviceManager.getInstance().getDevice();
                } else {
                    device = new AudioRecordDevice();
                }
                if (device != null) {
                    device.init(mActivity, sampleRate, channelCount);
                }
                initDeviceTypeShowUI();
                initDataRecorderManager();
            }
        }
    }

}
