/*
 * Receives either the device's OAID string or a bare failure signal.
 */
package com.zalterix.game.sdk.support.oaid;

/**
 * Result of OaidSource.fetchOaid.
 */
public interface OaidCallback {
    void onResult(String oaid);

    void onFailure();
}
