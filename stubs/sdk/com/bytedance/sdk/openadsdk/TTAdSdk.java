// Stand-in for CSJ / Pangle ads: not the vendor's code; the SDK entry: keeps the config given at init and
// reports start through its callback on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stub.sdk.StubLog;

public class TTAdSdk {
    static final String TAG = "CSJ";
    static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only the config is kept and logged here, and the context goes unused, whereas the SDK's init
     * sets itself up from them.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        StubLog.add(TAG, "TTAdSdk.init", adConfig.appId, adConfig.appName);
    }

    /** Succeeds once init has been given a config; fails otherwise. */
    public static void start(final Callback callback) {
        StubLog.add(TAG, "TTAdSdk.start");
        post(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    callback.success();
                } else {
                    callback.fail(-1, "TTAdSdk.init was not called");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
