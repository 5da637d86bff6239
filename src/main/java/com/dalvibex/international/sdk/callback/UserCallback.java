package com.dalvibex.international.sdk.callback;

import com.dalvibex.international.sdk.bean.UserInfo;

/**
 * Login and logout results handed to the game.
 */
public interface UserCallback {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginError(String msg);

    void onLogout();
}
