/*
 * Opens a one-key share dialog, either with fixed sample content or with the title, text, image
 * and URLs taken from a SharePlatformBean, which also supplies the Context for showing it.
 */
package com.solvifen.alaya.utils;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.twitter.Twitter;

import com.solvifen.alaya.bean.SharePlatformBean;

/**
 * 分享管理类
 */
public class ShareUtil {

    /**
     * 一键分享
     * @param context
     */
    public static void showShare(Context context){

        // Every field here is a constant, so each call shares identical content.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("Alaya2.0");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://sharesdk.cn");

        // text是分享文本，所有平台都需要这个字段
        oks.setText("我是Alaya2.0分享文本");
        // 网络图片url
        oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
        // url微信、Facebook、Twitter、Pocket、Linked-In、Line和Instagram、Email、Evernote、短信、印象笔记和有道云笔记平台项目
        oks.setUrl("http://sharesdk.cn");

        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("Alaya2.0测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("Alaya2.0");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        oks.show(context);
    }



    /**
     * 模部分享具体实现方法。
     * @param platform 需要分享的平台
     * @param sharePlatformBean 需要分享的信息
     */
    public static void showShare(String platform, SharePlatformBean sharePlatformBean){
        OnekeyShare oks = new OnekeyShare();
        // A null platform leaves the platform unset; any other value is passed on as given.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(sharePlatformBean.getTitle());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(sharePlatformBean.getContentUrl());

        // text是分享文本，所有平台都需要这个字段
        if(Twitter.NAME.equals(platform)){
            oks.setText(sharePlatformBean.getContentUrl());
        }else{
            oks.setText(sharePlatformBean.getText());
        }
        // 网络图片url
        oks.setImageUrl(sharePlatformBean.getImageUrl());
        // url微信、Facebook、Twitter、Pocket、Linked-In、Line和Instagram、Email、Evernote、短信、印象笔记和有道云笔记平台项目
        oks.setUrl(sharePlatformBean.getContentUrl());

        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(sharePlatformBean.getTitle());
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(sharePlatformBean.getContentUrl());

        // 启动分享GUI
        oks.show(sharePlatformBean.getContext());
    }
}
