/*
 * Shared base for SDK pages: keeps the host activity from attachment on and forwards loading calls
 * to the single LoadingHelper dialog.
 */
package com.zalterix.game.sdk.ui.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalterix.game.sdk.ui.utils.LoadingHelper;

/**
 * Base of the SDK's pages. `activity` is the host activity, set when the fragment attaches.
 */
public class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is null until onAttach runs, so subclasses may use it only after the fragment
        // is attached.
        activity = getActivity();
    }

    public void showLoading() {
        LoadingHelper.show(activity);
    }

    public void hideLoading() {
        LoadingHelper.dismiss();
    }
}
