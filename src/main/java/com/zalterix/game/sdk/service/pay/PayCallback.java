/*
 * Lets a single payment method report success, or a failure message, back to its caller.
 */
package com.zalterix.game.sdk.service.pay;

/**
 * Result of one pay method (e.g. WeChat H5) for the order being paid.
 */
public interface PayCallback {
    void onSuccess();

    void onFailure(String msg);
}
