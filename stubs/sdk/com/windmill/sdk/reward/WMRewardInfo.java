// Stand-in for WindMill (ToBid) ads: not the vendor's code; the reward handed out when a video was watched.
package com.windmill.sdk.reward;

public class WMRewardInfo {
    private final boolean isReward;

    public WMRewardInfo(boolean isReward) {
        this.isReward = isReward;
    }

    @Override
    public String toString() {
        return "WMRewardInfo{isReward=" + isReward + "}";
    }
}
