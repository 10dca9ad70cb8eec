// Stand-in for ShareSDK's WechatMoments platform class (cn.sharesdk.wechat.moments): the service can't be had here; only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
