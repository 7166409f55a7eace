/*
 * Keeps one static progress dialog that BaseFragment and BaseFragmentActivity both drive through
 * show and dismiss. A show from any page therefore replaces a dialog opened by another.
 */
package com.zalterix.game.sdk.ui.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zalterix.game.sdk.common.utils.ResourceUtils;

/**
 * One shared "loading" dialog: show puts it on an activity, dismiss takes it away.
 */
public class LoadingHelper {

    public static ProgressDialog dialog;

    /**
     * A dialog still open from an earlier show is closed first, so only one is ever shown.
     */
    public static void show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(ResourceUtils.getString(activity, "R.string.yxt_loading"));
        // Not cancelable, so the back key and outside touches do not close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so a second dismiss does nothing.
            dialog = null;
        }
    }
}
