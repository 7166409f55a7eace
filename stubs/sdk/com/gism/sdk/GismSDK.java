// Stand-in for Gism (UC analytics): not the vendor's code; it logs the init and each event that
// reaches it (nothing is sent anywhere).
package com.gism.sdk;

import stub.sdk.StubLog;

public class GismSDK {
    private static final String TAG = "Gism";

    public static void init(GismConfig config) {
        StubLog.add(TAG, "GismSDK.init", config.appID, config.appName, config.appChannel);
    }

    public static void onLaunchApp() {
        StubLog.add(TAG, "GismSDK.onLaunchApp");
    }

    public static void onExitApp() {
        StubLog.add(TAG, "GismSDK.onExitApp");
    }

    public static void onEvent(GismEventBuilder.Event event) {
        StubLog.add(TAG, "GismSDK.onEvent", event);
    }
}
