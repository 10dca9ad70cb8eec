// Stand-in for ShareSDK's SinaWeibo platform class (cn.sharesdk.sina.weibo): the service can't be had here; only its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
