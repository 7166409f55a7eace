/*
 * Runs the SDK login flow. login stores the activity and listener, then either performs a silent
 * device-id login or goes through showLoginDialog, which routes through an auto-login dialog and a
 * pre-login check to FlashLoginActivity or LoginActivity. Once a user is set, by the silent login
 * or by saveUser, onLoginComplete runs the age check, and on a pass finishLogin marks the session
 * logged in, notifies the listener, and starts online time reporting, analytics and notices.
 * logout clears this state and stops reporting. The manager also shows the more-games floating
 * ball and the user-center icon.
 */
package com.zalterix.game.sdk.service.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.MoreGameApi;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.MoreGameList;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.plugin.analytics.AnalyticsManager;
import com.zalterix.game.sdk.service.idcard.AgeLimitManager;
import com.zalterix.game.sdk.service.idcard.IdCardVerifier;
import com.zalterix.game.sdk.service.idcard.RealNameListener;
import com.zalterix.game.sdk.service.notice.NoticeManager;
import com.zalterix.game.sdk.store.AccountStore;
import com.zalterix.game.sdk.store.LoginConfigStore;
import com.zalterix.game.sdk.support.floatingview2.FloatingViewManager;
import com.zalterix.game.sdk.support.jiguang.JiguangLoginManager;
import com.zalterix.game.sdk.ui.activities.FlashLoginActivity;
import com.zalterix.game.sdk.ui.activities.LoginActivity;
import com.zalterix.game.sdk.ui.activities.UserCenterActivity;
import com.zalterix.game.sdk.ui.activities.dialog.AutoLoginDialog;
import com.zalterix.game.sdk.ui.activities.dialog.MoreGameDialog;
import com.zalterix.game.sdk.utils.DeviceUtils;
import com.zalterix.game.sdk.utils.ImageLoader;

public class LoginManager {

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Login context stored by login and reused by every later step and dialog; requireActivity
     * guards access from outside.
     */
    private Activity activity;
    /**
     * Set only in finishLogin and cleared in logout; isLoggedIn also requires a user.
     */
    private boolean loggedIn;
    private ILoginListener loginListener;

    /**
     * Set before login finishes, by the silent login or by saveUser, so getUser can return a user
     * while isLoggedIn is still false.
     */
    private UUser user;

    public LoginManager() {
    }

    public void onResume(Activity activity) {
    }


    public void onPause(Activity activity) {
    }

    /**
     * The more-games query runs even when the user has hidden the floating view; that flag only
     * suppresses the user-center icon, which also needs a finished login and the submit-game-data
     * config.
     */
    public void showFloatingView(Activity activity) {
        if (activity == null || activity.isFinishing() || this.user == null) {
            return;
        }
        if (!GlobalConfig.getInstance().isShowFloatingView()) {
            Log.d("", "floating view is hide for curr game. if you want to show, you can switch it in the management console.");
            return;
        }
        MoreGameApi.queryMoreGames(GlobalConfig.getInstance().getAppID(), new ApiCallback<MoreGameList>() {
            @Override
            public void onSuccess(MoreGameList data) {
                if (!data.getGames().isEmpty()) {
                    //有内容展示，则显示浮动球
                    FloatingViewManager.getInstance().showMoreView(activity);
                }
                // Preloads every game icon so the more-games dialog can show them.
                for (int i = 0; i < data.getGames().size(); ++i)
                    ImageLoader.loadIcon(activity, data.getGames().get(i).getIconUrl());
                FloatingViewManager.getInstance().setMoreClickListener(() -> {
                    Log.d("", "more floating view on clicked....");
                    // The null check keeps a second click from opening another dialog; the close
                    // listener resets the field so a later click can open one again.
                    if (moreGameDialog == null) {
                        moreGameDialog = new MoreGameDialog(activity, data);
                        moreGameDialog.setOnCloseListener(() -> {
                            Log.d("", "more game view closed....");
                            moreGameDialog = null;
                        });
                        moreGameDialog.show();
                    } else {
                        Log.d("", "more game view already exists....");
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("", "query more game error: " + msg);
            }
        });

        if (this.user.isHideFloatingView()) {
            Log.d("", "floating view is hide from user center. don't show floating view.");
            return;
        }
        if (isLoggedIn() && GlobalConfig.getInstance().isSubmitGameData()) {
            FloatingViewManager.getInstance().showIconView(activity);
            FloatingViewManager.getInstance().setIconClickListener(new FloatingViewManager.IconClickListener() {
                @Override
                public void onClick() {
                    Log.d("", "floating view on clicked....");
                    activity.startActivity(new Intent(activity, UserCenterActivity.class));
                }
            });
        }
    }

    public void clearFloatingView() {
        FloatingViewManager.getInstance().hideIconView();
    }

    public void hideFloatingView(Activity activity) {
        FloatingViewManager.getInstance().hideIconView();
    }

    public boolean isLoggedIn() {
        return this.loggedIn && this.user != null;
    }

    /**
     * Setting canShowDialog to false makes the next showLoginDialog skip the auto-login dialog
     * until a later finishLogin sets it back to true.
     */
    public void logout() {
        this.loginListener = null;
        this.user = null;
        this.loggedIn = false;
        canShowDialog = false;
        FloatingViewManager.getInstance().hideIconView();
        OnlineTimeManager.getInstance().stopGame();
        GlobalConfig.getInstance().setURoleData(null);      //退出登录时，清除掉本地的角色信息
    }

    public UUser getUser() {
        return this.user;
    }

    /**
     * The auto-login dialog needs all four conditions: a latest saved account, a non-empty token,
     * auto-login enabled, and canShowDialog. Otherwise the pre-login check decides between the
     * flash login screen and the normal screen, which then shows quick login and leaves the
     * account unfilled.
     */
    private void showLoginDialog() {
        AccountStore.AccountRecord last = AccountStore.getInstance().getLatestAccount();

        boolean autoLogin = LoginConfigStore.getInstance().isAutoLoginEnabled();
        if (last != null && !TextUtils.isEmpty(last.getToken()) && autoLogin && canShowDialog) {
            AutoLoginDialog dialog = new AutoLoginDialog(activity, last);
            dialog.setCallback((fillAccount, accountChanged) -> JiguangLoginManager.getInstance().checkPreLogin(activity, new LoginChoiceListener(this, accountChanged, fillAccount)));
            dialog.show();
        } else {
            JiguangLoginManager.getInstance().checkPreLogin(activity, new JiguangLoginManager.PreLoginCallback() {
                @Override
                public void onPreLoginSuccess() {
                    Intent intent;
                    // A success callback alone is not enough; the manager's own pre-login flag
                    // must also be set, or the normal login screen is used.
                    if (JiguangLoginManager.getInstance().isPreLoginSuccess()) {
                        intent = new Intent(activity, FlashLoginActivity.class);
                    } else {
                        intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("showQuickLogin", true);
                        intent.putExtra("fillAccount", false);
                    }
                    activity.startActivity(intent);
                }
                @Override
                public void onPreLoginFailed() {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("showQuickLogin", true);
                    intent.putExtra("fillAccount", false);
                    activity.startActivity(intent);
                }
            });
        }
    }

    public void stopOnlineReport() {
        OnlineTimeManager.getInstance().stopGame();
    }

    /**
     * loginType and code only reach the log; the listener always receives 1 and the message.
     */
    public void reportLoginFailure(int loginType, int code, String msg) {
        Log.e("", "sdk login failed. login type:" + loginType + ";error msg:" + msg + ";code:" + code);
        if (this.loginListener != null) {
            this.loginListener.onLoginFailed(1, msg);
        }
    }

    /**
     * Stores and persists the user but does not mark the session logged in; onLoginComplete has to
     * follow.
     */
    public void saveUser(UUser loginUser) {
        this.user = loginUser;
        AccountStore.getInstance().saveAccount(loginUser);
    }

    /**
     * Starts true, so the auto-login dialog can appear on the first login.
     */
    private boolean canShowDialog = true;

    /**
     * Each call overwrites the stored activity and listener. On the silent path, a user who needs
     * real-name verification goes through IdCardVerifier first, and a cancel is reported as a
     * failure of type 3.
     */
    public void login(Activity activity, ILoginListener listener) {
        this.activity = activity;
        this.loginListener = listener;

        AnalyticsManager.getInstance().notifyLoginBegin();

        if (GlobalConfig.getInstance().isSilentLogin()) {
            UserApi.silentLogin(DeviceUtils.getDeviceId(activity), new ApiCallback<UUser>() {
                @Override
                public void onSuccess(UUser data) {
                    // Assigned on the network callback thread before switching to the UI thread,
                    // where getUser reads it.
                    LoginManager.this.user = data;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getUser().isNeedRealName()) {
                                IdCardVerifier.getInstance().startVerify(activity, new RealNameListener() {
                                    @Override
                                    public void onVerified(UUser user) {
                                        onLoginComplete();
                                    }

                                    @Override
                                    public void onCanceled(UUser user) {
                                        reportLoginFailure(3, -1, "idCard verify canceled");
                                    }
                                });
                            } else
                                onLoginComplete();
                        }
                    });
                }

                @Override
                public void onFailed(int code, final String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reportLoginFailure(3, code, msg);
                        }
                    });
                }
            });
        } else {
            showLoginDialog();
        }
    }

    /**
     * Throws a RuntimeException rather than returning null when no login has run or the activity
     * is destroyed.
     */
    public Activity requireActivity() {
        if (this.activity == null)
            throw new RuntimeException("curr login context is null");
        if (this.activity.isDestroyed())
            throw new RuntimeException("curr login context is destroyed");
        return this.activity;
    }

    public void onActivityCreate(Activity activity) {
        this.showFloatingView(activity);
    }

    /**
     * A null user returns without telling the listener. A failed age check only logs here, and the
     * listener is not told.
     */
    public void onLoginComplete() {
        Log.d("", "sdk login success. ");
        if (user == null) {
            Log.e("", "onLoginSuccess failed. curr login User is null");
            return;
        }

        AgeLimitManager.getInstance().checkAge(activity, this.user, new AgeLimitManager.AgeCheckCallback() {
            @Override
            public void onResult(boolean canPass) {
                if (canPass) {
                    finishLogin();
                } else {
                    Log.d("", "curr can not enter game. because of age limit.");
                }
            }
        });
    }

    private MoreGameDialog moreGameDialog;

    /**
     * loggedIn is set before the listener runs, so the listener already sees isLoggedIn as true. A
     * register event is sent only for new accounts, while a login event is sent every time.
     */
    private void finishLogin() {
        this.loggedIn = true;
        canShowDialog = true;

        if (loginListener != null)
            loginListener.onLoginSuccess(user);

        //统计上报：游戏开始
        OnlineTimeManager.getInstance().startGame(activity, user);
        if (this.user.isNewAccount()) {
            AnalyticsManager.getInstance().notifyRegister(user.getAccountType(), this.user, true);
        }
        AnalyticsManager.getInstance().notifyLogin(user.getAccountType(), this.user, true);
        NoticeManager.getInstance().showNotice(activity, 2);
    }


    /**
     * Carries the auto-login dialog's choices into the login screen. Example: fillAccount true and
     * accountChanged false give showQuickLogin false; fillAccount false always gives
     * showQuickLogin true.
     */
    private static class LoginChoiceListener implements JiguangLoginManager.PreLoginCallback {

        private final LoginManager manager;
        private final boolean accountChanged;
        private final boolean fillAccount;

        public LoginChoiceListener(LoginManager manager, boolean accountChanged, boolean fillAccount) {
            this.manager = manager;
            this.accountChanged = accountChanged;
            this.fillAccount = fillAccount;
        }

        @Override
        public void onPreLoginSuccess() {
            Intent intent;
            if (JiguangLoginManager.getInstance().isPreLoginSuccess()) {
                intent = new Intent(manager.activity, FlashLoginActivity.class);
            } else {
                intent = new Intent(manager.activity, LoginActivity.class);
                intent.putExtra("showQuickLogin", accountChanged || (!fillAccount));
                intent.putExtra("fillAccount", fillAccount);
            }
            manager.activity.startActivity(intent);
        }

        @Override
        public void onPreLoginFailed() {
            Intent intent = new Intent(manager.activity, LoginActivity.class);
            intent.putExtra("showQuickLogin", accountChanged || (!fillAccount));
            intent.putExtra("fillAccount", fillAccount);
            manager.activity.startActivity(intent);
        }
    }
}
