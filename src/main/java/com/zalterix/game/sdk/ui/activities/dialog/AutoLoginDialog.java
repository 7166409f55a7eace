/*
 * Shows a full-screen dialog that cannot be cancelled, with the most recently stored account name,
 * and after a two-second delay logs that account in again in the background. onCreate fills the
 * view and calls startAutoLogin. startAutoLogin hands dismissAfterDelay a listener that sends the
 * stored uid and token, with the device id, through UserApi.autoLogin. The shared autoLoginSkipped
 * flag settles the race between the delay and a tap on the switch view: whichever comes first sets
 * it, and the other then does nothing. Results reach the game through AutoLoginCallback, which is
 * cleared after each call.
 */
package com.zalterix.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.MetaDataUtil;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.idcard.IdCardVerifier;
import com.zalterix.game.sdk.service.idcard.RealNameListener;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.store.AccountStore;
import com.zalterix.game.sdk.utils.DeviceUtils;

public class AutoLoginDialog extends Dialog {

    /**
     * 自动登录成功或者失败后的回调
     *
     */
    public interface AutoLoginCallback {
        /**
         * @param currentOrSwitch false: switch account
         * @param accountChanged true when the user chose to change account
         */
        void onResult(boolean currentOrSwitch, boolean accountChanged);
    }

    /**
     * Run by the delayed task after it dismisses the dialog, even if dismiss threw, unless auto
     * login was already skipped by then.
     */
    public interface AutoLoginListener {
        void onFinished();
    }

    /**
     * Set when the attempt starts, when there is no initial account, or when the user taps switch;
     * the delayed task and the switch handler both return early once it is true.
     */
    public volatile boolean autoLoginSkipped;
    public volatile AutoLoginCallback callback;
    public Activity activity;
    /**
     * Account given to the three-argument constructor; its uid, token and login name drive the
     * request, and null means no request is made.
     */
    public AccountStore.AccountRecord initialAccount;
    /**
     * Latest stored account, read in onCreate; its name is displayed, and its token is blanked
     * when auto login fails.
     */
    public AccountStore.AccountRecord savedAccount;
    /**
     * Set by the switch tap; both request callbacks then drop their result instead of acting on
     * it.
     */
    public volatile boolean changeAccountClicked;

    public AutoLoginDialog(Activity activity) {
        super(activity, ResourceUtils.getResourceID(activity, "R.style.yxt_common_dialog_auto_login"));
        this.activity = activity;
    }

    public AutoLoginDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public AutoLoginDialog(Activity activity, AccountStore.AccountRecord accountRecord) {
        this(activity);
        this.initialAccount = accountRecord;
    }

    public void setCallback(AutoLoginCallback callback) {
        this.callback = callback;
    }

    /**
     * With no initial account, the skip flag is set at once and dismissAfterDelay gets a null
     * listener, so the delayed task returns without dismissing; otherwise the listener sends the
     * request when the delay ends.
     */
    public final void startAutoLogin() {
        AutoLoginListener listener = null;
        if (initialAccount == null) {
            autoLoginSkipped = true;
        } else {
            listener = new AutoLoginListener() {
                @Override
                public void onFinished() {
                    try {
                        // Set before the request is sent, so a switch tap arriving while the
                        // request is in flight is ignored by the click handler.
                        autoLoginSkipped = true;

                        // try to login automatically in background
                        UserApi.autoLogin(initialAccount.getUid(), initialAccount.getToken(), DeviceUtils.getDeviceId(activity), new ApiCallback<UUser>() {
                            @Override
                            public void onSuccess(final UUser data) {
                                ResourceUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (changeAccountClicked) {
                                            Log.d("TSDK", "auto login failed. just ignored because change account clicked ");
                                        } else {
                                            // The user object from the server is given the stored
                                            // login name before it is saved.
                                            data.setLoginName(initialAccount.getLoginName());

                                            // 保存登录的用户信息
                                            LoginManager.getInstance().saveUser(data);
                                            checkRealNameAndLogin(data);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(final int code, final String msg) {
                                Log.d("TSDK", "auto login code send failed. code:" + code + "; msg:" + msg);

                                // 登录失败
                                ResourceUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 自动登录失败， 标记清空。
                                        savedAccount.setToken("");
                                        AccountStore.getInstance().updateAccount(savedAccount);

                                        if (changeAccountClicked) {
                                            Log.d("TSDK", "auto login failed. just ignored because change account clicked ");
                                        } else {
                                            ResourceUtils.showTip(activity, "R.string.yxt_auto_login_failed");

                                            if (callback != null) {
                                                // The first argument is true only for codes 5 and 1.
                                                // No account change was asked for, so the second
                                                // is false. The callback is nulled so it fires at
                                                // most once.
                                                callback.onResult(code == 5 || code == 1, false);
                                                callback = null;
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                        // If building or sending the request throws, the failure is reported as an
                        // account change.
                        if (callback != null) {
                            callback.onResult(false, true);
                            callback = null;
                        }
                    }
                }
            };
        }

        dismissAfterDelay(listener);
    }

    /**
     * When the user needs real-name verification, onLoginComplete runs only after IdCardVerifier
     * reports success, and a cancel calls nothing; otherwise it runs at once.
     */
    public final void checkRealNameAndLogin(UUser data) {
        if (data.isNeedRealName()) {
            IdCardVerifier.getInstance().startVerify(activity, new RealNameListener() {
                @Override
                public void onVerified(final UUser user) {
                    LoginManager.getInstance().onLoginComplete();
                }

                @Override
                public void onCanceled(UUser user) {

                }
            });
        } else {
            LoginManager.getInstance().onLoginComplete();
        }
    }

    /**
     * Posts to a Handler bound to the calling thread's looper, here the UI thread from onCreate,
     * with a 2000 ms delay; the skip flag is checked when the task runs, not when it is posted.
     */
    public final void dismissAfterDelay(final AutoLoginListener listener) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoLoginSkipped) {
                    return;
                }

                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }
        }, 2000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside taps cannot close it; the delayed task and the switch tap dismiss
        // it.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceID(activity, "R.layout.yxt_auto_login_dialog_view"));

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView userNameView = (TextView) ResourceUtils.getViewByWindow(window, "R.id.yxt_auto_login_username");
        savedAccount = AccountStore.getInstance().getLatestAccount();
        // Accounts with hasNonLetterName are shown through maskPhone; others show the login name
        // as stored.
        if (savedAccount.hasNonLetterName()) {
            userNameView.setText(MetaDataUtil.maskPhone(savedAccount.getLoginName()));
        } else {
            userNameView.setText(savedAccount.getLoginName());
        }

        LinearLayout jumpToSwitchView = (LinearLayout)ResourceUtils.getViewByWindow(window, "R.id.yxt_login_switch");
        jumpToSwitchView.setEnabled(true);
        jumpToSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the attempt has started or been skipped, the tap does nothing, so a switch
                // result cannot follow an auto-login attempt.
                if (autoLoginSkipped) {
                    Log.d("TSDK", "sdk auto login ignore switch account click. canceled now");
                    return;
                }

                // The dialog is dismissed even with no callback, but the flags are set only when
                // there is a callback to tell.
                dismiss();
                if (callback != null) {
                    autoLoginSkipped = true;
                    changeAccountClicked = true;
                    callback.onResult(false, true);
                    callback = null;
                }
            }
        });
        changeAccountClicked = false;
        // Runs after the views and the click listener are set up, so the two-second delay starts
        // when the dialog is created.
        startAutoLogin();

        window.setWindowAnimations(ResourceUtils.getResourceID(activity, "R.style.yxt_anim_auto_login"));
    }

}
