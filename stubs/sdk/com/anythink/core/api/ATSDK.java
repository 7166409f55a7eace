// Stand-in for TopOn (AnyThink) ads: not the vendor's code; the SDK entry: keeps the app id it was initialised
// with and reports this device's own details for test mode.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import stub.sdk.StubLog;

public class ATSDK {
    static final String TAG = "TopOn";
    private static String appId;

    public static void setNetworkLogDebug(boolean debug) {
        StubLog.add(TAG, "ATSDK.setNetworkLogDebug", debug);
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void testModeDeviceInfo(Context context, final DeviceInfoCallback callback) {
        StubLog.add(TAG, "ATSDK.testModeDeviceInfo");
        final JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("androidVersion", Build.VERSION.RELEASE);
            info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            // only string values are put
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.deviceInfo(info.toString());
            }
        });
    }

    /**
     * The appKey is ignored here; the real SDK initialises with both the app id and the key.
     */
    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        StubLog.add(TAG, "ATSDK.init", appId);
    }

    /** Stand-in's own: the app id given to init, or null before it. */
    public static String getInitAppId() {
        return appId;
    }
}
