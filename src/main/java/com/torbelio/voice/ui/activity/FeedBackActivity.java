/*
 * Collects feedback text and sends it, together with OS, hardware and app version details, through
 * HttpPostExecute.userFeedBackExecute. onClick routes the back, play-icon and submit buttons.
 * submitInfo refuses blank input, and the response listener closes the screen only on a success
 * code. The title-bar play icon follows the shared media player: it is shown when a content id is
 * stored, animated while playing, stopped on completion, and opens MediaPlayActivity when tapped.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.FeedBackRequstBean;
import com.solvifen.alaya.bean.FeedBackResponseBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.utils.InputMethodUtil;
import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.alaya.utils.ToastManager;

/**
 * @类描述:用户意见反馈界面
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back;
    private ImageView playTool;
    private EditText feedBackEt;
    private Button submitBt;
    private AnimationDrawable playAnimation;
    private TextView titleEcenterTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_feed_back);
        initView();
        initData();
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.top_rl_btn);
        playTool = (ImageView) findViewById(R.id.top_play_bt);
        titleEcenterTv = (TextView) findViewById(R.id.title_ecenter_tv);
        titleEcenterTv.setText(getResources().getString(R.string.feed_back));
        //初始化播放图标
        playTool.setImageResource(R.drawable.play_animlist);
        // The cast depends on play_animlist, set on the line before, yielding an
        // AnimationDrawable.
        playAnimation = (AnimationDrawable) playTool.getDrawable();
        feedBackEt = (EditText) findViewById(R.id.feed_back_et);
        submitBt = (Button) findViewById(R.id.submit_bt);
    }

    private void initData() {
        // All three buttons share onClick, which switches on the view id.
        back.setOnClickListener(this);
        playTool.setOnClickListener(this);
        submitBt.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否显示播放图标
        isShowPlayAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_btn:
                exit();
                break;
            case R.id.top_play_bt:
                intentPlayActivity();
                break;
            case R.id.submit_bt:
                submitInfo();
                break;
        }
    }

    /**
     * 提交用户反馈信息
     */
    private void submitInfo() {
        // The text is trimmed before the check, so input of only spaces counts as blank and shows
        // the toast without sending a request; the trimmed text is what gets sent.
        String feedBackInfo = feedBackEt.getText().toString().trim();
        //提交前检查是否有内容
        if (feedBackInfo.equals("")) {
            ToastManager.show(R.string.feed_back_input_be_blank);
            return;
        }
        //准备请求数据
        FeedBackRequstBean feedBackRequstBean = new FeedBackRequstBean();
        feedBackRequstBean.setContext(this);
        feedBackRequstBean.setBody(feedBackInfo);
        // The OS field is "Android " followed by the release string, for example "Android 9", and
        // the hardware field is the brand and model separated by a space.
        feedBackRequstBean.setOs("Android " + Build.VERSION.RELEASE);
        feedBackRequstBean.setHardware(Build.BRAND + " " + Build.MODEL);
        feedBackRequstBean.setVersion(SystemUtil.getVersion(this));
        //请求服务器
        HttpPostExecute.userFeedBackExecute(feedBackRequstBean, new OkGoFeedBackResponseLisener());
    }

    private class OkGoFeedBackResponseLisener implements HttpPostExecute.OkGoResponseLisener {
        @Override
        public void onSuccess(Object o) {
            // The listener treats the response object as a FeedBackResponseBean.
            FeedBackResponseBean feedBackResponseBean = (FeedBackResponseBean) o;
            // Only code 0 counts as success; a null bean or any other code shows the failure toast
            // and leaves the screen open with the typed text kept.
            if (feedBackResponseBean != null && feedBackResponseBean.getCode() == 0) {
                ToastManager.show(R.string.feed_back_success);
                exit();
            } else {
                ToastManager.show(R.string.feed_back_fail);
            }
        }

        @Override
        public void onError() {
            // A request error shows the same failure toast as a non-zero code.
            ToastManager.show(R.string.feed_back_fail);
        }
    }


    /**
     * 打开MediaPlayActivity界面
     */
    private void intentPlayActivity() {
        String contentId = MediaSetUtil.getContentId(this);
        // The player opens only when a content id is stored; that id and the attach id go in a
        // MediaPlayBean under the "videoDetails" extra.
        if (contentId != null && !contentId.equals("")) {
            String attachId = MediaSetUtil.getAttachId(this);
            Intent intent = new Intent();
            MediaPlayBean mediaPlayBean = new MediaPlayBean();
            mediaPlayBean.setContentId(contentId);
            mediaPlayBean.setAttach(attachId);
            intent.putExtra("videoDetails", mediaPlayBean);
            intent.setClass(this, MediaPlayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 是否需要展示播放图标.
     */
    private void isShowPlayAnimation() {
        // playAnimation is set to null in onDestroy, so after that this method does nothing.
        if (playAnimation != null && playTool != null) {
            String contentId = MediaSetUtil.getContentId(this);
            // An empty content id hides the icon while keeping its space (INVISIBLE rather than
            // GONE).
            if (contentId.equals("")) {
                playTool.setVisibility(View.INVISIBLE);
            } else {
                playTool.setVisibility(View.VISIBLE);
            }
            //随时关注自身播放状态.
            MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
            // The completion listener registered above stops the animation when playback ends, so
            // the icon animates only while the shared player plays.
            if (MediaPlayerInstance.getInstance().isPlaying()) {
                playAnimation.start();
            } else {
                playAnimation.stop();
            }
        }
    }

    private void exit() {
        // Both the back button and a successful submit come here, so the keyboard opened for the
        // feedback field is closed before the screen finishes.
        InputMethodUtil.closeSoftInput(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
    }

    /**
     * 停止动画.
     */
    private void stopAnimation() {
        if (playAnimation != null) {
            if (playAnimation.isRunning()) {
                playAnimation.stop();
            }
            // Nulling the field makes isShowPlayAnimation and the completion listener skip the
            // animation afterwards.
            playAnimation = null;
        }
    }

    /**
     * 监听播放完成.
     */
    private class onCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (playAnimation != null) {
                playAnimation.stop();
            }
        }
    }
}
