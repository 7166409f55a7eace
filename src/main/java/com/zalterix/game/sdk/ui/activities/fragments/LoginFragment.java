/*
 * Builds the account login page: fills the username from account, wires the buttons to the
 * listener or to local actions, and sends the typed credentials through UserApi.login with this
 * device's id. Saved passwords come from EncryptedAccountStore, looked up by the uid that
 * AccountStore lists for a login name. Both the auto-login path and the account-list dialog fill
 * the password field from there. The setters must run before onCreateView, which reads account,
 * autoLogin and fromFlash only while building the view.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.store.AccountStore;
import com.zalterix.game.sdk.store.EncryptedAccountStore;
import com.zalterix.game.sdk.support.jiguang.JiguangLoginManager;
import com.zalterix.game.sdk.ui.activities.dialog.UserListDialog;
import com.zalterix.game.sdk.ui.base.BaseFragment;
import com.zalterix.game.sdk.utils.DeviceUtils;

/**
 * Account login with username and password. With autoLogin set, a prefilled account that has a
 * saved password logs in by itself, once.
 */
public class LoginFragment extends BaseFragment {

    public interface LoginListener {

        void onLoginSuccess(UUser user);

        void showUserRegister();

        void showPhoneLogin(boolean fromFlash);

        void showQuickLogin();

        void openFindPassword();

        void openFlashLogin();

        void closeLogin();
    }

    public LoginListener listener;
    /**
     * Login name to prefill; null leaves the field empty. When autoLogin is set, it is also the
     * key used to look up a saved password.
     */
    public String account;
    /**
     * Read and cleared in onCreateView, so setting it after the view is built has no effect until
     * the view is built again.
     */
    public boolean autoLogin = false;
    /**
     * When true, the one-click entry is shown whatever the pre-login state, and phone login is
     * told where it was opened from.
     */
    public boolean fromFlash = false;
    public EditText usernameView;
    public EditText passwordView;

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setFromFlash(boolean fromFlash) {
        this.fromFlash = fromFlash;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_login_view"), container, false);
        usernameView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_username");
        passwordView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_password");
        if (account != null) {
            usernameView.setText(account);
        }

        ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_close").setOnClickListener(v -> listener.closeLogin());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_login").setOnClickListener(v -> login());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_accounts").setOnClickListener(v -> openAccountList());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_register").setOnClickListener(v -> listener.showUserRegister());
        // fromFlash is passed on so the phone page knows where its back button should lead.
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_phone").setOnClickListener(v -> listener.showPhoneLogin(fromFlash));
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_quick").setOnClickListener(v -> listener.showQuickLogin());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_find_password").setOnClickListener(v -> listener.openFindPassword());
        View flashView = ResourceUtils.getViewByParent(rootView, "R.id.yxt_login_flash");
        // One-click login is offered only where its pre-login worked.
        flashView.setVisibility(fromFlash || JiguangLoginManager.getInstance().isPreLoginSuccess() ? View.VISIBLE : View.GONE);
        flashView.setOnClickListener(v -> listener.openFlashLogin());

        if (autoLogin && !TextUtils.isEmpty(account)) {
            // Cleared first, so coming back to this page does not log in again.
            autoLogin = false;
            String password = savedPassword(account);
            // With no saved password the name stays prefilled and the user logs in by hand.
            // autoLogin has already been cleared either way.
            if (!TextUtils.isEmpty(password)) {
                passwordView.setText(password);
                // Posted rather than called directly, so login runs from the UI thread's queue
                // once the view is attached, not inside onCreateView.
                rootView.post(this::login);
            }
        }
        return rootView;
    }

    /**
     * The password EncryptedAccountStore keeps under the uid of the saved account with this name,
     * or null.
     */
    public final String savedPassword(String loginName) {
        // The first record with an exactly equal login name wins, and later duplicates are
        // ignored. The comparison is case-sensitive.
        for (AccountStore.AccountRecord record : AccountStore.getInstance().getAccountList()) {
            if (loginName.equals(record.getLoginName())) {
                return EncryptedAccountStore.getInstance(activity).getPassword(record.getUid());
            }
        }
        return null;
    }

    public final void openAccountList() {
        UserListDialog.openAccountList(activity, new UserListDialog.AccountListener() {
            @Override
            public void onAccountSelected(AccountStore.AccountRecord record) {
                String password = EncryptedAccountStore.getInstance(activity).getPassword(record.getUid());
                usernameView.setText(record.getLoginName());
                // A record without a saved password clears the password field rather than keeping
                // one typed for another account.
                passwordView.setText(password == null ? "" : password);
            }

            @Override
            public void onAccountRemoved(AccountStore.AccountRecord record) {
                // The form is cleared only when the removed account is the one currently shown;
                // other removals leave it untouched.
                if (usernameView.getText().toString().equals(record.getLoginName())) {
                    usernameView.setText("");
                    passwordView.setText("");
                }
            }
        });
    }

    /**
     * Both fields must be filled before anything is sent; a failure shows the server's message.
     */
    public final void login() {
        // The username is trimmed but the password is sent exactly as typed, so leading or
        // trailing spaces count as part of it.
        final String username = usernameView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ResourceUtils.showTip(activity, "R.string.yxt_login_empty_tip");
            return;
        }
        showLoading();
        UserApi.login(activity, username, password, DeviceUtils.getDeviceId(activity), new ApiCallback<UUser>() {
            @Override
            public void onSuccess(UUser user) {
                hideLoading();
                // The name as typed, after trimming, is set on the returned user before it reaches
                // the listener.
                user.setLoginName(username);
                listener.onLoginSuccess(user);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "sdk login failed. code:" + code + ";msg:" + msg);
                // The server's message is shown as the tip, and the fields keep their contents for
                // a retry.
                ResourceUtils.showTip(activity, msg);
            }
        });
    }
}
