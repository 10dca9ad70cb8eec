// Stand-in for ShareSDK's Wechat platform class (cn.sharesdk.wechat.friends): the service can't be had here; only its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
