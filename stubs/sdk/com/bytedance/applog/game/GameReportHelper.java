// Stand-in for ByteDance AppLog: not the vendor's code; game event shorthands, each logged
// with its values.
package com.bytedance.applog.game;

import stub.sdk.StubLog;

public class GameReportHelper {
    private static final String TAG = "AppLog";

    public static void onEventLogin(String method, boolean isSuccess) {
        StubLog.add(TAG, "GameReportHelper.onEventLogin", method, isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        StubLog.add(TAG, "GameReportHelper.onEventRegister", method, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        StubLog.add(TAG, "GameReportHelper.onEventPurchase", type, name, id, num, channel, currency, isSuccess, amount);
    }
}
