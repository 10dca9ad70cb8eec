/*
 * Hosts the app's main screen: a three-page pager (mine, community, search) whose tab icons and
 * cursor markers are kept in step, a floating menu that starts audio or video recording, a play
 * button that mirrors the shared media player, and an agreement overlay that blocks the screen
 * until it is accepted. onCreate must run initView before initViewPager and initListener, because
 * both use the views it looks up. onResume re-reads the stored agreement flag, the playback state
 * and the record count each time the screen returns. The agreement state lives in the
 * "key_show_agreement" preference and in ApiApplication.isShowAgreement, and only the agree button
 * clears it.
 */
package com.torbelio.voice.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.fragment.CommunityFragment;
import com.torbelio.voice.ui.fragment.MineFragment;
import com.torbelio.voice.ui.fragment.SearchFragment;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.db.CacheUtils;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.ui.adapter.CommentPagerAdapter;
import com.solvifen.alaya.ui.views.floatingactionbutton.FloatingActionButton;
import com.solvifen.alaya.ui.views.floatingactionbutton.FloatingActionsMenu;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.base.api.ApiApplication;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.base.utils.ApiUtil;
import com.solvifen.base.utils.SPUtil;

import java.util.ArrayList;
import java.util.Locale;

public class HomePageAcivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivCommunity;
    private ImageView ivMine;
    private ImageView ivMineDot;
    private ImageView ivSearch;
    /**
     * Shows the animated play drawable. It is made INVISIBLE, keeping its layout space, while no
     * content id is stored.
     */
    private ImageView playTool;
    private ArrayList<Fragment> fragmentList;
    private ViewPager mPager;
    private ImageView cursor0;
    private ImageView cursor1;
    private ImageView cursor2;
    private FloatingActionButton actionAudio;
    private FloatingActionButton actionVideo;
    private FloatingActionsMenu menuMultipleActions;
    /**
     * Taken from playTool's drawable in initView and set to null in onDestroy, so every user
     * checks for null first.
     */
    private AnimationDrawable playAnimation;
    private static final String Tag = "HomePageAcivity";
    /**
     * Full-screen agreement overlay; it stays hidden until onResume finds the stored flag still
     * true.
     */
    private View mAgreementView;
    private TextView mAgreementTv;
    private TextView mAgreeBtn;
    private TextView mNotAgreeBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_home_page);
        initView();
        initViewPager();
        initListener();
        // Work info is synced through CacheUtils 2000 ms after creation, once the views and pager
        // are built.
        ApiUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                CacheUtils.synUpdataWorkInfo();
            }
        }, 2000);
        // The permission list is handed to the inherited checkPermissions each time the activity
        // is created.
        checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH});
    }

    /**
     * 初始点击事件
     */
    private void initListener() {
        ivCommunity.setOnClickListener(this);
        ivMine.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        playTool.setOnClickListener(this);
        actionVideo.setOnClickListener(this);
        actionAudio.setOnClickListener(this);
        mAgreeBtn.setOnClickListener(this);
        mNotAgreeBtn.setOnClickListener(this);

        // Returning true consumes every touch on the overlay, so views beneath it get nothing and
        // the user must answer with the agree or not-agree button.
        mAgreementView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Defaults to true, so a first launch shows the overlay; this method only shows it, and
        // hiding is done in onClick.
        boolean showAgreement = SPUtil.getBoolean("key_show_agreement", true);
        if (showAgreement) {
            ApiApplication.isShowAgreement = true;
            mAgreementView.setVisibility(View.VISIBLE);
        }
        // Re-checked on every resume because playback may have started or stopped on another
        // screen.
        isShowPlayAnimation();
        if (ivMineDot != null) {
            // The dot is hidden only when the count is 0 and shown for any other value.
            ivMineDot.setVisibility(SWRecordService.getCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDeviceModify(final String sp) {
        // TextUtils.isEmpty treats null as empty, so a null or empty value closes the firmware
        // dialog and anything else opens it.
        if (!TextUtils.isEmpty(sp)) {
            AudioDialog.showFirmwareUpdateDialog(mActivity);
        } else {
            AudioDialog.firmwareDialogClose();
        }
    }

    /**
     * 检查播放动画
     */
    private void isShowPlayAnimation() {
        // Skips the work when initView has not run or onDestroy has already released the
        // animation.
        if (playAnimation == null || playTool == null) {
            return;
        }
        // An empty content id means nothing has been played, so the button is hidden rather than
        // leading nowhere.
        if (MediaSetUtil.getContentId(this).equals("")) {
            playTool.setVisibility(View.INVISIBLE);
        } else {
            playTool.setVisibility(View.VISIBLE);
        }
        // 播放完成的监听
        MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
        // Matches the animation to the player's state at this moment; later completions are
        // handled by the listener.
        if (MediaPlayerInstance.getInstance().isPlaying()) {
            playAnimation.start();
        } else {
            playAnimation.stop();
        }
    }


    /**
     * 初始化view
     */
    private void initView() {
        ivCommunity = (ImageView) findViewById(R.id.home_page_iv_community);
        ivMine = (ImageView) findViewById(R.id.home_page_iv_mine);
        ivMineDot = (ImageView) findViewById(R.id.home_page_iv_mine_dot);
        ivSearch = (ImageView) findViewById(R.id.home_page_iv_search);
        playTool = (ImageView) findViewById(R.id.home_page_iv_tool);
        cursor0 = (ImageView) findViewById(R.id.cursor_0);
        cursor1 = (ImageView) findViewById(R.id.cursor_1);
        cursor2 = (ImageView) findViewById(R.id.cursor_2);
        actionAudio = (FloatingActionButton) findViewById(R.id.action_audio);
        actionVideo = (FloatingActionButton) findViewById(R.id.action_video);
        actionVideo.setBackgroundResource(R.drawable.creation_video_btn);
        actionAudio.setBackgroundResource(R.drawable.creation_audio_btn);
        menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        // The drawable must be set before getDrawable so the cast below gets it; play_animlist has
        // to be an animation list or the cast throws ClassCastException.
        playTool.setImageResource(R.drawable.play_animlist);
        playAnimation = (AnimationDrawable) playTool.getDrawable();

        mAgreementView = ApiUtil.getView(this, R.id.ll_agreement);
        mAgreementTv = (TextView) ApiUtil.getView(this, R.id.tv_agreement);
        mAgreementTv.setText(getClickableSpan());
        // Without LinkMovementMethod the ClickableSpans below would never receive clicks.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreeBtn = (TextView) ApiUtil.getView(this, R.id.tv_agreement_agree);
        mNotAgreeBtn = (TextView) ApiUtil.getView(this, R.id.tv_agreement_not_agree);
    }

    private SpannableString getClickableSpan() {
        // Character offsets into str_agreement_tip, one fixed set for the zh_CN locale and one for
        // all others; they must change whenever that text changes, or the links land on the wrong
        // words or are skipped.
        int userStart, userEnd, privacyStart, privacyEnd;
        // Locale.toString() gives values such as "zh_CN" or "en_US"; only strings containing
        // "zh_CN" take the first set, so "zh_TW" uses the second.
        if (Locale.getDefault().toString().contains("zh_CN")) {
            userStart = 115;
            userEnd = 121;
            privacyStart = 122;
            privacyEnd = 128;
        } else {
            userStart = 464;
            userEnd = 483;
            privacyStart = 488;
            privacyEnd = 504;
        }
        SpannableString spannableString = new SpannableString(getString(R.string.str_agreement_tip));
        // Spans are added only when the text reaches the end offset. For example, a 120-character
        // zh_CN text fails 120 >= 121 and is returned plain; the privacy spans are nested, so they
        // need the user span to pass first.
        if (spannableString.length() >= userStart && spannableString.length() >= userEnd) {
            // Underline, click handler and blue colour cover the same range;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            spannableString.setSpan(new UnderlineSpan(), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) { // 用户协议
                    ApiUtil.openCommentWeb(mActivity, SabineConstant.URL_USER_AGREEMENT);
                }
            }, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_font_blue)), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (spannableString.length() >= privacyStart && spannableString.length() >= privacyEnd) {
                spannableString.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {// 隐私政策
                        ApiUtil.openCommentWeb(mActivity, SabineConstant.URL_PRIVACY_POLICY);
                    }
                }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_font_blue)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private void showPrivacyTip() {
    }

    /**
     * 初始化Viewpager
     */
    public void initViewPager() {
        LogUtils.e(Tag, "initViewPager");
        mPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentList = new ArrayList<>();
        Fragment fragment_mine = new MineFragment();
        Fragment fragment_community = new CommunityFragment();
        Fragment fragment_search = new SearchFragment();
        // The order of adds sets the page indices 0 mine, 1 community and 2 search, which the
        // switches in onPageSelected and onClick rely on.
        fragmentList.add(fragment_mine);
        fragmentList.add(fragment_community);
        fragmentList.add(fragment_search);
        mPager.setAdapter(new CommentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // The listener is attached after this call, so onPageSelected does not fire for the first
        // page; the cursors below are set by hand instead.
        mPager.setCurrentItem(1);// home index
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        /* 游标显示在中间页面 */
        cursor0.setVisibility(View.INVISIBLE);
        cursor1.setVisibility(View.VISIBLE);
        cursor2.setVisibility(View.INVISIBLE);
        // Registers this activity with the application object through addUploadActivity.
        SolviFenApplication.getInstance().addUploadActivity(this);
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Runs on every page change so a field focused on the previous page does not leave the
            // keyboard open.
            hideIputKeyboard(HomePageAcivity.this);
            // Each case shows one cursor and the pressed icon for the selected page; any other
            // position changes nothing.
            switch (position) {
                case 0:
                    cursor0.setVisibility(View.VISIBLE);
                    cursor1.setVisibility(View.INVISIBLE);
                    cursor2.setVisibility(View.INVISIBLE);
                    ivMine.setImageResource(R.drawable.my_icon_press);
                    ivCommunity.setImageResource(R.drawable.home_icon);
                    ivSearch.setImageResource(R.drawable.search_icon);
                    break;
                case 1:// middle
                    cursor0.setVisibility(View.INVISIBLE);
                    cursor1.setVisibility(View.VISIBLE);
                    cursor2.setVisibility(View.INVISIBLE);
                    ivMine.setImageResource(R.drawable.my_icon);
                    ivCommunity.setImageResource(R.drawable.home_icon_press);
                    ivSearch.setImageResource(R.drawable.search_icon);
                    break;
                case 2:
                    cursor0.setVisibility(View.INVISIBLE);
                    cursor1.setVisibility(View.INVISIBLE);
                    cursor2.setVisibility(View.VISIBLE);
                    ivMine.setImageResource(R.drawable.my_icon);
                    ivCommunity.setImageResource(R.drawable.home_icon);
                    ivSearch.setImageResource(R.drawable.search_icon_press);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement_agree:
                // Hides the overlay, clears the in-memory flag and stores false, so onResume will
                // not show it again.
                mAgreementView.setVisibility(View.GONE);
                ApiApplication.isShowAgreement = false;
                SPUtil.set("key_show_agreement", false);
                break;
            case R.id.tv_agreement_not_agree:
                // Declining closes the screen without storing anything, so the overlay returns on
                // the next resume.
                finish();
                break;
            case R.id.action_audio:
                // false is passed as the auto_record extra, so the recording screen opens without
                // starting on its own.
                intentRecordAudio(false);
                // toggle flips the floating menu's expanded state once the recorder has been
                // started.
                menuMultipleActions.toggle();
                break;
            case R.id.action_video:
                intentRecoidVedio();
                menuMultipleActions.toggle();
                break;
            case R.id.home_page_iv_community:
                // Icons are set here as well as in onPageSelected; tapping the tab of the page
                // already shown selects no new page, and these lines still leave the icons right.
                mPager.setCurrentItem(1);
                ivMine.setImageResource(R.drawable.my_icon);
                ivCommunity.setImageResource(R.drawable.home_icon_press);
                ivSearch.setImageResource(R.drawable.search_icon);

                break;
            case R.id.home_page_iv_mine:
                mPager.setCurrentItem(0);
                ivMine.setImageResource(R.drawable.my_icon_press);
                ivCommunity.setImageResource(R.drawable.home_icon);
                ivSearch.setImageResource(R.drawable.search_icon);

                break;
            case R.id.home_page_iv_search:
                mPager.setCurrentItem(2);
                ivMine.setImageResource(R.drawable.my_icon);
                ivCommunity.setImageResource(R.drawable.home_icon);
                ivSearch.setImageResource(R.drawable.search_icon_press);
                break;
            case R.id.home_page_iv_tool:
                // Opens the player only when a content id is stored; otherwise the tap does
                // nothing.
                intentPlayActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 开启视频录制
     */
    private void intentRecoidVedio() {
        // The shared player is paused before the recorder opens so playback does not run during
        // recording.
        MediaPlayerInstance.getInstance().pause();
        Intent intent = new Intent();
        intent.setClass(this, RecordVideoActivity.class);
        startActivity(intent);
    }

    /**
     * 开启音频录制
     */
    private void intentRecordAudio(boolean isRecord) {
        MediaPlayerInstance.getInstance().pause();
        Intent intent = new Intent();
        intent.putExtra("auto_record", isRecord);
        intent.setClass(this, ActRecordAudio.class);
        startActivity(intent);
    }

    /**
     * 开启媒体播放的页面
     */
    private void intentPlayActivity() {
        String contentId = MediaSetUtil.getContentId(this);
        // A null or empty id means there is nothing to open.
        if (contentId == null || contentId.equals("")) {
            return;
        } else {
            String attachId = MediaSetUtil.getAttachId(this);
            Intent intent = new Intent();
            MediaPlayBean bean = new MediaPlayBean();
            bean.setContentId(contentId);
            bean.setAttach(attachId);
            // The bean travels under the "videoDetails" key with the stored content and attachment
            // ids.
            intent.putExtra("videoDetails", bean);
            intent.setClass(this, MediaPlayActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation and drops it, so later completion callbacks and isShowPlayAnimation
        // skip their work.
        stopAnimation();
        if (fragmentList != null) {
            fragmentList.clear();
        }
    }

    /**
     * 播放完成的监听
     */
    private class onCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player may still call this listener after onDestroy has set playAnimation to
            // null.
            if (playAnimation != null) {
                playAnimation.stop();
            }
        }
    }

    /**
     * 关闭播放动画
     */
    private void stopAnimation() {
        if (playAnimation == null) {
            return;
        }
        if (playAnimation.isRunning()) {
            playAnimation.stop();
        }
        playAnimation = null;
    }

    /**
     * 隐藏键盘
     */
    public void hideIputKeyboard(final Context context) {
        // The cast throws ClassCastException unless an Activity is passed; the page listener
        // passes this activity.
        final Activity activity = (Activity) context;
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only a focused view supplies a window token. HIDE_NOT_ALWAYS leaves a keyboard
                // the user opened explicitly, and the soft input mode keeps the window from
                // reopening it.
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }
}
