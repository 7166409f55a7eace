/*
 * Base listener class whose onResume, onPause and onStop ActivityLifeCycleManager calls for every
 * activity in the app.
 */
package com.zalterix.game.sdk.common.activity;

import android.app.Activity;

/**
 * Activity lifecycle listener for ActivityLifeCycleManager. Every method does nothing, so a
 * listener overrides only the events it wants.
 */
public class ActivityLifeCycleWrapper {

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
