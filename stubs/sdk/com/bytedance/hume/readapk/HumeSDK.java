// Stand-in for ByteDance HumeSDK: not the vendor's code; reads the channel written into the
// installed package. Here there is no packaged APK to read a channel from, so it answers null (no
// channel).
package com.bytedance.hume.readapk;

import android.content.Context;

import stub.sdk.StubLog;

public class HumeSDK {
    private static final String TAG = "HumeSDK";

    public static String getChannel(Context context) {
        StubLog.add(TAG, "HumeSDK.getChannel", (Object) null);
        return null;
    }

    /**
     * The real SDK returns its version here, not a fixed text.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
