// Stand-in for CSJ / Pangle ads: not the vendor's code; one loaded reward video. Showing it plays nothing:
// on the main thread it reports shown, reward verify, reward arrived (type 0), complete and close
// to the interaction listener set by then. No reward is configured for a placement here, so the
// reward name is "" and the amount 0; the extra bundle carries them as "rewardName" (String) and
// "rewardAmount" (int).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import stub.sdk.StubLog;

public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped here, whereas in the SDK it hears the download progress of an
     * advertised app.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        StubLog.add(TTAdSdk.TAG, "TTRewardVideoAd.showRewardVideoAd", codeId);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                String rewardName = "";
                int rewardAmount = 0;
                Bundle extra = new Bundle();
                extra.putString("rewardName", rewardName);
                extra.putInt("rewardAmount", rewardAmount);
                l.onAdShow();
                l.onRewardVerify(true, rewardAmount, rewardName, 0, "");
                l.onRewardArrived(true, 0, extra);
                l.onVideoComplete();
                l.onAdClose();
            }
        });
    }
}
