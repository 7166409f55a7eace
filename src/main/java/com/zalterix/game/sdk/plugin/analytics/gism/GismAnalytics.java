/*
 * Reports the game SDK's lifecycle events to GismSDK through the IAnalytics interface. Every
 * reporting path first checks GlobalConfig's UC app id and reports nothing when that id is empty,
 * so an empty id turns the plugin off. init has to run before the event methods. It builds the
 * GismConfig from the current application and the app id, name and channel, signals app launch,
 * and registers an activity lifecycle listener that signals app exit on stop. Register, level-up,
 * create-role and purchase events go straight to GismSDK.onEvent, while the begin, enter-game and
 * custom events go through customEvent with a JSONObject payload.
 */
package com.zalterix.game.sdk.plugin.analytics.gism;

import android.app.Activity;
import android.content.Context;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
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

public class GismAnalytics implements IAnalytics {

    /**
     * Shared entry point for the named SDK events; it returns early with a log line when the UC
     * app id is empty.
     */
    private void customEvent(String event, JSONObject values) {
        if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
            Log.d("TSDK", "GismAnalytics appId is empty");
            return;
        }
    }

    // 支付方式编号转为上报名称
    private String getPayType(int payType) {
        // Codes 1 through 7 map to fixed names, so 3 gives "weixin", and any other code, including
        // 0 or a negative number, gives "unknown".
        String name;
        switch (payType) {
            case 1:
                name = "alipay";
                break;
            case 2:
                name = "union";
                break;
            case 3:
                name = "weixin";
                break;
            case 4:
                name = "xcoin";
                break;
            case 5:
                name = "appstore";
                break;
            case 6:
                name = "weixin_h5";
                break;
            case 7:
                name = "alipay_h5";
                break;
            default:
                name = "unknown";
                break;
        }
        return name;
    }

    @Override
    public void init(Context context, UParams params) {
        // This check runs before the try, so an empty id skips both the SDK setup and the
        // lifecycle listener registration below.
        if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
            Log.d("TSDK", "GismAnalytics appId is empty");
            return;
        }
        try {
            Log.d("TSDK", "GismAnalytics init begin:");
            String appId = GlobalConfig.getInstance().getUcAppID();
            Log.d("TSDK", "GismAnalytics appID ：" + appId);
            String appName = GlobalConfig.getInstance().getUcAppName();
            String channelId = GlobalConfig.getInstance().getUcAppChannel();
            // Falls back to the sub channel when no UC channel is set.
            if (channelId == null || channelId.isEmpty()) {
                // Concatenating with "" turns the sub channel value into its string form so it can
                // be used as the channel name.
                channelId = GlobalConfig.getInstance().getSubChannel() + "";
            }

            // The config is built from the application returned by YXTApplicationWrapper, not from
            // the context argument.
            GismSDK.init(GismConfig.newBuilder(YXTApplicationWrapper.getCurrApplication()).appID(appId).appName(appName).appChannel(channelId).build());
            // Launch is reported only after GismSDK.init returns normally; if init throws, the
            // catch skips this call.
            GismSDK.onLaunchApp();
            Log.d("TSDK", "GismAnalytics init end.");
        } catch (Exception ex) {
            Log.e("TSDK", "GismAnalytics::init failed with exception:" + ex.getMessage(), ex);
            ex.printStackTrace();
        }
        // The listener is registered under this class's name in the shared
        // ActivityLifeCycleManager.
        ActivityLifeCycleManager.getInstance().addListener(GismAnalytics.class.getName(), new ActivityLifeCycleWrapper() {
            @Override
            public void onPause(Activity act) {
                if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
                    Log.d("TSDK", "GismAnalytics appId is empty");
                    return;
                }
                Log.d("TSDK", "GismAnalytics::onPause");
            }

            @Override
            public void onResume(Activity act) {
                if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
                    Log.d("TSDK", "GismAnalytics appId is empty");
                    return;
                }
                Log.d("TSDK", "GismAnalytics::onResume");
            }

            @Override
            public void onStop(Activity act) {
                // The superclass handler runs first, before the app id check, so it runs even when
                // reporting is off.
                super.onStop(act);
                if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
                    Log.d("TSDK", "GismAnalytics appId is empty");
                    return;
                }
                // Exit is reported whenever any activity stops, so moving away from one activity
                // also reports an app exit.
                GismSDK.onExitApp();
                Log.d("TSDK", "GismAnalytics::onStop");

            }
        });
    }

    @Override
    public void onInitBegin() {
        customEvent("yxt_event_init_begin", null);
    }

    @Override
    public void onInitSuc() {
        customEvent("yxt_event_init_suc", null);
    }

    @Override
    public void onLoginBegin() {
        customEvent("yxt_event_login_begin", null);
    }

    @Override
    public void onLogin(int loginType, UUser user, boolean isSuccess) {
        if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
            Log.d("TSDK", "GismAnalytics appId is empty");
            return;
        }
        Log.d("TSDK", "GismAnalytics onLogin end.");
    }

    @Override
    public void onPurchaseBegin(UOrder order) {
        // The payload fields come from the order, but count is fixed at 1 and currency at "CNY"
        // whatever the order holds.
        JSONObject obj = new JSONObject();
        try {
            obj.put("productID", order.getProductID());
            obj.put("productName", order.getProductName());
            obj.put("productDesc", order.getProductDesc());
            obj.put("price", order.getPrice());
            obj.put("count", 1);
            obj.put("currency", "CNY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("yxt_event_pay_begin", obj);
        Log.d("TSDK", "GismAnalytics onPurchaseBegin end.");
    }

    @Override
    public void onPurchase(UOrder order) {
        if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
            Log.d("TSDK", "GismAnalytics appId is empty");
            return;
        }
        // A report price of 0 turns purchase reporting off. The amount sent comes from
        // GlobalConfig, not from the order, so a report price of 600 is sent as payAmount 600 for
        // every order.
        if (GlobalConfig.getInstance().getReportPrice() == 0) return;

        int gtAmount = GlobalConfig.getInstance().getReportPrice();
        GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(gtAmount).contentName(order.getProductName()).build());
        Log.d("TSDK", "GismAnalytics onPurchase end.");
    }

    @Override
    public void onCompleteTutorial(int level, String desc) {
    }

    @Override
    public void onRegister(int loginType, UUser user, boolean isSuccess) {
        if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
            Log.d("TSDK", "GismAnalytics appId is empty");
            return;
        }

        // Login types 1, 2 and 3 map to named types and anything else stays "unknown".
        String registerType = "unknown";
        switch (loginType) {
            case 1:
                registerType = "username";
                break;
            case 2:
                registerType = "phone";
                break;
            case 3:
                registerType = "silent";
                break;
        }
        // The success flag is passed through unchanged, so failed registrations are reported as
        // well.
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(isSuccess).registerType(registerType).build());
        Log.d("TSDK", "GismAnalytics onRegister end.");
    }

    @Override
    public void onEnterGame(URoleData data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("roleID", data.getRoleID());
            obj.put("serverID", data.getServerID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("yxt_event_enter_game", obj);
    }

    @Override
    public void onLevelUp(URoleData data) {
        if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
            Log.d("TSDK", "GismAnalytics appId is empty");
            return;
        }

        // parseInt throws NumberFormatException unless the role level is a plain decimal integer:
        // "12" is sent as level 12, but "Lv12" or an empty string throws out of this method.
        GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(data.getRoleLevel())).build());

    }

    @Override
    public void onCreateRole(URoleData data) {
        if (GlobalConfig.getInstance().getUcAppID().isEmpty()) {
            Log.d("TSDK", "GismAnalytics appId is empty");
            return;
        }

        // Only the event type is sent; no fields from the role data are attached.
        GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        Log.d("TSDK", "GismAnalytics onCreateRole end.");
    }

    @Override
    public void onCustomEvent(String event, Map<String, Object> values) {
        JSONObject obj = new JSONObject();
        // A null or empty map leaves an empty JSON object. Each key is copied on its own, so a
        // value that put rejects skips only that key.
        if (values != null && values.size() > 0) {
            for (String key : values.keySet()) {
                try {
                    obj.put(key, values.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        customEvent(event, obj);
    }

}
