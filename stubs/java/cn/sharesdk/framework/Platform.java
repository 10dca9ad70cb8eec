// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): the third-party sign-in service can't be had
// here. showUser signs in with the account registered through ShareSDK.registerAccount and answers
// onComplete(ACTION_USER_INFOR) with it; without a registered account it answers onError (refused).
// A share that OnekeyShare handed on is reported to the listener as onComplete(ACTION_SHARE).
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean authorized;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
        db.set(null);
    }

    /**
     * The listener is called on the caller's thread before showUser returns, unlike ShareSDK,
     * which answers later from its own worker thread.
     */
    public void showUser(String account) {
        String[] registered = ShareSDK.account(name);
        if (registered == null) {
            authorized = false;
            db.set(null);
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new Throwable("sign-in on " + name + " refused"));
            }
            return;
        }
        authorized = true;
        db.set(registered);
        if (listener != null) {
            HashMap<String, Object> user = new HashMap<>();
            user.put("id", registered[0]);
            user.put("nickname", registered[1]);
            user.put("icon", registered[2]);
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    /** Reports a share handed on to the system's share sheet as complete. */
    public void shareDone() {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
