/*
 * Stand-in for the Tuya smart-home SDK (not served here). Tuya's SDK fronts a cloud that
 * commands devices; this keeps the account state in memory and answers from it.
 */
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.android.user.api.ILogoutCallback;

public class TuyaHomeSdk {

    private static Application application;
    private static final UserInstance userInstance = new UserInstance();

    public static void init(Application app) {
        application = app;
    }

    public static UserInstance getUserInstance() {
        return userInstance;
    }

    /** The signed-in Tuya user. */
    public static class UserInstance {
        private String uid;

        public boolean isLogin() {
            return uid != null;
        }

        public void logout(ILogoutCallback callback) {
            if (uid == null) {
                callback.onError("USER_NOT_LOGIN", "not logged in");
                return;
            }
            uid = null;
            callback.onSuccess();
        }
    }
}
