/*
 * Shows a phone number field prefilled from account and passes the trimmed number to
 * listener.showSmsCode; it sends nothing to the server itself. fromFlash decides where back leads,
 * and also shows the one-click entry even when pre-login has not succeeded. onCreateView reads
 * account, autoLogin and fromFlash, so their setters must run before the view is built.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.support.jiguang.JiguangLoginManager;
import com.zalterix.game.sdk.ui.base.BaseFragment;

/**
 * First step of phone login: the phone number. "Next" hands it to the SMS code page. With
 * autoLogin set, a prefilled number goes on to that page by itself, once.
 */
public class PhoneLoginFragment extends BaseFragment {

    public interface PhoneLoginListener {

        void showSmsCode(String phone);

        void showLoginFragment();

        void onFlashLoginRequest();

        void backToFlashLogin();

        void goBackFromPhoneLogin();

        void goBackFromPhoneLoginFragment();
    }

    public PhoneLoginListener listener;
    public String account;
    public boolean autoLogin = false;
    public boolean fromFlash = false;
    public EditText phoneView;

    public void setListener(PhoneLoginListener listener) {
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
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_phone_login_view"), container, false);
        phoneView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_phone_number");
        if (account != null) {
            phoneView.setText(account);
        }
        // Opened from one-click login, back returns there.
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_phone_back").setOnClickListener(v -> {
            if (fromFlash) {
                listener.backToFlashLogin();
            } else {
                listener.goBackFromPhoneLogin();
            }
        });
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_phone_next").setOnClickListener(v -> next());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_phone_account_login").setOnClickListener(v -> listener.showLoginFragment());
        View flashView = ResourceUtils.getViewByParent(rootView, "R.id.yxt_phone_flash_login");
        // Shown when the page came from one-click login or its pre-login worked; otherwise it is
        // hidden and takes no space.
        flashView.setVisibility(fromFlash || JiguangLoginManager.getInstance().isPreLoginSuccess() ? View.VISIBLE : View.GONE);
        flashView.setOnClickListener(v -> listener.onFlashLoginRequest());

        if (autoLogin && !TextUtils.isEmpty(account)) {
            // Cleared before posting, so rebuilding the view, as on returning to this page, does
            // not skip ahead again.
            autoLogin = false;
            // Posted so next runs from the UI thread's queue after the view is set up, not inside
            // onCreateView.
            rootView.post(this::next);
        }
        return rootView;
    }

    public final void next() {
        // A field holding only spaces is treated as empty and stops here with a tip.
        String phone = phoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ResourceUtils.showTip(activity, "R.string.yxt_phone_empty_tip");
            return;
        }
        listener.showSmsCode(phone);
    }
}
