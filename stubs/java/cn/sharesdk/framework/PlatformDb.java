// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the sign-in service can't be had here. Holds
// the signed-in account of a platform (empty until a sign-in succeeds).
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;
    private String userId;
    private String userName;
    private String userIcon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void set(String[] account) {
        userId = account == null ? null : account[0];
        userName = account == null ? null : account[1];
        userIcon = account == null ? null : account[2];
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
