// Stand-in for Jiguang JCollectionAuth: not the vendor's code; it logs the collection consent the
// app gives.
package cn.jiguang.api.utils;

import android.content.Context;

import stub.sdk.StubLog;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean enabled) {
        StubLog.add("JCollectionAuth", "JCollectionAuth.setAuth", enabled);
    }
}
