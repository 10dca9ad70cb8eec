/*
 * FAQ screen with a title bar whose play button mirrors the shared MediaPlayerInstance. On each
 * resume the button is visible only when MediaSetUtil holds a content id, and the frame animation
 * runs only while the player is playing. A completion listener stops the animation. Tapping the
 * button opens MediaPlayActivity for the stored content, and onDestroy stops and releases the
 * animation reference.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;

public class ActFaq extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back;
	private ImageView playTool;
	private TextView titleEcenterTv;
	private AnimationDrawable playAnimation;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_faq);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShowPlayAnimation();
	}

	@SuppressWarnings("ResourceType")
	private void initView() {
		back = (RelativeLayout) findViewById(R.id.top_rl_btn);
		playTool = (ImageView)findViewById(R.id.top_play_bt);
		playTool.setImageResource(R.drawable.play_animlist);
		// The cast assumes play_animlist is an animation-list drawable; any other drawable type
		// would throw ClassCastException here.
		playAnimation = (AnimationDrawable) playTool.getDrawable();
		titleEcenterTv=(TextView)findViewById(R.id.title_ecenter_tv);
		titleEcenterTv.setText(getResources().getString(R.string.faq));

	}

	private void initData() {
		back.setOnClickListener(this);
		playTool.setOnClickListener(this);
	}

	private void isShowPlayAnimation(){
		if(playAnimation!=null&&playTool!=null){
			String contentId = MediaSetUtil.getContentId(ActFaq.this);
			if (contentId.equals("")) {
				playTool.setVisibility(View.INVISIBLE);
			} else {
				playTool.setVisibility(View.VISIBLE);
			}
			// Set again on every resume, because the player object is shared across screens rather
			// than owned by this one.
			MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
			if(MediaPlayerInstance.getInstance().isPlaying()){ playAnimation.start();}else {
				playAnimation.stop();
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_rl_btn:
				ActFaq.this.finish();
				break;
          case  R.id.top_play_bt:
			  intentPlayActivity();
			break;
			default:
				break;
		}

	}

	private void intentPlayActivity() {
		String contentId = MediaSetUtil.getContentId(ActFaq.this);
		// A null or empty content id means there is nothing to play, so the tap does nothing.
		// Otherwise the bean carries the content and attach ids to MediaPlayActivity under the key
		// videoDetails.
		if (contentId != null&&!contentId.equals("")) {
			String attachId = MediaSetUtil.getAttachId(ActFaq.this);
			Intent intent = new Intent();
			MediaPlayBean listBean = new MediaPlayBean();
			listBean.setContentId(contentId);
			listBean.setAttach(attachId);
			intent.putExtra("videoDetails", listBean);
			intent.setClass(ActFaq.this, MediaPlayActivity.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAnimation();
	}

	private void stopAnimation(){
		if(playAnimation!=null){
			if(playAnimation.isRunning()){
				playAnimation.stop();
			}
			// Nulling the field makes any later completion callback skip the stop call, since
			// onCompletion checks for null first.
			playAnimation=null;
		}
	}


	private class onCompletionListener implements MediaPlayer.OnCompletionListener{
		@Override
		public void onCompletion(MediaPlayer mMediaPlayer) {
			if (playAnimation != null) {
				playAnimation.stop();
			}
		}
	}

}
