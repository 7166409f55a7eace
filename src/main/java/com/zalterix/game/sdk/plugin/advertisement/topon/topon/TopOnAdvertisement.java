/*
 * Connects the TopOn (AnyThink) reward-video SDK to the IAdvertisement interface, using app id,
 * key, placement and scenario ids from GlobalConfig. init starts ATSDK, loadRewardAd builds one
 * ATRewardVideoAd on its first call and loads it, and showRewardAd enters the scenario and shows
 * the ad if it is ready. The ad's single listener is attached only once, so it reaches callers
 * through two fields: iLoadAdListener, set by each load, and iShowAdListenter, set by each show.
 * Every public entry point logs and returns early when the TopOn app id is null or empty.
 */
package com.zalterix.game.sdk.plugin.advertisement.topon.topon;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.DeviceInfoCallback;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.UParams;
import com.zalterix.game.sdk.plugin.advertisement.IAdvertisement;
import com.zalterix.game.sdk.plugin.advertisement.ILoadAdListener;
import com.zalterix.game.sdk.plugin.advertisement.IShowAdListenter;

public class TopOnAdvertisement implements IAdvertisement {

    private ATRewardVideoAd mRewardVideoAd;

    /**
     * Becomes true only after init passes the app id check and calls ATSDK.init.
     */
    private boolean isInited = false;

    private IShowAdListenter iShowAdListenter;

    /**
     * Kept as a field because the ad listener is attached only once. Load callbacks read this
     * field, so they always reach the listener from the latest loadRewardAd call.
     */
    private ILoadAdListener iLoadAdListener;

    @Override
    public void init(Context context, UParams uParams) {
        if(GlobalConfig.getInstance().getTopOnAppID() == null || GlobalConfig.getInstance().getTopOnAppID().isEmpty()){
            Log.d("TSDK", "TopOnAdvertisement getTopOnAppID is null ,not support init");
            return;
        }
        Log.d("TSDK", "TopOnAdvertisement init begin:");
        ATSDK.setNetworkLogDebug(false);
        Log.i("TSDK", "TopOn SDK version: "+ ATSDK.getSDKVersionName());
        String appid = GlobalConfig.getInstance().getTopOnAppID();
        String appkey = GlobalConfig.getInstance().getTopOnAppKey();

        // The callback only logs the device info string that the SDK reports.
        ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
            @Override
            public void deviceInfo(String deviceAllInfo) {
                Log.i("TSDK", "deviceInfo: " + deviceAllInfo);
            }
        });
        // Starts the SDK with both the app id and the app key. A null key is passed through
        // unchanged.
        ATSDK.init(context, appid, appkey);

        isInited = true;
    }

    /**
     * Returns true when the TopOn app id is non-empty.
     */
    @Override
    public boolean isRewardAdEnable() {//可以按需扩展
        if(GlobalConfig.getInstance().getTopOnAppID() != null && !GlobalConfig.getInstance().getTopOnAppID().isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * Each call starts a load on the same ATRewardVideoAd, built with the placement id when it is
     * first needed. Load results go to the listener from the latest call.
     */
    @Override
    public void loadRewardAd(Activity activity,ILoadAdListener iLoadAdListener) {
        if(GlobalConfig.getInstance().getTopOnAppID() == null || GlobalConfig.getInstance().getTopOnAppID().isEmpty()){
            Log.d("TSDK", "TopOnAdvertisement getTopOnAppID is null ,not support loadRewardAd");
            return;
        }
            this.iLoadAdListener = iLoadAdListener;
            // The placement id is read only here, so changes to it in GlobalConfig after the first
            // load do not affect the existing ad object.
            if(mRewardVideoAd == null) {
                String rewardUnitId = GlobalConfig.getInstance().getTopOnPlacementID();
                mRewardVideoAd = new ATRewardVideoAd(activity, rewardUnitId);
                mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdLoaded");
                        // The outer-class prefix is needed because the parameter of the enclosing
                        // method has the same name as this field.
                        TopOnAdvertisement.this.iLoadAdListener.onRewardVideoCached();
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        Log.e("TSDK", "topon onRewardedVideoAdFailed:"+adError.getFullErrorInfo());
                        // The full error info is only logged; the listener receives just the
                        // platform message.
                        TopOnAdvertisement.this.iLoadAdListener.onLoadError(adError.getPlatformMSG());
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                        Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdPlayStart");
                        iShowAdListenter.onAdShow();
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                        Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdPlayEnd");
                        iShowAdListenter.onAdComplete();
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                        Log.e("TSDK", "topon onRewardedVideoAdPlayFailed:"+adError.getFullErrorInfo());
                        iShowAdListenter.onShowError(adError.getPlatformMSG());
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo entity) {
                        Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdClosed");
                        iShowAdListenter.onAdClose();
                        // After the close is reported, the GDT SDK is asked to show its
                        // open-or-install app dialog. The button result is only logged.
                        GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener(){
                            @Override
                            public void onButtonClick(int resultCode) {
                                Log.d("TSDK", "topon setRewardAdInteractionListener showOpenOrInstallAppDialog");
                            }
                        });
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                        Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdPlayClicked");
                    }

                    @Override
                    public void onReward(ATAdInfo entity) {
                        Log.d("TSDK", "topon setRewardAdInteractionListener onReward");
                        // The reward name and amount come from the scenario settings carried in
                        // the ad info.
                        iShowAdListenter.onRewardArrived(true,entity.getScenarioRewardName(),entity.getScenarioRewardNumber());
                    }
                });
            }
        mRewardVideoAd.load();
    }

    /**
     * Sets the listener, enters the ad scenario, then shows only if an ad is ready. Otherwise the
     * listener hears onShowError.
     */
    @Override
    public void showRewardAd(Activity activity, IShowAdListenter iShowAdListenter) {
        if(GlobalConfig.getInstance().getTopOnAppID() == null || GlobalConfig.getInstance().getTopOnAppID().isEmpty()){
            Log.d("TSDK", "TopOnAdvertisement getTopOnAppID is null ,not support showRewardAd");
            return;
        }
        this.iShowAdListenter = iShowAdListenter;
        // The scenario is entered before the readiness check, so it is recorded even when nothing
        // is shown.
        ATRewardVideoAd.entryAdScenario(GlobalConfig.getInstance().getTopOnPlacementID(), GlobalConfig.getInstance().getTopOnSenarioID());
        if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
            // The same scenario id passed to entryAdScenario is given to show.
            mRewardVideoAd.show(activity, GlobalConfig.getInstance().getTopOnSenarioID());
        } else {
            iShowAdListenter.onShowError("reward ad not ready");
        }
    }
}
