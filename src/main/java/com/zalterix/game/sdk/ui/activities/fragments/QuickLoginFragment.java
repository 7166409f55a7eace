/*
 * Runs a guest flow in two steps. register asks UserApi.quickRegister for an AccountInfo, stores
 * it in account, and showAccount writes its name and password into the two text views. login then
 * signs in with them through UserApi.login, using this device's id. Both the enter button and
 * onCreateView choose their action by whether account is set, so a failed registration can be
 * retried with the same button.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.AccountInfo;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.ui.base.BaseFragment;
import com.zalterix.game.sdk.utils.DeviceUtils;

/**
 * Guest account: the server makes a name and password (/user/fastReg), the page shows them, and
 * "enter game" logs in with them.
 */
public class QuickLoginFragment extends BaseFragment {

    public interface QuickLoginListener {

        void handleLoginUser(UUser user);

        void goBackFromQuickLogin();
    }

    public QuickLoginListener listener;
    /**
     * The guest account made for this page; kept so a second visit shows the same one.
     */
    public AccountInfo account;
    public TextView usernameView;
    public TextView passwordView;

    public void setListener(QuickLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_quick_login_view"), container, false);
        usernameView = (TextView) ResourceUtils.getViewByParent(rootView, "R.id.yxt_quick_username");
        passwordView = (TextView) ResourceUtils.getViewByParent(rootView, "R.id.yxt_quick_password");
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_quick_back").setOnClickListener(v -> listener.goBackFromQuickLogin());
        // Until an account has come, the button asks for one again.
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_quick_enter").setOnClickListener(v -> {
            if (account == null) {
                register();
            } else {
                login();
            }
        });
        // A fresh view registers only when no account is held yet; otherwise it just redraws the
        // held one.
        if (account == null) {
            register();
        } else {
            showAccount();
        }
        return rootView;
    }

    public final void register() {
        showLoading();
        UserApi.quickRegister(new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data) {
                hideLoading();
                // Stored before showAccount is called, because showAccount reads this field rather
                // than the callback argument.
                account = data;
                showAccount();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "sdk quick register failed. code:" + code + ";msg:" + msg);
                ResourceUtils.showTip(activity, msg);
            }
        });
    }

    public final void showAccount() {
        // Each label's resource string is used as a format, with the username or password as its
        // argument.
        usernameView.setText(String.format(ResourceUtils.getString(activity, "R.string.yxt_quick_username"), account.getUsername()));
        passwordView.setText(String.format(ResourceUtils.getString(activity, "R.string.yxt_quick_password"), account.getPassword()));
    }

    public final void login() {
        showLoading();
        // Requires account to be set; the enter button calls this only when it is.
        UserApi.login(activity, account.getUsername(), account.getPassword(), DeviceUtils.getDeviceId(activity), new ApiCallback<UUser>() {
            @Override
            public void onSuccess(UUser user) {
                hideLoading();
                // The generated username is set as the user's login name before handleLoginUser is
                // called.
                user.setLoginName(account.getUsername());
                listener.handleLoginUser(user);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "sdk quick login failed. code:" + code + ";msg:" + msg);
                // A failed login keeps account, so pressing enter again retries with the same
                // credentials.
                ResourceUtils.showTip(activity, msg);
            }
        });
    }
}
