/*
 * Reports the game SDK's events to the TurboAgent SDK through IAnalytics, gated on GlobalConfig's
 * KS app id. init sets up TurboAgent with the app id, the app name and the sub channel, reports
 * app activation and registers forwarding of activity pause and resume. It then reports a
 * retention milestone based on the days since the first recorded launch, kept through StoreUtils
 * under "ks_action_install_time". The begin events pass through onCustomEvent, which reports only
 * the event name. Purchase, register, level-up, create-role and enter-game call their own
 * TurboAgent methods.
 */
package com.zalterix.game.sdk.plugin.analytics.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.activity.ActivityLifeCycleManager;
import com.zalterix.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.DateUtil;
import com.zalterix.game.sdk.common.utils.StoreUtils;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.UParams;
import com.zalterix.game.sdk.data.URoleData;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.plugin.analytics.IAnalytics;

import java.util.Map;

public class KuaiShouAnalytics implements IAnalytics {

    @Override
    public void init(Context context, UParams params) {
        try {
            Log.d("TSDK", "KuaiShouAnalytics init begin:");
            // This return sits inside the try but still exits init, so activation, lifecycle
            // forwarding and the retention report are all skipped.
            if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
                Log.d("TSDK", "KuaiShouAnalytics appId is empty");
                return;
            }
            String appId = GlobalConfig.getInstance().getKsAppID();
            String appName = GlobalConfig.getInstance().getKsAppName();
            // The sub channel is converted to a string here; the "default" fallback below applies
            // only when that string is empty.
            String channel = GlobalConfig.getInstance().getSubChannel() + "";
            TurboAgent.init(
                    TurboConfig.TurboConfigBuilder.create(YXTApplicationWrapper.getCurrApplication())
                            .setAppId(appId)
                            .setAppName(appName)
                            .setAppChannel(TextUtils.isEmpty(channel) ? "default" : channel)
                            .setEnableDebug(false)
                            .build()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        TurboAgent.onAppActive();

        // Only pause and resume are forwarded, each passing the current activity to TurboAgent as
        // the page.
        ActivityLifeCycleManager.getInstance().addListener(KuaiShouAnalytics.class.getName(), new ActivityLifeCycleWrapper() {
            @Override
            public void onPause(Activity act) {
                if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
                    Log.d("TSDK", "KuaiShouAnalytics appId is empty");
                    return;
                }
                TurboAgent.onPagePause(act);
            }

            @Override
            public void onResume(Activity act) {
                if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
                    Log.d("TSDK", "KuaiShouAnalytics appId is empty");
                    return;
                }
                TurboAgent.onPageResume(act);
            }
        });

        // 进入留存率
        try {
            // The first launch stores the current time and yields 0, so nothing is reported. Later
            // launches report only on days 1 to 7, 14 and 30 as counted by DateUtil: day 3 calls
            // on3dayStay, while day 10 reports nothing.
            int calculatedDays = getDayAfterFirstInstall();
            switch (calculatedDays) {
                case 1:
                    TurboAgent.onNextDayStay();
                    break;
                case 2:
                    TurboAgent.on2dayStay();
                    break;
                case 3:
                    TurboAgent.on3dayStay();
                    break;
                case 4:
                    TurboAgent.on4dayStay();
                    break;
                case 5:
                    TurboAgent.on5dayStay();
                    break;
                case 6:
                    TurboAgent.on6dayStay();
                    break;
                case 7:
                    TurboAgent.onWeekStay();
                    break;
                case 14:
                    TurboAgent.on14dayStay();
                    break;
                case 30:
                    TurboAgent.on30dayStay();
                    break;
            }
        }catch (Exception e) {
            Log.e(e);
            e.printStackTrace();
        }

        Log.d("TSDK", "KuaiShouAnalytics init end.");
    }

    @Override
    public void onInitBegin() {
        // Passing null values is harmless because onCustomEvent never reads the map.
        onCustomEvent("yxt_event_init_begin", null);
    }

    @Override
    public void onInitSuc() {
        onCustomEvent("yxt_event_init_suc", null);
    }

    @Override
    public void onLoginBegin() {
        onCustomEvent("yxt_event_login_begin", null);
    }

    @Override
    public void onLogin(int loginType, UUser user, boolean isSuccess) {

    }

    @Override
    public void onPurchaseBegin(UOrder order) {
        // No order details are sent; only the event name reaches TurboAgent.
        onCustomEvent("yxt_event_pay_begin", null);
    }

    @Override
    public void onPurchase(UOrder order) {
        if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
            Log.d("TSDK", "KuaiShouAnalytics appId is empty");
            return;
        }
        // A report price of 0 turns purchase reporting off.
        if (GlobalConfig.getInstance().getReportPrice() == 0) return;

        // The configured price is divided by 100.0, so 600 becomes 6.0. The same amount goes to
        // both calls below, and the order's own price is not used.
        double gtAmount = GlobalConfig.getInstance().getReportPrice()/100.0;
        // 付款
        TurboAgent.onPay(gtAmount);
        // 实际付款成功
        TurboAgent.onOrderPayed(gtAmount);
        Log.d("TSDK", "KuaiShouAnalytics onPurchase end.");

    }

    @Override
    public void onCompleteTutorial(int level, String desc) {

    }

    @Override
    public void onRegister(int loginType, UUser user, boolean isSuccess) {
        if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
            Log.d("TSDK", "KuaiShouAnalytics appId is empty");
            return;
        }

        // Registration is reported whatever the login type or success flag.
        TurboAgent.onRegister();
        Log.d("TSDK", "KuaiShouAnalytics onRegister end.");

    }

    @Override
    public void onLevelUp(URoleData data) {
        if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
            Log.d("TSDK", "KuaiShouAnalytics appId is empty");
            return;
        }
        // parseInt throws NumberFormatException when the role level is not a plain decimal
        // integer, which ends this call.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(data.getRoleLevel()));
        Log.d("TSDK", "KuaiShouAnalytics onLevelUp end.");

    }

    @Override
    public void onCreateRole(URoleData data) {
        if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
            Log.d("TSDK", "KuaiShouAnalytics appId is empty");
            return;
        }
        // Only the role name is sent to TurboAgent.
        TurboAgent.onGameCreateRole(data.getRoleName());

        Log.d("TSDK", "KuaiShouAnalytics onCreateRole end.");

    }

    @Override
    public void onEnterGame(URoleData data) {
        if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
            Log.d("TSDK", "KuaiShouAnalytics appId is empty");
            return;
        }
        // Every entry reports the same server type; the role data is not read.
        TurboAgent.reportGameServer(ServerType.MixtureServer);
    }

    @Override
    public void onCustomEvent(String event, Map<String, Object> values) {
        if (GlobalConfig.getInstance().getKsAppID().isEmpty()) {
            Log.d("TSDK", "KuaiShouAnalytics appId is empty");
            return;
        }
        // Only the event name is reported and the values map is ignored, so a null map is
        // accepted.
        TurboAgent.reportKeyPathOptimization(event);

    }

    /**
     * Returns 0 and stores the current time when no positive time is saved, which starts the count
     * on the first call. Later calls return the day difference DateUtil computes between the saved
     * time and now.
     */
    private int getDayAfterFirstInstall() {
        long time = StoreUtils.getLong(YXTApplicationWrapper.getCurrApplication(), "ks_action_install_time",0);
        if(time<=0) {
            StoreUtils.putLong(YXTApplicationWrapper.getCurrApplication(),"ks_action_install_time",System.currentTimeMillis());
            return 0;
        }else {
            return DateUtil.getDayBetweenTime(time,System.currentTimeMillis());
        }
    }

}
