/*
 * Runs the login screen: a phone-number login with a verification code, or an e-mail login when
 * the system language ends with "en", plus third-party logins through ShareSDK. Clicks go through
 * onClick to methods that check the input, build a UserRequstBean and pass it to HttpPostExecute
 * along with one of the listener inner classes. A response with code 0 goes to loginSuccess, which
 * either saves the user and finishes or opens a profile-completion screen. The Timer countdown and
 * the ShareSDK callbacks run off the main thread, so they report back through the shared handler,
 * which does the UI work.
 */
package com.torbelio.voice.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.SystemUIUtil;
import com.solvifen.alaya.utils.TextUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"ResourceType", "HandlerLeak", "CutPasteId", "InlinedApi", "AuthLeak"})
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    // Holds this activity; initSystemLanguage reads resources through it and loginSuccess passes
    // it to UserUtils.saveLoginUserInfo.
    private Context context = this;
    private Button backBt, loginBt, getVerCodeBt, loginSinaWeibo, loginQQ, loginWeChat, loginTwitter, loginFacebook;
    private EditText phoneNumberEt, verificationCodeEt;
    private TextView userAgreement;
    // Set once in initSystemLanguage and read by getVerificationCode and login, so both use the
    // same phone or e-mail rule that set up the input field.
    private String language;
    private LinearLayout zhLayout, enLayout;
    // Stays null until the first third-party profile arrives; it bridges the platform callback and
    // the later server response, which copies the platform nickname and photo from it.
    private UserRequstBean otherPlatformRequst;
    // The four values are the msg.what codes the handler switches on, so each must stay distinct.
    private static final int VER_CURR_TIME = 0;// 验证码当前时间
    private static final int VER_END_TIME = 1;// 验证码结束时间
    private static final int GET_OTHER_PLATFORM_DATA_SUCCESS = 2;// 获取第三方平台数据成功
    private static final int GET_OTHER_PLATFORM_DATA_FAIL = 3;// 获取第三方平台数据失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        // initView must run before initData, because initData attaches listeners to the fields
        // initView fills in.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation bar is hidden again on each resume, and also on window focus and
        // volume-key events further down.
        initHideNavigationBar();
    }

    private void initHideNavigationBar() {
        SystemUIUtil.hideNavigationBar(this);
    }

    private void initView() {
        backBt = (Button) findViewById(R.id.top_left_bt);
        loginBt = (Button) findViewById(R.id.login_bt);
        userAgreement = (TextView) findViewById(R.id.user_agreement_alaya_tv);
        phoneNumberEt = (EditText) findViewById(R.id.phone_number_et);
        verificationCodeEt = (EditText) findViewById(R.id.verification_code_et);
        getVerCodeBt = (Button) findViewById(R.id.get_verification_code_bt);
        loginSinaWeibo = (Button) findViewById(R.id.login_sinaweibo);
        loginQQ = (Button) findViewById(R.id.login_qq);
        loginTwitter = (Button) findViewById(R.id.login_twitter);
        loginFacebook = (Button) findViewById(R.id.login_facebook);
        loginWeChat = (Button) findViewById(R.id.login_wechat);
        zhLayout = (LinearLayout) findViewById(R.id.login_zh_layout);
        enLayout = (LinearLayout) findViewById(R.id.login_en_layout);
    }

    private void initData() {
        loginSinaWeibo.setOnClickListener(this);
        loginQQ.setOnClickListener(this);
        loginWeChat.setOnClickListener(this);
        loginBt.setOnClickListener(this);
        backBt.setOnClickListener(this);
        getVerCodeBt.setOnClickListener(this);
        loginTwitter.setOnClickListener(this);
        loginFacebook.setOnClickListener(this);
        initTextData();
        initSystemLanguage();
    }

    private void initSystemLanguage() {
        language = context.getResources().getConfiguration().locale.getLanguage();
        // For example, a language of "en" gives the e-mail layout and e-mail validation, while
        // "zh" gives the phone layout with an 11-character limit.
        if (language.endsWith("en")) {
            zhLayout.setVisibility(View.GONE);
            enLayout.setVisibility(View.VISIBLE);
            phoneNumberEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phoneNumberEt.setHint(getResources().getString(R.string.login_please_e_mail));
        }else{
            zhLayout.setVisibility(View.VISIBLE);
            enLayout.setVisibility(View.GONE);
            // The length filter exists only in the phone branch, so the e-mail field has no length
            // cap.
            phoneNumberEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
            phoneNumberEt.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneNumberEt.setHint(getResources().getString(R.string.login_please_phone_number));
        }
    }

    private void initTextData(){
        String url = getString(R.string.login_user_agreement_alaya);
        // NetworkUtil.getUrl builds the consent text with the agreement link, and the
        // LinkMovementMethod set below is what makes that link respond to taps.
        CharSequence charSequence = NetworkUtil.getUrl(this,getString(R.string.login_express_consent),"https://agreement.example/note/",url);
        userAgreement.setText(charSequence);
        userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // Any view id not listed here is ignored.
        switch (view.getId()) {
            case R.id.top_left_bt:
                this.finish();
                break;
            case R.id.login_sinaweibo:
                loginSinaWeibo();
                break;
            case R.id.login_qq:
                loginQQ();
                break;
            case R.id.login_wechat:
                loginWechat();
                break;
            case R.id.login_bt:
                login();
                break;
            case R.id.get_verification_code_bt:
                getVerificationCode();
                break;
            case R.id.login_facebook:
                loginFacebook();
                break;
            case R.id.login_twitter:
                loginTwitter();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private synchronized void getVerificationCode() {
        // The button is disabled first so repeated taps can't send several requests; each early
        // return below turns it back on. After a successful send it stays off until the countdown
        // ends, or until sendCodeFail re-enables it.
        getVerCodeBt.setClickable(false);
        // 检查网络连接情况
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastManager.show(R.string.network_conn_status);
            getVerCodeBt.setClickable(true);
            return;
        }

        boolean isTure = false;
        String phoneNumber = phoneNumberEt.getText().toString().trim(); // 获取输入的手机号码
        if (language.endsWith("en")) {
            isTure = TextUtil.checkEmail(phoneNumber);
            // 检查邮箱的合法性
            if (!isTure) {
                ToastManager.show(R.string.login_check_e_mail_error);
                getVerCodeBt.setClickable(true);
                return;
            }
        } else {
            isTure = TextUtil.checkMobileNumber(phoneNumber);
            // 检查手机号码的合法性
            if (!isTure) {
                ToastManager.show(R.string.login_check_phone_number_error);
                getVerCodeBt.setClickable(true);
                return;
            }
        }

        // Always true at this point, because each failed check above has already returned.
        if (isTure) {
            verificationCodeEt.requestFocus(); // 光标定位到输入框
            UserRequstBean userRequstBean = new UserRequstBean();
            userRequstBean.setPhoneNumber(phoneNumber); //手机号或邮箱
            if (language.endsWith("en")) {
                // The validation type tells the server whether the code goes to the e-mail address
                // or the phone, matching the check above.
                userRequstBean.setValidationType("email");
            }else{
                userRequstBean.setValidationType("phone");
            }
            userRequstBean.setContext(this);
            // The result arrives in onHttpPostVerificationCodeLisener, which either starts the
            // countdown or re-enables the button.
            HttpPostExecute.verificationCodeExecute(userRequstBean, new onHttpPostVerificationCodeLisener());
        }

    }

    /**
     * 设置获取验证码的按钮（验证码）
     */
    public class onHttpPostVerificationCodeLisener implements HttpPostExecute.OkGoResponseLisener {
        /**
         * Only a non-null response with code 0 counts as sent; a null response, any other code, or
         * onError all go to sendCodeFail.
         */
        @Override
        public void onSuccess(Object object) {
            UserResponseBean userResponseBean = ((UserResponseBean) object);
            if (userResponseBean != null && userResponseBean.getCode() == 0) {
                sendCodeSuccess();
            } else {
                sendCodeFail();
            }
        }

        @Override
        public void onError() {
            sendCodeFail();
        }

    }

    /**
     * 登录
     */
    private void login() {
        // 检查网络连接情况
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastManager.show(R.string.network_conn_status);
            return;
        }
        // Unlike getVerificationCode, this disables no button, so repeated taps can send repeated
        // login requests.
        boolean isTure = false;
        String phoneNumber = phoneNumberEt.getText().toString().trim(); // 获取输入的手机号码
        String verificationCode = verificationCodeEt.getText().toString().trim(); // 获取输入的验证码

        if (language.endsWith("en")) {
            isTure = TextUtil.checkEmail(phoneNumber);
            // 检查邮箱的合法性
            if (!isTure) {
                ToastManager.show(R.string.login_check_e_mail_error);
                return;
            }
        } else {
            isTure = TextUtil.checkMobileNumber(phoneNumber);
            // 检查手机号码的合法性
            if (!isTure) {
                ToastManager.show(R.string. login_check_phone_number_error);
                return;
            }
        }
        if (isTure) {
            // 检查输入验证码的合法性
            if (verificationCode == null || verificationCode.equals("") || verificationCode.length() > 6) {
                ToastManager.show(R.string.login_input_verification_code_error);
            } else {
                // No validation type is set here, unlike the request for a code.
                UserRequstBean userRequstBean = new UserRequstBean();
                userRequstBean.setPhoneNumber(phoneNumber);
                userRequstBean.setVerificationCode(verificationCode);
                userRequstBean.setContext(this);
                HttpPostExecute.loginExecute(userRequstBean, new onLoginHttpPostLisener());// 登录的Http请求
            }
        }
    }

    /**
     * 登录的Http请求（账号登录）
     */
    private class onLoginHttpPostLisener implements HttpPostExecute.OkGoResponseLisener {
        @Override
        public void onSuccess(Object object) {
            UserResponseBean userResponseBean = (UserResponseBean) object;
            if (userResponseBean != null && userResponseBean.getCode() == 0) {
                loginSuccess(userResponseBean);
            } else {
                loginError();
            }
        }

        @Override
        public void onError() {
            loginError();
        }
    }

    /**
     * 设置获取验证码的按钮的默认样式
     */
    @SuppressLint("ResourceAsColor")
    private void sendCodeFail() {
        // Turning the button back on lets the user ask for a code again at once, with no
        // countdown.
        getVerCodeBt.setClickable(true); // 获取验证码的按钮可点击
        ToastManager.show(R.string.network_response_fail);
    }

    /**
     * 验证码发送成功，开始60秒倒计时
     */
    @SuppressLint("ResourceAsColor")
    private void sendCodeSuccess() {
        // A new Timer starts for each successful send, with no delay and a 1000 ms period. Ticks
        // one to sixty post 60, 59 … 1, and the sixty-first tick, about 60 s in, cancels the task
        // and posts VER_END_TIME.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            int second = 60;

            @Override
            public void run() {
                if (second > 0) {
                    Message message = Message.obtain();
                    message.what = VER_CURR_TIME;
                    message.obj = second;
                    // run executes on the Timer's own thread, so the button text is changed only
                    // through the handler on the main thread.
                    handler.sendMessage(message);
                    second--;
                } else {
                    this.cancel();
                    handler.sendEmptyMessage(VER_END_TIME);
                }
            }
        }, 0, 1000);
    }

    /**
     * 检查用户信息状态，跳转相应界面
     *
     */
    private void loginSuccess(Object object) {
        // There are three outcomes. A non-empty nickname, with from equal to that literal and
        // category 20, opens PerfectInfoSubActivity with a fresh bean whose category is 10. Any
        // other non-empty nickname saves the user and finishes. A null or empty nickname opens
        // PerfectInfoActivity. getResult() must not be null here.
        UserResponseBean resultLoginBean = (UserResponseBean)object;
        UserResponseBean.ResultLoginBean result = resultLoginBean.getResult();
        if (result.getNickname() != null && !result.getNickname().equals("")) {
            if (result.getFrom() != null && result.getFrom().equals("alaya 1.0") && result.getCategory() == 20) {
                Intent intent = new Intent(this, PerfectInfoSubActivity.class);
                UserRequstBean userRequstBean = new UserRequstBean();
                userRequstBean.setPhoto(result.getPhoto());
                userRequstBean.set_id(result.get_id());
                userRequstBean.setCookie(result.getCookie());
                userRequstBean.setCategory(10);
                intent.putExtra("resultBean", userRequstBean);
                startActivity(intent);
                // This activity is not finished here; it is handed to
                // SolviFenApplication.addLoginActivity instead.
                SolviFenApplication.getInstance().addLoginActivity(this);
            } else {
                ToastManager.show(R.string.login_success);
                // 保存用户信息
                UserUtils.saveLoginUserInfo(context, result);
                finish();
            }
        } else {
            // 跳转完善用户信息界面
            intentActivity(result);
        }
    }

    // The extra key "resultBean" is the same one the sub-screen path uses, but here it carries the
    // ResultLoginBean itself rather than a UserRequstBean.
    private void intentActivity(UserResponseBean.ResultLoginBean resultLoginBean) {
        Intent intent = new Intent(this, PerfectInfoActivity.class);
        intent.putExtra("resultBean", resultLoginBean);
        startActivity(intent);
        SolviFenApplication.getInstance().addLoginActivity(this);
    }

    private void loginError() {
        ToastManager.show(R.string.login_fail);
    }

    // Handles the server's reply to a third-party login. It copies the platform nickname and photo
    // from otherPlatformRequst onto the result before loginSuccess, so they travel with the saved
    // user or the profile-completion extras.
    public class onOtherLoginHttpPostLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object object) {
            UserResponseBean userResponseBean = (UserResponseBean)object;
            if (userResponseBean != null && userResponseBean.getCode() == 0) { // 获取登录数据成功
                userResponseBean.getResult().setPlatformNickname(otherPlatformRequst.getPlatformNickname());
                userResponseBean.getResult().setPlatformPhoto(otherPlatformRequst.getPlatformPhoto());
                loginSuccess(userResponseBean);
            } else {
                loginError();
            }
        }

        @Override
        public void onError() {
            loginError();
        }
    }

    /**
     * 验证码倒计时
     *
     * @param second
     */
    private void verCurrTime(String second) {
        // For a tick of 42, the label is the start string, then "42", then the end string; keeping
        // the button unclickable here holds it off for the whole countdown.
        getVerCodeBt.setText(getResources().getString(R.string.login_send_curr_verification_code_start) + second + getResources().getString(R.string.login_send_curr_verification_code_end));
        getVerCodeBt.setClickable(false);
    }

    /**
     * 验证码结束倒计时
     */
    private void verEndTime() {
        getVerCodeBt.setText(getResources().getString(R.string.login_get_verification_code));
        getVerCodeBt.setClickable(true);
    }

    // A null object is dropped without any message. Otherwise the bean is kept in
    // otherPlatformRequst before the request goes out, so the response listener can read it.
    private void getOtherPlatformDataSuccess(Object object) {
        if (object != null) { // 第三方平台数据获取成功
            UserRequstBean userRequstBean = (UserRequstBean) object;
            otherPlatformRequst = userRequstBean;
            userRequstBean.setContext(this);
            // 发送第三方平台登录的Http请求
            HttpPostExecute.otherLoginExecute(userRequstBean, new onOtherLoginHttpPostLisener());
        }
    }

    private void getOtherPlatformDataFail() {
        ToastManager.show(R.string.login_get_third_login_data_failed);
    }

    /**
     * 处理handler发送的消息
     */
    public Handler handler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so this
        // method runs there even when a Timer or ShareSDK thread posted the message. The
        // VER_CURR_TIME payload is an Integer, which becomes text through String.valueOf.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VER_CURR_TIME:
                    verCurrTime(String.valueOf(msg.obj));
                    break;
                case VER_END_TIME:
                    verEndTime();
                    break;
                case GET_OTHER_PLATFORM_DATA_SUCCESS:
                    getOtherPlatformDataSuccess(msg.obj);
                    break;
                case GET_OTHER_PLATFORM_DATA_FAIL:
                    getOtherPlatformDataFail();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * QQ登录
     */
    private void loginQQ() {
        getPlatformData(QQ.NAME);
    }

    /**
     * 微信登录
     */
    private void loginWechat() {
        getPlatformData(Wechat.NAME);
    }

    /**
     * 新浪微博登录
     */
    private void loginSinaWeibo() {
        getPlatformData(SinaWeibo.NAME);
    }

    private void loginTwitter() {
        getPlatformData(Twitter.NAME);
    }

    private void loginFacebook() {
        getPlatformData(Facebook.NAME);
    }

    /**
     * 到第三方平台参数获取界面
     *
     * @param platformName
     */
    private synchronized void getPlatformData(String platformName) {
        // 检查网络连接情况
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastManager.show(R.string.network_conn_status);
            return;
        }
        // Keeps repeated taps on the platform buttons from opening more than one authorization
        // flow.
        if (DateTimeUtil.isFastDoubleClick(800)) { // 不允许快速点击
            return;
        }
        final Platform platform = ShareSDK.getPlatform(platformName); // 获取平台
        if (platform.isAuthValid()) { // 判断验证信息是否存在
            platform.removeAccount(true); // 移除之前的授权信息
        }
        // The listener is set again on each call, replacing any earlier one on the same platform
        // object.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                // 缓存中有第三方授权信息
                if (platform.isAuthValid()) {
                    // An error still counts as success when the platform reports valid
                    // authorization, because the profile can then be read from its PlatformDb.
                    PlatformDb db = platform.getDb();
                    UserRequstBean userRequstBean = getPlatformData(db);
                    Message message = handler.obtainMessage();
                    message.what = GET_OTHER_PLATFORM_DATA_SUCCESS; // 在子线程中发送消息
                    message.obj = userRequstBean;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(GET_OTHER_PLATFORM_DATA_FAIL);
                }
            }

            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                // Only the user-info action counts as success; any other action code posts the
                // failure message.
                if (arg1 == Platform.ACTION_USER_INFOR) { // 获取到用户信息
                    PlatformDb db = platform.getDb();
                    UserRequstBean userRequstBean = getPlatformData(db);
                    Message message = handler.obtainMessage();
                    message.what = GET_OTHER_PLATFORM_DATA_SUCCESS; // 在子线程中发送消息
                    message.obj = userRequstBean;
                    handler.sendMessage(message);
                } else { // 获取信息失败
                    handler.sendEmptyMessage(GET_OTHER_PLATFORM_DATA_FAIL);
                }

            }

            // Cancelling posts nothing, so the user sees no message.
            @Override
            public void onCancel(Platform platform, int arg1) {
                // 取消授权（什么也不做）
            }
        });
        // Results come back only through the listener above, on whatever thread ShareSDK uses,
        // which is why each path goes through the handler.
        platform.showUser(null); // 显示授权页面
    }

    /**
     * 获取第三方平台用户数据
     *
     * @param db
     * @return
     */
    private UserRequstBean getPlatformData(PlatformDb db) {
        // This overload turns a PlatformDb into a login request; getPlatformData(String) is a
        // different method that starts the flow. Sina Weibo maps to "sina" and every other
        // platform uses its own name, all lowercased; null fields become "".
        UserRequstBean userRequstBean = new UserRequstBean();
        String loginType = "";
        String name = db.getPlatformNname() == null ? "" : db.getPlatformNname();
        if (name.equals(SinaWeibo.NAME)) {
            loginType = "sina";
        } else if(name.equals(Twitter.NAME)){
            loginType = Twitter.NAME;
        } else if(name.equals(Facebook.NAME)){
            loginType = Facebook.NAME;
        } else {
            loginType = name; // qq或微信
        }
        userRequstBean.setLoginType(loginType.toLowerCase()); // 平台名称
        userRequstBean.set_id(db.getUserId() == null ? "" : db.getUserId()); // openid
        userRequstBean.setPlatformPhoto(db.getUserIcon() == null ? "" : db.getUserIcon()); // 用户头像
        userRequstBean.setPlatformNickname(db.getUserName() == null ? "" : db.getUserName()); // 用户昵称
        return userRequstBean;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bar is hidden again only when focus is gained, for example after a dialog or the
        // authorization page closes.
        if (hasFocus) {
            initHideNavigationBar();
        }
    }

    // 监听音量键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true marks every key-up as handled, not only the volume keys, after the
        // superclass has seen it.
        super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            initHideNavigationBar();
        }
        return true;
    }

}
