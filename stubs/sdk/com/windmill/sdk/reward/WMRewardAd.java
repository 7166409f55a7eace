// Stand-in for WindMill (ToBid) ads: not the vendor's code; a reward ad. With the SDK started and a placement
// given, loadAd reports success and the ad becomes ready; show plays nothing and, on the main
// thread, reports play start, reward, play end and close to the listener of that moment. A shown
// ad is used up: it is not ready again until the next load.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

import stub.sdk.StubLog;

public class WMRewardAd {
    private static final String TAG = "WindMill";
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private boolean ready = false;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        final String placementId = request.placementId;
        StubLog.add(TAG, "WMRewardAd.loadAd", placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (WindMillAd.sharedAds().getStartedAppId() == null) {
                    listener.onVideoAdLoadError(new WindMillError(-1, "WindMillAd not started"), placementId);
                } else if (TextUtils.isEmpty(placementId)) {
                    listener.onVideoAdLoadError(new WindMillError(-2, "no placement id"), placementId);
                } else {
                    ready = true;
                    listener.onVideoAdLoadSuccess(placementId);
                }
            }
        });
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final String placementId = request.placementId;
        StubLog.add(TAG, "WMRewardAd.show", placementId);
        final boolean wasReady = ready;
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!wasReady) {
                    listener.onVideoAdPlayError(new WindMillError(-3, "ad not ready"), placementId);
                    return;
                }
                AdInfo info = new AdInfo(placementId);
                listener.onVideoAdPlayStart(info);
                listener.onVideoRewarded(info, new WMRewardInfo(true));
                listener.onVideoAdPlayEnd(info);
                listener.onVideoAdClosed(info);
            }
        });
    }
}
