/*
 * Hosts a two-tab screen that swaps a local-works fragment and a released-works fragment into the
 * same container, with a pair of cursor images and title colours marking the active tab. The local
 * tab is shown at start and again whenever the Wi-Fi screen reports an update. A play button
 * appears only while a content id is stored in MediaSetUtil. Its frame animation follows the
 * shared MediaPlayerInstance: it is refreshed on every resume, stopped on playback completion, and
 * released on destroy. Tapping the button opens MediaPlayActivity for the stored content.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.fragment.FragLocalWork;
import com.torbelio.voice.ui.fragment.ReleaseWorksFragment;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;

public class MyWorksActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Underline markers: cursor0 sits under the local tab and cursor1 under the release tab, and
     * exactly one is visible at a time.
     */
    private ImageView cursor0;
    private ImageView cursor1;
    private TextView myWorksTvLocalWorks;
    private TextView myWorksTvReleaseWorks;
    private RelativeLayout backBtn;
    /**
     * Reused across tab clicks once created, but setDefaultFragment always replaces it with a
     * fresh instance.
     */
    private FragLocalWork localWorksFragment;
    private ReleaseWorksFragment releaseWorksFragment;
    private ImageView homePageIvDownload;
    /**
     * Request code for WIFIActivity, matched in onActivityResult.
     */
    private final int requestCodes = 1;
    private ImageView playTool;
    /**
     * Frame animation taken from playTool's drawable; it is set to null in onDestroy, which the
     * null checks elsewhere rely on.
     */
    private AnimationDrawable playAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_works);
        initView();
        initListener();
    }

    private void initView() {
        cursor0 = findViewById(R.id.cursor_0);
        cursor1 = findViewById(R.id.cursor_1);
        myWorksTvLocalWorks = findViewById(R.id.my_works_tv_local_works);
        myWorksTvReleaseWorks = findViewById(R.id.my_works_tv_release_works);
        backBtn = findViewById(R.id.back_btn);
        homePageIvDownload = findViewById(R.id.home_page_iv_download);

        //播放状态控件初始化
        playTool = findViewById(R.id.iv_tool);
        // The animation-list drawable must be set before getDrawable so the cast to
        // AnimationDrawable below succeeds.
        playTool.setImageResource(R.drawable.play_animlist);
        //获得动画资源
        playAnimation = (AnimationDrawable) playTool.getDrawable();

        // Runs last because it touches the cursor and title views, which must already be found
        // above.
        setDefaultFragment();
    }

    private void initListener() {
        myWorksTvLocalWorks.setOnClickListener(this);
        myWorksTvReleaseWorks.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        homePageIvDownload.setOnClickListener(this);
        playTool.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the player or another screen brings visibility
        // and animation back in line with the current playback state.
        isShowPlayAnimation();
    }

    /**
     * Hides the play button when the stored content id is empty. It re-registers the completion
     * listener on the shared player, then runs the animation only while that player is playing.
     */
    private void isShowPlayAnimation() {
        if (playAnimation == null || playTool == null)
            return;
        String contentId = MediaSetUtil.getContentId(this);
        if (contentId.equals("")) {
            playTool.setVisibility(View.GONE);
        } else {
            playTool.setVisibility(View.VISIBLE);
        }


        // A new listener replaces the previous one on each resume, so completion stops this
        // activity's animation.
        MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
        //判断是否处于播放状态
        if (MediaPlayerInstance.getInstance().isPlaying()) {
            playAnimation.start();
        } else {
            playAnimation.stop();
        }
    }

    /**
     * Does nothing when no content id is stored. Otherwise it rebuilds a MediaPlayBean from the
     * stored content and attach ids and hands it to MediaPlayActivity under the extra key
     * "videoDetails".
     */
    private void intentPlayActivity() {
        String contentId = MediaSetUtil.getContentId(this);
        if (contentId == null || contentId.equals(""))
            return;
        String attachId = MediaSetUtil.getAttachId(this);
        Intent intent = new Intent();
        MediaPlayBean videoDetails = new MediaPlayBean();
        videoDetails.setContentId(contentId);
        videoDetails.setAttach(attachId);
        intent.putExtra("videoDetails", videoDetails);
        intent.setClass(this, MediaPlayActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click, but only the two tab branches add to it and
        // commit it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        switch (v.getId()) {
            case R.id.my_works_tv_local_works:
                // Created lazily on first selection; later clicks replace the container with the
                // same instance.
                if (localWorksFragment == null) {
                    localWorksFragment = new FragLocalWork();
                }
                cursor0.setVisibility(View.VISIBLE);
                cursor1.setVisibility(View.INVISIBLE);
                myWorksTvLocalWorks.setTextColor(getResources().getColor(R.color.my_works_title_select));
                myWorksTvReleaseWorks.setTextColor(getResources().getColor(R.color.my_works_title));
                fragmentTransaction.replace(R.id.my_works_fl_works,
                        localWorksFragment);
                // commitAllowingStateLoss lets the swap go through even if the activity state has
                // already been saved.
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.my_works_tv_release_works:
                if (releaseWorksFragment == null) {
                    releaseWorksFragment = new ReleaseWorksFragment();
                }
                cursor0.setVisibility(View.INVISIBLE);
                cursor1.setVisibility(View.VISIBLE);
                myWorksTvReleaseWorks.setTextColor(getResources().getColor(R.color.my_works_title_select));
                myWorksTvLocalWorks.setTextColor(getResources().getColor(R.color.my_works_title));
                fragmentTransaction.replace(R.id.my_works_fl_works,
                        releaseWorksFragment);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.home_page_iv_download:
                intentWIFIActivity();
                break;
            case R.id.iv_tool:
                intentPlayActivity();
                break;
        }
    }

    private void intentWIFIActivity() {
        Intent intent = new Intent(this, WIFIActivity.class);
        // onActivityResult picks out this result by the same requestCodes.
        startActivityForResult(intent, requestCodes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent is dropped before super is called.
        if (data == null) {
            return;
        }
        if (requestCode == requestCodes) {
            WIFIActivityUpData(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only an explicit "isUpdate" of true reloads the local tab; a missing extra counts as false.
     */
    private void WIFIActivityUpData(Intent data) {
        boolean isUpdate = data.getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            setDefaultFragment();
        }
    }

    /**
     * Always builds a new FragLocalWork rather than reusing the existing one, so the local list
     * starts again from a new fragment. It then resets the tab markers and colours to the local
     * tab.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        localWorksFragment = new FragLocalWork();
        transaction.replace(R.id.my_works_fl_works, localWorksFragment);
        transaction.commitAllowingStateLoss();
        cursor0.setVisibility(View.VISIBLE);
        cursor1.setVisibility(View.INVISIBLE);
        myWorksTvLocalWorks.setTextColor(getResources().getColor(R.color.my_works_title_select));
        myWorksTvReleaseWorks.setTextColor(getResources().getColor(R.color.my_works_title));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
    }

    /**
     * Stops the animation if it is running and drops the reference, so a late completion callback
     * from the shared player finds null and does nothing.
     */
    private void stopAnimation() {
        if (playAnimation != null) {
            if (playAnimation.isRunning()) {
                playAnimation.stop();
            }
            playAnimation = null;
        }
    }


    /**
     * Registered on the shared player in isShowPlayAnimation; the null check covers callbacks that
     * arrive after onDestroy.
     */
    private class onCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (playAnimation != null) {
                playAnimation.stop();
            }
        }
    }
}
