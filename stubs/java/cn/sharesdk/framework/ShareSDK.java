// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): the third-party sign-in and sharing
// service can't be had here. A platform signs in only with an account that the run or a test registered
// through registerAccount; without one the sign-in is refused.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, String[]> accounts = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Registers the account that signing in on the named platform answers with. */
    public static synchronized void registerAccount(String platformName, String userId, String userName, String userIcon) {
        accounts.put(platformName, new String[]{userId, userName, userIcon});
    }

    /** Forgets all registered accounts and sign-ins. */
    public static synchronized void clearAccounts() {
        accounts.clear();
        platforms.clear();
    }

    static synchronized String[] account(String platformName) {
        return accounts.get(platformName);
    }
}
