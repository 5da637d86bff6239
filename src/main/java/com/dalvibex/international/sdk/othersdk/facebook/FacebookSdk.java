/*
 * Wraps the Facebook SDK for app-event logging, login with a cached nickname, link sharing and the
 * signing key hash. Login and share both register on one lazily created CallbackManager, so the
 * host activity must pass its onActivityResult through to onActivityResult here or those callbacks
 * never fire. The share dialog is also kept in a static field and reused once created. Event
 * logging builds a fresh AppEventsLogger per call, keyed by the facebook_app_id string resource.
 */
package com.dalvibex.international.sdk.othersdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONObject;

public class FacebookSdk {

    /**
     * Created on first use by getCallbackManager and shared by login and share callbacks.
     */
    private static CallbackManager callbackManager;
    /**
     * Created from the first activity passed to registerShareListener or share, then reused for
     * later calls.
     */
    private static ShareDialog shareDialog;

    public static CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    public static void paySuccess(String price, String orderId, String currency, String type) {
        try {
            // The app id is looked up by resource name on every call rather than cached.
            String id = AppUtils.getContext().getResources().getString(ResourceUtil.getResStr("facebook_app_id"));
            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(AppUtils.getContext(), id);

            String amount = getPrice(price);
            String uid = LoginImpl.getInstance().getUid();
            // If the price has no digits, new BigDecimal throws. Currency.getInstance throws on a
            // code that is not ISO 4217. Either way the catch swallows it and no purchase is
            // logged.
            LogUtil.i("facebook count: " + uid + " " + type + " " + orderId + " " + new BigDecimal(amount) + " " + Currency.getInstance(currency));

            Bundle params = new Bundle();
            params.putString("order_id", orderId);
            params.putString("uid", uid);
            params.putString("type", type);
            // Each purchase carries the device time in milliseconds as text.
            params.putString("time", String.valueOf(System.currentTimeMillis()));

            appEventsLogger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency), params);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Keeps digits and dots only, so "NT$1,050" gives "1050", which BigDecimal accepts; null or
     * empty input gives "0".
     */
    private static String getPrice(String price) {

        if (TextUtils.isEmpty(price)) {
            return "0";
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (c >= 48 && c <= 57) {
                result.append(c);
            } else if (c == '.') {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Sends the standard completed-registration event through eventCount with the method fixed to
     * Account.
     */
    public static void registerSuccess(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", "Account");
        bundle.putString("uid", uid);
        bundle.putString("time", String.valueOf(System.currentTimeMillis()));
        eventCount("fb_mobile_complete_registration", bundle);
    }

    public static void eventCount(String token, Bundle eventValue) {

        if (TextUtils.isEmpty(token)) {
            return;
        }
        String id = AppUtils.getContext().getResources().getString(ResourceUtil.getResStr("facebook_app_id"));

        if (null != eventValue) {

            // A Double under valueToSum is taken out of the bundle and logged as the event's
            // value, and the removal changes the caller's bundle. For {valueToSum: 4.99, level: 3}
            // the event gets value 4.99 and the single parameter level. Any other type under that
            // key is sent as a plain parameter.
            if (eventValue.containsKey("valueToSum") && (eventValue.get("valueToSum") instanceof Double)) {
                Double value = eventValue.getDouble("valueToSum");
                eventValue.remove("valueToSum");
                LogUtil.i("valueToSum: " + value);
                AppEventsLogger.newLogger(AppUtils.getContext(), id).logEvent(token, value, eventValue);
            } else {
                AppEventsLogger.newLogger(AppUtils.getContext(), id).logEvent(token, eventValue);
            }

        } else {
            // Without a bundle the event is logged by name alone.
            AppEventsLogger.newLogger(AppUtils.getContext(), id).logEvent(token);
        }

        LogUtil.i("facebook count event: " + token);
    }

    /**
     * Hashes each signing certificate with SHA and Base64. With several signatures only the last
     * hash is returned, and "" comes back if the lookup fails.
     */
    public static String getKeyHash(Activity activity) {
        PackageInfo info;
        String hashKey = "";
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // digest() resets the MessageDigest, so compute it only once
                String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", hash);
                hashKey = hash;
            }
        } catch (Exception e) {
            Log.e("KeyHash:", e.getMessage());
        }

        return hashKey;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the manager was never created, nothing has registered on it, so the result is
        // ignored.
        if (callbackManager == null){
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null callback aborts. With a live token the cached nickname is returned at once, or
     * fetched via the Graph API if none is cached; otherwise the login dialog opens and a
     * successful login also leads to the nickname fetch.
     */
    public static void login(final Activity activity, final FacebookLoginCallback facebookCallback) {
        if (facebookCallback == null) {
            LogUtil.i("Login: param loginCallback id null");
            return;
        }

        if (isLogin()) {
            String nickName = SpUtil.getFacebookNickName();
            if (!TextUtils.isEmpty(nickName)) {
                facebookCallback.onSuccess(AccessToken.getCurrentAccessToken().getToken(), nickName);
            } else {
                getNickName(facebookCallback);
            }
        } else {
            // The callback is registered right after starting the login; the result reaches it
            // only through onActivityResult above.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));

            LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    getNickName(facebookCallback);
                }

                @Override
                public void onCancel() {
                    facebookCallback.onError("登录取消");
                }

                @Override
                public void onError(FacebookException error) {
                    facebookCallback.onError("登录失败：" + error.toString());
                }
            });
        }
    }

    /**
     * Runs the me request asynchronously. A missing response object still reports success with an
     * empty nickname; since an empty cache counts as none, the next login fetches again.
     */
    private static void getNickName(final FacebookLoginCallback facebookCallback) {

        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String nickName = "";
                        if (object != null) {
                            nickName = object.optString("name");
                        }
                        SpUtil.setFacebookNickName(nickName);

                        facebookCallback.onSuccess(AccessToken.getCurrentAccessToken().getToken(), nickName);
                    }
                });

        request.executeAsync();
    }


    public static void logout() {
        // Does nothing when no valid token exists.
        if (isLogin()) {
            LoginManager.getInstance().logOut();
            LogUtil.i("logout: facebook");
        }
    }


    /**
     * 注册分享监听
     */
    public static void registerShareListener(final Activity context, final WebView webView) {
        // Each call registers its callback on the shared dialog and CallbackManager.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.i("onSuccess分享成功>>>>>> ");
                // The page's JavaScript function facebookShareSuccess is called with an empty
                // string, on the UI thread as WebView.loadUrl requires.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String call = "facebookShareSuccess";
                        String data = "";
                        String jsMethod = String.format("javascript:%s('%s')", call, data);
                        webView.loadUrl(jsMethod);
                    }
                });
                // Success, cancel and error all close the hosting activity.
                context.finish();
            }

            @Override
            public void onCancel() {
                Log.i("fqSdk", "分享取消");
                context.finish();
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("fqSdk", "分享失败");
                context.finish();
            }
        });
    }

    public static void share(Activity context, String title, String imgUrl) {
        // The image URL is used as the link to share, and the title as both quote and hashtag.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(imgUrl))
                .setQuote(title)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(title).build())
                .build();

        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        // When the link dialog cannot be shown nothing happens and no share callback is invoked.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(context, content);
        }
    }

    public static void openFacebookFriendsView(Activity context){
        String url = SpUtil.getFacebookFriendsUrl();
        if (TextUtils.isEmpty(url)){
            LogUtil.i("friendsUrl url is null...");
            return;
        }
        // The stored path must already hold a query string, since the token is appended with &.
        // For "friends?id=7" the result is BASE_URL + "friends?id=7&token=" + the SDK token.
        url = Api.BASE_URL + url + "&token=" + SpUtil.getSdkToken();
        WebActivity.openWebFloatView(context,url);
    }

    public static boolean isLogin() {
        // A missing or expired token both count as logged out.
        if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            return false;
        }
        return true;
    }
}
