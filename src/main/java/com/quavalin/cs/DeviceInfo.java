/*
 * Static helpers that answer device, app and display questions: Android ID, app label and version
 * code, asset listing, build fields, a stored language choice, an OAID-based id, notch detection
 * and clipboard copy. State lives in two static fields filled by init, which must run before
 * getmsaId because that method reads msaInfo. Notch detection first asks the platform cutout API
 * and, when that gives nothing, falls back to reflection or feature checks chosen by the
 * manufacturer string. The language choice is kept in the private "lang" preferences file and
 * filtered against BuildConfig.langCodes.
 */
package com.quavalin.cs;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalterix.game.sdk.support.oaid.OaidHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DeviceInfo {
    /**
     * Reads Settings.Secure.ANDROID_ID through the content resolver; getmsaId returns it as its
     * fallback id.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Must run before getmsaId: it creates and starts the OaidHelper held in msaInfo and caches
     * the connectivity service in mConnManager.
     */
    public static void init(Context context) {
        msaInfo = new OaidHelper();
        msaInfo.initSdk(context);
        mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Resolves the label resource id from this package's own PackageInfo and returns that string;
     * null is returned only when the package lookup throws NameNotFoundException.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int stringId = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(stringId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns this package's installed versionCode, or 0 when the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Below API 29 this always returns false. Example: a 2400x1080 mode gives 2400/1080 = 2.22,
     * which is above 16/9 = 1.78, so true; 1920x1080 is exactly 16/9, not greater, so false.
     */
    public static boolean isWideScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Display.Mode displayMode = activity.getWindowManager().getDefaultDisplay().getMode();
            // Wide means the long side is more than 16:9 of the short side, in either orientation.
            if ((float) Math.max(displayMode.getPhysicalWidth(), displayMode.getPhysicalHeight())
                    / (float) Math.min(displayMode.getPhysicalWidth(), displayMode.getPhysicalHeight()) > 16f / 9f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the entries directly under assetPath and joins their names with commas, e.g. a.png and
     * b.png give "a.png,b.png"; an IOException is printed and an empty string is returned.
     */
    public static String getAssetPaths(Context context, String assetPath) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] assetPaths = assetManager.list(assetPath);
            return TextUtils.join(",", assetPaths);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Stores the code under key langCode in the private "lang" preferences, which getLanguage
     * reads back; apply writes asynchronously.
     */
    public static void setLanguage(String language, Activity mainActivity) {
        SharedPreferences.Editor sp = mainActivity.getSharedPreferences("lang", Context.MODE_PRIVATE).edit();
        sp.putString("langCode", language);
        sp.apply();
    }

    /**
     * An empty stored value means no choice was saved, so the system locale's language is used
     * instead.
     */
    public static String getLanguage(Activity mainActivity) {
        SharedPreferences sp = mainActivity.getSharedPreferences("lang", Context.MODE_PRIVATE);
        String lang = sp.getString("langCode", "");
        if (lang.isEmpty()) {
            lang = mainActivity.getResources().getConfiguration().locale.getLanguage();
            // Rewrites the code "in" as "id" before the support check below.
            if (lang.equals("in")) {
                lang = "id";
            }
        }

        // With a non-empty langCodes list, an unlisted code falls back to the first entry:
        // langCodes {"en","zh"} with lang "fr" returns "en". With the list empty, as BuildConfig
        // sets it, any code passes through unchanged.
        if (BuildConfig.langCodes.length > 0) {
            boolean isSupport = false;
            for (int i = 0; i < BuildConfig.langCodes.length; i++) {
                if (lang.equals(BuildConfig.langCodes[i])) {
                    isSupport = true;
                    break;
                }
            }
            if (!isSupport) return BuildConfig.langCodes[0];
        }
        return lang;
    }

    /**
     * Returns the OAID when the helper has one. Otherwise, without READ_PHONE_STATE it returns an
     * empty string and requests the permission with code 102 only when a rationale should be
     * shown; with the permission granted it returns the Android ID.
     */
    public static String getmsaId(Activity activity) {
        String oaId = msaInfo.getOAID();
        if (oaId.isEmpty()) {
            String permission = Manifest.permission.READ_PHONE_STATE;
            Log.i("game:", "getmsaId");
            int res = ContextCompat.checkSelfPermission(activity, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission)) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, 102);
                }
                return "";
            }
            return getAndroidId(activity);
        }
        return oaId;
    }

    /**
     * Looks up the framework dimen named notch_height; getIdentifier returns 0 when it is absent,
     * which gives a height of 0 px.
     */
    public static int getStatusBarHeight(Resources res) {
        int statusBarHeightId = 0;
        statusBarHeightId = res.getIdentifier("notch_height", "dimen", "android");
        return statusBarHeightId > 0 ? res.getDimensionPixelSize(statusBarHeightId) : 0;
    }

    /**
     * Returns a map with keys hasNotchInScreen (Boolean) and notchHeight (Integer pixels).
     */
    public static HashMap<String, Object> hasNotchInScreen(Activity activity) {
        HashMap<String, Object> map = new HashMap<>();
        View decorView = activity.getWindow().getDecorView();

        // On API 28+ a non-null display cutout decides the answer, with its safe top inset as
        // notchHeight. Null insets or a null cutout fall through to the manufacturer checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decorView != null) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    map.put("hasNotchInScreen", true);
                    map.put("notchHeight", displayCutout.getSafeInsetTop());
                    return map;
                }
            }
        }

        // An empty manufacturer or one matching none of the four names reports no notch; in every
        // fallback case notchHeight comes from getStatusBarHeight.
        boolean ret = false;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.isEmpty()) {
            ret = false;
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            ret = hasNotchHw(activity);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            ret = hasNotchXiaoMi();
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            ret = hasNotchOPPO(activity);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            ret = hasNotchVIVO();
        }
        map.put("hasNotchInScreen", ret);
        map.put("notchHeight", getStatusBarHeight(activity.getResources()));
        return map;
    }

    /**
     * 判断华为是否有刘海屏
     */
    private static boolean hasNotchHw(Activity context) {
        boolean ret = false;
        try {
            // Loads the vendor utility class by name and invokes its static no-arg
            // hasNotchInScreen; any failure, including the class being absent, is ignored and
            // leaves false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 判断 oppo 是否有刘海屏
     */
    private static boolean hasNotchOPPO(Activity context) {
        // Checks a vendor system feature flag through PackageManager; a device without it returns
        // false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断 vivo 是否有刘海屏
     */
    private static boolean hasNotchVIVO() {
        boolean ret = false;
        try {
            // Reflects a static feature query; any lookup or invoke failure is printed and the
            // result stays false.
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);// 0x00000020:是否有刘海屏
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 小米刘海屏判断.
     */
    private static boolean hasNotchXiaoMi() {
        boolean ret = false;
        try {
            // Reads an integer system property through reflection on the hidden SystemProperties
            // class with a default of 0, so only a value of exactly 1 reports a notch; any
            // reflection failure is printed and returns false.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            // 参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;

            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            // 参数
            Object[] params = new Object[2];
            params[0] = new String("ro.miui.notch");
            params[1] = new Integer(0);
            Object object = getInt.invoke(SystemProperties, params);
            ret = (Integer) object == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void copyText(Activity activity, String content) {
        // runOnUiThread runs the write at once when called on the UI thread and posts it
        // otherwise; the clip carries the label "note".
        activity.runOnUiThread(() -> {
            ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("note", content);
            manager.setPrimaryClip(data);
        });
    }

    /**
     * Set by init; getmsaId dereferences it, so it is null until init has run.
     */
    static OaidHelper msaInfo;
    /**
     * Connectivity service cached by init.
     */
    static ConnectivityManager mConnManager;
}
