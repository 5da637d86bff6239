package com.sybevio.app.sdk.framework;

/**
 * A channel login: what the channel gave (token, open id, timestamp, custom) and, after the Pool
 * check, the Pool user type, open id, timestamp and server sign.
 */
public class PoolLoginInfo {

    private String userType;
    private String openId;
    private String token;
    private String timestamp;
    private String serverSign;
    private String custom;
    private String userName;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOpenID() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getServerSign() {
        return serverSign;
    }

    public void setServerSign(String serverSign) {
        this.serverSign = serverSign;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
