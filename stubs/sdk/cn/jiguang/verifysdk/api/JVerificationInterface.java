// Stand-in for Jiguang JVerification: not the vendor's code; a plain one-click sign-in service.
// Once initialised, it decides from what the device reports through TelephonyManager: a READY SIM
// with a line number can sign in, and the token it hands out is "jv:" + that number (the server
// stand-in turns it into that phone's account). loginAuth shows a plain auth page (a dialog with
// the number, the login button and the app's custom views): tapping login reports the
// token; closing the page first (dismissLoginAuthActivity or back) reports 6002, cancelled.
// Results are posted to the main thread, as the service answers later.
package cn.jiguang.verifysdk.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import stub.sdk.StubLog;

public class JVerificationInterface {
    private static final String TAG = "JVerification";
    private static boolean initSuccess = false;

    /** The auth page configs last given to setCustomUIWithConfig, kept as given. */
    public static JVerifyUIConfig portraitConfig;
    /** The auth page while it is open, and the listener waiting for its result. */
    public static Dialog authPage;
    private static VerifyListener authListener;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The line number of a READY SIM, or null when the device has none or won't tell it. */
    private static String lineNumber(Context context) {
        if (!initSuccess) {
            // Before init the service can sign no one in.
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String number = tm.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return null;
            }
            // The national number: digits only, without the +86 country code.
            number = number.replaceAll("[^0-9]", "");
            if (number.length() == 13 && number.startsWith("86")) {
                number = number.substring(2);
            }
            return number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            // No phone-state permission: the number can't be read.
            return null;
        }
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        // In this stub init always succeeds and ignores the timeout, while JVerification's init
        // can report failure codes instead of 8000.
        StubLog.add(TAG, "JVerificationInterface.init", timeout);
        post(new Runnable() {
            @Override
            public void run() {
                initSuccess = true;
                StubLog.add(TAG, "JVerificationInterface.init result", 8000);
                if (callback != null) {
                    callback.onResult(8000, "init success");
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void setDebugMode(boolean debug) {
        StubLog.add(TAG, "JVerificationInterface.setDebugMode", debug);
    }

    public static boolean checkVerifyEnable(Context context) {
        boolean enable = lineNumber(context) != null;
        StubLog.add(TAG, "JVerificationInterface.checkVerifyEnable", enable);
        return enable;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        final String number = lineNumber(context);
        StubLog.add(TAG, "JVerificationInterface.preLogin", timeout);
        post(new Runnable() {
            @Override
            public void run() {
                if (number != null) {
                    StubLog.add(TAG, "JVerificationInterface.preLogin result", 7000);
                    listener.onResult(7000, "prelogin success", null);
                } else {
                    StubLog.add(TAG, "JVerificationInterface.preLogin result", 7001);
                    listener.onResult(7001, "no SIM with a line number", null);
                }
            }
        });
    }

    /** The stand-in keeps no pre-login cache (it asks the device each time); the call is only logged. */
    public static void clearPreLoginCache() {
        StubLog.add(TAG, "JVerificationInterface.clearPreLoginCache");
    }

    public static void getToken(Context context, int timeout, VerifyListener listener) {
        StubLog.add(TAG, "JVerificationInterface.getToken", timeout);
        // In this stub getToken reports loginAuth's codes 6000 and 6001, whereas JVerification's
        // getToken reports 2000 on success.
        reportToken(context, "JVerificationInterface.getToken result", listener);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        // The landscape config is dropped here, so the page is the same in either orientation;
        // JVerification uses it in landscape.
        portraitConfig = portrait;
        StubLog.add(TAG, "JVerificationInterface.setCustomUIWithConfig");
    }

    public static void loginAuth(final Context context, LoginSettings settings, final VerifyListener listener) {
        StubLog.add(TAG, "JVerificationInterface.loginAuth");
        // settings is ignored in this stub: the page always closes itself on login, whereas
        // JVerification follows the auto-finish choice in LoginSettings.
        String number = lineNumber(context);
        if (number == null) {
            reportToken(context, "JVerificationInterface.loginAuth result", listener);
            return;
        }
        authListener = listener;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView numberView = new TextView(context);
        numberView.setText(number);
        page.addView(numberView);
        Button login = new Button(context);
        Object text = portraitConfig == null ? null : portraitConfig.values.get("LogBtnText");
        login.setText(text == null ? "本机号码一键登录" : text.toString());
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page finishes itself once the user has tapped login.
                closeAuthPage();
                reportToken(context, "JVerificationInterface.loginAuth result", listener);
            }
        });
        page.addView(login);
        if (portraitConfig != null) {
            for (final JVerifyUIConfig.CustomView custom : portraitConfig.customViews) {
                if (custom.callback != null) {
                    custom.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            custom.callback.onClicked(context, v);
                        }
                    });
                }
                page.addView(custom.view);
            }
        }
        authPage = new Dialog(context);
        authPage.setContentView(page);
        authPage.setOnCancelListener(d -> dismissLoginAuthActivity(false, null));
        authPage.show();
    }

    /** Closes the open auth page; returns the listener that was waiting for it, or null. */
    private static VerifyListener closeAuthPage() {
        VerifyListener listener = authListener;
        authListener = null;
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
        }
        return listener;
    }

    /** 6000 with the token "jv:" + number, or 6001 when the device has no number to sign in with. */
    private static void reportToken(Context context, final String entry, final VerifyListener listener) {
        final String number = lineNumber(context);
        final String operator = operator(context);
        post(new Runnable() {
            @Override
            public void run() {
                if (number != null) {
                    String token = "jv:" + number;
                    StubLog.add(TAG, entry, 6000, token);
                    listener.onResult(6000, token, operator, null);
                } else {
                    StubLog.add(TAG, entry, 6001);
                    listener.onResult(6001, "no SIM with a line number", operator, null);
                }
            }
        });
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, final RequestCallback<String> callback) {
        StubLog.add(TAG, "JVerificationInterface.dismissLoginAuthActivity", needCloseAnim);
        final VerifyListener cancelled = closeAuthPage();
        post(new Runnable() {
            @Override
            public void run() {
                if (cancelled != null) {
                    StubLog.add(TAG, "JVerificationInterface.loginAuth result", 6002);
                    cancelled.onResult(6002, "auth page closed", "", null);
                }
                if (callback != null) {
                    callback.onResult(0, "auth page dismissed");
                }
            }
        });
    }
}
