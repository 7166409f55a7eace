/*
 * Reads the phone number and sends it to UserApi.sendResetSmsCode while a loading indicator is
 * shown. On success it shows a tip and passes the same trimmed number to listener.onResetCodeSent.
 * On failure it logs the code and message and shows the server's message, staying on this page so
 * the user can retry. Back goes straight to listener.goBackFromPhoneInput without any request.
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
import com.zalterix.game.sdk.ui.base.BaseFragment;

/**
 * Takes the bound phone number and asks the server for a reset code; once sent, the number is
 * handed on to the reset page.
 */
public class PhoneNumInputFragment extends BaseFragment {

    public interface PhoneNumInputListener {
        void goBackFromPhoneInput();

        /**
         * @param phone the phone number the reset code was sent to
         */
        void onResetCodeSent(String phone);
    }

    public PhoneNumInputListener listener;
    public EditText phoneInput;

    public void setListener(PhoneNumInputListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_phone_num_input"), container, false);
        phoneInput = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_phone");

        ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.goBackFromPhoneInput();
            }
        });
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_next").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResetCode();
            }
        });
        return rootView;
    }

    private void sendResetCode() {
        // Final so the success callback passes on exactly the number the code was requested for,
        // even if the field changes while the request is out.
        final String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ResourceUtils.showTip(activity, "R.string.yxt_find_pwd_phone_empty");
            return;
        }
        // Loading is hidden in both callbacks, so each request that shows it also ends it.
        showLoading();
        UserApi.sendResetSmsCode(phone, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                ResourceUtils.showTip(activity, "R.string.yxt_find_pwd_code_sent");
                listener.onResetCodeSent(phone);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "send reset sms code failed. code:" + code + ";msg:" + msg);
                ResourceUtils.showTip(activity, msg);
            }
        });
    }
}
