/*
 * Holds one coupon, filled through setters named after the server's keys: setText fills getName,
 * setMoney fills the face value and setPrice fills the threshold.
 */
package com.zalterix.game.sdk.data;

/**
 * One ticket (coupon) of /order/payInfo. Amounts are in cents: the face value ("money") comes off
 * the price, and the ticket can be used only when the price reaches its threshold ("price").
 * The name is the ticket's "text".
 */
public class TicketInfo {

    private String id;
    private String expireTime;
    private String name;
    private String userId;
    private int faceValue;
    private int threshold;
    private int used;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getName() {
        return name;
    }

    public void setText(String text) {
        this.name = text;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFaceValue() {
        return faceValue;
    }

    public void setMoney(int money) {
        this.faceValue = money;
    }

    /**
     * For example, with threshold 10000 and face value 1000, a price of 12000 qualifies and drops
     * to 11000, while a price of 9000 does not qualify.
     */
    public int getThreshold() {
        return threshold;
    }

    public void setPrice(int price) {
        this.threshold = price;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
