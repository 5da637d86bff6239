/*
 * Drives Google Sign-In to obtain an ID token for the server client id set through
 * setGoogleServerClientId. googleLogin builds the sign-in client, stores the callback and starts
 * the sign-in Activity with request code RC_GET_AUTH_CODE. The host Activity must pass its
 * onActivityResult to this class, which reads the account and hands its ID token to the callback.
 * The client and callback are static, so one sign-in flow is tracked at a time, and each new
 * googleLogin replaces both.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dalvibex.international.sdk.utils.LogUtil;

public class GoogleLoginHelper {

    /**
     * Must be non-empty before googleLogin is called. Otherwise googleLogin logs an error and
     * returns without calling the callback.
     */
    private static String GOOGLE_SERVER_CLIENT_ID;
    //登录请求的requestCode
    private static final int RC_GET_AUTH_CODE = 9999;


    private static GoogleLoginCallback googleLoginCallback;
    private static GoogleSignInClient googleSignInClient;


    public static void setGoogleServerClientId(String googleServerClientId) {
        GOOGLE_SERVER_CLIENT_ID = googleServerClientId;
    }

    public static String getGoogleServerClientId() {
        return GOOGLE_SERVER_CLIENT_ID;
    }

    /**
     * Both early returns leave the stored callback unchanged and uncalled. The options request
     * email, id and an ID token for the server client id. The result comes back only through
     * onActivityResult.
     */
    public static void googleLogin(Activity context, GoogleLoginCallback callback) {

        if (context == null) {
            LogUtil.e("google login failed. context is null:");
            return;
        }

        LogUtil.i("google login context: " + context.getPackageName());

        if (TextUtils.isEmpty(GOOGLE_SERVER_CLIENT_ID)) {
            LogUtil.e("google login failed. client ID is null");
            return;
        }
        googleLoginCallback = callback;
        //配置登录参数
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(GOOGLE_SERVER_CLIENT_ID)
                .build();
        //获取一个google登录的客户端，有了这个客户端才可以调用登录和注销方法
        googleSignInClient = GoogleSignIn.getClient(context, gso);
        //获取一个调用登录的意图
        Intent signInIntent = googleSignInClient.getSignInIntent();
        //启动意图
        context.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }


    /**
     * Any other request code returns null. For its own code it returns the account on success. On
     * ApiException it logs, returns null and does not call the callback; onError fires only when
     * the parsed account itself is null.
     */
    public static GoogleSignInAccount onActivityResult(int requestCode, int resultCode, Intent data) {
        //先从上面的回调请求码筛选出本次请求，再进行其他逻辑
        if (requestCode == RC_GET_AUTH_CODE) {
            //在登录请求的回调中可以返回用户的信息等，这里通过设置一个task的Intent把信息从intent中取出
            GoogleSignInAccount account = null;
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                //开始解析登录中返回信息，如果登录成功，account中会有相对一个的账户信息如：账户名 邮箱等
                account = task.getResult(ApiException.class);
                loginSuccess(account);
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                LogUtil.e("Sign-in failed" + e);
            }
            return account;
        }
        return null;
    }


    private static void loginSuccess(GoogleSignInAccount account) {
        if (account == null) {
            loginFailed("account is null");
            return;
        }

        if (googleLoginCallback != null) {
            LogUtil.i("google login success: " + account.getId());
            // The callback receives the ID token requested with the server client id, not the
            // account id that is logged.
            googleLoginCallback.onSuccess(account.getIdToken());
        }
    }


    private static void loginFailed(String msg) {
        if (googleLoginCallback != null) {
            LogUtil.i("google login error: " + msg);
            googleLoginCallback.onError(msg);
        }
    }


    /**
     * Needs a client created by an earlier googleLogin. Before that call, or after destroy, it
     * only logs.
     */
    public static void signOut() {
        if (googleSignInClient == null) {
            LogUtil.e("google Sign-out failed. signInClient is null");
            return;
        }
        googleSignInClient.signOut();
    }


    public void revokeAccess(OnCompleteListener<Void> listen) {
        if (googleSignInClient == null) {
            LogUtil.e("google revokeAccess failed. signInClient is null");
            return;
        }
        googleSignInClient.revokeAccess().addOnCompleteListener(listen);
    }

    /**
     * Only the client is cleared; the stored callback stays set.
     */
    public static void destroy() {
        googleSignInClient = null;
    }

}
