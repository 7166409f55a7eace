/*
 * Reward-ad contract for advertisement plugins; TYPE is the config "type" value the loader sends
 * to AdvertisementManager.
 */
package com.zalterix.game.sdk.plugin.advertisement;

import android.app.Activity;

import com.zalterix.game.sdk.plugin.IPlugin;

/**
 * 广告接口
 */
public interface IAdvertisement extends IPlugin {
    String TYPE = "advertisement";


    boolean isRewardAdEnable();

    void loadRewardAd(Activity activity, ILoadAdListener loadAdListener);

    void showRewardAd(Activity activity, IShowAdListenter showAdListenter);
}
