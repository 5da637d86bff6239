/*
 * Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, set by a successful
 * login result (with the profile it was issued for) and cleared by LoginManager.logOut.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    final String name;
    private final Date expires;

    public AccessToken(String token, String userId, String name, Date expires) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
