/*
 * Receives the course of one reward ad display, from showing to closing, plus any show error and
 * the reward it grants.
 */
package com.zalterix.game.sdk.plugin.advertisement;

/**
 * Events while a reward ad is shown.
 */
public interface IShowAdListenter {

    void onAdShow();

    void onAdComplete();

    void onAdClose();

    void onShowError(String message);

    void onRewardArrived(boolean isRewardValid, String rewardName, int rewardAmount);
}
