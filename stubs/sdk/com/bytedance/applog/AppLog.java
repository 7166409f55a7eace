// Stand-in for ByteDance AppLog: not the vendor's code; it logs the init and each event that
// reaches it (nothing is sent anywhere).
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import stub.sdk.StubLog;

public class AppLog {
    static final String TAG = "AppLog";

    public static void setEncryptAndCompress(boolean enable) {
        StubLog.add(TAG, "AppLog.setEncryptAndCompress", enable);
    }

    public static void init(Context context, InitConfig config) {
        StubLog.add(TAG, "AppLog.init", config.appId, config.channel);
    }

    public static void onResume(Context context) {
        StubLog.add(TAG, "AppLog.onResume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        StubLog.add(TAG, "AppLog.onPause", context.getClass().getSimpleName());
    }

    public static void onEventV3(String event, JSONObject params) {
        StubLog.add(TAG, "AppLog.onEventV3", event, params);
    }

    public static void setUserUniqueID(String id) {
        StubLog.add(TAG, "AppLog.setUserUniqueID", id);
    }
}
