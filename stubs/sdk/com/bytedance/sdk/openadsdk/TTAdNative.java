// Stand-in for CSJ / Pangle ads: not the vendor's code; loads a reward video. With the SDK initialised and
// a placement given, the load reports the ad loaded and then cached on the main thread; otherwise
// it reports an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import stub.sdk.StubLog;

public class TTAdNative {
    TTAdNative(Context context) {
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * No network request is made here: success needs only init and a code id, and the load type is
     * only logged.
     */
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        StubLog.add(TTAdSdk.TAG, "TTAdNative.loadRewardVideoAd", adSlot.codeId, adSlot.adLoadType);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (TTAdSdk.config == null) {
                    listener.onError(-1, "TTAdSdk.init was not called");
                } else if (TextUtils.isEmpty(adSlot.codeId)) {
                    listener.onError(-2, "no code id");
                } else {
                    TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.codeId);
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                }
            }
        });
    }
}
