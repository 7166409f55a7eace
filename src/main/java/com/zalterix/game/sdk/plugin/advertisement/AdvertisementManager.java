/*
 * Keeps the advertisement plugins that the plugin loader registers and passes each reward-ad call
 * to all of them in registration order. The map guards against registering a class twice, and the
 * list drives iteration. An exception from one plugin is logged and does not stop the others. The
 * manager is shared through a lazily created instance.
 */
package com.zalterix.game.sdk.plugin.advertisement;

import android.app.Activity;

import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.plugin.PluginEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告管理类
 */
public class AdvertisementManager {
    public static AdvertisementManager instance;

    /**
     * Keyed by class name, so a second entry with the same class is ignored and that
     * implementation is not called twice per request.
     */
    public Map<String, PluginEntry> plugins = new HashMap<>();
    public List<IAdvertisement> advertisements = new ArrayList<>();

    public static AdvertisementManager getInstance() {
        if (instance == null) {
            instance = new AdvertisementManager();
        }
        return instance;
    }

    /**
     * Every registered plugin gets the same listener, so with two plugins the listener may hear a
     * result from each.
     */
    public void loadRewardAds(Activity activity, ILoadAdListener loadAdListener) {
        for (IAdvertisement advertisement : advertisements) {
            try {
                advertisement.loadRewardAd(activity, loadAdListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInit failed." + advertisement.getClass().getName());
            }
        }
    }

    /**
     * Asks every plugin to show its ad; no single plugin is picked, and plugins with nothing
     * loaded report through the listener themselves.
     */
    public void showRewardAds(Activity activity, IShowAdListenter showAdListenter) {
        for (IAdvertisement advertisement : advertisements) {
            try {
                advertisement.showRewardAd(activity, showAdListenter);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInit failed." + advertisement.getClass().getName());
            }
        }
    }

    /**
     * Only entries whose plugin implements IAdvertisement are kept; null entries, entries without
     * a plugin and other plugin types are logged and dropped.
     */
    public void registerPlugin(PluginEntry pluginEntry) {
        if (pluginEntry == null || pluginEntry.getPlugin() == null) {
            Log.w("TSDK", "registerPlugin in TSAdvertisement failed. plugin is null");
            return;
        }
        if (pluginEntry.getPlugin() instanceof IAdvertisement) {
            if (!plugins.containsKey(pluginEntry.getClassName())) {
                plugins.put(pluginEntry.getClassName(), pluginEntry);
                advertisements.add((IAdvertisement) pluginEntry.getPlugin());
            }
        } else {
            Log.w("TSDK", "registerPlugin in TSAdvertisement failed. plugin is not implement IAnalytics");
        }
    }

    /**
     * Returns true at the first enabled plugin. A plugin that throws counts as not enabled, and an
     * empty list gives false.
     */
    public boolean isAnyRewardAdEnabled() {
        for (IAdvertisement advertisement : advertisements) {
            try {
                if (advertisement.isRewardAdEnable()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInit failed." + advertisement.getClass().getName());
            }
        }
        return false;
    }
}
