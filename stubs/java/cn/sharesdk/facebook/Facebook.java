// Stand-in for ShareSDK's Facebook platform class (cn.sharesdk.facebook): the service can't be had here; only its name.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
