// Stand-in for MSA OAID (com.bun.miitmdid): not the vendor's code; the SDK entry. The ids come from a
// manufacturer's OAID provider on the device; this device has none, so InitSdk answers at once
// with 1008612 (device not supported), or 1008616 when no certificate text was accepted, and
// calls no listener (the caller reports the unsupported result itself).
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import stub.sdk.StubLog;

public class MdidSdkHelper {
    private static final String TAG = "MSA-OAID";
    private static boolean certAccepted = false;

    /** Accepts any non-empty certificate text; the stand-in has no key to check it against. */
    public static boolean InitCert(Context context, String cert) {
        certAccepted = !TextUtils.isEmpty(cert);
        StubLog.add(TAG, "MdidSdkHelper.InitCert", certAccepted);
        return certAccepted;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        StubLog.add(TAG, "MdidSdkHelper.setGlobalTimeout", timeoutMillis);
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        int code = certAccepted ? 1008612 : 1008616;
        StubLog.add(TAG, "MdidSdkHelper.InitSdk", code);
        return code;
    }
}
