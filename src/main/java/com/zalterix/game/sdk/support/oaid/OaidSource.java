/*
 * A provider that reports its version and gives the OAID through a callback or a direct getter.
 */
package com.zalterix.game.sdk.support.oaid;

import android.content.Context;

/**
 * A source of the device's OAID.
 */
public interface OaidSource {
    String getSdkVersion();

    void fetchOaid(Context context, OaidCallback callback);

    String getOAID();
}
