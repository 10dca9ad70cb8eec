package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.solvifen.alaya.audio.util.AlayaMike;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.media.dialog.DefaultDialog;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.ui.views.ScrollbleViewPager;
import com.solvifen.alaya.ui.views.hight.light.HighLight;
import com.solvifen.alaya.utils.ColorUtil;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.MobclickAgentUtil;
import com.solvifen.alaya.utils.SystemUIUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.video.adapter.MyPagerAdapter;
import com.solvifen.alaya.video.dialog.FilterSettingsDialog;
import com.solvifen.alaya.video.dialog.SenceDialogListener;
import com.solvifen.alaya.video.dialog.VideoDialog;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;
import com.solvifen.alaya.video.lib.view.CameraViewGLSurfaceView;
import com.solvifen.alaya.video.manager.RecorderVideoManager;
import com.solvifen.alaya.video.util.VideoSetUtil;
import com.solvifen.alaya.video.view.VideoWaveForm;
import com.solvifen.base.utils.ResourceUtil;
import com.solvifen.swiss.sdk.receiver.ReceiverBluetooth;
import com.solvifen.swiss.sdk.util.MfiUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener so that one onClick dispatches the title, bottom-bar, tab and
 * connection-state views by id; the record buttons on the pager pages use a separate listener
 * because all three pages share one id.
 */
public class RecordVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RecordVideoActivity";

    private ImageView senceIv, senceIvRight, volumeIv;


    private ImageView backIv;
    private Button resolutionBt;
    private ImageView flashlightIv;
    private ImageView swapIv;
    private ImageView recoderIv;
    /**
     * Resolution step for resolutionSetting, which increments it before use and resets it to -1
     * after step 2, so successive accepted taps request configs 1, 2, 0, 1, 2 and so on.
     */
    private int level = 0;
    private TextView recordTimeTv;
    private ImageView recordingBackIv;
    private ImageView recordingFlashlightIv;
    /**
     * Last requested torch state; flashLight flips it before asking recorderManager to apply it.
     */
    private boolean flashState;
    private TextView recordModelTv;
    private ImageView interviewModelIv;
    private ImageView selfieModelIv;
    private ImageView observeModelIv;
    /**
     * Created in initPowerManager as non-reference-counted; acquired in startUpDataUI and released
     * in stopUpDataUI or destroyWakeLock.
     */
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    private LinearLayout recordVideoModel;
    private VideoWaveForm waveForm;
    private CameraRecordGLSurfaceView cameraView;
    private ScrollbleViewPager modelViewPager;
    /**
     * Audio format given to every device init call in this class: 44100 Hz with two channels, used
     * by initDeviceData and by the version dialog's device switch.
     */
    private int channelCount = 2;
    private int sampleRate = 44100;

    /**
     * Set when the device is lost during a recording; isForcedExit() reads it once the recording
     * ends and re-enters deviceDisConnected() instead of opening the save dialog.
     */
    private boolean deviceDisConnected;
    /**
     * Set by the back confirmation and by onDestroy just before stopping; when the end callback
     * sees it, isForcedExit() finishes the activity without the save dialog.
     */
    private boolean isForcedExit = false;
    /**
     * Written from the scene parameters in initDeviceData, from the scene dialog's cell selection,
     * and for a MIKE device from modelIndex when recording starts.
     */
    private boolean isInterView;
    private ReceiverBluetooth receiverBluetooth;
    private RecorderVideoManager recorderManager;

    /**
     * True between onResume and onPause; onBlueRecord ignores the device's record button while it
     * is false.
     */
    private boolean recordButtonState;
    /**
     * Current audio source, either a local AudioRecordDevice or the shared BlueDeviceManager
     * device; destroyDevice sets it to null, which is the signal for onResume to rebuild
     * everything through intData.
     */
    private IAudioDevice device;

    /**
     * Kind of audio source, chosen from the exact deviceName string in initDeviceNameShowUI; it
     * selects the volume dialog and the MIKE, KMIC and SMIC layout changes. DEVICE_CONNECT_MIC
     * stands for any unrecognised or empty name.
     */
    public enum DeviceState {
        DEVICE_CONNECT_MIC,
        DEVICE_CONNECT_ALAYA_PRO,
        DEVICE_CONNECT_ALAYA_SLIVER,
        DEVICE_CONNECT_ALAYA_SMIC,
        DEVICE_CONNECT_ALAYA_KMIC,
        DEVICE_CONNECT_ALAYA_MIKE
    }

    /**
     * Display rotation read once in rotationData as Surface.ROTATION_0 to ROTATION_270, that is 0
     * to 3; values 1 and 3 are sideways from the natural orientation and select the landscape mode
     * label and landscape swipe handling.
     */
    private int rotation;
    private AlphaAnimation alphaAnimation;

    private LinearLayout interviewRl;
    private LinearLayout selfienRl;
    private LinearLayout observeRl;
    private ImageView interviewIv;
    private ImageView selfieIv;
    private ImageView observeIv;

    private ImageView filtererIv;
    private TextView recordVideoTvAlayaConnState;

    private ImageView swapAudioIv;
    private ImageView recordingSenceIv;
    private ImageView recordingVolumeIv;
    private ImageView recorderSideIv;
    private ImageView recordVideoHelpIv;
    private TextView interviewTv;
    private TextView selfieTv;
    private TextView observeTv;


    private LinearLayout recordVideoTitleLay;
    private LinearLayout recordVideoBottomLay;
    private LinearLayout recordingVideoTitleLay;
    private LinearLayout recordingVideoBottomLay;
    private LinearLayout templateBg;
    /**
     * Current mode: 0 interview, 1 selfie (for MIKE the normal preset), 2 observe (for MIKE the
     * please preset). It is static, so a new instance of this activity starts from the last mode
     * used; the default 2 matches the observe page shown first.
     */
    private static int modelIndex = 2;
    private AudioManager audioManager;
    /**
     * Static flag set when onPause had to stop a running recording; the next onResume of any
     * instance shows the interruption dialog and clears it, and while it is set isForcedExit()
     * skips the save dialog.
     */
    private static boolean onPauseState;


    private ImageView interviewRecoderIv;
    private ImageView selfieRecoderIv;
    private ImageView observeRecoderIv;

    private RelativeLayout recordVideoSwapHl;
    private RelativeLayout recordVideoBottomHightlight;

    /**
     * Message code the timer posts so the elapsed time is written on the main thread.
     */
    private static final int UPDATA_TIME = 0;
    /**
     * Starts as the phone microphone until initDeviceNameShowUI reads deviceName.
     */
    private DeviceState deviceState = DeviceState.DEVICE_CONNECT_MIC;
    /**
     * Built with the no-argument constructor while the activity object is constructed, so it is
     * bound to the main thread's looper; the Timer thread in startUpDataTime sends through it
     * because views may only be changed on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_TIME:
                    upDataTime();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: views must exist before intData hands cameraView and waveForm to the
     * recorder, the pages must be inflated by initViewPager before initDeviceNameShowUI adds them
     * to an adapter, and the landscape mode setup at the end of initDeviceNameShowUI needs the
     * recorderManager created in intData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_record_video);
        initView();
        intData();
        initViewPager();
        initListener();
        // The device in use (SWRecordService.deviceName, copied by BaseActivity) sets the pages.
        initDeviceNameShowUI();
    }


    /**
     * A running recording is stopped when the activity pauses instead of continuing in the
     * background. recordButtonState goes false first so a Bluetooth record press during teardown
     * is ignored, and the camera view is released and paused after the stop has been requested.
     */
    @Override
    protected void onPause() {
        super.onPause();
        recordButtonState = false;
        onPauseRecordState();
        if (cameraView != null) {
            cameraView.release(null);
            cameraView.onPause();
        }
        MobclickAgentUtil.onPause(this);
    }

    /**
     * Acts only while recording (state STOP). onPauseState is set before stopping so that the end
     * callback's isForcedExit() sees it and skips the save dialog.
     */
    private void onPauseRecordState() {
        if (recorderManager != null && recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.STOP) {
            onPauseState = true;
            // Passes the static manager state, which is STOP here, so stop() runs directly without
            // the device check, click guard and button locking of recordVideo().
            recordVideo(RecorderVideoManager.recordVideoState);
        }
    }

    /**
     * Re-arms the Bluetooth record button and reports an interrupted recording. If the device was
     * dropped, for example by intentActivity before the release screen opened, intData rebuilds
     * device, recorder and wake lock; isChecked keeps the Bluetooth-off dialog from appearing
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        recordButtonState = true;
        onResumeRecordState();
        if (cameraView != null) {
            cameraView.onResume();
        }
        MobclickAgentUtil.onResume(this);
        if (device == null) {
            intData();
        }
    }

    /**
     * Shows the interruption notice once per interrupted recording, then clears the shared static
     * flag.
     */
    private void onResumeRecordState() {
        if (onPauseState) {
            VideoDialog.recordInterruption(this, null);
            onPauseState = false;
        }
    }

    /**
     * Looks up the preview, pager, tab, indicator, wave form and record views, then delegates the
     * title bar, bottom bar and landscape mode views to the three helpers below.
     */
    private void initView() {
        //预览框
        cameraView = findViewById(R.id.gl_surface_view);
        cameraView.setOnClickListener(this);
        modelViewPager = findViewById(R.id.record_video_vp_model);
        interviewIv = findViewById(R.id.recors_video_iv_interview);
        selfieIv = findViewById(R.id.recors_video_iv_selfie);
        observeIv = findViewById(R.id.record_video_iv_observe);
        interviewTv = findViewById(R.id.interview_model_tv);
        selfieTv = findViewById(R.id.selfie_model_tv);
        observeTv = findViewById(R.id.observe_model_tv);
        recordVideoModel = findViewById(R.id.record_video_model);
        interviewRl = findViewById(R.id.recors_video_rl_interview);
        selfienRl = findViewById(R.id.recors_video_rl_selfie);
        observeRl = findViewById(R.id.record_video_rl_observe);
        waveForm = findViewById(R.id.record_video_wave_form);
        recordVideoTvAlayaConnState = findViewById(R.id.record_video_tv_alaya_conn_state);
        recoderIv = findViewById(R.id.record_video_iv);
        recorderSideIv = findViewById(R.id.record_video_side_iv);
        templateBg = findViewById(R.id.template_bg);
        initTitleView();
        initBottomView();
        initLandModelView();
    }

    private void initTitleView() {
        backIv = findViewById(R.id.record_video_iv_back);
        resolutionBt = findViewById(R.id.record_video_resolution);
        flashlightIv = findViewById(R.id.record_video_flashlight);
        swapIv = findViewById(R.id.record_video_swap);
        swapAudioIv = findViewById(R.id.record_video_swap_audio_iv);
        recordVideoTitleLay = findViewById(R.id.record_video_record_title_lay);
        recordVideoHelpIv = findViewById(R.id.record_video_help_iv);
        recordVideoSwapHl = findViewById(R.id.record_video_swap_hl);
        recordingBackIv = findViewById(R.id.record_videoing_back_iv);
        recordTimeTv = findViewById(R.id.record_vodeoing_time_tv);
        recordingFlashlightIv = findViewById(R.id.record_videoing_flashlight_Iv);
        recordingVideoTitleLay = findViewById(R.id.record_video_recording_title_lay);

    }


    private void initBottomView() {
        filtererIv = findViewById(R.id.record_video_iv_filterer);
        senceIv = findViewById(R.id.record_video_iv_sence);
        senceIvRight = findViewById(R.id.record_video_iv_sence_right);
        volumeIv = findViewById(R.id.record_video_iv_volume);
        recordVideoBottomLay = findViewById(R.id.record_video_record_bottom_lay);
        recordVideoBottomHightlight = findViewById(R.id.record_video_bottom_hightlight);

        recordingSenceIv = findViewById(R.id.record_videoing_sence_iv);
        recordingVolumeIv = findViewById(R.id.record_videoing_volume_iv);
        recordingVideoBottomLay = findViewById(R.id.record_video_recording_bottom_lay);
    }

    /**
     * rotationData runs first because initRecorderManagerData passes rotation to waveForm and
     * cameraView, and initDeviceData runs before initRecorderManagerData because cameraView
     * receives the device. When onResume calls this again after the device was dropped, it creates
     * a new recorderManager and a new wake lock.
     */
    private void intData() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        rotationData();
        initAnimationData();
        checkDeviceOpen();
        initDeviceData();
        initRecorderManagerData();
        initPowerManager();
        SystemUIUtil.flagTranslucentStatus(this);
    }

    /**
     * Sets the requested orientation from the rotation found at startup; later calls with -1
     * follow closed dialogs, device changes and finished recordings.
     */
    private void rotationData() {
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        SystemUIUtil.setRequestedOrientation(rotation, mActivity);
    }

    /**
     * Entry point for a Bluetooth link change. On connect the device and recorder are rebuilt only
     * while idle (START), so a link that comes up during a recording leaves that recording's
     * source in place; a lost link goes to deviceDisConnected().
     */
    public void onBlueConnect(boolean connectState) {
        if (connectState) {
            if (recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.START) {
                deviceDisConnected = false;
                destroyDevice();
                initDeviceData();
                initRecorderManagerData();
            }
        } else {
            deviceDisConnected();
        }
    }

    /**
     * Two-step handling: while recording (STOP) it sets the flag and stops. When the end callback
     * reaches isForcedExit(), the flag sends control back here; if the state has left STOP by
     * then, the else branch clears the flag and rebuilds through initDeviceData, which uses a new
     * local AudioRecordDevice when no Bluetooth link is up.
     */
    private void deviceDisConnected() {
        if (recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.STOP) {
            deviceDisConnected = true;
            stop();
        } else {
            deviceDisConnected = false;
            destroyDevice();
            initDeviceData();
            initRecorderManagerData();
        }
    }

    /**
     * Creates the screen-bright lock tagged "My Lock" from the system PowerManager service.
     */
    private void initPowerManager() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
        // Non-reference-counted, so a single release() clears the lock however many times
        // acquire() ran.
        wakeLock.setReferenceCounted(false);
    }

    /**
     * Creates a new RecorderVideoManager on every call, which happens at startup and on each
     * device change. All cameraView setters run before recorderManager.init receives the view, and
     * the recorder listener is attached after init.
     */
    private void initRecorderManagerData() {
        recorderManager = new RecorderVideoManager();
        waveForm.setDisplayRotation(rotation);
        cameraView.setWaveForm(waveForm);
        cameraView.setTemplateBg(templateBg);
        // Only a local AudioRecordDevice is handed to the camera view; with a Bluetooth device the
        // view gets null.
        cameraView.setAudioDevice(device instanceof AudioRecordDevice ? (AudioRecordDevice) device : null);
        cameraView.setRotation(rotation);
        cameraView.setActionMove(new onActionMoveCallback());
        recorderManager.init(cameraView, mActivity);
        recorderManager.setRecorderVideoListener(new onRecorderVideoListener());
        // The mode and its label stay as cameraView holds them, matching the page shown.
    }

    private void initLandModelView() {
        recordModelTv = findViewById(R.id.record_video_tv_model);
        interviewModelIv = findViewById(R.id.interview_model_iv);
        selfieModelIv = findViewById(R.id.selfie_model_iv);
        observeModelIv = findViewById(R.id.observe_model_iv);
    }

    /**
     * A MIKE device and the two-page layout (noIntentView) both start from index 1. The mode is
     * applied here only in landscape (rotation 1 or 3); in portrait nothing is applied by this
     * method. Example with noIntentView: modelIndex 1 reaches setRecoderModel, which shifts it to
     * 2, so the observe mode is set.
     */
    private void initLandModelData() {
        if (isMike) {
            modelIndex = 1;
        }

        if (noIntentView) {
            modelIndex = 1;
        }

        if (rotation == 1 || rotation == 3) {
            setRecoderModel(modelIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the connection-state text opens the device version dialog or the
            // instructions screen.
            case R.id.record_video_tv_alaya_conn_state:
                showVideoDeviceVersionInfoDialog();
                break;
            case R.id.gl_surface_view:
                ToastManager.getInstance().showToast(mActivity, "xxxxxx");

                break;
            case R.id.recors_video_rl_interview:
                patternsetting(R.id.recors_video_rl_interview);
                break;
            case R.id.recors_video_rl_selfie:
                patternsetting(R.id.recors_video_rl_selfie);
                break;
            case R.id.record_video_rl_observe:
                patternsetting(R.id.record_video_rl_observe);
                break;
            case R.id.record_video_iv:
                // A stop from the screen button must end in the save dialog, so the
                // Bluetooth-origin flag is cleared before toggling.
                isOnBlueRecord = false;
                recordVideo();
                break;
            case R.id.record_video_iv_filterer:
                showFilterSettingsDialog();
                break;
            case R.id.record_video_iv_sence:
                showSenceSettingsDialog();
                break;
            case R.id.record_video_iv_sence_right:
                showSenceSettingsDialog();
                break;

            case R.id.record_video_iv_volume:
                showVolumeSettingsDialog();
                break;
            case R.id.record_video_iv_back:
                backPressed();
                break;
            case R.id.record_video_resolution:
                resolutionSetting();
                break;
            case R.id.record_video_flashlight:
                flashLight();
                break;
            case R.id.record_video_swap:
                switchCamera();
                break;
            case R.id.record_video_help_iv:
                showHightLightView();
                break;
            case R.id.record_video_swap_audio_iv:
                switchAudio();
                break;
            case R.id.record_videoing_sence_iv:
                showSenceSettingsDialog();
                break;
            case R.id.record_videoing_volume_iv:
                showVolumeSettingsDialog();

                break;
            case R.id.record_videoing_back_iv:
                backPressed();
                break;
            case R.id.record_videoing_flashlight_Iv:
                flashLight();
                break;
            default:
                break;
        }
    }

    /**
     * Landscape counterpart of onPageSelected: it sets the recorder mode, the camera, the mode
     * label, the three indicator dots and cameraView's mode text, then pushes MIKE presets. With
     * the interview page left out, index counts only the two remaining modes and is shifted up: 0
     * becomes selfie (1) and 1 becomes observe (2).
     */
    private void setRecoderModel(int index) {
        if (noIntentView && index < 2) {
            index++;
        }
        LogUtils.e("index = " + index);
        switch (index) {
            case 0:

                // Interview and selfie pass true to setRecoderModel, observe passes false.
                // Interview needs isCameraBackForward() to be true, so the camera is switched only
                // when it reports false.
                recorderManager.setRecoderModel(true);
                if (!recorderManager.isCameraBackForward()) {
                    recorderManager.switchCamera();
                }
                //模式
                recordModelTv.setText(getResources().getString(R.string.record_video_interview));
                interviewModelIv.setImageResource(R.drawable.video_indication_equipment);
                selfieModelIv.setImageResource(R.drawable.video_indication_equipment_d);
                observeModelIv.setImageResource(R.drawable.video_indication_equipment_d);
                if (cameraView != null) {
                    int modelResouceId = R.string.record_video_interview;
                    if (isMike) {
                        modelResouceId = R.string.record_video_interview_mike;
                    }
                    cameraView.setModel(getResources().getString(modelResouceId));
                }

                break;
            case 1:
                recorderManager.setRecoderModel(true);
                // Selfie needs isCameraBackForward() to be false; for MIKE the middle mode keeps
                // it true instead.
                if (!isMike) {
                    if (recorderManager.isCameraBackForward()) {
                        recorderManager.switchCamera();
                    }
                    //模式
                    recordModelTv.setText(getResources().getString(R.string.record_video_selfie));
                } else {
                    if (!recorderManager.isCameraBackForward()) {
                        recorderManager.switchCamera();
                    }
                    recordModelTv.setText(getResources().getString(R.string.dialog_sence_mike_audio_normal_));
                }
                interviewModelIv.setImageResource(R.drawable.video_indication_equipment_d);
                selfieModelIv.setImageResource(R.drawable.video_indication_equipment);
                observeModelIv.setImageResource(R.drawable.video_indication_equipment_d);
                if (cameraView != null) {
                    // Reads back the label just set, so the MIKE preset names reach cameraView
                    // rather than the selfie text.
                    cameraView.setModel(recordModelTv.getText().toString());
                }

                break;
            case 2:
                recorderManager.setRecoderModel(false);
                if (!recorderManager.isCameraBackForward()) {
                    recorderManager.switchCamera();
                }
                if (!isMike) {
                    //模式
                    recordModelTv.setText(getResources().getString(R.string.record_video_observe));
                } else {
                    recordModelTv.setText(getResources().getString(R.string.dialog_sence_mike_audio_please_));
                }
                interviewModelIv.setImageResource(R.drawable.video_indication_equipment_d);
                selfieModelIv.setImageResource(R.drawable.video_indication_equipment_d);
                observeModelIv.setImageResource(R.drawable.video_indication_equipment);
                if (cameraView != null) {
                    cameraView.setModel(recordModelTv.getText().toString());
                }

                break;
            default:
                break;
        }

        // Runs after the switch so the MIKE preset follows the mode just applied; for other
        // devices it does nothing.
        setParamsToDeive();
    }

    /**
     * Called once recording starts successfully. A file type of "3D" from the recorder is reported
     * with the device name; any other type is reported as the local microphone.
     */
    private void showDeviceToast() {
        String deviceToast = "";
        if (recorderManager.getFileType().equals("3D")) {
            deviceToast = deviceName + getResources().getString(R.string.record_audio_alaya_record);
        } else {
            deviceToast = getResources().getString(R.string.record_audio_local_mic_record);
        }
        ToastManager.getInstance().showToast(mActivity, deviceToast);
    }

    /**
     * Runs after each recording ends and decides what follows, in this order: a stop from onPause
     * only sets the orientation with -1; a device lost mid-recording re-enters
     * deviceDisConnected() and does the same; a forced exit (back confirmation or onDestroy)
     * finishes; a stop from the Bluetooth button clears that flag and skips the dialog; otherwise
     * the save dialog opens, and its dismissal leads to intentActivity().
     */
    private void isForcedExit() {
        if (onPauseState) {
            SystemUIUtil.setRequestedOrientation(-1, this);
        } else if (deviceDisConnected) {
            deviceDisConnected();
            SystemUIUtil.setRequestedOrientation(-1, this);
        } else if (isForcedExit) {
            finish();
        } else {
            if (isOnBlueRecord) {
                isOnBlueRecord = false;
            } else {
                intentDialog();
            }
        }
    }

    private void intentDialog() {
        AudioDialog.saveFile(this, new onDialogListener());
    }

    /**
     * Hands the finished file to ReleaseFileActivity as a ReleaseInformationBean under the extra
     * key "key_obj", with category 1 and stereo set only for file type "3D".
     */
    private void intentActivity() {
        Intent intent = new Intent(this, ReleaseFileActivity.class);
        ReleaseInformationBean releaseInformationBean = new ReleaseInformationBean();
        String filePath = recorderManager.getFilePath();
        double timestamp = recorderManager.getTimestamp();
        String fileType = recorderManager.getFileType();
        releaseInformationBean.setFilePath(filePath);
        // The recorder timestamp is in milliseconds, so this stores seconds as decimal text: 12345
        // ms gives "12.345".
        releaseInformationBean.setDuration(String.valueOf(timestamp / 1000));
        releaseInformationBean.setCategory(1);
        if (fileType.equals("3D")) {
            releaseInformationBean.setStereo(true);
        } else {
            releaseInformationBean.setStereo(false);
        }
        intent.putExtra("key_obj", releaseInformationBean);
        startActivity(intent);
        // The device is dropped after the next screen is started; on return onResume finds it null
        // and rebuilds through intData.
        destroyDevice();
        SolviFenApplication.getInstance().addUploadActivity(this);
        SystemUIUtil.setRequestedOrientation(-1, this);
    }

    private void initAnimationData() {
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
    }


    private void initListener() {
        backIv.setOnClickListener(this);
        resolutionBt.setOnClickListener(this);
        flashlightIv.setOnClickListener(this);
        swapIv.setOnClickListener(this);
        swapAudioIv.setOnClickListener(this);
        recordingBackIv.setOnClickListener(this);
        recordingFlashlightIv.setOnClickListener(this);

        interviewRl.setOnClickListener(this);
        selfienRl.setOnClickListener(this);
        observeRl.setOnClickListener(this);
        recoderIv.setOnClickListener(this);

        filtererIv.setOnClickListener(this);
        senceIv.setOnClickListener(this);
        senceIvRight.setOnClickListener(this);
        volumeIv.setOnClickListener(this);
        recordingSenceIv.setOnClickListener(this);
        recordingVolumeIv.setOnClickListener(this);
        recordVideoTvAlayaConnState.setOnClickListener(this);

        recordVideoHelpIv.setOnClickListener(this);
    }

    /**
     * Three pages inflated from the same layout; initDeviceNameShowUI decides which go into the
     * adapter, leaving interviewView out when noIntentView is set.
     */
    View  interviewView;
    View  observeView;
    View  selfieView;
    /**
     * Only the observe page's record button starts visible, and the dots and tab colours are set
     * for observe, matching the default modelIndex 2. Each page's button carries the same id, so
     * one OnRecoderClickListener type serves all three.
     */
    private void initViewPager() {

        interviewView = View.inflate(this, R.layout.a_recod_video_recoder_bt, null);
        selfieView = View.inflate(this, R.layout.a_recod_video_recoder_bt, null);
        observeView = View.inflate(this, R.layout.a_recod_video_recoder_bt, null);

        interviewRecoderIv = interviewView.findViewById(R.id.record_video_model_iv);
        interviewRecoderIv.setVisibility(View.GONE);

        selfieRecoderIv = selfieView.findViewById(R.id.record_video_model_iv);
        selfieRecoderIv.setVisibility(View.GONE);

        observeRecoderIv = observeView.findViewById(R.id.record_video_model_iv);
        observeRecoderIv.setVisibility(View.VISIBLE);

        interviewRecoderIv.setOnClickListener(new OnRecoderClickListener());
        selfieRecoderIv.setOnClickListener(new OnRecoderClickListener());
        observeRecoderIv.setOnClickListener(new OnRecoderClickListener());

        modelViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        interviewIv.setVisibility(View.INVISIBLE);
        selfieIv.setVisibility(View.INVISIBLE);
        observeIv.setVisibility(View.VISIBLE);
        interviewTv.setTextColor(ColorUtil.model_disable);
        selfieTv.setTextColor(ColorUtil.model_disable);
        observeTv.setTextColor(ColorUtil.model_available);

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When idle the record buttons show again; while dragging they hide. Settling leaves
            // them as they are.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    interviewRecoderIv.setVisibility(View.VISIBLE);
                    selfieRecoderIv.setVisibility(View.VISIBLE);
                    observeRecoderIv.setVisibility(View.VISIBLE);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    interviewRecoderIv.setVisibility(View.GONE);
                    selfieRecoderIv.setVisibility(View.GONE);
                    observeRecoderIv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPageSelected(int position) {
            if (noIntentView && position < 2) {
                position++;
            }
            switch (position) {
                case 0:
                    interviewIv.setVisibility(View.VISIBLE);
                    selfieIv.setVisibility(View.INVISIBLE);
                    observeIv.setVisibility(View.INVISIBLE);
                    interviewTv.setTextColor(ColorUtil.model_available);
                    selfieTv.setTextColor(ColorUtil.model_disable);
                    observeTv.setTextColor(ColorUtil.model_disable);

                    // Same camera rules as setRecoderModel: interview and observe need
                    // isCameraBackForward() true, and selfie needs it false unless the device is
                    // MIKE.
                    recorderManager.setRecoderModel(true);
                    if (!recorderManager.isCameraBackForward()) {
                        recorderManager.switchCamera();
                    }
                    modelIndex = 0;
                    if (cameraView != null) {
                        int modelResouceId = R.string.record_video_interview;
                        if (isMike) {
                            modelResouceId = R.string.record_video_interview_mike;
                        }
                        cameraView.setModel(getResources().getString(modelResouceId));
                    }

                    break;
                case 1:
                    interviewIv.setVisibility(View.INVISIBLE);
                    selfieIv.setVisibility(View.VISIBLE);
                    observeIv.setVisibility(View.INVISIBLE);
                    interviewTv.setTextColor(ColorUtil.model_disable);
                    selfieTv.setTextColor(ColorUtil.model_available);
                    observeTv.setTextColor(ColorUtil.model_disable);

                    recorderManager.setRecoderModel(true);
                    if (!isMike) {
                        if (recorderManager.isCameraBackForward()) {
                            recorderManager.switchCamera();
                        }
                    } else {
                        if (!recorderManager.isCameraBackForward()) {
                            recorderManager.switchCamera();
                        }

                    }

                    modelIndex = 1;
                    if (cameraView != null) {
                        // Uses the tab text, which initDeviceNameShowUI relabels with the normal
                        // preset name for MIKE.
                        cameraView.setModel(selfieTv.getText().toString());
                    }
                    break;
                case 2:
                    interviewIv.setVisibility(View.INVISIBLE);
                    selfieIv.setVisibility(View.INVISIBLE);
                    observeIv.setVisibility(View.VISIBLE);
                    interviewTv.setTextColor(ColorUtil.model_disable);
                    selfieTv.setTextColor(ColorUtil.model_disable);
                    observeTv.setTextColor(ColorUtil.model_available);

                    recorderManager.setRecoderModel(false);
                    if (!recorderManager.isCameraBackForward()) {
                        recorderManager.switchCamera();
                    }
                    modelIndex = 2;
                    if (cameraView != null) {
                        cameraView.setModel(observeTv.getText().toString());
                    }
                    break;
                default:
                    break;
            }
            // Runs after modelIndex holds the new mode, so a MIKE device gets the preset of the
            // selected page.
            setParamsToDeive();
        }
    }

    /**
     * Shared by the record buttons on all three pages; like the bar button it clears
     * isOnBlueRecord so a stop from the screen ends in the save dialog.
     */
    private class OnRecoderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.record_video_model_iv:
                    isOnBlueRecord = false;
                    recordVideo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs a connected device and a recorder, and ignores taps that DateTimeUtil reports within
     * 500 of the previous one. The dialog is chosen by exact device name; MIKE gets none, and any
     * other unmatched name, including an empty one, gets the unconnected dialog.
     */
    private void showSenceSettingsDialog() {
        if (device != null && device.state() && recorderManager != null && !DateTimeUtil.isDoubleClickTime(500)) {

            if (deviceName.equals("Sabine ALAYA Pro")) {
                VideoDialog.alayaProSenceFragment(this, new onSenceDialogListener());
            }
            else if (deviceName.equals("Sabine ALAYA")) {
                VideoDialog.alayaSliverSenceFragment(this, new onSenceDialogListener());
            } else if (deviceName.equals("Sabine SMIC")) {
                VideoDialog.sMicSenceFragment(this, new onSenceDialogListener());
            } else if (deviceName.equals("Sabine SOLO")) {
                VideoDialog.kMicSenceFragment(this, new onSenceDialogListener());
            }
            else if (!deviceName.equals("Sabine MIKE")) {
                VideoDialog.unConnectedSenceFragment(this, new onSenceDialogListener());
            }
            // While idle (START) the requested orientation is set from rotation;
            // onSenceDialogListener.dismiss passes -1 under the same idle test. During a recording
            // startUpDataUI has already set it.
            if (recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.START) {
                SystemUIUtil.setRequestedOrientation(rotation, this);
            }
        }
    }

    /**
     * Only while not recording. A device of type "STEREO" without a Bluetooth link sends the user
     * to the instructions screen; otherwise the version dialog opens, and its callback can switch
     * between the local microphone and the Bluetooth device.
     */
    private void showVideoDeviceVersionInfoDialog() {
        if (device != null && device.state() && recorderManager.getRecordVideoState() != RecorderVideoManager.RecordVideoState.STOP) {
            if (device.getDeviceType().equals("STEREO") && !MfiUtils.bluetoothConnState()) {
                Intent intent = new Intent(RecordVideoActivity.this, AlayaInstructionsActivity.class);
                startActivity(intent);
            } else {
                AudioDialog.deviceVersionInfo(this, deviceName, new onAudiodDeviceListeren());
            }
        }

    }

    /**
     * Builds a guided overlay that marks controls and shows a tip layout next to each. Portrait
     * marks six targets; landscape marks three: the swap group, the connection state and the whole
     * bottom bar. Each callback places its tip from the target's rectangle, and both branches use
     * the same border, radius and mask settings before show().
     */
    private void showHightLightView() {
        HighLight mHightlight;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHightlight = new HighLight(this)
                    .setMyBroderType(HighLight.MyType.FULL_LINE)
                    .addHighLight(R.id.record_video_resolution_rl, R.layout.a_record_video_resolution_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {

                                    // Tips for top-bar targets go below them: topMargin is the
                                    // target's bottom edge plus 10 dp.
                                    marginInfo.topMargin = rectF.bottom + DensityUtil.dp2px(10);

                                }
                            }, HighLight.MyShape.CIRCULAR)
                    .addHighLight(R.id.record_video_swap_hl, R.layout.a_record_video_swap_audio_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {

                                    marginInfo.rightMargin = rightMargin;
                                    marginInfo.topMargin = rectF.bottom + DensityUtil.dp2px(10);

                                }
                            }, HighLight.MyShape.CIRCULAR)
                    .addHighLight(R.id.alaya_conn_state_lay_ll, R.layout.a_record_video_alaya_conn_state_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.rightMargin = 0;
                                    marginInfo.topMargin = rectF.bottom + DensityUtil.dp2px(5);

                                }
                            }, HighLight.MyShape.RECTANGULAR)
                    .addHighLight(R.id.record_video_model, R.layout.a_record_video_model_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.rightMargin = 0;
                                    marginInfo.topMargin = rectF.bottom + DensityUtil.dp2px(10);

                                }
                            }, HighLight.MyShape.RECTANGULAR)
                    .addHighLight(R.id.record_video_iv_sence_lay, R.layout.a_record_video_sence_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {

                                    marginInfo.rightMargin = 0;
                                    // Bottom-bar tips sit above the bar: bar height plus the
                                    // supplied bottom margin plus 13 dp.
                                    marginInfo.bottomMargin = recordVideoBottomHightlight.getHeight() + bottomMargin + DensityUtil.dp2px(13);

                                }
                            }, HighLight.MyShape.CIRCULAR)
                    .addHighLight(R.id.record_video_iv_volume_lay, R.layout.a_record_video_volume_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.rightMargin = 0;
                                    marginInfo.bottomMargin = recordVideoBottomHightlight.getHeight() + bottomMargin + DensityUtil.dp2px(13);

                                }
                            }, HighLight.MyShape.CIRCULAR);
            mHightlight.setIsNeedBorder(true);
            mHightlight.setBorderColor(Color.parseColor("#00bfa6"));
            mHightlight.setBorderWidth(1.0F);
            mHightlight.setRadius(200);
            mHightlight.setMaskColor(Color.parseColor("#99000000"));
            mHightlight.show();

        } else {
            mHightlight = new HighLight(this)
                    .setMyBroderType(HighLight.MyType.FULL_LINE)
                    .addHighLight(R.id.record_video_swap_hl, R.layout.a_record_video_swap_audio_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    // Moves the tip left by twice the swap group's width from the
                                    // supplied margin: a 40 px margin with a 60 px group gives 40
                                    // - 120 = -80.
                                    marginInfo.rightMargin = rightMargin - recordVideoSwapHl.getWidth() * 2;
                                    marginInfo.topMargin = rectF.top + DensityUtil.dp2px(8);

                                }
                            }, HighLight.MyShape.CIRCULAR)
                    .addHighLight(R.id.alaya_conn_state_lay_ll, R.layout.a_record_video_alaya_conn_state_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.rightMargin = 0;
                                    marginInfo.topMargin = rectF.bottom + DensityUtil.dp2px(5);

                                }
                            }, HighLight.MyShape.RECTANGULAR)
                    .addHighLight(R.id.record_video_bottom_hightlight, R.layout.a_record_video_bottom_hightlight,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {

                                    // Places the tip to the left of the bottom bar by adding the
                                    // bar's width to the supplied right margin, with no bottom
                                    // offset.
                                    marginInfo.rightMargin = recordVideoBottomHightlight.getWidth() + rightMargin;
                                    marginInfo.bottomMargin = 0;
                                }
                            }, HighLight.MyShape.RECTANGULAR);
            mHightlight.setIsNeedBorder(true);
            mHightlight.setBorderColor(Color.parseColor("#00bfa6"));
            mHightlight.setBorderWidth(1.0F);
            mHightlight.setRadius(200);
            mHightlight.setMaskColor(Color.parseColor("#99000000"));
            mHightlight.show();
        }


    }

    /**
     * 跳转到音频
     */
    private void switchAudio() {
        // A local AudioRecordDevice is destroyed and a Bluetooth one only dereferenced before the
        // audio screen starts; this activity then finishes.
        destroyDevice();
        Intent intent = new Intent();
        intent.setClass(RecordVideoActivity.this, ActRecordAudio.class);
        startActivity(intent);
        finish();
    }

    /**
     * 开始 停止
     */
    private void recordVideo() {
        // Ignored unless a device is present and connected and DateTimeUtil does not report a
        // repeat within 800. All four record buttons stay disabled until a recorder callback
        // re-enables them (start success, start failure or end); with no recorder there is no
        // callback, so they are re-enabled at once.
        if (device != null && !DateTimeUtil.isFastDoubleClick(800) && device.state()) {
            recoderIv.setClickable(false);
            interviewRecoderIv.setClickable(false);
            selfieRecoderIv.setClickable(false);
            observeRecoderIv.setClickable(false);
            if (recorderManager != null) {
                // RecorderVideoManager.recordVideoState is a static field naming the next action:
                // START when idle, STOP while recording.
                recordVideo(RecorderVideoManager.recordVideoState);
            } else {
                recoderIv.setClickable(true);
                interviewRecoderIv.setClickable(true);
                selfieRecoderIv.setClickable(true);
                observeRecoderIv.setClickable(true);

            }
        }
    }

    /**
     * Maps the state to its action, START to start() and STOP to stop(). Across this class a state
     * of STOP therefore means a recording is running, which is how onPause, backPressed, the timer
     * and the swipe handler test it.
     */
    private void recordVideo(RecorderVideoManager.RecordVideoState recordVideoState) {

        switch (recordVideoState) {
            case START:
                start();
                break;
            case STOP:
                stop();
                break;
            default:
                break;
        }
    }

    /**
     * For MIKE the interview flag comes from the mode at start: modelIndex 0 gives true, 1 or 2
     * give false.
     */
    private void start() {
        if (isMike) {
            isInterView = modelIndex == 0;
        }
        recorderManager.start(false);
        // The pager is locked so the mode cannot change mid-recording; the recording UI is shown
        // right away, before any success callback, and onStartRecordingFailed reverts both.
        modelViewPager.setScrollble(false);
        upDateRecordUI(RecorderVideoManager.RecordVideoState.START);

    }

    /**
     * Unlocks the pager and restores the idle UI at once; the record buttons come back in
     * onEndRecording.
     */
    private void stop() {
        recorderManager.stop();

        modelViewPager.setScrollble(true);
        upDateRecordUI(RecorderVideoManager.RecordVideoState.STOP);

    }

    private void upDateRecordUI(RecorderVideoManager.RecordVideoState recordVideoState) {
        switch (recordVideoState) {
            case START:
                startUpDataUI();
                break;
            case STOP:
                stopUpDataUI();
                break;
            default:
                break;
        }

    }

    /**
     * In landscape the elapsed time replaces the connection-state text in the title bar. The
     * recording flashlight icon is chosen from the manager's flash state and the current
     * orientation, because the recording bar only becomes visible here.
     */
    private void startUpDataUI() {
        SystemUIUtil.setRequestedOrientation(rotation, this);
        //标题栏
        recordVideoTitleLay.setVisibility(View.GONE);
        recordingVideoTitleLay.setVisibility(View.VISIBLE);
        if (rotation == 1 || rotation == 3) {
            recordTimeTv.setVisibility(View.VISIBLE);
            recordVideoTvAlayaConnState.setVisibility(View.GONE);
        }
        //闪光灯
        if (recorderManager.getFlashLightState()) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                recordingFlashlightIv.setImageResource(R.drawable.record_video_flashlight_on);
            } else {
                recordingFlashlightIv.setImageResource(R.drawable.record_video_flashlight_on_land);
            }

        } else {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                recordingFlashlightIv.setImageResource(R.drawable.record_video_flashlight_off);
            } else {
                recordingFlashlightIv.setImageResource(R.drawable.record_video_flashlight_off_land);
            }
        }
        //底部
        recordVideoBottomLay.setVisibility(View.GONE);
        recordingVideoBottomLay.setVisibility(View.VISIBLE);
        recordVideoModel.setVisibility(View.GONE);
        waveForm.setVisibility(View.VISIBLE);
        //侧面图标展示
        if (alphaAnimation != null) {
            // The side indicator blinks with the alpha animation and every record button takes the
            // recording background; the whole block is skipped once stopAnimation has cleared the
            // animation.
            alphaAnimation.start();
            recorderSideIv.setVisibility(View.VISIBLE);
            recorderSideIv.setAnimation(alphaAnimation);
            recoderIv.setBackgroundResource(R.drawable.record_video_start_recording);
            interviewRecoderIv.setBackgroundResource(R.drawable.record_video_start_recording);
            selfieRecoderIv.setBackgroundResource(R.drawable.record_video_start_recording);
            observeRecoderIv.setBackgroundResource(R.drawable.record_video_start_recording);
        }

        //持锁
        if (wakeLock != null) {
            // Keeps the screen lit for the whole recording; stopUpDataUI releases it.
            wakeLock.acquire();
        }
        //录制中 UI
        startUpDataTime();
    }

    /**
     * Starts a new Timer thread whose task runs at once and then every 500 ms. Each run sends
     * UPDATA_TIME while the state is STOP (recording); the first run that finds any other state
     * cancels the task. The Timer is held only in this local variable.
     */
    private void startUpDataTime() {
        Timer timeTimer = null;
        timeTimer = new Timer();
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null && recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.STOP) {
                    if (handler != null) {
                        handler.sendEmptyMessage(UPDATA_TIME);
                    }
                } else {
                    cancel();
                }
            }
        }, 0, 500);
    }

    /**
     * Runs on the main thread through handler. The timestamp is in milliseconds and is cut to a
     * long for formatting.
     */
    private void upDataTime() {
        if (recorderManager != null && recordTimeTv != null) {
            double recorderTime = recorderManager.getTimestamp();
            // Zero or negative values leave the previous text, which stopUpDataUI resets to zero
            // time.
            if (recorderTime > 0) {
                recordTimeTv.setText(DateTimeUtil.getRecordingTimeFromMillis((long) recorderTime));
            }
        }
    }

    /**
     * Reverse of startUpDataUI, also used when start fails. The requested orientation is not
     * changed here; isForcedExit() and intentActivity() do that after a recording.
     */
    private void stopUpDataUI() {
        //恢复到之前的成生状态
        //标题栏
        recordVideoTitleLay.setVisibility(View.VISIBLE);
        recordingVideoTitleLay.setVisibility(View.GONE);
        //底部
        recordVideoBottomLay.setVisibility(View.VISIBLE);
        recordingVideoBottomLay.setVisibility(View.GONE);
        recordVideoModel.setVisibility(View.VISIBLE);
        waveForm.setVisibility(View.GONE);
        //侧面图标展示
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            recorderSideIv.clearAnimation();
            recorderSideIv.setVisibility(View.GONE);
            recoderIv.setBackgroundResource(R.drawable.record_video_start_record);
            interviewRecoderIv.setBackgroundResource(R.drawable.record_video_start_record);
            selfieRecoderIv.setBackgroundResource(R.drawable.record_video_start_record);
            observeRecoderIv.setBackgroundResource(R.drawable.record_video_start_record);
        }
        //录制时间
        recordTimeTv.setText(DateTimeUtil.getRecordingTimeFromMillis(0));
        if (rotation == 1 || rotation == 3) {
            recordTimeTv.setVisibility(View.GONE);
            recordVideoTvAlayaConnState.setVisibility(View.VISIBLE);
        }
        //释放锁
        if (wakeLock != null) {
            // Because the lock is not reference-counted, this single release undoes the acquire in
            // startUpDataUI.
            wakeLock.release();
        }

    }

    /**
     * Moves the pager to the tapped tab's slot, and onPageSelected then applies the mode. With
     * noIntentView the slots shift down, so selfie is slot 0 and observe slot 1. The page record
     * buttons are hidden first; MyOnPageChangeListener shows them again on SCROLL_STATE_IDLE.
     */
    private synchronized void patternsetting(int viewId) {
        interviewRecoderIv.setVisibility(View.GONE);
        selfieRecoderIv.setVisibility(View.GONE);
        observeRecoderIv.setVisibility(View.GONE);


        switch (viewId) {
            case R.id.recors_video_rl_interview:
                if (modelViewPager != null) {
                    modelViewPager.setCurrentItem(0);
                }
                break;
            case R.id.recors_video_rl_selfie:
                if (modelViewPager != null) {
                    if (noIntentView) {
                        modelViewPager.setCurrentItem(0);
                    } else {
                        modelViewPager.setCurrentItem(1);
                    }

                }
                break;
            case R.id.record_video_rl_observe:
                if (modelViewPager != null) {
                    if (noIntentView) {
                        modelViewPager.setCurrentItem(1);
                    } else {
                        modelViewPager.setCurrentItem(2);
                    }

                }
                break;
        }
    }

    /**
     * A tap that DateTimeUtil reports within 500 of the previous one only shows the too-fast
     * toast; without a recorder an error toast is shown.
     */
    private void resolutionSetting() {
        if (DateTimeUtil.isDoubleClickTime(500)) {
            ToastManager.getInstance().showToast(mActivity, ResourceUtil.getString(R.string.str_click_quick_tip));
        } else {
            if (recorderManager != null) {
                // Entry 0 of the returned array becomes the button label, and entries 1 and 2 are
                // parsed as the two integers given to setSwitchRecordSize. Example: from level 2
                // the reset to -1 makes the next tap request config 0.
                level = level + 1;
                String[] resolutionConfigs = VideoSetUtil.getResolutionConfigs(mActivity, level);
                resolutionBt.setText(resolutionConfigs[0]);
                recorderManager.setSwitchRecordSize(Integer.valueOf(resolutionConfigs[1]), Integer.valueOf(resolutionConfigs[2]));
                if (level == 2) {
                    level = -1;
                }
            } else {
                ToastManager.getInstance().showToast(mActivity, ResourceUtil.getString(R.string.record_video_set_resolution_error));
            }
        }

    }

    /**
     * Asks the manager to apply the flipped flash state and shows the unsupported toast when it
     * returns false. On success both the idle and recording flashlight icons are set, using the
     * portrait or _land drawables for the current orientation, so whichever title bar is showing
     * stays current.
     */
    private void flashLight() {
        if (recorderManager != null) {
            flashState = !flashState;
            boolean state = recorderManager.setFlashLightMode(flashState);
            if (!state) {
                ToastManager.getInstance().showToast(mActivity, ResourceUtil.getString(R.string.record_video_no_support_flash_light));
            } else {
                if (!flashState) {
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        flashlightIv.setImageResource(R.drawable.record_video_flashlight_off);
                        recordingFlashlightIv.setImageResource(R.drawable.record_video_flashlight_off);
                    } else {
                        flashlightIv.setImageResource(R.drawable.record_video_flashlight_off_land);
                        recordingFlashlightIv.setImageResource(R.drawable.record_video_flashlight_off_land);
                    }
                } else {
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        flashlightIv.setImageResource(R.drawable.record_video_flashlight_on);
                        recordingFlashlightIv.setImageResource(R.drawable.record_video_flashlight_on);
                    } else {
                        flashlightIv.setImageResource(R.drawable.record_video_flashlight_on_land);
                        recordingFlashlightIv.setImageResource(R.drawable.record_video_flashlight_on_land);
                    }

                }
            }
        }

    }

    private void switchCamera() {
        if (recorderManager != null) {
            recorderManager.switchCamera();
        }

    }

    /**
     * The filter dialog returns a type string that is passed to the camera view as its filter
     * config.
     */
    private void showFilterSettingsDialog() {
        VideoDialog.filterSettings(this, new onFilterDialogListener());
    }

    /**
     * Picks the volume dialog by deviceState; DEVICE_CONNECT_ALAYA_KMIC matches no case, so no
     * dialog opens (its volume icons are hidden in initDeviceNameShowUI). The MIKE dialog receives
     * modelIndex.
     */
    private void showVolumeSettingsDialog() {
        if (device != null && device.state() && recorderManager != null) {
            switch (deviceState) {
                case DEVICE_CONNECT_MIC:
                    VideoDialog.micVolumeSettings(this);
                    break;
                case DEVICE_CONNECT_ALAYA_PRO:
                case DEVICE_CONNECT_ALAYA_SLIVER:
                case DEVICE_CONNECT_ALAYA_SMIC:
                    VideoDialog.showVolumeSetting(this, cameraView);
                    break;
                case DEVICE_CONNECT_ALAYA_MIKE:
                    VideoDialog.MikeVolumeSettings(this, modelIndex);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Recorder callbacks; each of the recording ones re-enables the record buttons that
     * recordVideo() disabled.
     */
    private class onRecorderVideoListener implements RecorderVideoManager.RecorderVideoListener {

        @Override
        public void onPreviewSuccess() {

        }

        @Override
        public void onPreviewFailed() {

        }

        @Override
        public void onStartRecordingSuccess() {
            showDeviceToast();
            recoderIv.setClickable(true);
            interviewRecoderIv.setClickable(true);
            selfieRecoderIv.setClickable(true);
            observeRecoderIv.setClickable(true);
        }

        /**
         * start() already locked the pager and switched to the recording UI; this reverts both.
         */
        @Override
        public void onStartRecordingFailed() {
            modelViewPager.setScrollble(true);
            stopUpDataUI();
            recoderIv.setClickable(true);
            interviewRecoderIv.setClickable(true);
            selfieRecoderIv.setClickable(true);
            observeRecoderIv.setClickable(true);
        }

        /**
         * Re-enables the buttons, then isForcedExit() chooses between finishing, rebuilding the
         * device or the save dialog.
         */
        @Override
        public void onEndRecording() {
            recoderIv.setClickable(true);
            interviewRecoderIv.setClickable(true);
            selfieRecoderIv.setClickable(true);
            observeRecoderIv.setClickable(true);
            isForcedExit();
        }
    }

    private class onSenceDialogListener implements SenceDialogListener {
        /**
         * Passes -1 after a dialog that was opened while idle, matching the rotation call in
         * showSenceSettingsDialog.
         */
        @Override
        public void dismiss() {
            if (recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.START) {
                SystemUIUtil.setRequestedOrientation(-1, RecordVideoActivity.this);
            }
        }

        /**
         * Stores the flag the scene dialog passes when a cell is chosen.
         */
        @Override
        public void onCellSelected(boolean isInterView) {
            RecordVideoActivity.this.isInterView = isInterView;
            LogUtils.i("OnCellSelectListener", "isInterView = " + isInterView);
        }

    }

    private class onFilterDialogListener implements FilterSettingsDialog.FilterDialogListener {
        @Override
        public void setValue(String type) {
            if (cameraView != null) {
                cameraView.setFilterWithConfig(type);
            }
        }
    }

    /**
     * Makes checkDeviceOpen act once per instance, even when onResume re-runs intData.
     */
    boolean isChecked = false;
    /**
     * Scene parameters are applied only for the first Bluetooth device set up in this instance.
     */
    private boolean initParamsFlag = false;
    /**
     * True when the last toggle came from the Bluetooth record button; isForcedExit() then skips
     * the save dialog once and clears it. Screen buttons set it false.
     */
    boolean isOnBlueRecord = false;
    /**
     * Derived in initDeviceNameShowUI from deviceState; it changes labels and the middle mode's
     * camera rule and enables the setParamsToDeive presets.
     */
    private boolean isMike = false;
    /**
     * True for DEVICE_CONNECT_ALAYA_KMIC and DEVICE_CONNECT_ALAYA_SMIC; the interview page is then
     * left out, so pager slots 0 and 1 stand for modes 1 and 2.
     */
    private boolean noIntentView = false;

    /**
     * If Bluetooth is switched off, offers a dialog whose centre button opens the system Bluetooth
     * settings.
     */
    private void checkDeviceOpen() {
        if (!isChecked) {
            isChecked = true;
            if (!MfiUtils.bluetoothOpenState()) {
                AudioDialog.bluetoothState(this, new onDefaultTitleDialogListener());
            }
        }
    }

    /**
     * With a Bluetooth link it uses the shared BlueDeviceManager device, which may be null and is
     * checked below; without one it creates a local AudioRecordDevice. A non-null device is
     * initialised with 44100 Hz and two channels.
     */
    private void initDeviceData() {
        if (MfiUtils.bluetoothConnState()) {
            device = BlueDeviceManager.getInstance().getDevice();
            if (!initParamsFlag) {
                initParamsFlag = true;
                // The return value of applying the scene parameters for deviceName becomes
                // isInterView.
                isInterView = AlayaSenceSetUtil.setCurrnetSenceParams(deviceName);
            }
        } else {
            device = new AudioRecordDevice();
        }
        if (device != null) {
            device.init(this, sampleRate, channelCount);
        }
    }

    private class onDefaultTitleDialogListener implements DefaultTitleDialog.DefaultTitleDialogListener {
        @Override
        public void centre() {
            RecordVideoActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    /**
     * Override of a BaseActivity hook that receives the current device name. With no device or a
     * local one, device and recorder are rebuilt so a newly linked Bluetooth device is picked up;
     * with a Bluetooth device only an empty name acts, as a disconnect. Pages and labels are then
     * rebuilt and the orientation set with -1; a non-empty name may open the firmware dialog, and
     * when AudioDialog reports it shown the orientation is set from rotation again.
     */
    @Override
    public void onDeviceModify(String deviceName) {
        this.deviceName = deviceName;
        if (device == null || device instanceof AudioRecordDevice) {
            initDeviceData();
            initRecorderManagerData();
        } else if (TextUtils.isEmpty(deviceName)) {
            // The Bluetooth device went away (SWRecordService sends an empty name).
            onBlueConnect(false);
        }
        initDeviceNameShowUI();
        SystemUIUtil.setRequestedOrientation(-1, this);
        if (TextUtils.isEmpty(deviceName)) {
            AudioDialog.firmwareDialogClose();
        } else {
            if (AudioDialog.showFirmwareUpdateDialog(mActivity)) {
                SystemUIUtil.setRequestedOrientation(rotation, this);
            }
        }
    }

    /**
     * The Bluetooth record button toggles recording only while resumed; isOnBlueRecord is set
     * first so a recording stopped this way skips the save dialog.
     */
    @Override
    public void onBlueRecord() {
        if (recordButtonState) {
            isOnBlueRecord = true;
            recordVideo();
        }
    }

    /**
     * Maps exact deviceName strings to a title and deviceState, then derives isMike and
     * noIntentView and adjusts icons and labels. The pager adapter is rebuilt on every call, which
     * onDeviceModify and the version dialog depend on when the device changes.
     */
    private void initDeviceNameShowUI() {
        String waveTitle = "";
        if (deviceName.equals("Sabine ALAYA Pro")) {
            waveTitle = getResources().getString(R.string.record_video_device_dialog_alaya_pro);
            deviceState = DeviceState.DEVICE_CONNECT_ALAYA_PRO;
        }
        else if (deviceName.equals("Sabine ALAYA")) {
            waveTitle = getResources().getString(R.string.record_video_device_dialog_alaya_silver);
            deviceState = DeviceState.DEVICE_CONNECT_ALAYA_SLIVER;
        } else if (deviceName.equals("Sabine SMIC")) {
            waveTitle = getResources().getString(R.string.record_video_device_dialog_s_mic);
            deviceState = DeviceState.DEVICE_CONNECT_ALAYA_SMIC;
        } else if (deviceName.equals("Sabine SOLO")) {
            waveTitle = getResources().getString(R.string.record_video_device_dialog_k_mic);
            deviceState = DeviceState.DEVICE_CONNECT_ALAYA_KMIC;
        } else if (deviceName.equals("Sabine MIKE")) {
            waveTitle = getResources().getString(R.string.record_video_device_dialog_mike);
            deviceState = DeviceState.DEVICE_CONNECT_ALAYA_MIKE;
        }
        else {
            waveTitle = getResources().getString(R.string.record_video_device_dialog_mic);
            deviceState = DeviceState.DEVICE_CONNECT_MIC;
        }
        recordVideoTvAlayaConnState.setText(waveTitle + getResources().getString(R.string.record_video_device_conn_state));
        // isMike is recomputed here on each call, so the mode labels and presets follow the latest
        // device name.
        isMike = deviceState.equals(DeviceState.DEVICE_CONNECT_ALAYA_MIKE);
        if (isMike) {
            senceIv.setVisibility(View.GONE);
            recordingSenceIv.setVisibility(View.GONE);
            // The MIKE device reuses the selfie and observe tabs for its normal and please presets
            // and hides the scene icons.
            selfieTv.setText(R.string.dialog_sence_mike_audio_normal_);
            observeTv.setText(R.string.dialog_sence_mike_audio_please_);
            if (recordModelTv != null) {
                recordModelTv.setText(getResources().getString(R.string.dialog_sence_mike_audio_please_));
            }
        } else {
            selfieTv.setText(R.string.record_video_selfie);
            observeTv.setText(R.string.record_video_observe);
        }
        // KMIC and SMIC have no interview mode, so its tab and landscape indicator are hidden.
        noIntentView = DeviceState.DEVICE_CONNECT_ALAYA_KMIC.equals(deviceState) || DeviceState.DEVICE_CONNECT_ALAYA_SMIC.equals(deviceState);
        if (noIntentView) {
            if (interviewRl != null) {
                interviewRl.setVisibility(View.GONE);
            }
            if (interviewModelIv != null) {
                interviewModelIv.setVisibility(View.GONE);
            }
        }
        // KMIC shows its scene control on the right-hand icon and hides the volume icons.
        if (deviceState.equals(DeviceState.DEVICE_CONNECT_ALAYA_KMIC)) {
            senceIv.setVisibility(View.GONE);
            volumeIv.setVisibility(View.GONE);
            recordingVolumeIv.setVisibility(View.GONE);
            senceIvRight.setVisibility(View.VISIBLE);
        }

        // Two or three pages; when interview is left out every later slot number shifts down by
        // one.
        ArrayList<View> pageViewlist = new ArrayList<View>();

        if (!noIntentView) {
            pageViewlist.add(interviewView);
        }
        pageViewlist.add(selfieView);
        pageViewlist.add(observeView);

        PagerAdapter mPagerAdapter = new MyPagerAdapter(pageViewlist);

        modelViewPager.setAdapter(mPagerAdapter);
        // With three pages slot 2 is observe. The two-page layout then selects slot 1, which is
        // observe, and MIKE selects slot 1, the middle page labelled with the normal preset.
        modelViewPager.setCurrentItem(2);

        if (noIntentView) {
            modelViewPager.setCurrentItem(1);
        }
        if (isMike) {
            modelViewPager.setCurrentItem(1);
        }
        // Applies the starting mode in landscape, where the pager is not used to choose it.
        initLandModelData();
    }

    /**
     * An unfinished recording is stopped with isForcedExit set, so the end callback finishes
     * rather than opening the save dialog; then the receiver, the device, the animation and the
     * wake lock are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyRecoder();
        stopAnimation();
        destroyWakeLock();
    }

    private void destroyRecoder() {
        // The stop goes through recordVideo(), so it only happens with a connected device and
        // outside its 800 double-click window.
        if (recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.STOP) {
            isForcedExit = true;
            recordVideo();
        }
        destroyReceiver();
        destroyDevice();
    }

    /**
     * Only a local AudioRecordDevice is destroyed; a device from BlueDeviceManager's shared
     * instance is only dereferenced. The null left behind is what makes onResume call intData.
     */
    private void destroyDevice() {
        if (device != null) {
            if (device instanceof AudioRecordDevice) {
                device.destroy();
            }

        }
        device = null;
    }

    private void destroyReceiver() {
        if (receiverBluetooth != null) {
            receiverBluetooth.destroy();
            receiverBluetooth = null;
        }
    }

    /**
     * Releases the lock whether or not a recording was running, since it is not reference-counted,
     * and drops both references.
     */
    private void destroyWakeLock() {

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
    }

    private void stopAnimation() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
    }

    /**
     * Handles only the first event of a press (repeat count 0); held-key repeats go to super. Back
     * goes through backPressed so a running recording asks first. Volume keys change the music
     * stream directly with no flags, so no system volume panel appears, broadcast
     * "action_volume_modify_alaya", and are consumed by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backPressed();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() == 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            mActivity.sendBroadcast(new Intent("action_volume_modify_alaya"));
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            mActivity.sendBroadcast(new Intent("action_volume_modify_alaya"));
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * While recording (STOP) the user is asked to confirm; when idle the activity finishes at
     * once.
     */
    private void backPressed() {
        if (recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.STOP) {
            recordingBack();
        } else {
            finish();
        }
    }

    private void recordingBack() {
        AudioDialog.recorderingState(this, new onDefaultDialogListener());
    }

    private class onDefaultDialogListener implements DefaultDialog.DefaultDialogListener {
        @Override
        public void cancel() {

        }

        /**
         * Stops the recording as a forced exit; the activity then finishes from onEndRecording
         * through isForcedExit().
         */
        @Override
        public void confirm() {
            isForcedExit = true;
            recordVideo();
        }
    }

    /**
     * Horizontal swipes on the preview change the mode when idle: a move of more than 80 dp to the
     * right selects the previous mode, more than 80 dp to the left the next. Swipes while
     * recording (STOP) are ignored.
     */
    private class onActionMoveCallback implements CameraViewGLSurfaceView.ActionMoveCallback {
        @Override
        public void endMove(float moveStartX, float moveEndX) {
            // modelIndex stays within 0 to 1 with noIntentView, else 0 to 2. Example: at 1, with
            // 80 dp equal to 240 px, a move from x 100 to 400 gives 300 > 240, so modelIndex
            // becomes 0 and setRecoderModel(0) runs.
            if (rotation == 1 || rotation == 3) {
                if (recorderManager.getRecordVideoState() != RecorderVideoManager.RecordVideoState.STOP) {
                    if (moveEndX - moveStartX > DensityUtil.dp2px(80)) {
                        if (modelIndex > 0) {
                            modelIndex = modelIndex - 1;
                            setRecoderModel(modelIndex);
                        }
                    } else if ((moveEndX - moveStartX) < DensityUtil.dp2px(-80)) {
                        if (modelIndex < (noIntentView ? 1 : 2)) {
                            modelIndex = modelIndex + 1;
                            setRecoderModel(modelIndex);
                        }

                    }
                }
            } else if (rotation == 0 || rotation == 2) {
                // Goes through patternsetting so the pager moves and onPageSelected applies the
                // mode; at the first or last mode the swipe does nothing.
                if (recorderManager.getRecordVideoState() != RecorderVideoManager.RecordVideoState.STOP) {
                    if (moveEndX - moveStartX > DensityUtil.dp2px(80)) {
                        //执行语句 点亮前一个
                        if (modelIndex == 0) {
                        } else if (modelIndex == 1) {
                            patternsetting(R.id.recors_video_rl_interview);
                        } else if (modelIndex == 2) {
                            patternsetting(R.id.recors_video_rl_selfie);
                        }
                    } else if ((moveEndX - moveStartX) < DensityUtil.dp2px(-80)) {
                        if (modelIndex == 0) {
                            patternsetting(R.id.recors_video_rl_selfie);
                        } else if (modelIndex == 1) {
                            patternsetting(R.id.record_video_rl_observe);
                        } else if (modelIndex == 2) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Any dismissal of the save dialog leads to the release screen.
     */
    private class onDialogListener implements SaveFileDialog.DialogListener {
        @Override
        public void dismiss() {
            intentActivity();
        }
    }

    private class onAudiodDeviceListeren implements DeviceVersionInfoDialog.AudiodDeviceListeren {
        /**
         * "LOCAL_DEVICE" switches to a new local microphone, clears deviceName, shows the
         * connecting text and rebuilds the recorder, leaving the pages as they are.
         * "BLUETOTH_DEVICE" reads the name from SWRecordService.deviceName, takes the shared
         * Bluetooth device when linked or a local one otherwise, and rebuilds pages and recorder.
         */
        @Override
        public void setDeviceName(String deviceNameL) {
            //local 本地录制
            if (deviceNameL.equals("LOCAL_DEVICE")) {
                destroyDevice();
                deviceName = "";
                device = new AudioRecordDevice();
                device.init(mActivity, sampleRate, channelCount);
                recordVideoTvAlayaConnState.setText(getResources().getString(R.string.record_audio_connecting_3d_devices));
                initRecorderManagerData();
            } else if (deviceNameL.equals("BLUETOTH_DEVICE")) {
                deviceName = SWRecordService.deviceName;
                if (MfiUtils.bluetoothConnState()) {
                    destroyDevice();
                    device = BlueDeviceManager.getInstance().getDevice();
                } else {
                    device = new AudioRecordDevice();
                }
                if (device != null) {
                    device.init(mActivity, sampleRate, channelCount);
                }
                initDeviceNameShowUI();
                initRecorderManagerData();
            }
        }
    }

    /**
     * After the base handling, a running recording brings up the same confirmation dialog as the
     * back key.
     */
    @Override
    public void onHomeBack() {
        super.onHomeBack();
        if (recorderManager.getRecordVideoState() == RecorderVideoManager.RecordVideoState.STOP) {
            recordingBack();
        }
    }


    private void setParamsToDeive() {
        // Only a MIKE device gets presets, as its mode labels read: mode 1 normal, 2 please, 0
        // interview.
        if (isMike) {
            // Called after each mode change from setRecoderModel and onPageSelected, so modelIndex
            // must already hold the new mode; an index outside 0 to 2 sends nothing.
            if (modelIndex == 1) {
                AlayaMike.normal(mActivity.getApplicationContext(), false);
            }
            else if (2 == modelIndex) {
                AlayaMike.please(mActivity.getApplicationContext(), false);
            }
            else if (modelIndex == 0) {
                AlayaMike.interview(mActivity.getApplicationContext(), false);
            }
        }

    }
}
