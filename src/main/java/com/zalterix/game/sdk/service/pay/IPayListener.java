/*
 * Receives a payment's outcome (success, failure with a message, or cancel) together with the
 * order concerned.
 */
package com.zalterix.game.sdk.service.pay;

import com.zalterix.game.sdk.data.UOrder;

public interface IPayListener {
    void onPaySuccess(UOrder order);

    void onPayFailed(UOrder order, String msg);

    void onPayCanceled(UOrder order);
}
