package com.dalvibex.international.sdk.bean;

/**
 * One login as the login page reports it: the user id, the login time and the server's sign of
 * that login.
 */
public class UserInfo {

    private String uid;
    private String timeStamp;
    private String sign;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUid() {
        return uid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
