/*
 * Shows four recording scenes (chat, instrument, interview, outdoor) for one device type and
 * remembers the chosen scene in shared preferences under a key specific to that device.
 * onViewCreated picks the key and the name and icon arrays, binds the views, attaches one child
 * settings fragment per scene, then restores the stored scene, which defaults to chat. After that,
 * taps on the four icons switch the selection. selectSence holds the view id of the chosen icon
 * and is shared by onClick, showSence and initScene. Both restore and tap tell an optional
 * listener whether the outdoor scene is active on an Alaya Pro or Silver device.
 */
package com.solvifen.alaya.recordfragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.manager.RecordAudioManager;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.recordfragment.child.AudioChatFragment;
import com.solvifen.alaya.recordfragment.child.AudioInstrumentFragment;
import com.solvifen.alaya.recordfragment.child.AudioInterviewFragment;
import com.solvifen.alaya.recordfragment.child.AudioOutDoorFragment;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;
import com.solvifen.alaya.ui.views.AudioMultiselectRelativeLayout;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.base.BaseSelectFragment;
import com.solvifen.base.api.ApiUtils;

public class RecordAudioFragment extends BaseSelectFragment implements View.OnClickListener {

    private AudioChatFragment chatSettingFragment;
    private AudioInstrumentFragment instrmentSettingFragment;
    private AudioInterviewFragment interviewSettingFragment;
    private AudioOutDoorFragment outdoorSettingFragment;
    /**
     * Holds the view id of the selected icon, not an index. It stays 0 until initScene or a click
     * matches a scene, and onClick and showSence compare it against R.id values.
     */
    private int selectSence = 0;
    private ImageView alayaProIvSenceChat;
    private ImageView alayaProIvSenceInstrument;
    private ImageView alayaProIvSenceInterview;
    private ImageView alayaProIvSenceOutdoor;
    /**
     * Slots 0 to 3 follow the order chat, instrument, interview, outdoor, which must match the
     * order of entries in sencesIdss and sencesIcons.
     */
    private TextView[] senceView = new TextView[4];
    private FrameLayout flSenceChat;
    private FrameLayout flSenceInstrument;
    private FrameLayout flSenceInterview;
    private FrameLayout flSenceOutdoor;
    private ImageView[] senceIcon = new ImageView[4];
    private HorizontalScrollView senceHsv;
    private LinearLayout senceLl;
    private SharedPreferences preference;
    /**
     * Chooses the scene arrays and the preference key in getSenceKey; it is restored from the
     * arguments in onCreate.
     */
    private int deviceType = 0;
    private String senceKey = "";
    private AudioMultiselectRelativeLayout alayaProSenceChatRl;
    private AudioMultiselectRelativeLayout alayaProIvSenceInstrumentRl;
    private AudioMultiselectRelativeLayout alayaProIvSenceInterviewRl;
    private AudioMultiselectRelativeLayout alayaProSenceOutdoorRl;
    /**
     * String resource ids of the scene names, filled by getSenceKey. setDefaultFragment reads
     * entries 0 to 3 and resetSenceName writes them into senceView.
     */
    private int[] sencesIdss;
    private int[] sencesIcons;
    private OnCellSelectListener onCellSelectListener;

    public RecordAudioFragment(int deviceType) {
        this.deviceType = deviceType;
        // Kept in the arguments too, so that the fragment the system restores shows the same scenes.
        Bundle args = new Bundle();
        args.putInt("deviceType", deviceType);
        setArguments(args);
    }

    /**
     * For the system, which restores the fragment from its arguments.
     */
    public RecordAudioFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field so that an instance built with the empty constructor gets its
        // device type back from the bundle.
        deviceType = getArguments().getInt("deviceType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_audio_scene, container, false);
    }

    // Picks the scene names and icons for the device type and returns its preference key
    private String getSenceKey() {
        // A device type that matches none of the four cases returns an empty key and leaves
        // sencesIdss and sencesIcons as they were, which is null on first use.
        String senceKey = "";
        switch (deviceType) {
            case SabineConstant.DeviceType.ALAYA_SILVER:
                sencesIdss = SabineConstant.SENCE_NAME.SENCES_ALAYA;
                sencesIcons = SabineConstant.SENCE_NAME.SENCES_ALAYA_ICON;
                senceKey = "alaya_set_scene_selection_silver";
                break;
            case SabineConstant.DeviceType.ALAYA_PRO:
                sencesIdss = SabineConstant.SENCE_NAME.SENCES_ALAYA;
                sencesIcons = SabineConstant.SENCE_NAME.SENCES_ALAYA_ICON;
                senceKey = "alaya_set_scene_selection_pro";
                break;
            case SabineConstant.DeviceType.S_MIC:
                sencesIdss = SabineConstant.SENCE_NAME.SENCES_SMIC;
                sencesIcons = SabineConstant.SENCE_NAME.SENCES_SMIC_ICON;
                senceKey = "alaya_set_scene_selection_smic";
                break;
            case SabineConstant.DeviceType.K_MIC:
                sencesIdss = SabineConstant.SENCE_NAME.SENCES_KMIC;
                sencesIcons = SabineConstant.SENCE_NAME.SENCES_KMIC_ICON;
                senceKey = "alaya_set_scene_selection_kmic";
                break;
        }
        return senceKey;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All device types share one preference file; the key from getSenceKey keeps their
        // selections apart.
        preference = getActivity().getApplicationContext().getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);


        // Must run before initView, because setDefaultFragment inside initView indexes sencesIdss.
        senceKey = getSenceKey();
        // initListener needs the icon fields that initView assigns. initScene comes last because
        // it needs the frame layouts and the arrays.
        initView(view);
        initListener(view);
        // Falls back to the chat scene when nothing has been stored under this device's key.
        String sence = PreferenceUtils.getString(preference,
                senceKey, SabineConstant.SceneSelection.CHAT.toString());
        initScene(sence);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View mRootView) {
        senceHsv = mRootView.findViewById(R.id.audio_alaya_pro_sence_hsv);
        senceLl = mRootView.findViewById(R.id.audio_alaya_pro_sence_ll);

        alayaProIvSenceChat = mRootView.findViewById(R.id.audio_alaya_pro_iv_sence_chat);
        senceIcon[0] = alayaProIvSenceChat;
        senceView[0] = mRootView.findViewById(R.id.audio_alaya_pro_tv_sence_chat);

        alayaProIvSenceInstrument = mRootView.findViewById(R.id.audio_alaya_pro_iv_sence_instrument);
        senceIcon[1] = alayaProIvSenceInstrument;
        senceView[1] = mRootView.findViewById(R.id.audio_alaya_pro_tv_sence_instrument);

        alayaProIvSenceInterview = mRootView.findViewById(R.id.audio_alaya_pro_iv_sence_interview);
        senceIcon[2] = alayaProIvSenceInterview;
        senceView[2] = mRootView.findViewById(R.id.audio_alaya_pro_tv_sence_interview);

        alayaProIvSenceOutdoor = mRootView.findViewById(R.id.audio_alaya_pro_iv_sence_outdoor);
        senceIcon[3] = alayaProIvSenceOutdoor;
        senceView[3] = mRootView.findViewById(R.id.audio_alaya_pro_tv_sence_outdoor);

        flSenceChat = mRootView.findViewById(R.id.audio_alaya_pro_fl_sence_chat);
        flSenceInstrument = mRootView.findViewById(R.id.audio_alaya_pro_fl_sence_instrument);
        flSenceInterview = mRootView.findViewById(R.id.audio_alaya_pro_fl_sence_interview);
        flSenceOutdoor = mRootView.findViewById(R.id.audio_alaya_pro_fl_sence_outdoor);
        alayaProSenceChatRl = mRootView.findViewById(R.id.audio_alaya_pro_sence_chat_rl);
        alayaProIvSenceInstrumentRl = mRootView.findViewById(R.id.audio_alaya_pro_iv_sence_instrument_rl);
        alayaProIvSenceInterviewRl = mRootView.findViewById(R.id.audio_alaya_pro_iv_sence_interview_rl);
        alayaProSenceOutdoorRl = mRootView.findViewById(R.id.audio_alaya_pro_sence_outdoor_rl);

        // Attaches the settings fragments as soon as their containers have been found.
        setDefaultFragment();
    }

    // 初始化全部数据一次
    private void setDefaultFragment() {
        // The child manager ties the four scene fragments to this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        chatSettingFragment = new AudioChatFragment(deviceType, sencesIdss[0], 0);

        // replace, rather than add, keeps the container from stacking a second fragment if this
        // runs again for a new view.
        transaction.replace(R.id.audio_alaya_pro_fl_sence_chat, chatSettingFragment);
        instrmentSettingFragment = new AudioInstrumentFragment(deviceType, sencesIdss[1], 0);
        transaction.replace(R.id.audio_alaya_pro_fl_sence_instrument, instrmentSettingFragment);
        interviewSettingFragment = new AudioInterviewFragment(deviceType, sencesIdss[2], 0);
        transaction.replace(R.id.audio_alaya_pro_fl_sence_interview, interviewSettingFragment);
        outdoorSettingFragment = new AudioOutDoorFragment(deviceType, sencesIdss[3], 0);
        transaction.replace(R.id.audio_alaya_pro_fl_sence_outdoor, outdoorSettingFragment);
        // Commits even when the host state is already saved; a transaction committed that way may
        // be dropped if the state is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void initListener(View mRootView) {
        // Only the four icons are clickable here, and onClick tells them apart by view id.
        alayaProIvSenceChat.setOnClickListener(this);
        alayaProIvSenceInstrument.setOnClickListener(this);
        alayaProIvSenceInterview.setOnClickListener(this);
        alayaProIvSenceOutdoor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While recording, only a tap on the already selected icon passes. This comparison works
        // because selectSence stores view ids.
        if (RecordAudioManager.recordState && id != selectSence) {
            return;
        }

        // Covers a click that arrives before onViewCreated has set the fields; it opens the same
        // preference file through the application context from ApiUtils.
        if (preference == null) {
            preference = ApiUtils.getContext().getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);
        }
        if (TextUtils.isEmpty(senceKey)) {
            senceKey = getSenceKey();
        }
        switch (id) {
            case R.id.audio_alaya_pro_iv_sence_chat:
                // Saves the choice before updating the UI, so the scene is restored next time even
                // if the later steps change.
                PreferenceUtils.putString(preference, senceKey,
                        SabineConstant.SceneSelection.CHAT.toString());

                // Collapses the previous scene only when switching. Tapping the current scene
                // re-applies its data and reopens its details.
                if (selectSence != id) {
                    showSence(selectSence);
                }
                // This is the same call initScene makes when it restores the chat scene.
                AlayaSenceSetUtil.chatData(deviceType, true);
                alayaProSenceChatRl.setdetailsView();
                selectSence = id;
                break;

            case R.id.audio_alaya_pro_iv_sence_instrument:
                PreferenceUtils.putString(preference, senceKey,
                        SabineConstant.SceneSelection.INSTRUMENT.toString());
                if (selectSence != id) {
                    showSence(selectSence);
                }
                AlayaSenceSetUtil.instrumentData(deviceType, true);
                alayaProIvSenceInstrumentRl.setdetailsView();
                selectSence = id;
                break;

            case R.id.audio_alaya_pro_iv_sence_interview:
                PreferenceUtils.putString(preference, senceKey,
                        SabineConstant.SceneSelection.INTERVIEW.toString());
                if (selectSence != id) {
                    showSence(selectSence);
                }
                AlayaSenceSetUtil.interviewData(deviceType, true);
                alayaProIvSenceInterviewRl.setdetailsView();
                selectSence = id;
                break;

            case R.id.audio_alaya_pro_iv_sence_outdoor:
                PreferenceUtils.putString(preference, senceKey,
                        SabineConstant.SceneSelection.OUTDOOR.toString());
                if (selectSence != id) {
                    showSence(selectSence);
                }
                AlayaSenceSetUtil.outdoorData(deviceType, true);
                alayaProSenceOutdoorRl.setdetailsView();
                selectSence = id;
                break;
        }
        // The flag is true only for outdoor on Pro or Silver. For example, an S_MIC device with
        // outdoor selected reports false.
        if (onCellSelectListener != null) {
            boolean isSelecd = false;
            if (R.id.audio_alaya_pro_iv_sence_outdoor == selectSence) {
                if (deviceType == SabineConstant.DeviceType.ALAYA_PRO || deviceType == SabineConstant.DeviceType.ALAYA_SILVER) {
                    isSelecd = true;
                }
            }
            onCellSelectListener.onCellSelected(isSelecd);
        }
    }

    /**
     * The parameter shadows the field and carries the previously selected icon id. That scene's
     * layout closes its details and clears its check. An unmatched id such as 0 does nothing.
     */
    private void showSence(int selectSence) {
        switch (selectSence) {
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

    private void resetSenceName() {
        // Names are written only when the name array has exactly one entry per view slot, four.
        // The loop also assumes sencesIcons has at least that many entries.
        if (sencesIdss == null || senceView == null || sencesIdss.length != senceView.length) {
            return;
        }
        int length = senceView.length;
        for (int i = 0; i < length; i++) {
            senceView[i].setText(sencesIdss[i]);
            senceIcon[i].setBackgroundResource(sencesIcons[i]);
        }
    }

    private void initScene(String sence) {
        resetSenceName();
        // Compares the stored text with the enum's toString form. An unrecognised string leaves
        // every frame at its layout visibility and selectSence unchanged, and the listener still
        // receives false.
        if (sence.equals(SabineConstant.SceneSelection.CHAT.toString())) {
            AlayaSenceSetUtil.chatData(deviceType, true);
            // Only the frame of the restored scene is made visible here; the other frames keep the
            // visibility their layout gives them.
            flSenceChat.setVisibility(View.VISIBLE);
            selectSence = R.id.audio_alaya_pro_iv_sence_chat;
        } else if (sence.equals(SabineConstant.SceneSelection.INSTRUMENT.toString())) {
            AlayaSenceSetUtil.instrumentData(deviceType, true);
            flSenceInstrument.setVisibility(View.VISIBLE);
            selectSence = R.id.audio_alaya_pro_iv_sence_instrument;
        } else if (sence.equals(SabineConstant.SceneSelection.INTERVIEW.toString())) {
            AlayaSenceSetUtil.interviewData(deviceType, true);
            flSenceInterview.setVisibility(View.VISIBLE);
            selectSence = R.id.audio_alaya_pro_iv_sence_interview;
        } else if (sence.equals(SabineConstant.SceneSelection.OUTDOOR.toString())) {
            AlayaSenceSetUtil.outdoorData(deviceType, true);
            flSenceOutdoor.setVisibility(View.VISIBLE);
            selectSence = R.id.audio_alaya_pro_iv_sence_outdoor;
        }
        if (onCellSelectListener != null) {
            boolean isSelecd = false;
            if (sence.equals(SabineConstant.SceneSelection.OUTDOOR.toString())) {
                if (deviceType == SabineConstant.DeviceType.ALAYA_PRO || deviceType == SabineConstant.DeviceType.ALAYA_SILVER) {
                    isSelecd = true;
                }
            }
            onCellSelectListener.onCellSelected(isSelecd);
        }
    }

    @Override
    public void setOnCellSelectListener(OnCellSelectListener onCellSelectListener) {
        // A listener set after onViewCreated misses the initial call from initScene and hears only
        // from later clicks.
        this.onCellSelectListener = onCellSelectListener;

    }


}
