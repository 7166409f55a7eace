/*
 * Lists the saved accounts from AccountStore in a single-choice list, with the first row checked,
 * and logs in the checked one. login picks the path. A password in the encrypted store means a
 * full login; otherwise the saved token is used; with neither, the listener takes over through
 * loginWithJiguang. On success the user is saved in LoginManager and the listener is told. A
 * failed token login clears the token, so the next attempt takes another path. The other buttons
 * hand off to the listener for the normal or the flash login.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.MetaDataUtil;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.store.AccountStore;
import com.zalterix.game.sdk.store.EncryptedAccountStore;
import com.zalterix.game.sdk.support.jiguang.JiguangLoginManager;
import com.zalterix.game.sdk.ui.base.BaseFragment;
import com.zalterix.game.sdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, newest first. "Enter game" logs the chosen one in with its saved password,
 * else with its token; an account with neither goes to the login page that suits it.
 */
public class AutoLoginFragment extends BaseFragment {

    public interface AutoLoginListener {

        /**
         * Called once the user is saved in LoginManager.
         */
        void onLoginDone();

        void onSwitchToFlash();

        void showLoginFragment();

        void loginWithJiguang(Activity activity, AccountStore.AccountRecord record);
    }

    /**
     * Must be set before any button is tapped, since every handler and login call it directly.
     */
    public AutoLoginListener listener;
    /**
     * Kept in the same order as the displayed names, so a list position indexes the matching
     * record.
     */
    public List<AccountStore.AccountRecord> accounts;
    public ListView listView;

    public void setListener(AutoLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_auto_login_view"), container, false);
        accounts = AccountStore.getInstance().getAccountList();
        List<String> names = new ArrayList<>();
        for (AccountStore.AccountRecord record : accounts) {
            // When hasNonLetterName is true, the name goes through MetaDataUtil.maskPhone before
            // display; other names are shown as stored.
            names.add(record.hasNonLetterName() ? MetaDataUtil.maskPhone(record.getLoginName()) : record.getLoginName());
        }
        listView = (ListView) ResourceUtils.getViewByParent(rootView, "R.id.yxt_auto_account_list");
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        // Pre-selects the first row, so the enter button has a checked position without a tap on
        // the list.
        listView.setItemChecked(0, true);

        // The checked position is read at click time, so a changed selection logs in the record
        // now chosen.
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_auto_login").setOnClickListener(v -> login(accounts.get(listView.getCheckedItemPosition())));
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_auto_other_account").setOnClickListener(v -> listener.showLoginFragment());
        View flashView = ResourceUtils.getViewByParent(rootView, "R.id.yxt_auto_flash_login");
        // The flash option is hidden entirely unless JiguangLoginManager reports a successful
        // pre-login.
        flashView.setVisibility(JiguangLoginManager.getInstance().isPreLoginSuccess() ? View.VISIBLE : View.GONE);
        flashView.setOnClickListener(v -> listener.onSwitchToFlash());
        return rootView;
    }

    public final void login(final AccountStore.AccountRecord record) {
        // The password is looked up by uid in the encrypted store; an empty result selects token
        // login.
        String password = EncryptedAccountStore.getInstance(activity).getPassword(record.getUid());
        final boolean withToken = TextUtils.isEmpty(password);
        // Example: no password and an empty token leave nothing to send, so the record goes to
        // loginWithJiguang and no request is made.
        if (withToken && TextUtils.isEmpty(record.getToken())) {
            listener.loginWithJiguang(activity, record);
            return;
        }
        ApiCallback<UUser> callback = new ApiCallback<UUser>() {
            @Override
            public void onSuccess(UUser user) {
                hideLoading();
                // Set before saveUser, so the stored user carries the record's login name.
                user.setLoginName(record.getLoginName());
                LoginManager.getInstance().saveUser(user);
                listener.onLoginDone();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "sdk saved account login failed. code:" + code + ";msg:" + msg);
                // As in AutoLoginDialog, a rejected token is cleared; the next try picks a login page.
                if (withToken) {
                    // Only a token login clears anything; a failed password login leaves the
                    // record untouched.
                    record.setToken("");
                    AccountStore.getInstance().updateAccount(record);
                }
                ResourceUtils.showTip(activity, msg);
            }
        };
        // Loading shows before the request starts, and both callbacks hide it.
        showLoading();
        if (withToken) {
            // Both requests send the device id along with the credentials.
            UserApi.autoLogin(record.getUid(), record.getToken(), DeviceUtils.getDeviceId(activity), callback);
        } else {
            UserApi.login(activity, record.getLoginName(), password, DeviceUtils.getDeviceId(activity), callback);
        }
    }
}
