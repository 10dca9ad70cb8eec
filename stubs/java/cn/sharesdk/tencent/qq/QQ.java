// Stand-in for ShareSDK's QQ platform class (cn.sharesdk.tencent.qq): the service can't be had here; only its name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
