/*
 * Drives user login. login reuses the stored SDK token, or first fetches one with
 * WanRequestHelper.getToken, then opens WebActivity at Api.URL_SDK_HOME with the token appended.
 * The result comes back through the public loginSuccess or loginFailed, which update uid and
 * hasLogin and notify the UserCallback saved by the latest login call. loginSuccess can also load
 * the floating icon and starts the PayImpl timer. logout stops that timer and signs out of
 * Facebook, Google and OneStore. The Activity passed to login is reused for dialogs, requests and
 * PayImpl.
 */
package com.dalvibex.international.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.floatview.FloatImageDownload;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class LoginImpl {

    @SuppressLint("StaticFieldLeak")
    private static LoginImpl instance;
    /**
     * Set only by login, so logout, getFloatData and loginSuccess rely on login having run first.
     */
    private Activity context;
    private UserCallback loginCallback;

    private String uid;
    public boolean hasLogin = false;
    private ProgressDialog dialog;
    /**
     * Blocks overlapping login calls. It is cleared in startLogin or when the token request ends.
     */
    private boolean isLoading = false;

    public static boolean isFacebook = false;

    private LoginImpl() {
    }

    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    public void login(Activity context, UserCallback loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;

        // Context and callback are replaced even on this early return, so the newest caller
        // receives the pending outcome.
        if (isLoading) {
            LogUtil.i("is loading return");
            return;
        }
        isFacebook = false;
        isLoading = true;
        if (TextUtils.isEmpty(SpUtil.getSdkToken())) {
            LogUtil.i("login getToken");
            getToken();
        } else {
            LogUtil.i("login");
            startLogin();
        }
    }

    private void getToken() {
        WanRequestHelper.getToken(context, new HttpCallback() {

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // A single progress dialog is created lazily and reused by later token requests.
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setCancelable(false);
                }
                dialog.show();
            }

            @Override
            public void onHttpSuccess(String data) {
                String token = JsonUtils.getStringValue(data, "token");
                SpUtil.setSdkToken(token);
                startLogin();
            }

            @Override
            public void onHttpError(String msg) {
                loginFailed("get token failed :" + msg);
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                isLoading = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    private void startLogin() {
        // Cleared before the page opens, so a later login call is not blocked while the web view
        // handles the result.
        isLoading = false;
        String token = SpUtil.getSdkToken();
        // Logs only whether a token exists, never its value.
        LogUtil.i("token:" + (TextUtils.isEmpty(token) ? "empty" : "present"));
        String url = Api.URL_SDK_HOME + token;
        WebActivity.openWebLoginView(context, url);
    }


    public void setTokenInvalid() {
        // Clearing the token makes the next login fetch a new one through getToken.
        SpUtil.setSdkToken(null);
        logout();
    }


    public void logout() {
        PayImpl.getInstance(context).destroyTimerTask();
        logoutSuccess();
    }


    private void getFloatData() {
        WanRequestHelper.getFloatIcon(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                final FloatInfo floatInfo = new FloatInfo(data);

                if (floatInfo.isShowFloat()) {
                    new FloatImageDownload(floatInfo.getAllImgList(), new FloatImageDownload.OnDownLoadFinishBack() {
                        @Override
                        public void onFinish() {
                            // The float view is built only after all images have downloaded, and
                            // is moved to the main thread with runOnUiThread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FloatManager.createLogoFloatView(context, floatInfo);
                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("get float icon error :" + msg);
            }
        });
    }

    public void loginSuccess(UserInfo userInfo, boolean isShowFloat) {

        uid = userInfo.getUid();
        hasLogin = true;

        loginCallback.onLoginSuccess(userInfo);
        if (isShowFloat) {
            getFloatData();
        }
        // The pay key is reset to an empty string on each successful login, before the pay timer
        // starts.
        SpUtil.setPayKey("");
        PayImpl.getInstance(context).startTimerTask();
    }

    public void loginFailed(String msg) {
        hasLogin = false;
        // The callback can be null if loginFailed runs before any login call.
        if (null != loginCallback) {
            loginCallback.onLoginError(msg);
        }
    }

    public void logoutSuccess() {
        uid = null;
        hasLogin = false;
        FloatManager.removeLogoFloatView();
        FacebookSdk.logout();
        GoogleLoginHelper.signOut();
        OneStorePayHelper.disConnect();
        if (null != loginCallback) {
            loginCallback.onLogout();
        }
    }

    public void clearCache() {
        // Drops the singleton, so the next getInstance builds a fresh object with no context,
        // callback or login state.
        instance = null;
    }

    public String getUid() {
        // Returns "-1" when nobody is logged in or the uid is empty.
        return TextUtils.isEmpty(uid) ? "-1" : uid;
    }


}
