/*
 * Audio recording screen built on AbsRecordActivity. onCreateRecorderManager supplies a
 * RecordAudioManager tied to the wave form, and the overrides here refresh the record button, the
 * accompaniment label and timer, and the scene fragment for the current device. An accompaniment
 * file chosen through SelectFileSourceDialog comes back in onActivityResult, is handed to the
 * manager, and is applied again on resume while not recording. Phone call states act on an active
 * recording, and device choices from the version dialog feed back into deviceName and
 * DeviceManager.
 */
package com.torbelio.voice.ui.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.audio.dialog.DeviceVersionInfoDialog;
import com.solvifen.alaya.audio.dialog.SelectFileSourceDialog;
import com.solvifen.alaya.audio.fragment.RecordAudioMIKEFragment;
import com.solvifen.alaya.audio.fragment.UnconnectedStateSceneFragment;
import com.solvifen.alaya.audio.util.AudioUtil;
import com.solvifen.alaya.audio.util.GetPathFromUri4kitkat;
import com.solvifen.alaya.audio.view.AudioWaveForm;
import com.solvifen.alaya.audio.view.ShowTiemTextView;
import com.solvifen.alaya.manager.AbsRecordActivity;
import com.solvifen.alaya.manager.IRecordManager;
import com.solvifen.alaya.manager.RecordAudioManager;
import com.solvifen.alaya.manager.record.DeviceManager;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.recordfragment.RecordAudioFragment;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.base.BaseSelectFragment;
import com.solvifen.base.utils.BlueToothUtils;

import java.io.File;

public class ActRecordAudio extends AbsRecordActivity implements View.OnClickListener {

    private View fl_title_left;
    private View pf_title_audio_right;
    private RelativeLayout recordingLay;
    private RelativeLayout rlAccompaniment;
    /**
     * Request codes told apart in onActivityResult: CODES_ACCOMPAN reads a filePath extra, and
     * SELECT_SOURCE_LOCAL resolves a content Uri to a path.
     */
    public static final int CODES_ACCOMPAN = 1;
    public static final int SELECT_SOURCE_LOCAL = 2;
    private TextView recordAudioTvAccompaniment;
    /**
     * Path of the chosen accompaniment. An empty string means none, and every new activity result
     * starts from that state.
     */
    private String accomFilePath = "";
    private AudioWaveForm waveForm;
    private ImageView recording;
    private ShowTiemTextView recordAudioTvAccompanimentTime;

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the stored track again whenever the screen returns without an active recording;
        // after a pick, this runs right after onActivityResult has already set it once. The
        // duration is integer-divided by 1000, so 185400 shows as 185.
        if (recordeManager != null && !TextUtils.isEmpty(accomFilePath) && !isRecording()) {
            recordeManager.setAccompaniment(accomFilePath);
            int ringDuring = AudioUtil.getRingDuring(accomFilePath);
            recordAudioTvAccompanimentTime.setTime(ringDuring / 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_audio);
        initView();
        initData();
        // Requested after the views are wired; on API 23 and above the system dialog appears only
        // if RECORD_AUDIO is not yet granted.
        checkPermission("android.permission.RECORD_AUDIO");

    }

    protected void initView() {

        fl_title_left = findViewById(R.id.fl_title_left);
        pf_title_audio_right = findViewById(R.id.pf_title_audio_right);
        tvRecordTime = (TextView) findViewById(R.id.title_ecenter_tv);
        waveForm = (AudioWaveForm) findViewById(R.id.record_audio_wave_form);

        recordingLay = (RelativeLayout) findViewById(R.id.record_state_bg_lay);
        recording = (ImageView) findViewById(R.id.record_state_img);
        rlAccompaniment = (RelativeLayout) findViewById(R.id.record_audio_rl_accompaniment);
        recordAudioTvAccompaniment = (TextView) findViewById(R.id.record_audio_tv_accompaniment);
        recordAudioTvAccompanimentTime = (ShowTiemTextView) findViewById(R.id.record_audio_tv_accompaniment_time);
    }

    protected void initData() {
        super.initData();
        fl_title_left.setOnClickListener(this);
        pf_title_audio_right.setOnClickListener(this);
        recordingLay.setOnClickListener(this);
        rlAccompaniment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_title_left:
                //返回按钮点击事件
               onBackCode();
                break;
            case R.id.pf_title_audio_right:
                //首页跳转视频
                if (isRecording()) {
                    return;
                }
                Intent intent = new Intent(mActivity, RecordVideoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.record_state_bg_lay:
                /**
                 *   暂停录音、继续录音
                 */
                updataRecordState(false);

                break;
            case R.id.record_audio_rl_accompaniment:
                //选择伴奏
                selectAccompaniment();
                break;
        }
    }

    @Override
    protected IRecordManager onCreateRecorderManager() {
        RecordAudioManager manager = new RecordAudioManager();
        manager.init(mActivity, this, waveForm);
        // A tap on the wave form is ignored while recording. It opens the instructions only when
        // the device name is empty and Bluetooth is also down; otherwise it shows the device
        // version dialog, whose answer comes back through SAudiodDeviceListeren.
        waveForm.setItemOnClickListener(new AudioWaveForm.ItemOnClickListener() {
            @Override
            public void onClick() {
                if (isRecording()) {
                    return;
                }
                if (TextUtils.isEmpty(deviceName)&&!BlueToothUtils.bluetoothConnState()) {
                    Intent intent = new Intent(mActivity, AlayaInstructionsActivity.class);
                    startActivity(intent);
                } else {
                    AudioDialog.deviceVersionInfo(mActivity, deviceName,new SAudiodDeviceListeren());
                }
            }
        });
        return manager;
    }

    @Override
    public void CallStateOffHook() {
        if (isRecording()) {
            updataRecordState(true);
        }
    }

    @Override
    public void CallStateIdle() {
    }

    @Override
    public void CallStateRinging() {
        if (isRecording()) {
            updataRecordState(true);
        }
    }



    @Override
    protected void onRefreshUIByDeviceType() {
        // Maps the exact device name to a scene fragment and title. For example, Sabine SMIC gives
        // RecordAudioFragment(2) with the s_mic title, while null, empty or any other name falls
        // through to UnconnectedStateSceneFragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        BaseSelectFragment fragment ;
        String title ;
        if ("Sabine ALAYA Pro".equals(deviceName)) {
             fragment = new RecordAudioFragment(1);
            title = getResources().getString(R.string.record_audio_alaya_pro_conn);
        } else if ("Sabine ALAYA".equals(deviceName)) {
             fragment = new RecordAudioFragment(0);
            title = getResources().getString(R.string.record_audio_alaya_silver_conn);
        } else if ("Sabine SMIC".equals(deviceName)) {
             fragment = new RecordAudioFragment(2);
            title = getResources().getString(R.string.record_audio_s_mic_conn);
        } else if ("Sabine SOLO".equals(deviceName)) {
             fragment = new RecordAudioFragment(3);
            title = getResources().getString(R.string.record_audio_k_mic_conn);
        } else if ("Sabine MIKE".equals(deviceName)) {
             fragment = new RecordAudioMIKEFragment();
            title = getResources().getString(R.string.record_audio_mike_conn);
        } else {
             fragment = new UnconnectedStateSceneFragment();
            title = getResources().getString(R.string.record_audio_connecting_3d_devices);
        }
        transaction.replace(R.id.record_audio_fl_scene, fragment);
        // commitAllowingStateLoss lets the swap go through even when it is called after the
        // activity state was saved, where commit would throw.
        transaction.commitAllowingStateLoss();
        fragment.setOnCellSelectListener(new BaseSelectFragment.OnCellSelectListener() {
            @Override
            public void onCellSelected(boolean isSelct) {
                //隐藏还原
                setInterViewMode(isSelct);
            }
        });
         // Copied to a final local so the anonymous Runnable can capture it; the wave form
         // receives the title 200 ms later through its own message queue.
         final String  cureTitle=title;
        if (waveForm!=null){
            waveForm.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waveForm.setTitle(cureTitle);
                }
            },200);
        }

    }

    /**
     * 选择伴奏
     */
    private void selectAccompaniment() {
        // Stricter than the wave form tap: both a device name and a connected Bluetooth link are
        // needed. An empty name with Bluetooth up shows the toast here, but the device dialog
        // there.
        if (TextUtils.isEmpty(deviceName) || !BlueToothUtils.bluetoothConnState()) {
            ToastManager.show(R.string.record_audio_conn_3d_device);
            return;
        }
        if (!isRecording()) {
            new SelectFileSourceDialog(this, handler).builder().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = null;
        // Cleared first, so null data, or a request code other than the two above, leaves no
        // accompaniment, and handleAccompaniment then resets the label and the manager.
        accomFilePath = "";
        if (data != null) {
            if (requestCode == CODES_ACCOMPAN) {
                accomFilePath = data.getStringExtra("filePath");
            } else if (requestCode == SELECT_SOURCE_LOCAL) {
                Uri uri = data.getData();
                accomFilePath = GetPathFromUri4kitkat.getPath(mActivity, uri);
            }
            // No path (an unreadable pick, or no extra) leaves no track.
            file = TextUtils.isEmpty(accomFilePath) ? null : new File(accomFilePath);
        }
        String fileName = "";
        // The label shows the file name only for a file that exists; a path to a missing file
        // still reaches the manager, but with an empty label.
        if (file != null && file.exists()) {
            fileName = file.getName();
        }
        handleAccompaniment(fileName);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleAccompaniment(String fileName) {
        // Without a manager the path stays stored but nothing is shown; onResume applies it later,
        // once recordeManager exists.
        if (recordeManager == null) {
            return;
        }
        if (!TextUtils.isEmpty(accomFilePath)) {
            recordeManager.setAccompaniment(accomFilePath);
            recordAudioTvAccompaniment.setText(fileName);
            recordAudioTvAccompanimentTime.setVisibility(View.VISIBLE);
            int ringDuring = AudioUtil.getRingDuring(accomFilePath);
            recordAudioTvAccompanimentTime.setTime(ringDuring / 1000);

        } else {
            // The manager is given an empty string, the label returns to its default text, and the
            // timer is hidden.
            recordeManager.setAccompaniment("");
            recordAudioTvAccompaniment.setText(getString(R.string.record_audio_accompaniment));
            recordAudioTvAccompanimentTime.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStartRecord() {
        super.onStartRecord();
        recordingLay.setEnabled(true);
        recording.setEnabled(true);
    }

    @Override
    protected void startRecord() {
        super.startRecord();
        // Without an accompaniment no listener is set, so the accompaniment timer never starts.
        if (TextUtils.isEmpty(accomFilePath)) {
            return;
        }
        recordeManager.setAccompanimentListener(new IRecordManager.AccompanimentListener() {
            @Override
            public void onStart() {
                // The timer is started through handler.post rather than directly inside the
                // callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordAudioTvAccompanimentTime.beginRun();
                    }
                });

            }

        });

    }

    protected void stopRecord() {
        super.stopRecord();
        // Stops the timer whether or not an accompaniment was set.
        recordAudioTvAccompanimentTime.stopRun();
    }
    @Override
    protected void onSaveComplete(boolean isMinTime) {
        super.onSaveComplete(isMinTime);
    }

    @Override
    protected void onRefreshStartUI() {
        //录音中
        if (alphaAnimation != null) {
            recording.setAnimation(alphaAnimation);
        }
        // The button and its container stay disabled here; onStartRecord is where they are enabled
        // again.
        recordingLay.setEnabled(false);
        recording.setEnabled(false);
        recording.setBackgroundResource(R.drawable.record_audio_start_bt);

    }

    @Override
    protected void onRefreshStopUI() {
        //暂停录音
        if (alphaAnimation != null) {
            recording.clearAnimation();
        }
        recording.setBackgroundResource(R.drawable.record_audio_stop_bt);
    }
    private class SAudiodDeviceListeren implements DeviceVersionInfoDialog.AudiodDeviceListeren {
        @Override
        public void setDeviceName(String deviceName) {
            // The parameter shadows the field, hence the qualified ActRecordAudio.this.
            // LOCAL_DEVICE clears the name, BLUETOTH_DEVICE takes the service's name, and any
            // other value keeps the current one; in every case DeviceManager and onDeviceModify
            // are then told.
            if ("LOCAL_DEVICE".equals(deviceName)) {
                ActRecordAudio.this.deviceName = "";
            } else if ("BLUETOTH_DEVICE".equals(deviceName)) {
                ActRecordAudio.this.deviceName = SWRecordService.deviceName;
            }
            DeviceManager.getInstance().refreshType(ActRecordAudio.this.deviceName);
            onDeviceModify(ActRecordAudio.this.deviceName);
        }
    }


}
