/*
 * Holds one pay method. Its setters take the server's key names and store the values under other
 * names: setId fills getPayType, and setMethod fills both getType and getIconKey.
 */
package com.zalterix.game.sdk.data;

/**
 * One pay method of /order/payInfo. The server's "id" is the pay type sent with the order; its
 * "method" (e.g. "weixin_h5") is the method's type, which also names its icon
 * (R.drawable.yxt_icon_&lt;method&gt;).
 */
public class PayMethod {

    private int payType;
    private String name;
    private String type;
    private int discount;
    private int balance;

    public int getPayType() {
        return payType;
    }

    public void setId(int id) {
        this.payType = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /**
     * Gives the same value as getType, so for "weixin_h5" the icon key is "weixin_h5" and the
     * drawable is R.drawable.yxt_icon_weixin_h5.
     */
    public String getIconKey() {
        return type;
    }

    public void setMethod(String method) {
        this.type = method;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
