/*
 * Advertisement plugin that wraps the TTAdSdk library for rewarded video. init reads the app id
 * and placement id from GlobalConfig and starts the SDK. loadRewardAd requests a preloaded reward
 * video for that placement and caches the ad it gets back, and showRewardAd plays the cached ad
 * and forwards its events to the caller's listener. The calls depend on this order: codeId is set
 * only by init, and the ad is set only by a successful load. Each entry point first checks that
 * the app id is non-empty; without one it only logs. All configuration comes from GlobalConfig,
 * not from the plugin params.
 */
package com.zalterix.game.sdk.plugin.advertisement.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UParams;
import com.zalterix.game.sdk.plugin.advertisement.IAdvertisement;
import com.zalterix.game.sdk.plugin.advertisement.ILoadAdListener;
import com.zalterix.game.sdk.plugin.advertisement.IShowAdListenter;

/**
 * 广告实现类
 */
public class CSJAdvertisement implements IAdvertisement {

    /**
     * Placement id copied in init. It stays null until init runs with a non-empty app id, and
     * until then loadRewardAd only logs.
     */
    private String codeId;
    /**
     * The last ad delivered by a successful load; each later load replaces it, and it is kept
     * after showing.
     */
    private TTRewardVideoAd ttRewardVideoAd;

    public CSJAdvertisement() {
    }

    /**
     * The SDK is initialized and then started, and the start result is only logged. A failed start
     * changes no state here, so later load calls still go to the SDK.
     */
    @Override
    public void init(Context context, UParams params) {


        //CSJ
        if (GlobalConfig.getInstance().getCsjAppID() != null && !GlobalConfig.getInstance().getCsjAppID().equals("")) {
            Log.d("TSDK", "CSJAdvertisement init begin:");
            String appId = GlobalConfig.getInstance().getCsjAppID();
            codeId = GlobalConfig.getInstance().getCsjPlacementID();

            // The resource name is passed to ResourceUtils exactly as written.
            String appName = ResourceUtils.getString(context, "R.string.app_name");
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true)   //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(appName)
                    .titleBarTheme(1) //落地页主题
                    .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                    .debug(false)  //是否输出SDK调试日志
                    .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                    .supportMultiProcess(false)     //是否支持多进程
                    .customController(new TTCustomController() {

                        // Every hook in this controller returns true, so the SDK is allowed each
                        // capability it asks about here.
                        @Override
                        public boolean isCanUseLocation() {
                            return true;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return true;
                        }

                        @Override
                        public boolean alist() {
                            return true;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            return true;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return true;
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return true;
                        }

                    })
                    .build());
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.d("TSDK", "CSJ init result = success");
                }

                @Override
                public void fail(int code, String msg) {
                    Log.d("TSDK", "CSJ init result = fail, code =  " + code + ", error: " + msg);
                }
            });

        } else {
            Log.d("TSDK", "CSJAdvertisement getCsjAppID is null ,not support init");
        }
    }


    /**
     * True if the CSJ app id is non-empty, the same check that load and show make.
     */
    @Override
    public boolean isRewardAdEnable() {
        return GlobalConfig.getInstance().getCsjAppID() != null && !GlobalConfig.getInstance().getCsjAppID().equals("");
    }


    /**
     * Requests a preloaded reward video for codeId. The listener gets onLoadError with the SDK's
     * message on failure, or onRewardVideoCached once the ad is cached. If the app id or codeId is
     * empty, this only logs and the listener is never called.
     */
    @Override
    public void loadRewardAd(final Activity activity, final ILoadAdListener listener) {
        if (GlobalConfig.getInstance().getCsjAppID() != null && !GlobalConfig.getInstance().getCsjAppID().equals("")) {
            if (codeId != null && !codeId.equals("")) {
                TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build(), new TTAdNative.RewardVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.d("TSDK", "loadRewardVideoAd onError code = " + code + ", s:" + message);
                        listener.onLoadError(message);
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ad) {
                        // The ad is stored before the listener is told, so a showRewardAd call
                        // made from inside onRewardVideoCached finds it.
                        ttRewardVideoAd = ad;
                        listener.onRewardVideoCached();

                    }

                    // The ad is captured only in the cached overload that carries it; this one and
                    // onRewardVideoAdLoad are left empty, so a loaded but not yet cached ad cannot
                    // be shown.
                    @Override
                    public void onRewardVideoCached() {
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    }

                });
            } else {
                Log.d("TSDK", "CSJ loadRewardVideoAd fail, codeId is null ");
            }

        } else {
            Log.d("TSDK", "CSJAdvertisement getCsjAppID is null ,not support loadRewardAd");
        }
    }

    /**
     * Shows the ad from the last successful load and attaches interaction and download listeners
     * to it. Without a CSJ app id it only logs and the listener hears nothing; with no ad cached
     * yet the listener hears onShowError.
     */
    @Override
    public void showRewardAd(Activity activity, IShowAdListenter showAdListenter) {
        if (GlobalConfig.getInstance().getCsjAppID() != null && !GlobalConfig.getInstance().getCsjAppID().equals("")) {
            // Without a cached ad, the caller hears onShowError right away instead of nothing.
            if (ttRewardVideoAd == null) {
                showAdListenter.onShowError("reward ad not ready");
                return;
            }
            ttRewardVideoAd.showRewardVideoAd(activity);
            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                // Only show, close, completion, video error and reward arrival reach the caller;
                // bar clicks and skips are only logged.
                @Override
                public void onAdShow() {
                    Log.d("TSDK", "CSJ setRewardAdInteractionListener onAdShow");
                    showAdListenter.onAdShow();
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("TSDK", "CSJ setRewardAdInteractionListener onAdVideoBarClick");
                }

                @Override
                public void onAdClose() {
                    Log.d("TSDK", "CSJ setRewardAdInteractionListener onAdClose");
                    showAdListenter.onAdClose();

                }

                @Override
                public void onVideoComplete() {
                    Log.d("TSDK", "CSJ setRewardAdInteractionListener onVideoComplete");
                    showAdListenter.onAdComplete();
                }


                @Override
                public void onSkippedVideo() {
                    Log.d("TSDK", "CSJ setRewardAdInteractionListener onSkippedVideo");
                }

                // Video errors reach the caller as onShowError with an empty message.
                @Override
                public void onVideoError() {
                    Log.d("TSDK", "CSJ setRewardAdInteractionListener onVideoError");
                    showAdListenter.onShowError("");
                }

                // Reward verification is ignored here; the caller learns of rewards only through
                // onRewardArrived.
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                }

                // The reward name and amount are read from extraInfo through RewardBundleModel,
                // and isRewardValid is passed through unchanged, so the listener decides how to
                // treat an invalid reward. Any rewardType other than 0 is logged and dropped.
                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                    Log.d("TSDK", "CSJ setRewardAdInteractionListener onRewardArrived, rewardType = " + rewardType);
                    // 只处理基础奖励类型
                    if (rewardType == 0) {
                        showAdListenter.onRewardArrived(isRewardValid, rewardBundleModel.getRewardName(), rewardBundleModel.getRewardAmount());
                    }

                }
            });

            //设置下载监听
            ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                // Download events are only logged; none reach the caller's listener.
                @Override
                public void onIdle() {
                    Log.d("TSDK", "CSJ setDownloadListener onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("TSDK", "CSJ setDownloadListener onDownloadActive");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("TSDK", "CSJ setDownloadListener onDownloadPaused");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("TSDK", "CSJ setDownloadListener onDownloadFailed");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d("TSDK", "CSJ setDownloadListener onDownloadFinished");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.d("TSDK", "CSJ setDownloadListener onInstalled");
                }
            });
        } else {
            Log.d("TSDK", "CSJAdvertisement getCsjAppID is null ,not support showRewardAd");
        }
    }


}
