/*
 * Inflates the recovery choice layout and wires its three buttons directly to the listener; apart
 * from that listener the fragment holds no state. setListener must run before any button is
 * clicked, since each handler calls listener without a null check. The page neither sends requests
 * nor validates anything itself.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.ui.base.BaseFragment;

/**
 * First page of password recovery: reset by the bound phone, or ask customer service. Back
 * returns to the login screen.
 */
public class FindPasswordSelectFragment extends BaseFragment {

    public interface FindPasswordSelectListener {
        void showPhoneInput();

        void showServiceDialog(Activity activity);

        void goToQuickLogin();
    }

    public FindPasswordSelectListener listener;

    public void setListener(FindPasswordSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_find_password_select"), container, false);

        ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.goToQuickLogin();
            }
        });
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_by_phone").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPhoneInput();
            }
        });
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_by_service").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is passed on so the listener can show the service dialog over
                // it.
                listener.showServiceDialog(activity);
            }
        });
        return rootView;
    }
}
