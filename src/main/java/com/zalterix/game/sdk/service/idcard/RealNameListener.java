/*
 * Receives the user either after a completed identity check or after the user backed out.
 */
package com.zalterix.game.sdk.service.idcard;

import com.zalterix.game.sdk.data.UUser;

/**
 * Result of IdCardVerifier.startVerify.
 */
public interface RealNameListener {
    void onVerified(UUser user);

    void onCanceled(UUser user);
}
