/*
 * Shows a bottom-anchored, full-width share sheet that sends a SharePlatformBean to a social
 * platform through ShareSDK or copies its content URL. The constructor only stores its arguments.
 * builder() inflates the layout, wires the clicks, picks the Chinese or English icon row and
 * creates the Dialog; setCancelable, setCanceledOnTouchOutside and show need that Dialog to exist.
 * Each platform tap pauses playback through the ShareDialogListener and attaches a ShareSDK
 * callback that reports the result back to that listener. The cancel button and the back key both
 * notify the listener and close the sheet.
 */
package com.solvifen.alaya.media.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.SharePlatformBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.ShareUtil;
import com.solvifen.alaya.utils.TextUtil;
import com.solvifen.alaya.utils.ToastManager;

import java.util.HashMap;

/**
 * Serves as the click handler for every icon and the cancel button, and as the dialog's key
 * handler so that back is routed through cancel().
 */
public class ShareDialog implements View.OnClickListener, DialogInterface.OnKeyListener{

    private Context context;
    private SharePlatformBean shareBean;
    /**
     * Stays null until builder() runs initDialogAttributes(); dismiss() checks for null, but the
     * public setters and show() need builder() to have run first.
     */
    private Dialog dialog;
    /**
     * May be null; every use of it is null-checked.
     */
    private ShareDialogListener listener;
    /**
     * Both copy-link icons run the same copyLink().
     */
    private ImageView facebookIv,twitterIv,wechatIv,qqIv,circleFriendsIv,sinaWeiboIv,copyLinkIv,copyTwoLinkIv;
    /**
     * After initData() exactly one of these rows is visible.
     */
    private LinearLayout zhLayout,enLayout;
    private Button cancelBt;

    public ShareDialog(Context context , SharePlatformBean shareBean ,ShareDialogListener listener){
        this.context = context;
        this.shareBean = shareBean;
        this.listener = listener;
    }

    /**
     * Order matters here: initView() must run before initData(), because initData() reads zhLayout
     * and enLayout. initData() also creates the dialog that later chained calls use, as in
     * builder().setCancelable(false).show().
     */
    public ShareDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_platform, null);
        initView(view);
        initData(view);
        return this;
    }

    private void initData(View view){
        // A language code such as "en" shows the English row, while "zh" or any other code shows
        // the Chinese row.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if(language.endsWith("en")) {
            zhLayout.setVisibility(View.GONE);
            enLayout.setVisibility(View.VISIBLE);
        } else{
            zhLayout.setVisibility(View.VISIBLE);
            enLayout.setVisibility(View.GONE);
        }
        // 定义Dialog布局和参数
        initDialogAttributes(view);
    }

    private void initView(View view) {
        wechatIv = view.findViewById(R.id.share_platform_wechat_iv);
        wechatIv.setOnClickListener(this);
        qqIv = view.findViewById(R.id.share_platform_qq_iv);
        qqIv.setOnClickListener(this);
        circleFriendsIv = view.findViewById(R.id.share_platform_circle_friends_iv);
        circleFriendsIv.setOnClickListener(this);
        sinaWeiboIv = view.findViewById(R.id.share_platform_sina_weibo_iv);
        sinaWeiboIv.setOnClickListener(this);
        copyLinkIv = view.findViewById(R.id.share_platform_copy_link_iv);
        copyLinkIv.setOnClickListener(this);
        twitterIv = view.findViewById(R.id.share_platform_twitter_iv);
        twitterIv.setOnClickListener(this);
        facebookIv = view.findViewById(R.id.share_platform_facebook_iv);
        facebookIv.setOnClickListener(this);
        copyTwoLinkIv = view.findViewById(R.id.share_platform_copy_two_link_iv);
        copyTwoLinkIv.setOnClickListener(this);

        zhLayout = (LinearLayout) view.findViewById(R.id.zh_layout);
        enLayout = (LinearLayout) view.findViewById(R.id.en_layout);
        cancelBt = (Button) view.findViewById(R.id.cancel_bt);
        cancelBt.setOnClickListener(this);
    }

    private void initDialogAttributes(View view){
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Uses the full screen width in pixels, for example 1080 on a 1080x1920 display, so the
        // sheet spans edge to edge; the same value becomes the content view's width.
        int width = d.widthPixels;
        lp.width = width; // 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT); // 底部显示
        dialog.addContentView(view, new LinearLayout.LayoutParams(lp.width, LinearLayout.LayoutParams.MATCH_PARENT));
        // Registering this class means onKey() sees key events before the dialog's default
        // handling.
        dialog.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through to default and are ignored.
        switch (v.getId()){
            case R.id.share_platform_wechat_iv: //微信
                shareWechat();
                break;
            case R.id.share_platform_qq_iv: //QQ
                shareQQ();
                break;
            case R.id.share_platform_circle_friends_iv: //朋友圈
                shareCircleFriends();
                break;
            case R.id.share_platform_sina_weibo_iv: //微博
                shareSinaWeibo();
                break;
            case R.id.share_platform_copy_link_iv://复制链接
                copyLink();
                break;
            case R.id.share_platform_twitter_iv: //twitter
                shareTwitter();
                break;
            case R.id.share_platform_facebook_iv: //facebook
                shareFacebook();
                break;
            case R.id.share_platform_copy_two_link_iv://复制链接
                copyLink();
                break;
            case R.id.cancel_bt:
                cancel();
                break;
            default:
                break;
        }
    }

    private void shareTwitter(){
        // Each of the six share methods starts with this same isDoubleClickTime(500L) check. When
        // it reports true the method returns at once, so nothing is shared and the listener is not
        // paused.
        if(DateTimeUtil.isDoubleClickTime(500L)){
            return;
        }
        Platform socialShare = ShareSDK.getPlatform(Twitter.NAME);
        // The action listener is attached on the next line, after showShare has already been
        // called with the platform name and the bean.
        ShareUtil.showShare(socialShare.getName(),shareBean);
        platformShareListener(socialShare);
    }

    private void shareFacebook(){
        if(DateTimeUtil.isDoubleClickTime(500L)){
            return;
        }
        Platform socialShare = ShareSDK.getPlatform(Facebook.NAME);
        ShareUtil.showShare(socialShare.getName(),shareBean);
        platformShareListener(socialShare);
    }

    private void shareWechat(){
        if(DateTimeUtil.isDoubleClickTime(500L)){
            return;
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        ShareUtil.showShare(wechat.getName(),shareBean);
        platformShareListener(wechat);
    }

    private void shareQQ(){
        if(DateTimeUtil.isDoubleClickTime(500L)){
            return;
        }
        Platform socialShare = ShareSDK.getPlatform(QQ.NAME);
        ShareUtil.showShare(socialShare.getName(),shareBean);
        platformShareListener(socialShare);
    }

    private void shareCircleFriends(){
        if(DateTimeUtil.isDoubleClickTime(500L)){
            return;
        }
        Platform socialShare = ShareSDK.getPlatform(WechatMoments.NAME);
        ShareUtil.showShare(socialShare.getName(),shareBean);
        platformShareListener(socialShare);
    }

    /**
     * All six share methods use this; the parameter is named wechat but receives whichever
     * Platform was tapped.
     */
    private void platformShareListener(Platform wechat){
        // The player singleton is flagged with setShare(true) before the pause, and nothing in
        // this class sets the flag back.
        MediaPlayerInstance.getInstance().setShare(true);
        //分享需要暂停播放音源
        if(listener != null){
            listener.pause();
        }
        // A platform error is reported to the host as onCancel, the same as a user cancel. Only
        // onComplete closes the sheet, so after an error or a cancel the sheet stays open for
        // another choice.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                LogUtils.e("平台:" + platform.getName());
                LogUtils.e("action:" + action);
                // getCause() may be null, and string concatenation then logs the text "null".
                LogUtils.e("异常信息:" + throwable.getCause());
                LogUtils.e("异常信息:" + throwable.getMessage());
                if(listener != null){
                    listener.onCancel();
                }
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap result) {
                if(listener != null){
                    listener.onComplete();
                }
                dismiss();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if(listener != null){
                    listener.onCancel();
                }
            }
        });
    }

    private void shareSinaWeibo(){
        if(DateTimeUtil.isDoubleClickTime(500L)){
            return;
        }
        Platform socialShare = ShareSDK.getPlatform(SinaWeibo.NAME);
        ShareUtil.showShare(socialShare.getName(),shareBean);
        platformShareListener(socialShare);
    }

    private void copyLink(){
        // With a null context or shareBean nothing happens and no toast is shown. Otherwise
        // getContentUrl() is passed to TextUtil.copyContent and the success toast is shown, and
        // the sheet stays open.
        if(context != null && shareBean != null){
            TextUtil.copyContent(context, shareBean.getContentUrl());
            ToastManager.show(R.string.share_platform_copy_link_success);
        }
    }

    /**
     * Calls listener.cancel(), which is separate from the onCancel() used for platform results,
     * and then dismisses.
     */
    private void cancel(){
        if(listener != null){
            listener.cancel();
        }
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first event of a back press, with repeat count 0, calls cancel(). Returning
        // false leaves the event unconsumed, so the dialog still handles back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
        }
        return false;
    }

    private void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public ShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ShareDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }


    /**
     * The host receives pause() before any platform share, onComplete() after a successful share,
     * onCancel() after a platform error or cancel, and cancel() when the sheet is closed by its
     * button or by back.
     */
    public interface ShareDialogListener{

        void onComplete();

        void onCancel();

        void cancel();

        void pause();
    }
}
