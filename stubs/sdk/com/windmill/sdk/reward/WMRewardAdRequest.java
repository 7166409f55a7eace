// Stand-in for WindMill (ToBid) ads: not the vendor's code; the placement an ad is requested for (user id and
// options are not used by the stand-in).
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
