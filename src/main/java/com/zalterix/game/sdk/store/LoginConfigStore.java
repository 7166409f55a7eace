/*
 * Reads login preferences from a private SharedPreferences file through the current application,
 * so it needs no activity.
 */
package com.zalterix.game.sdk.store;

import android.content.Context;

import com.zalterix.game.sdk.app.YXTApplicationWrapper;

/**
 * Login settings kept on the device.
 */
public class LoginConfigStore {
    public static LoginConfigStore instance;

    public static final String PREFS_NAME = "yxt_login_config";
    public static final String AUTO_LOGIN_KEY = "auto_login";

    public static LoginConfigStore getInstance() {
        if (instance == null) {
            instance = new LoginConfigStore();
        }
        return instance;
    }

    /**
     * Whether a saved account may sign in by itself (the auto-login dialog). On until set off.
     */
    public boolean isAutoLoginEnabled() {
        // Reads the file on every call instead of caching, so a value written to the same file and
        // key is seen at once. The default of true means auto-login is on until something writes
        // false.
        return YXTApplicationWrapper.getCurrApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(AUTO_LOGIN_KEY, true);
    }
}
