// Stand-in for TopOn (AnyThink) ads: not the vendor's code; a reward video for one placement. With the SDK
// initialised and a placement given, load reports the ad loaded and it becomes ready; show plays
// nothing and, on the main thread, reports play start, reward, play end and close. A shown ad is
// used up: it is not ready again until the next load.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import stub.sdk.StubLog;

public class ATRewardVideoAd {
    private static final String TAG = "TopOn";
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready = false;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * This stub only logs the call; the real SDK records the scenario entry for its statistics.
     */
    public static void entryAdScenario(String placementId, String scenarioId) {
        StubLog.add(TAG, "ATRewardVideoAd.entryAdScenario", placementId, scenarioId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        StubLog.add(TAG, "ATRewardVideoAd.load", placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (ATSDK.getInitAppId() == null) {
                    listener.onRewardedVideoAdFailed(new AdError("-1", "ATSDK not initialised"));
                } else if (TextUtils.isEmpty(placementId)) {
                    listener.onRewardedVideoAdFailed(new AdError("-2", "no placement id"));
                } else {
                    ready = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity, final String scenarioId) {
        StubLog.add(TAG, "ATRewardVideoAd.show", placementId, scenarioId);
        final boolean wasReady = ready;
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                ATAdInfo info = new ATAdInfo(placementId, scenarioId);
                if (!wasReady) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("-3", "ad not ready"), info);
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
