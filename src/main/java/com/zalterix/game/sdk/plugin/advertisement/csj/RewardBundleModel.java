/*
 * Reads a reward's name and amount out of an Android Bundle once, at construction, and then
 * exposes them read-only.
 */
package com.zalterix.game.sdk.plugin.advertisement.csj;

import android.os.Bundle;

/**
 * Reward name and amount that CSJ hands over in the reward callback's extra info.
 */
public class RewardBundleModel {

    private final String rewardName;
    private final int rewardAmount;

    public RewardBundleModel(Bundle extraInfo) {
        // An absent key gives an empty name and a zero amount rather than null, so callers need no
        // null check on the name.
        this.rewardName = extraInfo.getString("rewardName", "");
        this.rewardAmount = extraInfo.getInt("rewardAmount", 0);
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
