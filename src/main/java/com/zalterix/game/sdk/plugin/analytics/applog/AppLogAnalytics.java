/*
 * Forwards the SDK's analytics callbacks to the AppLog SDK, but only while GlobalConfig holds a
 * non-empty OE app id. Every reporting path rechecks that id, so an empty id turns each call into
 * a debug log and a return. init configures and starts AppLog, then registers an activity
 * lifecycle listener that relays resume and pause to it. Simple events pass through customEvent as
 * AppLog v3 events with JSON parameters, while login, register and purchase use GameReportHelper's
 * dedicated reports. The purchase amount comes from GlobalConfig's report price, not from the
 * order.
 */
package com.zalterix.game.sdk.plugin.analytics.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.activity.ActivityLifeCycleManager;
import com.zalterix.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.UParams;
import com.zalterix.game.sdk.data.URoleData;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.plugin.analytics.IAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogAnalytics implements IAnalytics {

    @Override
    public void init(Context context, UParams params) {

        // This return happens before the lifecycle listener is added, so an empty id also means no
        // resume or pause forwarding is registered.
        if (GlobalConfig.getInstance().getOeAppID().isEmpty()) {
            Log.d("TSDK", "AppLogAnalytics appId is empty");
            return;
        }

        try {
            Log.d("TSDK", "AppLogAnalytics init begin:");

            String appID = GlobalConfig.getInstance().getOeAppID();
            Log.d("TSDK", "AppLogAnalytics appID ："+ appID);

            // The channel is the sub-channel with a "channel_" prefix, so a sub-channel of 12
            // gives "channel_12".
            String channel = "channel_"+ GlobalConfig.getInstance().getSubChannel();
            InitConfig appLogConfig = new InitConfig(appID, channel);

            appLogConfig.setUriConfig(0);
            // IMEI, MAC and Android ID collection are switched off, while automatic tracking and
            // auto start are switched on, so AppLog starts collecting as soon as init runs.
            appLogConfig.setImeiEnable(false);
            appLogConfig.setAutoTrackEnabled(true);
            appLogConfig.setEnablePlay(true);
            appLogConfig.setMacEnable(false);
            appLogConfig.setAndroidIdEnabled(false);
            appLogConfig.setLogEnable(false);

            appLogConfig.setAutoStart(true);
            // This is called before AppLog.init, so the setting is already in place when init is
            // called.
            AppLog.setEncryptAndCompress(true);
            // Passes the application from YXTApplicationWrapper rather than the context argument.
            AppLog.init(YXTApplicationWrapper.getCurrApplication(), appLogConfig);
            Log.d("TSDK", "AppLogAnalytics init end.");
        } catch (Exception e) {
            Log.e("TSDK", "AppLogAnalytics::init failed with exception:" + e.getMessage(), e);
            e.printStackTrace();
        }

        // The listener is keyed by this class's name, and each callback checks the app id again
        // instead of relying on init having succeeded.
        ActivityLifeCycleManager.getInstance().addListener(AppLogAnalytics.class.getName(), new ActivityLifeCycleWrapper() {
            @Override
            public void onResume(Activity activity) {
                if (GlobalConfig.getInstance().getOeAppID().isEmpty()) {
                    Log.d("TSDK", "AppLogAnalytics appId is empty");
                    return;
                }
                Log.d("TSDK", "AppLogAnalytics::onResume");
                AppLog.onResume(activity);
            }

            @Override
            public void onPause(Activity activity) {
                if (GlobalConfig.getInstance().getOeAppID().isEmpty()) {
                    Log.d("TSDK", "AppLogAnalytics appId is empty");
                    return;
                }
                Log.d("TSDK", "AppLogAnalytics::onPause");
                AppLog.onPause(activity);
            }
        });
    }

    /**
     * Common sink for the simple events. The params argument may be null, as it is for the init
     * and login-begin events.
     */
    private void customEvent(String event, JSONObject params) {
        if (GlobalConfig.getInstance().getOeAppID().isEmpty()) {
            Log.d("TSDK", "AppLogAnalytics appId is empty");
            return;
        }
        AppLog.onEventV3(event, params);
    }

    /**
     * 开始登录
     */
    @Override
    public void onLoginBegin() {
        customEvent("yxt_event_login_begin", null);
    }

    /**
     * 开始初始化
     */
    @Override
    public void onInitBegin() {
        customEvent("yxt_event_init_begin", null);
    }

    /**
     * 初始化成功
     */
    @Override
    public void onInitSuc() {
        customEvent("yxt_event_init_suc", null);
    }

    @Override
    public void onLogin(int loginType, UUser user, boolean isSuccess) {
        // The uid becomes AppLog's unique user id before the login report, so later events carry
        // that user. A null user throws NullPointerException here.
        if (GlobalConfig.getInstance().getOeAppID().isEmpty()) {
            Log.d("TSDK", "AppLogAnalytics appId is empty");
            return;
        }
        AppLog.setUserUniqueID(user.getUid());
        GameReportHelper.onEventLogin(user.getUid(), isSuccess);
        Log.d("TSDK", "AppLogAnalytics onLogin end.");
    }

    @Override
    public void onRegister(int loginType, UUser user, boolean isSuccess) {
        if (GlobalConfig.getInstance().getOeAppID().isEmpty()) {
            Log.d("TSDK", "AppLogAnalytics appId is empty");
            return;
        }
        AppLog.setUserUniqueID(user.getUid());

        // Login types 1, 2 and 3 map to username, phone and silent, and any other value, for
        // example 0, is reported as "unknown".
        String registerWay;
        switch (loginType) {
            case 1:
                registerWay = "username";
                break;
            case 2:
                registerWay = "phone";
                break;
            case 3:
                registerWay = "silent";
                break;
            default:
                registerWay = "unknown";
                break;
        }
        GameReportHelper.onEventRegister(registerWay, isSuccess);
        Log.d("TSDK", "AppLogAnalytics onRegister end.");
    }

    /**
     * Tutorial completion, role creation and level-up are accepted but send nothing to AppLog.
     */
    @Override
    public void onCompleteTutorial(int tutorialId, String tutorialName) {
    }

    @Override
    public void onCreateRole(URoleData role) {
    }

    @Override
    public void onLevelUp(URoleData role) {
    }

    @Override
    public void onPurchaseBegin(UOrder order) {
        // This object is built before customEvent's app-id check. It carries the order's own
        // price, unlike onPurchase, which uses the configured report price.
        JSONObject json = new JSONObject();
        try {
            json.put("productID", order.getProductID());
            json.put("productName", order.getProductName());
            json.put("productDesc", order.getProductDesc());
            json.put("price", order.getPrice());
            json.put("count", 1);
            json.put("currency", "CNY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("yxt_event_pay_begin", json);
        Log.d("TSDK", "AppLogAnalytics onPurchaseBegin end.");

    }

    /**
     * Maps the order's numeric pay type to a name: 3 gives "weixin" and 7 gives "alipay_h5", while
     * 0 or any value outside 1 to 7 gives "unknown".
     */
    private String getPayType(int payType) {
        String payTypeStr = null;
        switch (payType) {
            case 0:
                payTypeStr = "unknown";
                break;
            case 1:
                payTypeStr = "alipay";
                break;
            case 2:
                payTypeStr = "union";
                break;
            case 3:
                payTypeStr = "weixin";
                break;
            case 4:
                payTypeStr = "xcoin";
                break;
            case 5:
                payTypeStr = "appstore";
                break;
            case 6:
                payTypeStr = "weixin_h5";
                break;
            case 7:
                payTypeStr = "alipay_h5";
                break;
            default:
                payTypeStr = "unknown";
                break;
        }
        return payTypeStr;
    }

    @Override
    public void onPurchase(UOrder order) {

        if (GlobalConfig.getInstance().getOeAppID().isEmpty()) {
            Log.d("TSDK", "AppLogAnalytics appId is empty");
            return;
        }
        // A report price of zero turns purchase reporting off entirely.
        if (GlobalConfig.getInstance().getReportPrice() == 0) {
            // 没设置上报价格不上报
            return;
        }

        // Integer division by 100 drops the remainder, so a report price of 650 gives 6 and 99
        // gives 0.
        int price = GlobalConfig.getInstance().getReportPrice()/100;
        // Apart from the product name, product id and pay type, every argument is either a literal
        // or the configured price. Nothing else from the order is reported.
        GameReportHelper.onEventPurchase("game_pay", order.getProductName(), order.getProductID(), 1, getPayType(order.getPayType()), "CNY", true, price);
        Log.d("TSDK", "AppLogAnalytics onPurchase end.");
    }

    @Override
    public void onEnterGame(URoleData role) {

        // The role's id and server id become the parameters of the enter-game event. The role must
        // be non-null.
        JSONObject json = new JSONObject();
        try {
            json.put("roleID", role.getRoleID());
            json.put("serverID", role.getServerID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("yxt_event_enter_game", json);
    }

    @Override
    public void onCustomEvent(String event, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        // Null or empty params still produce an empty JSON object rather than null. Each key is
        // put separately, so one failing value, such as a NaN, drops only that key.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        customEvent(event, json);
    }
}
