// Stand-in for GDT action (user action reporting): not the vendor's code; it logs the init and each
// action that reaches it (nothing is sent anywhere).
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import stub.sdk.StubLog;

public class GDTAction {
    static final String TAG = "GDTAction";

    public static void init(Context context, String actionSetId, String appSecretKey, String channel) {
        StubLog.add(TAG, "GDTAction.init", actionSetId, channel);
    }

    public static void logAction(String actionType) {
        StubLog.add(TAG, "GDTAction.logAction", actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        StubLog.add(TAG, "GDTAction.logAction", actionType, params);
    }

    public static void setUserUniqueId(String id) {
        StubLog.add(TAG, "GDTAction.setUserUniqueId", id);
    }
}
