// Stand-in for ShareSDK's Twitter platform class (cn.sharesdk.twitter): the service can't be had here; only its name.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
