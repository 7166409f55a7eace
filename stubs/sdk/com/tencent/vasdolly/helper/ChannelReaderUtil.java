// Stand-in for VasDolly: not the vendor's code; reads the channel written into the installed
// package. Here there is no packaged APK to read a channel from, so it answers null (no channel).
package com.tencent.vasdolly.helper;

import android.content.Context;

import stub.sdk.StubLog;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        StubLog.add("VasDolly", "ChannelReaderUtil.getChannel", (Object) null);
        return null;
    }
}
