/*
 * Holds a created order's ids, pay data, pay type and report price, filled one setter at a time.
 * Only the order id, the pay data and the pay type can be read back.
 */
package com.zalterix.game.sdk.data;

/**
 * A created order as /order/create returns it. orderData is the pay method's own data (for
 * WeChat H5 the JSON with webUrl, referUrl and redirectUrl).
 */
public class OrderInfo {

    private String orderId;
    private String productId;
    private String realProductId;
    private String orderData;
    private int payType;
    private int reportPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRealProductId(String realProductId) {
        this.realProductId = realProductId;
    }

    public String getOrderData() {
        return orderData;
    }

    /**
     * Stored as given, without parsing, so any JSON in it is read only by the code that handles
     * that pay type.
     */
    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setReportPrice(int reportPrice) {
        this.reportPrice = reportPrice;
    }
}
