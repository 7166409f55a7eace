/*
 * Connects the WindMill reward-video SDK to the IAdvertisement interface, using the ToBid app id
 * and ad id from GlobalConfig. init starts the SDK, loadRewardAd builds one WMRewardAd for the
 * configured ad id and requests an ad, and showRewardAd plays it once it is ready. Every public
 * entry point logs and returns early when the app id is null or empty. A single WMRewardAdListener
 * carries both kinds of callback: load results go to the listener passed to loadRewardAd, and play
 * events go to the listener stored by the latest showRewardAd. adId is only assigned in init, so
 * init has to run before the first load.
 */
package com.zalterix.game.sdk.plugin.advertisement.tobid;

import android.app.Activity;
import android.content.Context;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.UParams;
import com.zalterix.game.sdk.plugin.advertisement.IAdvertisement;
import com.zalterix.game.sdk.plugin.advertisement.ILoadAdListener;
import com.zalterix.game.sdk.plugin.advertisement.IShowAdListenter;

public class ToBidAdvertisement implements IAdvertisement {


    /**
     * Created on the first loadRewardAd call and reused by every later load and show.
     */
    private WMRewardAd rewardVideoAd;

   private String appId;
    private String appKey;
    /**
     * Placement id copied from GlobalConfig in init, and read only when the first load builds the
     * WMRewardAd request.
     */
    private String adId;
    /**
     * Set by showRewardAd. The play, reward and close callbacks installed by loadRewardAd read
     * this field rather than capturing a listener.
     */
    private IShowAdListenter iShowAdListenter;
    @Override
    public void init(Context context, UParams uParams) {
        if(GlobalConfig.getInstance().getToBidAppID() == null || GlobalConfig.getInstance().getToBidAppID().isEmpty()){
            Log.d("TSDK", "ToBidAdvertisement getToBidAppID is null ,not support init");
            return;
        }
        Log.d("TSDK", "ToBidAdvertisement init begin:");
        appId = GlobalConfig.getInstance().getToBidAppID();
        adId = GlobalConfig.getInstance().getToBidAdID();
        // These shared-instance flags are set before startWithAppId is called.
        WindMillAd.sharedAds().setAdult(true);
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(true);
        WindMillAd.sharedAds().setDebugEnable(false);
        WindMillAd.sharedAds().startWithAppId(context, appId);

    }

    /**
     * Returns true when the ToBid app id is non-empty, the same check that load and show make.
     */
    @Override
    public boolean isRewardAdEnable() {//可以按需扩展
        if(GlobalConfig.getInstance().getToBidAppID() != null && !GlobalConfig.getInstance().getToBidAppID().isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * The ad object is built only once, but each call installs a new listener bound to this call's
     * ILoadAdListener and then starts a new load.
     */
    @Override
    public void loadRewardAd(Activity activity,ILoadAdListener iLoadAdListener) {
        if(GlobalConfig.getInstance().getToBidAppID() == null || GlobalConfig.getInstance().getToBidAppID().isEmpty()){
            Log.d("TSDK", "ToBidAdvertisement getToBidAppID is null ,not support loadRewardAd");
            return;
        }
            if(rewardVideoAd == null)
                rewardVideoAd = new WMRewardAd(activity, new WMRewardAdRequest(adId, null, null));
            // Replacing the listener on every call means load results reach only the most recent
            // caller of loadRewardAd.
            rewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
                //广告加载成功, adId 广告位id
                @Override
                public void onVideoAdLoadSuccess(String adId) {
                    iLoadAdListener.onRewardVideoCached();
                }

                //广告加载失败
                @Override
                public void onVideoAdLoadError(WindMillError error, String adId) {
                    iLoadAdListener.onLoadError(error.toString());
                }

                //视频开始播放
                @Override
                public void onVideoAdPlayStart(AdInfo info) {
                    iShowAdListenter.onAdShow();
                }

                //视频播放结束
                @Override
                public void onVideoAdPlayEnd(AdInfo info) {
                    iShowAdListenter.onAdComplete();
                }

                //视频播放失败
                @Override
                public void onVideoAdPlayError(WindMillError error, String adId) {
                    iShowAdListenter.onShowError(error.toString());
                }

                //激励发放
                @Override
                public void onVideoRewarded(AdInfo info, WMRewardInfo rewardInfo) {
                    // The reward is always reported as granted, with the reward info's string form
                    // as its name and 0 as its amount.
                    iShowAdListenter.onRewardArrived(true,rewardInfo.toString(),0);
                }

                //关闭视频广告
                @Override
                public void onVideoAdClosed(AdInfo info) {
                    iShowAdListenter.onAdClose();
                }

                //点击视频广告
                @Override
                public void onVideoAdClicked(AdInfo info) {

                }
            });
            //加载广告
            if(rewardVideoAd!=null)
                rewardVideoAd.loadAd();
    }

    @Override
    public void showRewardAd(Activity activity, IShowAdListenter iShowAdListenter) {
        if(GlobalConfig.getInstance().getToBidAppID() == null || GlobalConfig.getInstance().getToBidAppID().isEmpty()){
            Log.d("TSDK", "ToBidAdvertisement getToBidAppID is null ,not support showRewardAd");
            return;
        }
        // The listener is stored before the readiness check, so play callbacks from this show
        // reach this caller.
        this.iShowAdListenter = iShowAdListenter;
        // If no ad is loaded or ready, nothing is shown and the listener hears onShowError.
        if(rewardVideoAd!=null && rewardVideoAd.isReady())
        {
            // The show is made with null options.
            rewardVideoAd.show(activity, null);
        } else {
            iShowAdListenter.onShowError("reward ad not ready");
        }
    }
}
