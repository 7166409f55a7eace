// Stand-in for KuaiShou turbo (ad attribution): not the vendor's code; the channel written into the installed
// package. Here there is no packaged APK to read a channel from, so it answers null (no channel).
package com.kwai.monitor.payload;

import android.content.Context;

import stub.sdk.StubLog;

public class TurboHelper {
    public static String getChannel(Context context) {
        StubLog.add("KuaiShouTurbo", "TurboHelper.getChannel", (Object) null);
        return null;
    }
}
