/*
 * Shows the user's profile page. Each resume reloads the profile, cache size and app version, and
 * updates the works badge. With a network, the profile is requested from the server and the reply
 * comes back through the inner response listener. On error, a non-zero code or no network, it is
 * rebuilt from the shared preferences file instead, and both paths end in setUserInfo. The loaded
 * profile is kept in resultLogin, which the avatar row reads to choose the login screen or one of
 * two profile editors. Row taps go through one onClick, cache clearing runs on a worker thread,
 * and logging out waits for a confirmation dialog.
 */
package com.torbelio.voice.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.ActFaq;
import com.torbelio.voice.ui.activity.CommentOnMyActivity;
import com.torbelio.voice.ui.activity.FeedBackActivity;
import com.torbelio.voice.ui.activity.LoginActivity;
import com.torbelio.voice.ui.activity.MusicianActivity;
import com.torbelio.voice.ui.activity.MyAttentionActivity;
import com.torbelio.voice.ui.activity.MyCollectActivity;
import com.torbelio.voice.ui.activity.MyHistoryActivity;
import com.torbelio.voice.ui.activity.MyWorksActivity;
import com.torbelio.voice.ui.activity.PerfectInfoSubActivity;
import com.torbelio.voice.ui.activity.SystemMessagesMyActivity;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.image.CircularImage;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.media.dialog.DefaultDialog;
import com.solvifen.alaya.media.dialog.MediaDialog;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.utils.DataCleanManager;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UpdateManager;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.base.utils.ApiUtil;
import com.solvifen.base.utils.ResourceUtil;

public class MineFragment extends Fragment implements View.OnClickListener {
    //缓存大小
    private String cacheSize = "0KB";

    private RelativeLayout rlClearCache;
    private TextView tvAbout;
    private TextView tvCacheSize;

    private RelativeLayout mineRlCommentOnMy;
    private RelativeLayout mineRlMyAttention;
    private RelativeLayout mineRlMyCollect;
    private RelativeLayout mineRlMyHistory;
    private RelativeLayout mineRlMyWorks;
    private RelativeLayout mineRlSystemMessages;
    private RelativeLayout mineRlFeedBack;
    private RelativeLayout mineRlFaq;
    private RelativeLayout loginLayout;

    /**
     * Containers of the new-message and new-comment badges; setUserInfo hides each one when its
     * count is zero, and confirming logout hides both.
     */
    private RelativeLayout mineRlMsg, mineRlComment;
    private TextView mineTvCommentOnMy;
    private TextView mineTvMyAttention;
    private TextView mineTvMyCollect;
    private TextView mineTvMyWorks;
    private TextView mineTvSystemMessages;

    private CircularImage mineHeadImg;
    private TextView mineNickTv;
    private TextView descTv;
    /**
     * Logout row; hidden in initView and shown only once setUserInfo receives a non-null profile.
     */
    private RelativeLayout exitLoginRl;

    /**
     * Host activity, captured in onAttach and cleared in onDetach; used as the Context for
     * intents, the network check and the version lookup, so those calls need the fragment
     * attached.
     */
    private Activity mActivity;
    private UpdateManager mUpdateManager;
    /**
     * Most recent profile, from the server or from preferences; it stays null until one load
     * succeeds, and while it is null selectionActivity ignores taps from a logged-in user.
     */
    private UserResponseBean.ResultLoginBean resultLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so that onResume, which follows in the lifecycle, finds every view
        // field bound.
        initView(view);
        // The application-wide flag limits the update check to the first pass in the process: it
        // is set to true right after the check, so a recreated fragment skips it.
        if (!SolviFenApplication.isAppUpdate()) {
            mUpdateManager = new UpdateManager(ApiUtils.getContext());
            mUpdateManager.checkUpdateInfo();
            SolviFenApplication.setIsAppUpdate(true);
        }
    }

    /**
     * 当前fragment隐藏和显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initView(View view) {
        tvCacheSize = (TextView) view.findViewById(R.id.tv_cache_size);
        rlClearCache = (RelativeLayout) view.findViewById(R.id.rl_clear_cache);
        tvAbout = (TextView) view.findViewById(R.id.tv_about);
        mineRlCommentOnMy = (RelativeLayout) view.findViewById(R.id.mine_rl_comment_on_my);
        mineRlMyAttention = (RelativeLayout) view.findViewById(R.id.mine_rl_my_attention);
        mineRlMyCollect = (RelativeLayout) view.findViewById(R.id.mine_rl_my_collect);
        mineRlMyHistory = (RelativeLayout) view.findViewById(R.id.mine_rl_my_history);
        mineRlMyWorks = (RelativeLayout) view.findViewById(R.id.mine_rl_my_works);
        mineRlSystemMessages = (RelativeLayout) view.findViewById(R.id.mine_rl_system_messages);
        mineRlFeedBack = (RelativeLayout) view.findViewById(R.id.mine_rl_my_feedback);

        mineRlFaq = (RelativeLayout) view.findViewById(R.id.mine_rl_faq);
        mineTvCommentOnMy = (TextView) view.findViewById(R.id.mine_tv_comment_on_my);
        mineTvMyAttention = (TextView) view.findViewById(R.id.mine_tv_my_attention);
        mineTvMyCollect = (TextView) view.findViewById(R.id.mine_tv_my_collect);
        mineTvMyWorks = (TextView) view.findViewById(R.id.mine_tv_my_works);
        mineTvSystemMessages = (TextView) view.findViewById(R.id.mine_tv_system_messages);
        loginLayout = (RelativeLayout) view.findViewById(R.id.login_layout);

        mineHeadImg = (CircularImage) view.findViewById(R.id.mine_head_img);
        mineNickTv = (TextView) view.findViewById(R.id.mine_nick_tv);
        descTv = (TextView) view.findViewById(R.id.desc_tv);
        exitLoginRl = (RelativeLayout) view.findViewById(R.id.exit_login_rl);

        mineRlMsg = (RelativeLayout) view.findViewById(R.id.mine_rl_msg);
        mineRlComment = (RelativeLayout) view.findViewById(R.id.mine_rl_comment);

        // Starts hidden; setUserInfo shows it once a profile is available.
        exitLoginRl.setVisibility(View.GONE);
        // The privacy row is wired once here, while the other rows are registered by initListener
        // on each resume.
        view.findViewById(R.id.mine_rl_privacy).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the profile and badges after returning from any
        // screen this fragment opened.
        initData();
        // setOnClickListener replaces the previous listener, so repeated resumes add no duplicate
        // handling.
        initListener();

        // Works badge: hidden when the count is zero, otherwise showing the count. Tapping the
        // works row resets the count to zero, so the badge is gone on the next resume.
        if (SWRecordService.getCount() == 0) {
            mineTvMyWorks.setVisibility(View.GONE);
        } else {
            mineTvMyWorks.setVisibility(View.VISIBLE);
            mineTvMyWorks.setText(String.valueOf(SWRecordService.getCount()));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is null, work that outlives the fragment must not use mActivity; clearAllCache
        // keeps its own copy for that reason.
        mActivity = null;
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The server load may finish later, so the cache size and version below are set without
        // waiting for it.
        initUserData();
        getTotalCacheSize();
        // getTotalCacheSize has just run synchronously on the UI thread, so cacheSize is current
        // here.
        tvCacheSize.setText(cacheSize);
        // Example: a version string of 2.1.0 gives the label V2.1.0.
        String version = "V" + SystemUtil.getVersion(mActivity);
        tvAbout.setText(version);
    }

    private void initUserData() {
        // Without a network the server call is skipped and the stored profile is shown.
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            onLoadNetworkData();
        } else {
            onLoadLocalData();
        }
    }

    /**
     * 网络加载
     */
    private void onLoadNetworkData() {
        String userId = UserUtils.getLoginUserId(mActivity);
        // The stored message and comment times are read from the same preferences file as the
        // cached profile and sent with the request, with an empty string when none was saved.
        SharedPreferences sharedPreferences = ApiUtils.getContext().getSharedPreferences("com.solvifen.user.tab_list", Context.MODE_PRIVATE);
        String userMsgTime = PreferenceUtils.getString(sharedPreferences, "user_msg_time", "");
        String userCommTime = PreferenceUtils.getString(sharedPreferences, "user_comm_time", "");
        // The reply arrives through onOkGoResponseLisener, which discards it if the fragment is no
        // longer added.
        HttpPostExecute.upDateUserDetailExecute(mActivity, userId, userMsgTime, userCommTime, new onOkGoResponseLisener());
    }

    /**
     * 用户数据加载成功
     */
    private void onloadUserInfoSuccess(Object result) {
        UserResponseBean responseBean = (UserResponseBean) result;
        // Kept so that selectionActivity can later copy its fields into the request bean for a
        // profile editor.
        resultLogin = responseBean.getResult();
        setUserInfo(resultLogin);
    }

    /**
     * 失败,加载本地数据
     */
    private void onloadUserInfoFail() {
        // A failed or rejected reply takes the same path as having no network.
        onLoadLocalData();
    }

    private void setUserInfo(UserResponseBean.ResultLoginBean rlBean) {
        // A null profile leaves every view unchanged.
        if (rlBean != null) {
            // Category 20 always shows the mine_introduction_content_tourist text, whatever the
            // stored description; any other category shows the default introduction only when the
            // description is null or empty.
            String desc = rlBean.getDesc() == null ? "" : rlBean.getDesc();
            if (rlBean.getCategory() == 20) {
                desc = getResources().getString(R.string.mine_introduction_content_tourist);
            } else if (desc.equals("")) {
                desc = getResources().getString(R.string.mine_introduction_content);
            }

            mineNickTv.setText(rlBean.getNickname());
            descTv.setText(desc);
            // A photo value not starting with http is treated as a relative path and given the
            // fixed upload base. A null or empty value loads nothing and leaves the current image
            // in place.
            String imgUrl = rlBean.getPhoto() == null ? "" : rlBean.getPhoto();
            if (!imgUrl.equals("")) {
                if (!imgUrl.startsWith("http")) {
                    imgUrl = "https://media.example/upload/" + imgUrl;
                }
                ImageLoader.getInstance().displayImage(imgUrl, mineHeadImg);
            }

            exitLoginRl.setVisibility(View.VISIBLE);

            int newMsgNum = rlBean.getNewMsgNum();
            int newCommentNum = rlBean.getNewCommNum();
            // Both badges use the same rule: 0 hides the badge, 1 to 99 shows the number, and
            // above 99 shows 99+; for example 7 shows 7 and 150 shows 99+.
            if (newMsgNum == 0) {
                mineRlMsg.setVisibility(View.GONE);
            } else {
                if (newMsgNum > 99) {
                    mineRlMsg.setVisibility(View.VISIBLE);
                    mineTvSystemMessages.setText("99+");
                } else {
                    mineRlMsg.setVisibility(View.VISIBLE);
                    mineTvSystemMessages.setText(newMsgNum + "");
                }
            }

            if (newCommentNum == 0) {
                mineRlComment.setVisibility(View.GONE);
            } else {
                if (newCommentNum > 99) {
                    mineRlComment.setVisibility(View.VISIBLE);
                    mineTvCommentOnMy.setText("99+");
                } else {
                    mineRlComment.setVisibility(View.VISIBLE);
                    mineTvCommentOnMy.setText(newCommentNum + "");
                }
            }
        }
    }

    /**
     * 本地加载数据
     */
    private void onLoadLocalData() {
        // An empty user id means no one is logged in; only then are the placeholder texts shown
        // and the stored profile ignored.
        String loginUserId = UserUtils.getLoginUserId(ApiUtils.getContext());
        if (!loginUserId.equals("")) {
            SharedPreferences sharedPreferences = ApiUtils.getContext().getSharedPreferences("com.solvifen.user.tab_list", Context.MODE_PRIVATE);
            String nickname = PreferenceUtils.getString(sharedPreferences, "user_nickname", "");
            String desc = PreferenceUtils.getString(sharedPreferences, "user_desc", "");
            String photoPath = PreferenceUtils.getString(sharedPreferences, "user_photo_path", "");
            String category = PreferenceUtils.getString(sharedPreferences, "user_category", "");
            // The rebuilt bean holds only nickname, description, photo path and category, so
            // fields such as the id stay unset when selectionActivity copies them.
            resultLogin = new UserResponseBean.ResultLoginBean();
            resultLogin.setNickname(nickname);
            resultLogin.setDesc(desc);
            resultLogin.setPhotoPath(photoPath);
            // The category is stored as text and parsed back to the integer that setUserInfo and
            // selectionActivity compare with 20.
            resultLogin.setCategory(Integer.parseInt(category));
            setUserInfo(resultLogin);
        } else {
            mineNickTv.setText(ResourceUtil.getString(R.string.not_logged));
            descTv.setText(getResources().getString(R.string.logged_hint));
        }

    }

    private void initListener() {
        rlClearCache.setOnClickListener(this);
        mineRlCommentOnMy.setOnClickListener(this);
        mineRlMyAttention.setOnClickListener(this);
        mineRlMyCollect.setOnClickListener(this);
        mineRlMyHistory.setOnClickListener(this);
        mineRlMyWorks.setOnClickListener(this);
        mineRlFaq.setOnClickListener(this);
        mineRlSystemMessages.setOnClickListener(this);
        mineRlFeedBack.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        exitLoginRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case either acts directly or sets intent; the single startActivity at the end
        // launches the chosen screen, and a case that leaves intent null starts nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.mine_rl_privacy:
                ApiUtil.openCommentWeb(mActivity, SabineConstant.URL_PRIVACY_POLICY);
                break;
            // Rows that need an account open the login screen when isLogin finds no stored user
            // id; the works, feedback, FAQ and privacy rows open without that check.
            case R.id.mine_rl_comment_on_my:
                if (isLogin()) {
                    intent = new Intent(mActivity, CommentOnMyActivity.class);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                }
                break;
            case R.id.mine_rl_my_attention:
                if (isLogin()) {
                    intent = new Intent(mActivity, MyAttentionActivity.class);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                }
                break;
            case R.id.mine_rl_my_collect:
                if (isLogin()) {
                    intent = new Intent(mActivity, MyCollectActivity.class);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                }
                break;
            case R.id.mine_rl_my_history:
                if (isLogin()) {
                    intent = new Intent(mActivity, MyHistoryActivity.class);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                }
                break;
            case R.id.mine_rl_my_works:
                //我的作品点击时清除当前的红点数量
                SWRecordService.setCount(0);
                intent = new Intent(mActivity, MyWorksActivity.class);
                break;
            case R.id.mine_rl_system_messages:
                if (isLogin()) {
                    intent = new Intent(mActivity, SystemMessagesMyActivity.class);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                }
                break;
            case R.id.mine_rl_my_feedback:
                intent = new Intent(mActivity, FeedBackActivity.class);
                break;
            case R.id.mine_rl_faq:
                intent = new Intent(mActivity, ActFaq.class);
                break;
            case R.id.rl_clear_cache: //清除缓存
                // This label stays until the worker thread in clearAllCache posts the new size.
                tvCacheSize.setText(R.string.cleaning);
                clearAllCache();
                break;
            case R.id.login_layout: //头像
                selectionActivity();
                break;
            case R.id.exit_login_rl: //退出登录
                exitLogin();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    //未登录时去登录，已登录时打开个人资料
    private void selectionActivity() {
        Intent intent = null;
        String userId = UserUtils.getLoginUserId(ApiUtils.getContext());
        // No stored user id opens login; with an id but no profile loaded yet, the tap does
        // nothing.
        if (userId.equals("")) {
            intent = new Intent(mActivity, LoginActivity.class);
        } else {
            if (resultLogin == null) {
                return;
            }
            int category = resultLogin.getCategory();
            // Category 20 opens PerfectInfoSubActivity with only id, category, photo and nickname.
            // Any other category opens MusicianActivity and also passes name, sex, address and
            // description. Both send the bean under the resultBean extra.
            if (category == 20) {
                UserRequstBean resultBean = new UserRequstBean();
                resultBean.set_id(resultLogin.get_id());
                resultBean.setCategory(resultLogin.getCategory());
                resultBean.setPhoto(resultLogin.getPhoto());
                resultBean.setNickname(resultLogin.getNickname());
                intent = new Intent(mActivity, PerfectInfoSubActivity.class);
                intent.putExtra("resultBean", resultBean);
            } else {
                UserRequstBean resultBean = new UserRequstBean();
                resultBean.set_id(resultLogin.get_id());
                resultBean.setCategory(resultLogin.getCategory());
                resultBean.setPhoto(resultLogin.getPhoto());
                resultBean.setNickname(resultLogin.getNickname());

                resultBean.setName(resultLogin.getName());
                resultBean.setSex(resultLogin.getSex());
                resultBean.setAddress(resultLogin.getAddress());
                resultBean.setDesc(resultLogin.getDesc());
                intent = new Intent(mActivity, MusicianActivity.class);
                intent.putExtra("resultBean", resultBean);
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 判断用户是否登录
     */
    private boolean isLogin() {
        // Logged in means the stored user id is non-empty; this is the same test selectionActivity
        // and onLoadLocalData apply.
        String userId = UserUtils.getLoginUserId(getContext());
        boolean isLogin = true;
        if (userId.equals("")) {
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Nothing changes until the dialog calls confirm; cancel leaves the current state as it
        // is.
        MediaDialog.exitLogin(mActivity, new onDefaultDialogListener());
    }

    /**
     * 退出
     */
    private class onDefaultDialogListener implements DefaultDialog.DefaultDialogListener {
        @Override
        public void confirm() {
            // The views then take the same logged-out texts that onLoadLocalData shows for an
            // empty id, plus the default head image, with the logout row and both badges hidden.
            UserUtils.setLoginUserId(ApiUtils.getContext());
            Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
            mineHeadImg.setImageBitmap(src);
            mineNickTv.setText(getResources().getString(R.string.not_logged));
            descTv.setText(getResources().getString(R.string.logged_hint));
            exitLoginRl.setVisibility(View.GONE);
            mineRlComment.setVisibility(View.GONE);
            mineRlMsg.setVisibility(View.GONE);
            ToastManager.show(R.string.mine_exit_success);
        }

        @Override
        public void cancel() {

        }
    }

    private void getTotalCacheSize() {
        // Exceptions are swallowed, so a failed measurement leaves the previous size in cacheSize.
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    private void clearAllCache() {
        // The activity is copied to a local before the thread starts, because onDetach may null
        // mActivity while the clear is still running; runOnUiThread then targets that copy.
        final Activity activity = mActivity;
        new Thread() {
            @Override
            public void run() {
                // Clearing and re-measuring both run off the UI thread; only the TextView update
                // is posted back, since views must be changed on the UI thread.
                DataCleanManager.clearAllCache(ApiUtils.getContext());
                getTotalCacheSize();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCacheSize.setText(cacheSize);
                    }
                });
            }
        }.start();
    }

    private class onOkGoResponseLisener implements HttpPostExecute.OkGoResponseLisener {
        @Override
        public void onSuccess(Object result) {
            UserResponseBean responseBean = (UserResponseBean) result;
            // Replies that arrive after the fragment has left its activity are dropped, because
            // getResources and the views would then no longer be usable.
            if (isAdded()) {
                // Only a non-null bean with code 0 counts as success; any other code is treated
                // like a network error and falls back to stored data.
                if (responseBean != null && responseBean.getCode() == 0) {
                    onloadUserInfoSuccess(responseBean);
                } else {
                    onloadUserInfoFail();
                }
            }
        }

        @Override
        public void onError() {
            if (isAdded()) {
                onloadUserInfoFail();
            }
        }
    }
}
