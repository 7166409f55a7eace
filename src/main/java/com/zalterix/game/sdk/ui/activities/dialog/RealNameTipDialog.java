/*
 * Builds and shows a one-button AlertDialog whose title and button text come from string
 * resources. The button and a cancel both lead to the same callback, so the caller sees one
 * confirm per dialog.
 */
package com.zalterix.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalterix.game.sdk.common.utils.ResourceUtils;

/**
 * Real-name and age-limit tip with one confirm button. A dialog that is not cancelable can only
 * be closed by confirming; closing a cancelable one (back key, touch outside) confirms it too, so
 * the step it holds up goes on.
 */
public class RealNameTipDialog {

    public interface RealNameTipCallback {
        void onConfirm();
    }

    public static void show(Activity activity, String message, boolean cancelable, final RealNameTipCallback callback) {
        // callback must not be null, since both the button and the cancel listener call it
        // directly.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getString(activity, "R.string.yxt_rn_tip_title"))
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(ResourceUtils.getString(activity, "R.string.yxt_rn_tip_ok"), (d, which) -> callback.onConfirm())
                .setOnCancelListener(d -> callback.onConfirm())
                .create();
        // Matches setCancelable, so touching outside closes the dialog only when back does too.
        // Both paths end in the cancel listener and therefore in onConfirm.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
