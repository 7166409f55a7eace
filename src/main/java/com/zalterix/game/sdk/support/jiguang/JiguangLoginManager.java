/*
 * Wraps the Jiguang one-click verification SDK for login. It covers SDK initialization,
 * pre-fetching the local number, showing a dialog-style authorization page with custom views, and
 * exchanging the returned token for a UUser through UserApi. One shared instance holds the state:
 * the caller's LoginCallback and two flags recording whether init and pre-login succeeded. Callers
 * are expected to call init first, then setCallback and optionally checkPreLogin or
 * prefetchNumber, and finally requestLoginAuth. Each login result, and each tap on the page's
 * alternate-login links, reaches the caller through LoginCallback.
 */
package com.zalterix.game.sdk.support.jiguang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.squareup.picasso.Picasso;
import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.ui.utils.LoadingHelper;
import com.zalterix.game.sdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 极光登录管理类
 */
public class JiguangLoginManager {
    /**
     * Shared instance, created lazily on the first getInstance call; all the mutable state below
     * lives on it.
     */
    public static JiguangLoginManager instance;
    /**
     * Log tag for SDK-facing messages; loginWithToken logs under "TSDK" instead.
     */
    public static final String TAG = "TSDK_JG";
    /**
     * Receiver for login results and alternate-login taps; may be null, and every call site checks
     * for null before invoking it.
     */
    public LoginCallback callback;
    /**
     * Written only by init's asynchronous callback, so it reads false until that callback arrives;
     * only result code 8000 sets it true.
     */
    public boolean initSuccess = false;
    /**
     * Written by the result callbacks of checkPreLogin and prefetchNumber; only code 7000 sets it
     * true, any other result code sets it false.
     */
    public boolean preLoginSuccess = false;

    /**
     * 获取登录管理类实例
     *
     * @return 返回登录管理类实例
     */
    public static JiguangLoginManager getInstance() {
        // The first call creates the instance and every later call returns that same object.
        if (null == instance){
            instance = new JiguangLoginManager();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param debug   是否开启debug模式，true-开启、false-关闭
     */
    public void init(final Context context, boolean debug) {
        // Debug mode is applied before init so that init's own work already runs with the chosen
        // setting.
        setDebugMode(debug);
        // Init runs with a 5000 ms timeout and reports asynchronously, so this method returns
        // before initSuccess is known.
        JVerificationInterface.init(context, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d(TAG, "jiguang init code = " + code + " msg = " + result);
                initSuccess = code == 8000;
            }
        });
    }

    /**
     * 设置认证结果回调
     *
     * @param callback 回调接口
     */
    public void setCallback(LoginCallback callback) {
        // Replaces any earlier callback; passing null simply silences results, because every use
        // is null-checked.
        this.callback = callback;
    }

    /**
     * From this class, loginType is always 2 in onLoginFailed; onPhoneLogin and onAccountLogin
     * fire from the custom links on the authorization page, just before that page is dismissed.
     */
    public static interface LoginCallback {

        void onLoginSuccess(UUser user);

        void onLoginFailed(int loginType, int code, String message);

        void onPhoneLogin();

        void onAccountLogin();
    }

    public void setDebugMode(boolean debug) {
        JVerificationInterface.setDebugMode(debug);
    }

    /**
     * checkPreLogin calls one of these for each pre-login result, or onPreLoginFailed at once when
     * verification is unsupported.
     */
    public static interface PreLoginCallback {
        void onPreLoginSuccess();

        void onPreLoginFailed();
    }

    /**
     * 判断设备网络环境是否支持认证功能
     *
     * @param context 上下文
     * @return 返回是否支持功能，true-支持、false-不支持
     */
    public boolean isVerifyEnabled(Context context) {
        // The support check runs twice: once for the log line and once for the return value.
        Log.d(TAG, "手机网络环境是否支持认证 = " + JVerificationInterface.checkVerifyEnable(context));
        return JVerificationInterface.checkVerifyEnable(context);
    }

    public void checkPreLogin(final Context context, final PreLoginCallback callback) {
        // Fails synchronously without touching preLoginSuccess, so the flag keeps whatever value
        // it held before.
        if (!isVerifyEnabled(context)) {
            callback.onPreLoginFailed();
            return;
        }
        // The pre-login request has a 3000 ms timeout; the flag is set before the caller is
        // notified, so isPreLoginSuccess already matches inside the callback.
        JVerificationInterface.preLogin(context, 3000, new PreLoginListener() {
            @Override
            public void onResult(int code, String content, JSONObject data) {
                Log.d(TAG, "[" + code + "]message=" + content);
                if (code == 7000) {
                    preLoginSuccess = true;
                    callback.onPreLoginSuccess();
                } else {
                    preLoginSuccess = false;
                    callback.onPreLoginFailed();
                }
            }
        });
    }

    /**
     * 预取号
     *
     * @param context 上下文
     */
    public void prefetchNumber(Context context) {
        // Returns silently on unsupported networks, leaving preLoginSuccess unchanged and
        // notifying no one.
        if (!isVerifyEnabled(context)) {
            return;
        }
        // Makes the same request as checkPreLogin, but only records the outcome in
        // preLoginSuccess.
        JVerificationInterface.preLogin(context, 3000, new PreLoginListener() {
            @Override
            public void onResult(int code, String content, JSONObject data) {
                Log.d(TAG, "[" + code + "]message=" + content);
                preLoginSuccess = code == 7000;
            }
        });
    }

    /**
     * 清除预取号缓存
     */
    public void clearPreLoginCache() {
        // preLoginSuccess is left as it is here, so isPreLoginSuccess keeps reporting the last
        // recorded result.
        JVerificationInterface.clearPreLoginCache();
    }

    /**
     * Returns the cached flag rather than querying the SDK; it is false until a pre-login callback
     * has run.
     */
    public boolean isPreLoginSuccess() {
        Log.d(TAG, "预取号结果：" + preLoginSuccess);
        return preLoginSuccess;
    }

    /**
     * Queries the SDK directly instead of reading initSuccess, so it does not depend on init's
     * callback having run.
     */
    public boolean isSdkInitialized() {
        Log.d(TAG, "jiguang init result = " + JVerificationInterface.isInitSuccess());
        return JVerificationInterface.isInitSuccess();
    }

    /**
     * 判断极光认证SDK是否可用，是否被打包进了APP安装包中
     *
     * @return 返回是否可用，true-可以、false-不可以
     */
    public final boolean isSdkAvailable() {
        try {
            // Looks up the class by name, so an APK built without the SDK yields
            // ClassNotFoundException and false instead of a failure.
            Class.forName("cn.jiguang.verifysdk.api.JVerificationInterface");
            return true;
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "jiguang UnSupport");
            return false;
        }
    }

    public void prefetchToken(Context context) {
        // Requests a token with a 5000 ms timeout; the result handler takes no action on the
        // outcome.
        JVerificationInterface.getToken(context, 5000, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator, JSONObject data) {

            }
        });
    }

    public void setCollectionAuth(Context context, boolean enabled) {
        // Passes the flag straight through to Jiguang's collection-authorization setting.
        JCollectionAuth.setAuth(context, enabled);
    }

    public void dismissAuthPage() {
        // The outcome of the dismissal is only logged; no caller is notified.
        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                Log.i(TAG, "[dismissLoginAuthActivity] code = " + code + " desc = " + msg);
            }
        });
    }

    /**
     * 请求极光认证
     *
     * @param activity 上下文
     */
    public void requestLoginAuth(final Activity activity) {
        // buildUiConfig runs twice, so the two config arguments are separate objects with separate
        // custom views, built from identical settings.
        JVerificationInterface.setCustomUIWithConfig(buildUiConfig(activity), buildUiConfig(activity));
        LoginSettings loginSettings = new LoginSettings();
        loginSettings.setAutoFinish(true);
        // 15 * 1000 gives a 15000 ms timeout for the whole authorization flow.
        loginSettings.setTimeout(15 * 1000);
        loginSettings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {

            }
        });
        JVerificationInterface.loginAuth(activity, loginSettings, new VerifyListener() {
            @Override
            public void onResult(final int code, String authInfo, String operator, JSONObject jsonObject) {
                // On 6000, authInfo is treated as the login token and handed to loginWithToken; no
                // failure is reported and the page is not dismissed here.
                if (code == 6000) {
                    Log.d(TAG, "code=" + code + " ,operator=" + operator);
                    loginWithToken(activity, authInfo);
                } else if (code == 6001) {
                    Log.d(TAG, "code=" + code + ", message=" + authInfo);
                    if (callback != null) {
                        callback.onLoginFailed(2, code, authInfo);
                    }
                    dismissAuthPage();
                } else if (code == 6002) {
                    Log.d(TAG, "code=" + code + ", message=" + authInfo);
                    if (callback != null) {
                        callback.onLoginFailed(2, code, authInfo);
                    }
                    dismissAuthPage();
                } else {
                    if (callback != null) {
                        callback.onLoginFailed(2, code, authInfo);
                    }
                    dismissAuthPage();
                    Log.d(TAG, "code=" + code + ", message=" + authInfo);
                }
            }
        });
    }

    /**
     * 使用认证token登录
     *
     * @param activity 上下文
     * @param token    登录校验token
     */
    public final void loginWithToken(final Activity activity, String token) {
        // The loading indicator is shown before the network call, and both result paths dismiss
        // it.
        LoadingHelper.show(activity);
        // The device id is sent together with the token so the server gets both in one request.
        UserApi.oneKeyLogin(token, DeviceUtils.getDeviceId(activity), new ApiCallback<UUser>() {
            @Override
            public void onFailed(final int code, final String message) {
                Log.e("TSDK", "sdk login failed. code:" + code + ";msg:" + message);
                // Work is posted to the activity's UI thread so the loading dismissal and the
                // callback run there, whichever thread UserApi reports on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingHelper.dismiss();
                        if (callback != null) {
                            callback.onLoginFailed(2, code, message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final UUser user) {
                Log.d("TSDK", "sdk login success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingHelper.dismiss();
                        // The tip text is given as a resource name string, which ResourceUtils
                        // resolves at runtime.
                        ResourceUtils.showTip(activity, "R.string.yxt_login_suc");
                        if (callback!=null){
                            callback.onLoginSuccess(user);
                        }
                    }
                });
            }
        });
    }

    /**
     * 构建一个UI配置
     *
     * @return UI配置
     */
    public final JVerifyUIConfig buildUiConfig(final Activity activity) {
        // 窗口弹出
        JVerifyUIConfig.Builder dialogBuilder = new JVerifyUIConfig.Builder()
                .setDialogTheme(300, 250, 0, 0, false);
        // No opening animation, but the page animates when it closes.
        dialogBuilder.setNeedStartAnim(false);
        dialogBuilder.setNeedCloseAnim(true);
        // logo
        dialogBuilder.setLogoWidth(130);
        dialogBuilder.setLogoHeight(45);
        dialogBuilder.setLogoOffsetX(85);
        dialogBuilder.setLogoOffsetY(25);
        dialogBuilder.setLogoImgPath("yxt_logo");
        // The built-in logo is hidden, so the logo settings above have no visible effect; the
        // custom logo view added below replaces it.
        dialogBuilder.setLogoHidden(true);
        // 号码
        dialogBuilder.setNumFieldOffsetY(80).setNumberColor(Color.BLACK);
        // 设置slogan的y偏移
        dialogBuilder.setSloganOffsetY(110);
        dialogBuilder.setSloganTextColor(0xffd0d0d9);
        // 登录按钮
        dialogBuilder.setLogBtnOffsetY(130);
        dialogBuilder.setNumberColor(0xff0197e9);
        dialogBuilder.setNumberSize(20);
        dialogBuilder.setNumberTextBold(false);
        dialogBuilder.setLogBtnImgPath("selector_btn_normal");
        // The privacy agreement starts unchecked; the hint toast set up below is the message
        // prepared for that unchecked state.
        dialogBuilder.setPrivacyState(false);

        dialogBuilder.setLogBtnText("使用本机号码登录");
        dialogBuilder.setLogBtnTextBold(false);
        dialogBuilder.setLogBtnHeight(35);
        dialogBuilder.setLogBtnWidth(230);
        dialogBuilder.setLogBtnTextSize(18);
        //协议
        dialogBuilder.setAppPrivacyColor(0xffbbbcc5, 0xff0197e9);
        dialogBuilder.setPrivacyText("我已阅读并同意 ", "");
        dialogBuilder.setPrivacyTopOffsetY(178);
        dialogBuilder.setPrivacyTextSize(12);
        dialogBuilder.setPrivacyWithBookTitleMark(true);

        dialogBuilder.setPrivacyCheckboxHidden(false);
        dialogBuilder.setPrivacyCheckboxSize(15);
        dialogBuilder.setUncheckedImgPath("yxt_checkbox_blue");
        dialogBuilder.setCheckedImgPath("yxt_checkbox_on_blue");
        dialogBuilder.setPrivacyOffsetX(30);
        dialogBuilder.setPrivacyCheckboxInCenter(true);

        dialogBuilder.enableHintToast(true, Toast.makeText(activity, "请先同意隐私服务条款", Toast.LENGTH_SHORT));
        //协议
        dialogBuilder.setPrivacyNavColor(0xff0197e9);
        dialogBuilder.setPrivacyStatusBarHidden(true);
        // A single privacy entry, whose URL comes from GlobalConfig and whose connector text is
        // "和".
        PrivacyBean privacyBean = new PrivacyBean("隐私协议", GlobalConfig.getInstance().getPrivacyProtocolURL(), "和");
        List<PrivacyBean> mPrivacyList = new ArrayList<>();
        mPrivacyList.add(privacyBean);
        dialogBuilder.setPrivacyNameAndUrlBeanList(mPrivacyList);
        //自定义logo
        LinearLayout linearLayout = new LinearLayout(activity);
        // The custom logo container is centered horizontally, with a 20dp top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dipToPx(activity, 20), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout.setLayoutParams(layoutParams);
        ImageView logoImg = new ImageView(activity);
        // The bundled drawable shows first; it is replaced only when a remote logo URL is
        // configured.
        logoImg.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.yxt_logo"));
        // getLogoURL must not return null, because isEmpty is called on it; Picasso shows plain
        // white while loading or on error.
        if (!GlobalConfig.getInstance().getLogoURL().isEmpty()) {
            Picasso.with(activity).load(GlobalConfig.getInstance().getLogoURL()).placeholder(android.R.color.white)
                    .error(android.R.color.white).noFade().into(logoImg);
        }
        // The logo is fixed at 140 x 47 dp, converted to pixels for the current screen.
        LinearLayout.LayoutParams logoImgParams = new LinearLayout.LayoutParams(dipToPx(activity, 140), dipToPx(activity,
                47));
        logoImgParams.setMargins(0, 0, 0, 0);
        linearLayout.addView(logoImg, logoImgParams);
        // Passing a null click callback leaves the logo with no click action registered through
        // the SDK.
        dialogBuilder.addCustomView(linearLayout, false, null);

        //自定义关闭按钮
        ImageView closeImageView = new ImageView(activity);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The close button sits at the top-right corner, 10dp in from both the top and the right
        // edge.
        closeParams.setMargins(0, dipToPx(activity, 10), dipToPx(activity, 10), 0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeImageView.setLayoutParams(closeParams);
        closeImageView.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.yxt_common_close"));
        dialogBuilder.addCustomView(closeImageView, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // Dismisses the authorization page and also finishes the host activity, so closing
                // leaves that screen entirely.
                dismissAuthPage();
                activity.finish();
            }
        });

        //自定义登录方式
        LinearLayout layoutWay = new LinearLayout(activity);
        // The bottom row sits 15dp above the bottom edge, centered, and reads "手机登录 / 账号登录".
        RelativeLayout.LayoutParams layoutParamsWay = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsWay.setMargins(0, 0, 0, dipToPx(activity, 15));
        layoutParamsWay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParamsWay.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParamsWay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        layoutWay.setLayoutParams(layoutParamsWay);
        TextView textViewPhoneWay = new TextView(activity);
        textViewPhoneWay.setText("手机登录");
        textViewPhoneWay.setTextSize(13);
        textViewPhoneWay.setTextColor(0xff999999);
        textViewPhoneWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is notified first and the page is dismissed afterwards; with no
                // callback set, the page is still dismissed.
                if (callback != null) {
                    callback.onPhoneLogin();
                }
                dismissAuthPage();
            }
        });
        TextView textViewSpliteWay = new TextView(activity);
        textViewSpliteWay.setText(" / ");
        textViewSpliteWay.setTextSize(13);
        textViewSpliteWay.setTextColor(0xff999999);
        TextView textViewAccountWay = new TextView(activity);
        textViewAccountWay.setText("账号登录");
        textViewAccountWay.setTextSize(13);
        textViewAccountWay.setTextColor(0xff999999);
        textViewAccountWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the phone link: notify onAccountLogin, then dismiss the page.
                if (callback != null) {
                    callback.onAccountLogin();
                }
                dismissAuthPage();
            }
        });
        layoutWay.addView(textViewPhoneWay);
        layoutWay.addView(textViewSpliteWay);
        layoutWay.addView(textViewAccountWay);
        dialogBuilder.addCustomView(layoutWay, false, null);
        return dialogBuilder.build();
    }

    /**
     * dip转换px
     *
     * @param context 上下文
     * @param dip     dp值
     * @return 返回px值
     */
    public final int dipToPx(Context context, float dip) {
        try {
            // Example: 20 dip at density 2.75 gives 55.0 + 0.5 = 55.5, which truncates to 55 px.
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel.
            return (int) (dip * density + 0.5f);
        } catch (Exception ex) {
            // If the display metrics can't be read, the dip value is returned truncated, which
            // behaves as if density were 1.
            return (int) dip;
        }
    }

    /**
     * px转换dip
     *
     * @param context 上下文
     * @param px      px值
     * @return 返回dp值
     */
    public final int pxToDip(Context context, int px) {
        // Rounds the same way as dipToPx.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
