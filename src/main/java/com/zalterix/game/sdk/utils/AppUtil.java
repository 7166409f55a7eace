/*
 * Reads the app's version name and version code from the package manager. It returns "" or 0 when
 * the package info cannot be read.
 */
package com.zalterix.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.log.Log;

public class AppUtil {

    /**
     * The app's versionName from its package info; "" when it cannot be read.
     */
    public static String getVersionName() {
        // The context comes from YXTApplicationWrapper.getCurrApplication() rather than a
        // parameter, unlike getVersionCode.
        PackageInfo info = getPackageInfo(YXTApplicationWrapper.getCurrApplication());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's versionCode from its package info; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 marks an unreadable package and cannot be told apart from a real version code of 0.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info of the caller's own package, looked up
            // by its own name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TSDK", "get package info failed.", e);
        }
        return null;
    }
}
