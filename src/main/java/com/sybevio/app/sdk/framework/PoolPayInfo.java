/*
 * Plain holder of one payment's values as strings, set one at a time by the game; nothing is
 * checked, and a value left unset stays null. PoolPayCreateOrder reads the amount, product id and
 * name, server id, role id and custom string from it when it builds the order request.
 */
package com.sybevio.app.sdk.framework;

/**
 * What the game pays for: amount, product, role and server, and its custom string.
 */
public class PoolPayInfo {

    /**
     * Kept as text, so no number parsing or rounding happens here; the order request carries it as
     * given.
     */
    private String amount;
    private String productID;
    private String productName;
    private String productDesc;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String exchange;
    /**
     * Sent unchanged as the order request's "custom" field.
     */
    private String custom;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}
