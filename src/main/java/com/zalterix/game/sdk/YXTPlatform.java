/*
 * Process-wide singleton facade that sequences the SDK's managers for the game. init loads local
 * settings, which ApiRequest also needs for the server URL. It then fetches the server config,
 * registers plug-ins and fetches protocol URLs before reporting success, all through asynchronous
 * main-thread callbacks. Login, logout and pay delegate to LoginManager and PayService. submit
 * ties a role to the logged-in user and fans it out to the server, GlobalConfig and analytics. The
 * activity hooks forward only resume and pause, and reset the dialog flag on destroy.
 */
package com.zalterix.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.impl.ProtocolApi;
import com.zalterix.game.sdk.api.impl.RoleApi;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.config.AppConfig;
import com.zalterix.game.sdk.data.ProtocolInfo;
import com.zalterix.game.sdk.data.UInitParams;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.URoleData;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.plugin.PluginLoader;
import com.zalterix.game.sdk.plugin.analytics.AnalyticsManager;
import com.zalterix.game.sdk.service.IInitListener;
import com.zalterix.game.sdk.service.ILogoutListener;
import com.zalterix.game.sdk.service.login.ILoginListener;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.service.pay.IPayListener;
import com.zalterix.game.sdk.service.pay.PayService;
import com.zalterix.game.sdk.support.jiguang.JiguangLoginManager;
import com.zalterix.game.sdk.ui.activities.dialog.ConfirmDialog;
import com.zalterix.game.sdk.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's facade for the game's platform code: init, login, logout, pay, role submit, exit and
 * the activity hooks.
 */
public class YXTPlatform {

    /**
     * Role data types, as the game's actions map onto them (create role 2, enter game 3, level
     * up 1).
     */
    private static final int ROLE_TYPE_LEVEL_UP = 1;
    private static final int ROLE_TYPE_CREATE = 2;
    private static final int ROLE_TYPE_ENTER_GAME = 3;

    /**
     * Created lazily on the first getInstance call and shared by every later caller; getInstance
     * takes no lock.
     */
    public static YXTPlatform instance;

    public static YXTPlatform getInstance() {
        if (instance == null) {
            instance = new YXTPlatform();
        }
        return instance;
    }

    /**
     * Stays null until setLogoutListener; notifyLogout is its only reader and skips the call while
     * it is null.
     */
    private ILogoutListener logoutListener;

    /**
     * Local settings first (app id, version, channel), then the server config. The plug-ins are
     * registered once the config holds their app ids, and hear init begin; the protocol URLs
     * follow, then init success. Only a failed config fetch fails init: without protocol URLs
     * GlobalConfig falls back to the config's own.
     */
    public void init(final Activity activity, final IInitListener listener) {
        Log.d("TSDK", "sdk init begin.");
        final GlobalConfig config = GlobalConfig.getInstance();
        // Must come first: UInitParams is built from these local configs, and ApiRequest.post
        // reads YXT_SERVER_URL from them, so the config request below needs them loaded.
        config.loadLocalParams(activity);
        config.setInitParams(new UInitParams(config.getLocalConfigs()));
        config.setVersion(activity);
        config.setChannelExt(activity);
        // The one-click sign-in service must be initialised before login asks it for the number.
        JiguangLoginManager.getInstance().init(activity.getApplicationContext(), false);

        // Sent with send, so a reply whose code is not 0 arrives in onFailed with the server's
        // code and msg, and a transport error arrives as -1; both callbacks run on the main
        // thread.
        new ApiRequestBuilder("/game/config")
                .param("appID", config.getAppID())
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                JSONObject data = resp.optJSONObject("data");
                // A reply with code 0 but no data object fails init with code 3, the same code as
                // a data object that AppConfig cannot parse.
                if (data == null) {
                    Log.e("TSDK", "sdk init failed. config response has no data");
                    listener.onInitFailed(3, "game config response parse failed");
                    return;
                }
                AppConfig appConfig = new AppConfig();
                try {
                    appConfig.fromJson(data);
                } catch (JSONException e) {
                    Log.e("TSDK", "sdk init failed. config response parse failed", e);
                    listener.onInitFailed(3, "game config response parse failed");
                    return;
                }
                // Set before the plug-ins are registered, because they take their app ids from
                // this config.
                config.setConfig(appConfig);

                PluginLoader.getInstance().registerPlugins(activity.getApplicationContext());
                AnalyticsManager.getInstance().notifyInitBegin();

                // Both outcomes lead to onInitDone, so by this point init can no longer fail; a
                // protocol failure is only logged.
                ProtocolApi.fetchProtocolUrl(new ApiCallback<ProtocolInfo>() {
                    @Override
                    public void onSuccess(ProtocolInfo info) {
                        config.setProtocolInfo(info);
                        onInitDone(listener);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.w("TSDK", "fetch protocol url failed. code:" + code + ";msg:" + msg);
                        onInitDone(listener);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("TSDK", "sdk init failed. fetch game config failed. code:" + code + ";msg:" + msg);
                listener.onInitFailed(code, msg);
            }
        });
    }

    /**
     * Analytics hears init success before the game listener does, so plug-ins are notified first.
     */
    private void onInitDone(IInitListener listener) {
        Log.d("TSDK", "sdk init success.");
        AnalyticsManager.getInstance().notifyInitSuccess();
        listener.onInitSuccess();
    }

    public void setLogoutListener(ILogoutListener listener) {
        this.logoutListener = listener;
    }

    public void login(Activity activity, ILoginListener listener) {
        LoginManager.getInstance().login(activity, listener);
    }

    /**
     * Logout asked for by the game, which tells itself; the logout listener is not called.
     */
    public void logout(Activity activity) {
        // The activity argument is unused; only LoginManager is told.
        LoginManager.getInstance().logout();
    }

    /**
     * Logout from the SDK's own screens (user center): the SDK logs out and the game hears it
     * through the logout listener.
     */
    public void notifyLogout() {
        LoginManager.getInstance().logout();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void pay(Activity activity, UOrder order, IPayListener listener) {
        PayService.getInstance().pay(activity, order, listener);
    }

    /**
     * Uploads the role for the logged-in user, keeps it as the current role, tells the analytics
     * plug-ins by type, then shows the floating view (which needs the role).
     */
    public void submit(final Activity activity, final URoleData roleData) {
        UUser user = LoginManager.getInstance().getUser();
        // Without a logged-in user nothing happens: no upload, no stored role, no analytics and no
        // floating view, and the caller is not told.
        if (user == null) {
            Log.e("TSDK", "submit role data failed. user not login.");
            return;
        }
        // The upload is asynchronous and its outcome is only logged, so the steps below run at
        // once and do not depend on whether it succeeds.
        RoleApi.uploadRole(roleData, user.getUid(), DeviceUtils.getDeviceId(activity), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.d("TSDK", "upload role data success. type:" + roleData.getType());
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("TSDK", "upload role data failed. code:" + code + ";msg:" + msg);
            }
        });
        GlobalConfig.getInstance().setURoleData(roleData);

        // A type other than 1, 2 or 3 sends no analytics event, but the role is still stored and
        // the floating view still shown.
        switch (roleData.getType()) {
            case ROLE_TYPE_CREATE:
                AnalyticsManager.getInstance().notifyCreateRole(roleData);
                break;
            case ROLE_TYPE_ENTER_GAME:
                AnalyticsManager.getInstance().notifyEnterGame(roleData);
                break;
            case ROLE_TYPE_LEVEL_UP:
                AnalyticsManager.getInstance().notifyLevelUp(roleData);
                break;
            default:
                break;
        }

        // Comes after setURoleData because the floating view reads the stored role.
        LoginManager.getInstance().showFloatingView(activity);
    }

    /**
     * Asks before quitting; confirming stops the online-time reports and closes the game activity.
     */
    public void exit(final Activity activity) {
        // Title and content are looked up by resource name through ResourceUtils.
        ConfirmDialog dialog = new ConfirmDialog(activity,
                ResourceUtils.getString(activity, "R.string.yxt_exit_title"),
                ResourceUtils.getString(activity, "R.string.yxt_exit_content"));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Online reporting is stopped before finish, so no report is started while the
                // activity closes.
                LoginManager.getInstance().stopOnlineReport();
                activity.finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.showWithCancel();
    }

    public void onResume(Activity activity) {
        // Only resume and pause reach LoginManager; the other activity hooks here have empty
        // bodies.
        LoginManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        LoginManager.getInstance().onPause(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        ConfirmDialog.showing = false;   // a dialog still up goes with the activity
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void attachBaseContext(Activity activity, Context base) {
    }
}
