/*
 * Static helper that starts an intent for a result on behalf of the given activity.
 */
package com.zalterix.game.sdk.ui.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

    /**
     * Starts the intent from the activity with the request code, so the result comes back to its
     * onActivityResult.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
