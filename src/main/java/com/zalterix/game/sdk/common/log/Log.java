/*
 * Thin static wrapper over android.util.Log. Each level method passes its tag and text straight
 * through, while the single-argument e form supplies the "TSDK" tag itself.
 */
package com.zalterix.game.sdk.common.log;

/**
 * SDK log entry point. Every call is passed on to android.util.Log with the same tag and text.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, msg, e);
    }

    /**
     * Logs a throwable on its own under the "TSDK" tag, with its message as the text.
     */
    public static void e(Throwable e) {
        // String.valueOf gives the text "null" when the throwable has no message.
        android.util.Log.e("TSDK", String.valueOf(e.getMessage()), e);
    }
}
