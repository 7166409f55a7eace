// Stand-in for WindMill (ToBid) ads: not the vendor's code; load and play events of a reward ad.
package com.windmill.sdk.reward;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public interface WMRewardAdListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdLoadError(WindMillError error, String placementId);

    void onVideoAdPlayStart(AdInfo info);

    void onVideoAdPlayEnd(AdInfo info);

    void onVideoAdPlayError(WindMillError error, String placementId);

    void onVideoRewarded(AdInfo info, WMRewardInfo rewardInfo);

    void onVideoAdClosed(AdInfo info);

    void onVideoAdClicked(AdInfo info);
}
