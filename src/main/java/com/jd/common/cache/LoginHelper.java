package com.jd.common.cache;

/**
 * Sends the user of a screen whose session ran out to the login screen.
 */
public class LoginHelper {

    public static void showLogin(final ViewHost host) {
        if (host != null) {
            host.postLater(new Runnable() {
                @Override
                public void run() {
                    host.hide();
                }
            });
        }
    }

    public static void onLoginResult(ViewHost host) {
        LogUtil2.log("LoginHelper", "login asked for " + (host == null ? null : host.getHostActivity()));
    }
}
