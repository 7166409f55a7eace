/*
 * Reports whether a reward video was cached, or failed to load with a message.
 */
package com.zalterix.game.sdk.plugin.advertisement;

/**
 * Result of loading a reward ad.
 */
public interface ILoadAdListener {

    void onRewardVideoCached();

    void onLoadError(String message);
}
