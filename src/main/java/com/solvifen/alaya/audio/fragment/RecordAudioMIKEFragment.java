/*
 * Lets the user pick one of three microphone scenes and remembers the choice. The fragment
 * inflates a layout with three scene frames and places one child fragment in each. It then
 * restores the scene stored in the private SharedPreferences file "alaya_scene_list". Each tap on
 * a scene image stores the new scene, closes and unchecks the previous scene's layout, calls the
 * matching AlayaMike method and opens the new layout's details. It then tells the listener whether
 * the interview scene is selected. selectSence, which holds the view id of the current scene
 * image, is the state that links these steps.
 */
package com.solvifen.alaya.audio.fragment;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.util.AlayaMike;
import com.solvifen.alaya.ui.views.AudioMultiselectRelativeLayout;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.base.BaseSelectFragment;

public class RecordAudioMIKEFragment extends BaseSelectFragment implements View.OnClickListener {
	private HorizontalScrollView senceHsv;// 场景滚动条
	private LinearLayout senceLl;
	/**
	 * Holds the view id of the selected scene image, not an index. It stays 0 until initScene or a
	 * click sets it, and 0 matches no case in onClick or showSence.
	 */
	private int selectSence = 0;

	private FrameLayout flSenceChat;
	private FrameLayout flSenceInstrument;
	private FrameLayout flSenceInterview;

	/**
	 * These are created and placed in setDefaultFragment, one per scene frame.
	 */
	private RecordAudioMIKENormalFragment normalFrameng;
	private RecordAudioMIKEInterviewFragment interviewFrameng;
	private RecordAudioMIKEPleaseFragment pleaseFrameng;

	/** 普通模式 */
	private AudioMultiselectRelativeLayout alayaProSenceChatRl;
	private ImageView alayaProIvSenceChat;
	private ImageView alayaProIvSenceChatS;
	/**排练模式*/
	private AudioMultiselectRelativeLayout alayaProIvSenceInstrumentRl;
	private ImageView alayaProIvSenceInstrument;
	private ImageView alayaProIvSenceInstrumentS;
	/** 采访模式 */
	private AudioMultiselectRelativeLayout alayaProIvSenceInterviewRl;
	private ImageView alayaProIvSenceInterview;
	private ImageView alayaProIvSenceInterviewS;
	/** 设备名字 */
	public static final String DEVICE_KEY = "device";

	/**
	 * Given true when the interview scene is selected and false otherwise, by both initScene and
	 * onClick.
	 */
	private OnCellSelectListener onCellSelectListener;

	/**
	 * Set in onViewCreated, and fetched again in onClick if it is still null.
	 */
	private SharedPreferences preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_record_audio_alaya_mike_scene, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: initListener attaches to views that initView finds, and initScene
		// uses the frame fields that initView sets.
		initView(view);
		initListener(view);
		preference = getActivity().getApplicationContext().getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);
		// The stored value is compared against enum toString values, and NORAMAL is used when
		// nothing has been stored yet.
		String defScene = PreferenceUtils.getString(preference, "alaya_set_scene_selection_m_mike",
				AlayaMike.SceneSelection.NORAMAL.toString());
		initScene(defScene);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** 初始化相关的view */
	private void initView(View view) {
		// 场景选择区域
		senceHsv = view.findViewById(R.id.audio_alaya_pro_sence_hsv);
		senceLl = view.findViewById(R.id.audio_alaya_pro_sence_ll);
		alayaProIvSenceChat = view.findViewById(R.id.audio_alaya_pro_iv_sence_chat);
		alayaProIvSenceChatS = view.findViewById(R.id.audio_alaya_pro_iv_sence_chat_s);
		alayaProIvSenceInstrument = view.findViewById(R.id.audio_alaya_pro_iv_sence_instrument);
		alayaProIvSenceInstrumentS = view.findViewById(R.id.audio_alaya_pro_iv_sence_instrument_s);
		alayaProIvSenceInterview = view.findViewById(R.id.audio_alaya_pro_iv_sence_interview);
		alayaProIvSenceInterviewS = view.findViewById(R.id.audio_alaya_pro_iv_sence_interview_s);
		// 场景内容(Fragment)
		flSenceChat = view.findViewById(R.id.audio_alaya_pro_fl_sence_chat);
		flSenceInstrument = view.findViewById(R.id.audio_alaya_pro_fl_sence_instrument);
		flSenceInterview = view.findViewById(R.id.audio_alaya_pro_fl_sence_interview);
		// 开关
		alayaProSenceChatRl = view.findViewById(R.id.audio_alaya_pro_sence_chat_rl);
		alayaProIvSenceInstrumentRl = view.findViewById(R.id.audio_alaya_pro_iv_sence_instrument_rl);
		alayaProIvSenceInterviewRl = view.findViewById(R.id.audio_alaya_pro_iv_sence_interview_rl);
		// The child fragments are placed each time the view is created, because setDefaultFragment
		// runs from initView.
		setDefaultFragment();
	}

	/** 设置三个模式 */
	private void setDefaultFragment() {
		// Each replace puts one new child into one frame: normal into the chat frame, please into
		// the instrument frame and interview into the interview frame.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		normalFrameng = new RecordAudioMIKENormalFragment();
		transaction.replace(R.id.audio_alaya_pro_fl_sence_chat, normalFrameng);
		interviewFrameng = new RecordAudioMIKEInterviewFragment();
		transaction.replace(R.id.audio_alaya_pro_fl_sence_interview, interviewFrameng);
		pleaseFrameng = new RecordAudioMIKEPleaseFragment();
		transaction.replace(R.id.audio_alaya_pro_fl_sence_instrument, pleaseFrameng);
		// commitAllowingStateLoss does not throw if the host's state is already saved, but the
		// transaction can then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/** 初始化相关监听事件 */
	private void initListener(View view) {
		alayaProIvSenceChat.setOnClickListener(this);
		alayaProIvSenceInstrument.setOnClickListener(this);
		alayaProIvSenceInterview.setOnClickListener(this);

		// The S images share this listener. Their ids match no case in onClick, so for them only
		// the final listener call runs, reporting the current scene.
		alayaProIvSenceChatS.setOnClickListener(this);
		alayaProIvSenceInstrumentS.setOnClickListener(this);
		alayaProIvSenceInterviewS.setOnClickListener(this);
	}

	/** 监听model */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (preference==null){
			preference = getActivity().getApplicationContext().getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);
		}
		switch (id) {
			case R.id.audio_alaya_pro_iv_sence_chat:
				// The choice is persisted before the UI changes, so a later onViewCreated restores
				// it through initScene.
				PreferenceUtils.putString(preference,"alaya_set_scene_selection_m_mike",AlayaMike.SceneSelection.NORAMAL.toString());
				// For example, with chat selected, a tap on interview calls showSence with the
				// chat id, which closes and unchecks the chat layout. A second tap on chat skips
				// showSence but still calls AlayaMike.normal and setdetailsView again.
				if (selectSence != id) {
					showSence(selectSence);
				}
				AlayaMike.normal(getActivity().getApplicationContext(),true);
				alayaProSenceChatRl.setdetailsView();
				// This is updated only after showSence has used the old value to close the
				// previous scene.
				selectSence = id;
				break;
			case R.id.audio_alaya_pro_iv_sence_interview:
				PreferenceUtils.putString(preference,"alaya_set_scene_selection_m_mike",AlayaMike.SceneSelection.INTERVIEW.toString());
				if (selectSence != id) {
					showSence(selectSence);
				}
				AlayaMike.interview(getActivity().getApplicationContext(),true);
				alayaProIvSenceInterviewRl.setdetailsView();
				selectSence = id;
				break;

			case R.id.audio_alaya_pro_iv_sence_instrument:
				PreferenceUtils.putString(preference,"alaya_set_scene_selection_m_mike",AlayaMike.SceneSelection.PLEASE.toString());
				if (selectSence != id) {
					showSence(selectSence);
				}
				AlayaMike.please(getActivity().getApplicationContext(),true);
				alayaProIvSenceInstrumentRl.setdetailsView();
				selectSence = id;
				break;
			default:
				break;
		}
		// Reports true only while the interview scene is selected, including after a tap on an
		// S image.
		if (onCellSelectListener != null) {
			onCellSelectListener.onCellSelected(selectSence == R.id.audio_alaya_pro_iv_sence_interview);
		}
	}

	/** 切换显示的功能模块 */
	private void showSence(int sence) {
		// Switches on the previously selected image id. An id of 0, or any other id, reaches the
		// default case and closes nothing.
		switch (sence) {
			case R.id.audio_alaya_pro_iv_sence_chat:
				// 普通
				alayaProSenceChatRl.setcloseDetailsView();
				alayaProSenceChatRl.setUnchecked();
				break;
			case R.id.audio_alaya_pro_iv_sence_instrument:
				alayaProIvSenceInstrumentRl.setcloseDetailsView();
				alayaProIvSenceInstrumentRl.setUnchecked();
				break;
			case R.id.audio_alaya_pro_iv_sence_interview:
				// 采访
				alayaProIvSenceInterviewRl.setcloseDetailsView();
				alayaProIvSenceInterviewRl.setUnchecked();
				break;
			default:
				break;
		}
	}

	/** 初始化mike场景 */
	private void initScene(String defScene) {
		// A stored string that matches none of the three scenes leaves selectSence at 0 and leaves
		// every frame's visibility unchanged, and the listener still receives false.
		if (defScene.equals(AlayaMike.SceneSelection.NORAMAL.toString())) {
			AlayaMike.normal(getActivity().getApplicationContext(),true);
			// At startup only the frame visibility is set here; setdetailsView is not called on
			// any layout.
			flSenceChat.setVisibility(View.VISIBLE);
			selectSence = R.id.audio_alaya_pro_iv_sence_chat;
		} else if (defScene.equals(AlayaMike.SceneSelection.PLEASE.toString())) {
			AlayaMike.please(getActivity().getApplicationContext(),true);
			flSenceInstrument.setVisibility(View.VISIBLE);
			selectSence = R.id.audio_alaya_pro_iv_sence_instrument;
		} else if (defScene.equals(AlayaMike.SceneSelection.INTERVIEW.toString())) {
			AlayaMike.interview(getActivity().getApplicationContext(),true);
			flSenceInterview.setVisibility(View.VISIBLE);
			selectSence = R.id.audio_alaya_pro_iv_sence_interview;
		}
		if (onCellSelectListener != null) {
			// This report reaches a listener only if one was set before onViewCreated ran.
			onCellSelectListener.onCellSelected(defScene.equals(AlayaMike.SceneSelection.INTERVIEW.toString()));
		}
	}

	@Override
	public void setOnCellSelectListener(OnCellSelectListener onCellSelectListener) {
		this.onCellSelectListener = onCellSelectListener;
	}
}
