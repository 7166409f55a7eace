/*
 * Runs the SDK's login flow in one activity that swaps fragments for the account, phone, SMS code,
 * quick, auto, register, phone-bind and real-name screens. onCreate reads intent extras and the
 * latest saved account from AccountStore to pick the first screen. onAttachFragment makes this
 * activity each fragment's listener, so fragment callbacks come back here to switch screens, pop
 * the back stack or close. Once a user is obtained it is saved in LoginManager, and the phone-bind
 * and real-name screens may follow before finishLogin closes the activity and reports completion.
 * Flash login, find-password and the age-limit tip leave this activity instead.
 */
package com.zalterix.game.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.store.AccountStore;
import com.zalterix.game.sdk.support.jiguang.JiguangLoginManager;
import com.zalterix.game.sdk.ui.activities.dialog.RealNameTipDialog;
import com.zalterix.game.sdk.ui.activities.fragments.AutoLoginFragment;
import com.zalterix.game.sdk.ui.activities.fragments.LoginFragment;
import com.zalterix.game.sdk.ui.activities.fragments.PhoneBindFragment;
import com.zalterix.game.sdk.ui.activities.fragments.PhoneLoginFragment;
import com.zalterix.game.sdk.ui.activities.fragments.QuickLoginFragment;
import com.zalterix.game.sdk.ui.activities.fragments.RealNameFragment;
import com.zalterix.game.sdk.ui.activities.fragments.SMSCodeFragment;
import com.zalterix.game.sdk.ui.activities.fragments.UserRegisterFragment;
import com.zalterix.game.sdk.ui.base.BaseFragment;
import com.zalterix.game.sdk.ui.base.BaseFragmentActivity;
import com.zalterix.game.sdk.ui.utils.ActivityLauncher;
import com.zalterix.game.sdk.utils.DeviceUtils;

import java.util.List;

/**
 * SDK登陆页面
 */
public class LoginActivity extends BaseFragmentActivity implements AutoLoginFragment.AutoLoginListener, LoginFragment.LoginListener, QuickLoginFragment.QuickLoginListener, PhoneLoginFragment.PhoneLoginListener, SMSCodeFragment.SmsCodeListener, UserRegisterFragment.UserRegisterListener, PhoneBindFragment.PhoneBindListener, RealNameFragment.RealNameListener {

    /**
     * One instance per screen, assigned on every onCreate so the listener callbacks below can
     * reach them after recreation too; setters such as setAccount, setAutoLogin and setPhone are
     * called on them before replaceFragment shows them.
     */
    public LoginFragment loginFragment;
    public AutoLoginFragment autoLoginFragment;
    public QuickLoginFragment quickLoginFragment;
    public PhoneLoginFragment phoneLoginFragment;
    public SMSCodeFragment smsCodeFragment;
    public UserRegisterFragment userRegisterFragment;
    public PhoneBindFragment phoneBindFragment;
    public RealNameFragment realNameFragment;

    //是否显示快速登录界面
    public boolean showQuickLogin = false;

    /**
     * When true, the latest saved login name is prefilled into whichever login screen onCreate
     * picks.
     */
    public boolean fillAccount = false;

    /**
     * For login types 1 and 2 this also turns auto-login off on the chosen screen.
     */
    public boolean isFromFlash = false; //是否从一键登录跳转过来

    //1为手机号登录，2为用户名登录，其他为默认
    public int loginType = 1;

    /**
     * 关闭登录界面时调用
     */
    private void finishLogin() {
        // Both steps are needed: finish alone closes the screen without telling LoginManager that
        // login is complete.
        finish();
        LoginManager.getInstance().onLoginComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TSDK", "LoginActivity onCreate");

        // Each extra falls back when absent; a missing loginType becomes 0, not the field's
        // initial 1, so it takes the default branch below.
        showQuickLogin = getIntent().getBooleanExtra("showQuickLogin", false);
        fillAccount = getIntent().getBooleanExtra("fillAccount", false);
        isFromFlash = getIntent().getBooleanExtra("isFromFlash", false);
        loginType = getIntent().getIntExtra("loginType", 0);
        //初始化界面
        autoLoginFragment = findFragment(AutoLoginFragment.class);
        phoneLoginFragment = findFragment(PhoneLoginFragment.class);
        smsCodeFragment = findFragment(SMSCodeFragment.class);
        loginFragment = findFragment(LoginFragment.class);
        quickLoginFragment = findFragment(QuickLoginFragment.class);
        userRegisterFragment = findFragment(UserRegisterFragment.class);
        phoneBindFragment = findFragment(PhoneBindFragment.class);
        realNameFragment = findFragment(RealNameFragment.class);

        // The first screen is chosen only on a fresh start; on recreation no new screen is pushed
        // and the restored fragments stay.
        if (savedInstanceState == null) {
            BaseFragment targetFragment;
            // May be null when no account has been stored; every branch below checks it before
            // reading the login name.
            final AccountStore.AccountRecord record = AccountStore.getInstance().getLatestAccount();

            //参数名：loginType 参数值：1为手机号登录，2为用户名登录，其他为默认
            if (loginType == 1) {
                // Example: loginType 1, fillAccount true and a stored name prefills that name into
                // the phone screen; with isFromFlash also true, auto-login is turned off and the
                // screen is marked as coming from flash login.
                if (fillAccount && record != null && !TextUtils.isEmpty(record.getLoginName())) {
                    phoneLoginFragment.setAccount(record.getLoginName());
                }
                if(isFromFlash) {
                    phoneLoginFragment.setAutoLogin(false);
                    phoneLoginFragment.setFromFlash(true);
                }
                targetFragment = phoneLoginFragment;
            } else if (loginType == 2) {
                if (fillAccount && record != null && !TextUtils.isEmpty(record.getLoginName())) {
                    loginFragment.setAccount(record.getLoginName());
                }
                if(isFromFlash) {
                    loginFragment.setAutoLogin(false);
                    loginFragment.setFromFlash(true);
                }
                targetFragment = loginFragment;
            } else {
                // Example: with a saved record and showQuickLogin true the auto-login screen
                // opens; with showQuickLogin false and hasNonLetterName() false, account login
                // opens with auto-login on; with no record or hasNonLetterName() true, phone login
                // opens.
                if (record != null && showQuickLogin) {
                    //有登录记录并且需要显示快速登录
                    targetFragment = autoLoginFragment;
                } else if (record != null && !record.hasNonLetterName()) {
                    if (fillAccount && !TextUtils.isEmpty(record.getLoginName())) {
                        loginFragment.setAccount(record.getLoginName());
                    }
                    loginFragment.setAutoLogin(true);
                    targetFragment = loginFragment;
                } else {
                    //默认展示手机号登录界面
                    if (fillAccount && record != null && !TextUtils.isEmpty(record.getLoginName())) {
                        phoneLoginFragment.setAccount(record.getLoginName());
                    }
                    targetFragment = phoneLoginFragment;
                }
            }
            // replaceFragment is the same switch every callback below uses to change screens.
            replaceFragment(targetFragment);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TSDK", "onDestroy called in LoginActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TSDK", "onResume called in LoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TSDK", "onPause called in LoginActivity");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("TSDK", "onStop called in LoginActivity");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Called as each fragment attaches, restored ones included, so every screen reports back
        // here; each fragment matches at most one branch.
        if (fragment instanceof AutoLoginFragment) {
            ((AutoLoginFragment) fragment).setListener(this);
        } else if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setListener(this);
        } else if (fragment instanceof PhoneLoginFragment) {
            ((PhoneLoginFragment) fragment).setListener(this);
        } else if (fragment instanceof SMSCodeFragment) {
            ((SMSCodeFragment) fragment).setListener(this);
        } else if (fragment instanceof UserRegisterFragment) {
            ((UserRegisterFragment) fragment).setListener(this);
        } else if (fragment instanceof PhoneBindFragment) {
            ((PhoneBindFragment) fragment).setListener(this);
        } else if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setListener(this);
        } else if (fragment instanceof QuickLoginFragment) {
            ((QuickLoginFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onLoginDone() {
        //登录完成
        proceedAfterLogin();
    }

    @Override
    public void onSwitchToFlash() {
        //跳转为一键登录
        startFlashLogin();
    }

    /**
     * Final step shared by the login paths: the real-name screen appears when GlobalConfig enables
     * the ID-card screen and the user needs real-name verification, otherwise login completes. It
     * reads the user from LoginManager, so a user must already be saved there.
     */
    public final void showRealNameOrFinish() {
        final UUser user = LoginManager.getInstance().getUser();
        if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && user.isNeedRealName()) {
            replaceFragment(realNameFragment);
        } else {
            finishLogin();
        }
    }

    /**
     * Delegates straight to showRealNameOrFinish for fragments that report a finished login.
     */
    public final void proceedAfterLogin() {
        showRealNameOrFinish();
    }

    @Override
    public void onPhoneLoginRequest(String phone, String code) {
        // 手机号登录
        loginWithPhone(phone, code);
    }

    @Override
    public void onFlashLoginRequest() {
        // 一键登录跳转
        startFlashLogin();
    }

    /**
     * Saves the user, then inserts the phone-bind screen when binding is enabled and this user
     * still needs a bind; otherwise goes on to the real-name check. handleLoginUser below takes
     * the same steps.
     */
    @Override
    public void onLoginSuccess(final UUser user) {
        LoginManager.getInstance().saveUser(user);
        final GlobalConfig config = GlobalConfig.getInstance();
        if (config.isBindOpen() && user.isNeedBind()) {
            //需要绑定手机
            replaceFragment(phoneBindFragment);
        } else {
            showRealNameOrFinish();
        }
    }

    @Override
    public void handleLoginUser(final UUser user) {
        LoginManager.getInstance().saveUser(user);
        final GlobalConfig config = GlobalConfig.getInstance();
        if (config.isBindOpen() && user.isNeedBind()) {
            //需要绑定手机
            replaceFragment(phoneBindFragment);
        } else {
            showRealNameOrFinish();
        }
    }

    /**
     * Unlike the login paths, a new registration goes to phone binding whenever binding is
     * enabled, without checking isNeedBind.
     */
    @Override
    public void handleRegisterUser(final UUser user) {
        LoginManager.getInstance().saveUser(user);
        final GlobalConfig config = GlobalConfig.getInstance();
        if (config.isBindOpen()) {
            //注册后需要绑定手机
            replaceFragment(phoneBindFragment);
        } else {
            showRealNameOrFinish();
        }
    }

    @Override
    public void exitFromRealName() {
        // Closes the screen without calling onLoginComplete, unlike finishLogin.
        finish();
    }

    @Override
    public void handleAgeLimit(boolean isForce) {
        // This screen closes first, so the dialog below is shown on
        // LoginManager.requireActivity(). Age 18 or over completes login. Otherwise the tip
        // depends on the age band: 16 to 17, 8 to 15, or under 8.
        finish();

        final UUser user = LoginManager.getInstance().getUser();
        // Example: age 17 gets the over-16 tip, age 10 the over-8 tip, age 5 the below-8 tip.
        if (user.getAge() >= 18) {
            LoginManager.getInstance().onLoginComplete();
        } else {
            String message;
            if (user.getAge() >= 16)
                message = ResourceUtils.getString(LoginManager.getInstance().requireActivity(), "R.string.yxt_rn_tip_over_16");
            else if (user.getAge() >= 8)
                message = ResourceUtils.getString(LoginManager.getInstance().requireActivity(), "R.string.yxt_rn_tip_over_8");
            else
                message = ResourceUtils.getString(LoginManager.getInstance().requireActivity(), "R.string.yxt_rn_tip_below_8");

            // The third argument is !isForce. On confirm, a forced limit finishes the activity
            // from requireActivity and ends the process with System.exit, while a non-forced one
            // completes login.
            RealNameTipDialog.show(LoginManager.getInstance().requireActivity(), message, !isForce, new RealNameTipDialog.RealNameTipCallback() {
                @Override
                public void onConfirm() {
                    if (isForce) {
                        LoginManager.getInstance().requireActivity().finish();
                        System.exit(0);
                    } else {
                        LoginManager.getInstance().onLoginComplete();
                    }
                }
            });
        }
    }

    @Override
    public void showLoginFragment() {
        // 切换到账号登录页
        replaceFragment(loginFragment);
    }

    @Override
    public void showPhoneLogin(boolean fromFlash) {
        // 切换到手机号登录页
        phoneLoginFragment.setAutoLogin(!fromFlash);
        // Auto-login is the inverse of fromFlash, and the account is set to empty, so no name
        // prefilled earlier carries over.
        phoneLoginFragment.setAccount("");
        replaceFragment(phoneLoginFragment);
    }

    @Override
    public void closeLogin() {
        // 关闭登录页
        finish();
    }

    @Override
    public void openFlashLogin() {
        // 打开一键登录
        startFlashLogin();
    }

    @Override
    public void showQuickLogin() {
        // 切换到快速登录页
        replaceFragment(quickLoginFragment);
    }

    @Override
    public void loginWithJiguang(Activity activity, AccountStore.AccountRecord record) {
        // Asks JiguangLoginManager for a pre-login check, then picks a screen for the record.
        // Success opens account login with the name filled and auto-login off. On failure, a
        // record with hasNonLetterName() true opens FlashLoginActivity and closes this one if
        // isPreLoginSuccess() reports true, or else opens phone login with the name; any other
        // record goes to account login. Both callbacks read record, so it must not be null.
        JiguangLoginManager.getInstance().checkPreLogin(activity, new JiguangLoginManager.PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                loginFragment.setAutoLogin(false);
                loginFragment.setAccount(record.getLoginName());
                replaceFragment(loginFragment);
            }

            @Override
            public void onPreLoginFailed() {
                if (record.hasNonLetterName()) {
                    if (JiguangLoginManager.getInstance().isPreLoginSuccess()) {
                        Intent intent = new Intent(LoginActivity.this, FlashLoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        phoneLoginFragment.setAutoLogin(false);
                        phoneLoginFragment.setAccount(record.getLoginName());
                        replaceFragment(phoneLoginFragment);
                    }
                } else {
                    loginFragment.setAutoLogin(false);
                    loginFragment.setAccount(record.getLoginName());
                    replaceFragment(loginFragment);
                }
            }
        });
    }

    @Override
    public void goBackFromQuickLogin() {
        // Returns to the screen below on the fragment back stack; the same holds for the other
        // goBack callbacks.
        fragmentManager.popBackStack();
    }

    @Override
    public void goBackFromSmsCode() {
        fragmentManager.popBackStack();
    }

    @Override
    public void goBackFromPhoneLogin() {
        fragmentManager.popBackStack();
    }

    @Override
    public void finishFromRegister() {
        finish();
    }

    @Override
    public void finishFromRealName() {
        finish();
    }

    @Override
    public void goBackFromPhoneBind() {
        fragmentManager.popBackStack();
    }

    /**
     * 跳转一键登录界面
     */
    public void startFlashLogin(){
        // Launches FlashLoginActivity with request code 8004 and closes this activity straight
        // after.
        Intent intent = new Intent(this, FlashLoginActivity.class);
        ActivityLauncher.startActivityForResult(this,
                intent,
                8004);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to every fragment the manager holds, skipping null entries, so
        // whichever screen made the request can react.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    @Override
    public void openFindPassword() {
        // 跳转忘记密码界面
        Intent intent = new Intent(this, FindPasswordActivity.class);
        // Request code 8002; this activity closes once the find-password screen is launched.
        ActivityLauncher.startActivityForResult(this,
                intent,
                8002);
        finish();
    }

    @Override
    public void showUserRegister() {
        // 切换到注册页
        replaceFragment(userRegisterFragment);
    }

    @Override
    public void showSmsCode(String phone) {
        // 切换到短信验证码页，传入手机号
        smsCodeFragment.setPhone(phone);
        // The phone is set before the switch so the SMS screen has it when shown.
        replaceFragment(smsCodeFragment);
    }

    @Override
    public void backToFlashLogin() {
        // 重新打开一键登录界面
        startFlashLogin();
    }

    @Override
    public void goBackFromPhoneLoginFragment() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onLoginFinished() {
        finishLogin();
    }

    @Override
    public void onLoginContinue() {
        proceedAfterLogin();
    }

    @Override
    public void closeFromPhoneBind() {
        finish();
    }

    /**
     * 手机号登录
     */
    public final void loginWithPhone(final String phone, final String smsCode) {
        // Shows loading, then calls UserApi with the phone, SMS code and device id. Both callbacks
        // move to the UI thread with runOnUiThread before hiding loading or touching fragments.
        showLoading();
        UserApi.loginWithPhone(phone, smsCode, DeviceUtils.getDeviceId(this), new ApiCallback<UUser>() {
            @Override
            public void onSuccess(UUser user) {
                Log.d("TSDK","sdk phone login success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // 保存phone到user
                        user.setLoginName(phone);
                        LoginManager.getInstance().saveUser(user);
                        final GlobalConfig config = GlobalConfig.getInstance();
                        if (config.isShowIDCardAfterLogin() && user.isNeedRealName()) {
                            replaceFragment(realNameFragment);
                        } else {
                            finishLogin();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, final String errorMsg) {
                Log.e("TSDK","sdk phone login failed. code:"+errorCode+";msg:"+errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The server message is shown and the phone screen stays open for another
                        // attempt.
                        Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
