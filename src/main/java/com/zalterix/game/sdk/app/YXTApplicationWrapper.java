/*
 * Static holder that an Application forwards its own callbacks to. Both attach and create store
 * the Application, so getCurrApplication works from the earliest callback on. onCreate registers
 * the shared ActivityLifeCycleManager, and onTerminate removes that same instance again.
 */
package com.zalterix.game.sdk.app;

import android.app.Application;
import android.content.Context;

import com.zalterix.game.sdk.common.activity.ActivityLifeCycleManager;
import com.zalterix.game.sdk.common.log.Log;

/**
 * Application-side part of the SDK: keeps the current Application for code that has no context
 * of its own, and hooks the activity lifecycle of the app into ActivityLifeCycleManager.
 */
public class YXTApplicationWrapper {

    public static Application currApplication;

    public static void onAttachBaseContext(Application application, Context base) {
        // Set here as well as in onCreate so the Application is available from the earliest
        // callback.
        currApplication = application;
    }

    public static void onCreate(Application application) {
        currApplication = application;
        application.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        Log.d("TSDK", "YXTApplicationWrapper onCreate");
    }

    public static void onTerminate(Application application) {
        // Unregisters the same singleton that onCreate registered, so the removal matches it.
        application.unregisterActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
    }

    public static Application getCurrApplication() {
        return currApplication;
    }
}
