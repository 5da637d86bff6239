/*
 * Holds the purchase details the game passes to BaseGame.pay: amount, the game's own order number,
 * product id, name, description and role. All values are strings set through setters with no
 * checks.
 */
package com.dalvibex.international.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class PayInfo {

    private String money;//消费金额
    private String extraInfo;//cp的订单号
    private String productId;//商品id
    private String productName;//商品名字
    private String desc;//商品描述
    private RoleInfo roleInfo;//角色信息


    //设置消费金额
    public void setMoney(String money) {
        this.money = money;
    }

    //设置商品id
    public void setProductId(String productId) {
        this.productId = productId;
    }

    //设置商品名字
    public void setProductName(String productName) {
        this.productName = productName;
    }

    //设置商品描述
    public void setDesc(String desc) {
        this.desc = desc;
    }

    //设置角色信息
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    //设置游戏中的订单号
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Prints "null" for a missing role instead of calling its toString.
     */
    public String toString() {
        return " \n -------- PayInfo ------ "
                + "\nmoney:" + money
                + "\nextraInfo:" + extraInfo
                + "\nproductId:" + productId
                + "\nproductName:" + productName
                + "\ndesc:" + desc
                + "\nroleInfo:" + (roleInfo == null ? "null" : roleInfo.toString());
    }

    /**
     * Builds the request parameters with renamed keys: extraInfo goes out as orderId, money as
     * amount and desc as productDec. productName and roleInfo are not included, and unset fields
     * become null values.
     */
    public Map getJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", extraInfo);
        params.put("productId", productId);
        params.put("amount", money);
        params.put("productDec", desc);
        return params;
    }


    public String getDesc() {
        return desc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getMoney() {
        return money;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
