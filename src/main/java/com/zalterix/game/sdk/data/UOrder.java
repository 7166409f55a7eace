/*
 * Carries one purchase request from the game: the product, its price in cents and currency, the
 * game's order id and extra text, the pay settings, and the buying role's server and level. It has
 * no logic beyond getters and setters. Because it travels inside an Intent, every field must stay
 * Serializable.
 */
package com.zalterix.game.sdk.data;

import java.io.Serializable;

/**
 * A game order as the game asks for it. Price is in cents. Passed to the pay screen in an
 * Intent, so it is Serializable.
 */
public class UOrder implements Serializable {

    /**
     * A fixed id lets the same class keep reading serialized orders after compatible field
     * changes; changing the id makes orders serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String productID;
    private String productName;
    private String productDesc;
    /**
     * Integer rather than int, so a price can be left unset as null, and a caller that unboxes it
     * must check for null first. A value of 600 is 6.00 in the currency's main unit.
     */
    private Integer price;
    private String currency;
    private String cpOrderID;
    private String extra;
    private String payNotifyUrl;
    private int payType;
    private int orderType;
    /**
     * The role fields are all text, the level included, so they are passed on as given with no
     * number check.
     */
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String vip;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
