/*
 * Holds the ids and pay status of a queried order, each set through its own setter.
 */
package com.zalterix.game.sdk.data;

/**
 * Result of an order query. The pay status is the server's "status": 3 means paid.
 */
public class OrderCheckResult {

    private String orderId;
    private String platformOrderId;
    private int payStatus;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    /**
     * payStatus is 0 until setStatus is called, and 0 is not the paid value 3.
     */
    public void setStatus(int status) {
        this.payStatus = status;
    }
}
