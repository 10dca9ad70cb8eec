/*
 * Shows a scene picker for a recording device as a bottom sheet in portrait or a right-side strip
 * in landscape, and saves the chosen scene in shared preferences under a key per device type.
 * onViewCreated gets that key and the scene names and icons from the device type, finds the views,
 * places one settings child fragment per scene, and then restores the saved scene through
 * initScene. onClick applies a tapped scene through AlayaSenceSetUtil, collapses the row of the
 * previous scene, stores the new icon id in selectSence and tells the listener whether the choice
 * counts as video. Dismissing removes the child fragments and notifies the listener.
 */
package com.solvifen.alaya.recordfragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.manager.RecordVideoManager;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.recordfragment.child.AudioChatFragment;
import com.solvifen.alaya.recordfragment.child.AudioInstrumentFragment;
import com.solvifen.alaya.recordfragment.child.AudioInterviewFragment;
import com.solvifen.alaya.recordfragment.child.AudioOutDoorFragment;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;
import com.solvifen.alaya.ui.views.VideoMultiselectRelativeLayout;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.video.dialog.SenceDialogListener;
import com.solvifen.base.api.ApiUtils;

/**
 * The dialog is its own click listener, so a single onClick tells the four scene icons and the
 * cancel and confirm buttons apart by view id.
 */
public class RecordVideoDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Opened in onViewCreated and again in onClick if it is still null; it holds the saved scene
     * name under senceKey.
     */
    private SharedPreferences preference;
    //主容器
    private FrameLayout senceHsv;
    //通用选项容器
    private LinearLayout senceLl;
    //聊天选项
    private ImageView alayaProIvSenceChat;
    //器乐选项
    private ImageView alayaProIvSenceInstrument;
    //采访选项
    private ImageView alayaProIvSenceInterview;
    //户外选项
    private ImageView alayaProIvSenceOutdoor;

    //聊天选项
    private FrameLayout flSenceChat;
    //器乐选项
    private FrameLayout flSenceInstrument;
    //采访选项
    private FrameLayout flSenceInterview;
    //户外选项
    private FrameLayout flSenceOutdoor;

    /**
     * Expandable rows, one per scene. onClick calls setdetailsView on the row of the tapped scene,
     * and showSence calls setcloseDetailsView and setUnchecked on the row of the previous scene.
     */
    private VideoMultiselectRelativeLayout alayaProSenceChatRl;
    private VideoMultiselectRelativeLayout alayaProIvSenceInstrumentRl;
    private VideoMultiselectRelativeLayout alayaProIvSenceInterviewRl;
    private VideoMultiselectRelativeLayout alayaProSenceOutdoorRl;
    private ImageView cancelIv, confirmIv;

    private AudioManager audioManager;
    /**
     * Holds the view id of the selected scene icon, not an index. It stays 0 until initScene
     * matches a saved scene. onClick compares view ids against it to allow taps during recording
     * and to decide whether the previous row must be collapsed.
     */
    private int selectSence = 0;
    /**
     * Filled by getSenceKey. It stays empty when the device type matches none of its four cases.
     */
    private String senceKey = "";

    /**
     * Both arrays are set as a side effect of getSenceKey. Index 0 to 3 maps to chat, instrument,
     * interview and outdoor, in the same order as the senceView and senceIcon slots and the child
     * fragments in setDefaultFragment.
     */
    private int[] sencesIds;
    private int[] sencesIcons;
    //当前显示的场景
    private TextView[] senceView = new TextView[4];
    /**
     * Both arrays have four slots, which initView fills. resetSenceName writes to them only when
     * sencesIds has the same length.
     */
    private ImageView[] senceIcon = new ImageView[4];

    /**
     * Set by the constructor and read again from the arguments in onCreate. The arguments value is
     * the one used after the system recreates the dialog with the no-argument constructor.
     */
    private int deviceType;
    private AudioChatFragment chatSettingFragment;
    private AudioInstrumentFragment instrmentSettingFragment;
    private AudioInterviewFragment interviewSettingFragment;
    private AudioOutDoorFragment outdoorSettingFragment;
    /**
     * Null when the dialog is built with the no-argument constructor, so every call on it is
     * guarded.
     */
    private SenceDialogListener listener;

    public RecordVideoDialog(SenceDialogListener listener, int deviceType) {
        this.deviceType = deviceType;
        this.listener = listener;
        // Kept in the arguments too, so that the dialog the system restores shows the same scenes.
        Bundle args = new Bundle();
        args.putInt("deviceType", deviceType);
        setArguments(args);
    }

    /**
     * For the system, which restores the dialog without a listener.
     */
    public RecordVideoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read without a check. The dialog therefore has to come from the
        // two-argument constructor, or be restored from an instance that did.
        deviceType = getArguments().getInt("deviceType");
        // The style is chosen from the orientation at creation time. onStart checks the
        // orientation the same way to size and place the window.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_sence_full_screen);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.land_dialog_sence_full_screen);
        }
        // Fetched once here. The volume-key handling in onStart uses it to step the music stream.
        audioManager = (AudioManager) ApiUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();//该代码获得当前对话框的窗体对象
        WindowManager.LayoutParams params = window.getAttributes(); //获取窗口属性
        // Touches outside the window do not close it. Only the cancel and confirm icons do,
        // through dismiss().
        getDialog().setCanceledOnTouchOutside(false);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In portrait the window is a sheet 310 dp tall along the bottom. In landscape it
            // turns into a strip 310 dp wide and full height on the right.
            params.height = DensityUtil.dp2px(310);
        } else {
            window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
            params.width = DensityUtil.dp2px(310);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        //对话框背后不变暗
        params.dimAmount = 0;
        //设置对话框的位置（x，y）
        params.x = 0;
        params.y = 0;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the views behind it. Together
        // with dimAmount 0, the content behind stays visible and usable while the panel is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setAttributes(params);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Events other than key-down are consumed only for the volume keys. Every other
                // key returns false and keeps its default handling, such as back.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
                }
                // Only the first down event of a press, with repeat count 0, steps STREAM_MUSIC by
                // one and sends the action_volume_modify_alaya broadcast. Repeated down events
                // from a held key fall through to the else branch and return false, so this code
                // does not consume them.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() == 0) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                    ApiUtils.getContext().sendBroadcast(new Intent("action_volume_modify_alaya"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                    ApiUtils.getContext().sendBroadcast(new Intent("action_volume_modify_alaya"));
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_video_scene, container, false);
    }

    /**
     * Returns the preference key for deviceType and also sets sencesIds and sencesIcons. Silver
     * and Pro share names and icons but use different keys, so each keeps its own saved scene. Any
     * other device type gets an empty key and leaves both arrays as they were.
     */
    private String getSenceKey() {
        String senceKey = "";
        switch (deviceType) {
            case SabineConstant.DeviceType.ALAYA_SILVER:
                senceKey = "alaya_set_scene_selection_silver";
                sencesIds = SabineConstant.SENCE_NAME.SENCES_ALAYA;
                sencesIcons = SabineConstant.SENCE_NAME.SENCES_ALAYA_ICON_V;
                break;
            case SabineConstant.DeviceType.ALAYA_PRO:
                senceKey = "alaya_set_scene_selection_pro";
                sencesIds = SabineConstant.SENCE_NAME.SENCES_ALAYA;
                sencesIcons = SabineConstant.SENCE_NAME.SENCES_ALAYA_ICON_V;
                break;
            case SabineConstant.DeviceType.S_MIC:
                senceKey = "alaya_set_scene_selection_smic";
                sencesIds = SabineConstant.SENCE_NAME.SENCES_SMIC;
                sencesIcons = SabineConstant.SENCE_NAME.SENCES_SMIC_ICON_V;
                break;
            case SabineConstant.DeviceType.K_MIC:
                senceKey = "alaya_set_scene_selection_kmic";
                sencesIds = SabineConstant.SENCE_NAME.SENCES_KMIC;
                sencesIcons = SabineConstant.SENCE_NAME.SENCES_KMIC_ICON_V;
                break;
        }
        return senceKey;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All device types save their scene choice in this one private preferences file, each
        // under its own key.
        preference = ApiUtils.getContext().getSharedPreferences(
                "alaya_scene_list", Context.MODE_PRIVATE);
        //根据设备类型确定场景存储键及场景名称、图标
        senceKey = getSenceKey();
        //找到各个控件，放到SCENE数组
        initView(view);
        initListener();
        // Order matters: getSenceKey has to run before initView, because setDefaultFragment reads
        // sencesIds from inside it. initScene needs both the views and the names. With no saved
        // value, the chat scene is restored.
        initScene(PreferenceUtils.getString(preference, senceKey, SabineConstant.SceneSelection.CHAT.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills slots 0 to 3 of senceIcon and senceView in the order chat, instrument, interview,
     * outdoor, which matches sencesIds. It then attaches the child fragments.
     */
    private void initView(View view) {
        senceHsv = view.findViewById(R.id.audio_alaya_pro_sence_hsv);
        senceLl = view.findViewById(R.id.audio_alaya_pro_sence_ll);
        alayaProIvSenceChat = view.findViewById(R.id.audio_alaya_pro_iv_sence_chat);
        senceIcon[0] = alayaProIvSenceChat;
        senceView[0] = view.findViewById(R.id.audio_alaya_pro_tv_sence_chat);
        alayaProIvSenceInstrument = view.findViewById(R.id.audio_alaya_pro_iv_sence_instrument);
        senceIcon[1] = alayaProIvSenceInstrument;
        senceView[1] = view.findViewById(R.id.audio_alaya_pro_tv_sence_instrument);
        alayaProIvSenceInterview = view.findViewById(R.id.audio_alaya_pro_iv_sence_interview);
        senceIcon[2] = alayaProIvSenceInterview;
        senceView[2] = view.findViewById(R.id.audio_alaya_pro_tv_sence_interview);
        alayaProIvSenceOutdoor = view.findViewById(R.id.audio_alaya_pro_iv_sence_outdoor);
        senceIcon[3] = alayaProIvSenceOutdoor;
        senceView[3] = view.findViewById(R.id.audio_alaya_pro_tv_sence_outdoor);

        flSenceChat = view.findViewById(R.id.audio_alaya_pro_fl_sence_chat);
        flSenceInstrument = view.findViewById(R.id.audio_alaya_pro_fl_sence_instrument);
        flSenceInterview = view.findViewById(R.id.audio_alaya_pro_fl_sence_interview);
        flSenceOutdoor = view.findViewById(R.id.audio_alaya_pro_fl_sence_outdoor);

        alayaProSenceChatRl = view.findViewById(R.id.audio_alaya_pro_sence_chat_rl);
        alayaProIvSenceInstrumentRl = view.findViewById(R.id.audio_alaya_pro_iv_sence_instrument_rl);
        alayaProIvSenceInterviewRl = view.findViewById(R.id.audio_alaya_pro_iv_sence_interview_rl);
        alayaProSenceOutdoorRl = view.findViewById(R.id.audio_alaya_pro_sence_outdoor_rl);
        cancelIv = view.findViewById(R.id.cancel_iv);
        confirmIv = view.findViewById(R.id.confirm_iv);
        setDefaultFragment();
    }


    /**
     * Places one settings fragment into each scene's container in a single transaction. Each
     * fragment gets the device type, the matching entry of sencesIds and 1.
     * commitAllowingStateLoss lets the commit go through even after the state has been saved, but
     * then this transaction is not part of that saved state.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        chatSettingFragment = new AudioChatFragment(deviceType, sencesIds[0], 1);
        transaction.replace(R.id.audio_alaya_pro_fl_sence_chat, chatSettingFragment);
        instrmentSettingFragment = new AudioInstrumentFragment(deviceType, sencesIds[1], 1);
        transaction.replace(R.id.audio_alaya_pro_fl_sence_instrument, instrmentSettingFragment);
        interviewSettingFragment = new AudioInterviewFragment(deviceType, sencesIds[2], 1);
        transaction.replace(R.id.audio_alaya_pro_fl_sence_interview, interviewSettingFragment);
        outdoorSettingFragment = new AudioOutDoorFragment(deviceType, sencesIds[3], 1);
        transaction.replace(R.id.audio_alaya_pro_fl_sence_outdoor, outdoorSettingFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The label text views and the rows get no listener here. Only the four icons and the two
     * buttons reach onClick.
     */
    private void initListener() {
        alayaProIvSenceChat.setOnClickListener(this);
        alayaProIvSenceInstrument.setOnClickListener(this);
        alayaProIvSenceInterview.setOnClickListener(this);
        alayaProIvSenceOutdoor.setOnClickListener(this);
        cancelIv.setOnClickListener(this);
        confirmIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //录制中只允许点击当前场景、取消和确认
        if (RecordVideoManager.recordState && id != selectSence
                && R.id.cancel_iv != id && R.id.confirm_iv != id) {
            return;
        }
        // Both fields are normally set in onViewCreated. These checks set them again if onClick
        // runs while either is still unset.
        if (preference == null) {
            preference = ApiUtils.getContext().getSharedPreferences(
                    "alaya_scene_list", Context.MODE_PRIVATE);
        }
        if (TextUtils.isEmpty(senceKey)) {
            senceKey = getSenceKey();
        }

        // Example: chat is selected and the user taps outdoor. Outdoor is saved, showSence
        // collapses and unchecks the chat row, outdoorData is applied, the outdoor row opens its
        // details, selectSence becomes the outdoor icon id, and the listener gets true on Pro or
        // Silver. Tapping the scene that is already selected skips showSence but saves and applies
        // it again.
        switch (id) {
            case R.id.audio_alaya_pro_iv_sence_chat: {
                PreferenceUtils.putString(preference, senceKey, SabineConstant.SceneSelection.CHAT.toString());
                if (selectSence != id) {
                    showSence(selectSence);
                }
                AlayaSenceSetUtil.chatData(deviceType, true);
                alayaProSenceChatRl.setdetailsView();
                selectSence = id;
                break;
            }
            case R.id.audio_alaya_pro_iv_sence_instrument: {
                PreferenceUtils.putString(preference, senceKey, SabineConstant.SceneSelection.INSTRUMENT.toString());
                if (selectSence != id) {
                    showSence(selectSence);
                }
                AlayaSenceSetUtil.instrumentData(deviceType, true);
                alayaProIvSenceInstrumentRl.setdetailsView();
                selectSence = id;
                break;
            }
            case R.id.audio_alaya_pro_iv_sence_interview: {
                PreferenceUtils.putString(preference, senceKey, SabineConstant.SceneSelection.INTERVIEW.toString());
                if (selectSence != id) {
                    showSence(selectSence);
                }
                AlayaSenceSetUtil.interviewData(deviceType, true);
                alayaProIvSenceInterviewRl.setdetailsView();
                selectSence = id;
                break;
            }
            case R.id.audio_alaya_pro_iv_sence_outdoor: {
                PreferenceUtils.putString(preference, senceKey, SabineConstant.SceneSelection.OUTDOOR.toString());
                if (selectSence != id) {
                    showSence(selectSence);
                }
                AlayaSenceSetUtil.outdoorData(deviceType, true);
                alayaProSenceOutdoorRl.setdetailsView();
                selectSence = id;
                break;
            }
            // Confirm acts exactly like cancel. Each scene tap has already been saved and applied,
            // so closing needs no further step.
            case R.id.confirm_iv:
            case R.id.cancel_iv:
                dismiss();
                break;
        }
        // Only scene taps notify the listener; cancel and confirm do not. isVideo is true only for
        // the outdoor scene on device types 0 and 1.
        if (listener != null && R.id.confirm_iv != id && R.id.cancel_iv != id) {
            boolean isVideo = false;
            if (R.id.audio_alaya_pro_iv_sence_outdoor == id) {
                if (deviceType == SabineConstant.DeviceType.ALAYA_PRO || deviceType == SabineConstant.DeviceType.ALAYA_SILVER) {
                    isVideo = true;
                }
            }
            listener.onCellSelected(isVideo);
        }
    }

    /**
     * Takes the view id of the previously selected icon. An id that matches none of the four
     * icons, such as the initial 0, does nothing.
     */
    private void showSence(int id) {
        switch (id) {
            case R.id.audio_alaya_pro_iv_sence_chat:
                alayaProSenceChatRl.setcloseDetailsView();
                alayaProSenceChatRl.setUnchecked();
                break;
            case R.id.audio_alaya_pro_iv_sence_instrument:
                alayaProIvSenceInstrumentRl.setcloseDetailsView();
                alayaProIvSenceInstrumentRl.setUnchecked();
                break;
            case R.id.audio_alaya_pro_iv_sence_interview:
                alayaProIvSenceInterviewRl.setcloseDetailsView();
                alayaProIvSenceInterviewRl.setUnchecked();
                break;
            case R.id.audio_alaya_pro_iv_sence_outdoor:
                alayaProSenceOutdoorRl.setcloseDetailsView();
                alayaProSenceOutdoorRl.setUnchecked();
                break;
        }
    }


    /**
     * Writes the device type's scene names and icons into the four label and icon slots. If
     * sencesIds is null or does not have four entries, the labels keep what the layout set. The
     * loop reads sencesIcons with the same indexes, so that array needs at least as many entries.
     */
    private void resetSenceName() {
        if (sencesIds != null && senceView != null && sencesIds.length == senceView.length) {
            int len = senceView.length;
            for (int i = 0; i < len; i++) {
                senceView[i].setText(sencesIds[i]);
                senceIcon[i].setBackgroundResource(sencesIcons[i]);
            }
        }
    }

    /**
     * Applies the saved scene when the dialog opens: it sets the scene's data through
     * AlayaSenceSetUtil, makes that scene's container visible and stores its icon id in
     * selectSence. The other containers keep the visibility the layout gives them. A string that
     * matches none of the four leaves selectSence unchanged and still notifies the listener with
     * false.
     */
    private void initScene(String scene) {
        resetSenceName();
        if (scene.equals(SabineConstant.SceneSelection.CHAT.toString())) {
            AlayaSenceSetUtil.chatData(deviceType, true);
            flSenceChat.setVisibility(View.VISIBLE);
            selectSence = R.id.audio_alaya_pro_iv_sence_chat;
        } else if (scene.equals(SabineConstant.SceneSelection.INSTRUMENT.toString())) {
            AlayaSenceSetUtil.instrumentData(deviceType, true);
            flSenceInstrument.setVisibility(View.VISIBLE);
            selectSence = R.id.audio_alaya_pro_iv_sence_instrument;
        } else if (scene.equals(SabineConstant.SceneSelection.INTERVIEW.toString())) {
            AlayaSenceSetUtil.interviewData(deviceType, true);
            flSenceInterview.setVisibility(View.VISIBLE);
            selectSence = R.id.audio_alaya_pro_iv_sence_interview;
        } else if (scene.equals(SabineConstant.SceneSelection.OUTDOOR.toString())) {
            AlayaSenceSetUtil.outdoorData(deviceType, true);
            flSenceOutdoor.setVisibility(View.VISIBLE);
            selectSence = R.id.audio_alaya_pro_iv_sence_outdoor;
        }
        // The same isVideo rule as in onClick, decided here from the saved scene name rather than
        // from the tapped view id.
        if (listener != null) {
            boolean isVideo = false;
            if (scene.equals(SabineConstant.SceneSelection.OUTDOOR.toString())) {
                if (deviceType == SabineConstant.DeviceType.ALAYA_PRO || deviceType == SabineConstant.DeviceType.ALAYA_SILVER) {
                    isVideo = true;
                }
            }
            listener.onCellSelected(isVideo);
        }
    }


    /**
     * The listener is also notified here, so a dialog destroyed without dismiss() still reports
     * it. After dismiss(), the listener's dismiss runs once more when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.dismiss();
        }
    }

    /**
     * Closes the dialog, then removes the four child fragments, then notifies the listener, in
     * that order.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        removeFragment();
        if (listener != null) {
            listener.dismiss();
        }
    }

    /**
     * Removes each child in its own transaction and clears its field. A second call therefore
     * finds only nulls and does nothing. The method is synchronized on the dialog instance.
     */
    private synchronized void removeFragment() {
        FragmentManager manager = getChildFragmentManager();
        if (chatSettingFragment != null) {
            manager.beginTransaction().remove(chatSettingFragment).commitAllowingStateLoss();
            chatSettingFragment = null;
        }
        if (instrmentSettingFragment != null) {
            manager.beginTransaction().remove(instrmentSettingFragment).commitAllowingStateLoss();
            instrmentSettingFragment = null;
        }
        if (interviewSettingFragment != null) {
            manager.beginTransaction().remove(interviewSettingFragment).commitAllowingStateLoss();
            interviewSettingFragment = null;
        }
        if (outdoorSettingFragment != null) {
            manager.beginTransaction().remove(outdoorSettingFragment).commitAllowingStateLoss();
            outdoorSettingFragment = null;
        }
    }
}
