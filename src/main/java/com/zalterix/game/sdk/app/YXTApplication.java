/*
 * Forwards attach, create and terminate calls to YXTApplicationWrapper, each after its super call;
 * GlobalConfig reads meta-data through that wrapper's getCurrApplication.
 */
package com.zalterix.game.sdk.app;

import android.app.Application;
import android.content.Context;

public class YXTApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        YXTApplicationWrapper.onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YXTApplicationWrapper.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        YXTApplicationWrapper.onTerminate(this);
    }
}
