// Stand-in for WindMill (ToBid) ads: not the vendor's code; the SDK entry: keeps the app id it was started with
// and the flags it was given.
package com.windmill.sdk;

import android.content.Context;

import stub.sdk.StubLog;

public class WindMillAd {
    static final String TAG = "WindMill";
    private static final WindMillAd SHARED = new WindMillAd();
    private String appId;

    public static WindMillAd sharedAds() {
        return SHARED;
    }

    /** The app id given to startWithAppId, or null before it. */
    public String getStartedAppId() {
        return appId;
    }

    /**
     * This setter and the next two only log here, whereas the SDK acts on them.
     */
    public void setAdult(boolean adult) {
        StubLog.add(TAG, "WindMillAd.setAdult", adult);
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        StubLog.add(TAG, "WindMillAd.setPersonalizedAdvertisingOn", on);
    }

    public void setDebugEnable(boolean enable) {
        StubLog.add(TAG, "WindMillAd.setDebugEnable", enable);
    }

    public void startWithAppId(Context context, String appId) {
        this.appId = appId;
        StubLog.add(TAG, "WindMillAd.startWithAppId", appId);
    }
}
