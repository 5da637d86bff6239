/*
 * Hosts a WebView that loads the URL passed in the intent and exposes JsBridge to the page. All
 * three open methods start this same activity with a URL extra, and only the pay variant also
 * stores a static callback. Bridge methods move to the UI thread and report to LoginImpl,
 * EventCountUtil, the Facebook and Google helpers or payCallback. Most of them then finish the
 * activity. onActivityResult forwards sign-in results so that logins started from the page can
 * complete.
 */
package com.dalvibex.international.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookLoginCallback;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginCallback;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.FileUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import org.json.JSONObject;

/**
 * Shows the SDK's web pages: the login page, the float menu and friends pages, and the offline pay
 * page. Every page talks to the SDK through one JavaScript object, window.fqSdk.
 */
public class WebActivity extends BaseActivity {

    /**
     * Intent extra key: openWebView writes it and onCreate reads it back.
     */
    private static final String KEY_URL = "url";
    /**
     * Every page addresses the bridge by this exact name, so renaming it cuts all pages off from
     * the SDK.
     */
    private static final String JS_NAME = "fqSdk";

    /**
     * Held statically like FacebookShareActivity's arguments: set just before the pay page opens
     * and cleared once the page has reported its result.
     */
    private static PayCallback payCallback;

    /**
     * The login and float views differ only by URL; both go through the shared openWebView.
     */
    public static void openWebLoginView(Activity context, String url) {
        openWebView(context, url);
    }

    public static void openWebFloatView(Activity context, String url) {
        openWebView(context, url);
    }

    /**
     * The callback is stored before the activity starts so that payResult can find it. A second
     * call made before any result replaces the first callback, and the first one then never hears
     * back.
     */
    public static void openWebPayView(Activity context, String url, PayCallback callback) {
        payCallback = callback;
        openWebView(context, url);
    }

    private static void openWebView(Activity context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("wan_activity_web"));
        fq_webView = findViewById(getResId("fq_webView"));
        fq_webView.getSettings().setJavaScriptEnabled(true);
        fq_webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this view instead of a browser.
        fq_webView.setWebViewClient(new WebViewClient());
        // The bridge is registered before loadUrl, so scripts on the first page can already reach
        // fqSdk.
        fq_webView.addJavascriptInterface(new JsBridge(), JS_NAME);
        fq_webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook and Google sign-in started from this page report back here.
        FacebookSdk.onActivityResult(requestCode, resultCode, data);
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The pages call these methods as fqSdk.name(...). WebView calls them on its own thread, so
     * each one does its work on the UI thread.
     */
    private class JsBridge {

        /**
         * userInfo is the account's JSON: uid, sign, timestamp, and is_register 1 for an account
         * just created. isShowFloat asks for the float ball.
         */
        @JavascriptInterface
        public void loginSuccess(final String userInfo, final boolean isShowFloat) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("web login success");
                    JSONObject json;
                    try {
                        // A body that is not JSON ends the login as failed, with the raw text in
                        // the message, and closes the page.
                        json = new JSONObject(userInfo);
                    } catch (Exception e) {
                        LoginImpl.getInstance().loginFailed("login info error: " + userInfo);
                        finish();
                        return;
                    }
                    UserInfo info = new UserInfo();
                    // The opt getters return defaults for missing keys instead of throwing, so a
                    // partial JSON still reaches loginSuccess.
                    info.setUid(json.optString("uid"));
                    info.setSign(json.optString("sign"));
                    info.setTimeStamp(json.optString("timestamp"));
                    // The user id is stored before LoginImpl is told, so code that reacts to
                    // loginSuccess can already read it.
                    SpUtil.setUserId(info.getUid());
                    // optInt gives 0 when the key is absent and also parses "1" as a string, so
                    // only a value of 1 counts as a registration.
                    if (json.optInt("is_register") == 1) {
                        EventCountUtil.registerSuccess(info.getUid());
                    }
                    // The callers are notified first and the page closes after, so LoginImpl's
                    // reaction runs while this activity is still alive.
                    LoginImpl.getInstance().loginSuccess(info, isShowFloat);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void loginFailed(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginImpl.getInstance().loginFailed(msg);
                    finish();
                }
            });
        }

        /**
         * The page found the SDK token refused: it is dropped and the user logged out.
         */
        @JavascriptInterface
        public void tokenInvalid() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginImpl.getInstance().setTokenInvalid();
                    finish();
                }
            });
        }

        /**
         * event is the EventCountUtil method name of a login page count. Other names count
         * nothing.
         */
        @JavascriptInterface
        public void eventCount(final String event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Names are matched exactly, case included; for example "fbLoginClick" falls
                    // to default and is only logged.
                    switch (event) {
                        case "openLoginPage":
                            EventCountUtil.openLoginPage();
                            break;
                        case "fBLoginClick":
                            EventCountUtil.fBLoginClick();
                            break;
                        case "fBLoginSuccess":
                            EventCountUtil.fBLoginSuccess();
                            break;
                        case "googleLoginSuccess":
                            EventCountUtil.googleLoginSuccess();
                            break;
                        case "accountLoginClick":
                            EventCountUtil.accountLoginClick();
                            break;
                        case "accountLoginSuccess":
                            EventCountUtil.accountLoginSuccess();
                            break;
                        case "fastLoginClick":
                            EventCountUtil.fastLoginClick();
                            break;
                        case "fastLoginSuccess":
                            EventCountUtil.fastLoginSuccess();
                            break;
                        default:
                            LogUtil.e("unknown event: " + event);
                    }
                }
            });
        }

        /**
         * The page hears facebookLoginSuccess('token,name') or facebookLoginFailed('msg').
         */
        @JavascriptInterface
        public void facebookLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity stays open, and the result goes back into the page through
                    // callJsMethod, so the page decides what comes next.
                    FacebookSdk.login(context, new FacebookLoginCallback() {
                        @Override
                        public void onSuccess(String token, String nickName) {
                            callJsMethod("facebookLoginSuccess", token, nickName);
                        }

                        @Override
                        public void onError(String msg) {
                            callJsMethod("facebookLoginFailed", msg);
                        }
                    });
                }
            });
        }

        /**
         * The page hears googleLoginSuccess('idToken') or googleLoginFailed('msg').
         */
        @JavascriptInterface
        public void googleLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same pattern as facebookLogin: the page receives the id token and the
                    // activity stays open.
                    GoogleLoginHelper.googleLogin(context, new GoogleLoginCallback() {
                        @Override
                        public void onSuccess(String idToken) {
                            callJsMethod("googleLoginSuccess", idToken);
                        }

                        @Override
                        public void onError(String msg) {
                            callJsMethod("googleLoginFailed", msg);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void copyText(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    copy(msg);
                }
            });
        }

        /**
         * Saves what the web view shows to the gallery.
         */
        @JavascriptInterface
        public void saveScreenShot() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bitmap matches the view's current size at 4 bytes a pixel; for example,
                    // 1080×1920 takes 8,294,400 bytes.
                    Bitmap bitmap = Bitmap.createBitmap(fq_webView.getWidth(), fq_webView.getHeight(), Bitmap.Config.ARGB_8888);
                    // The view draws onto the bitmap's canvas, which captures what is currently
                    // laid out rather than the whole page.
                    fq_webView.draw(new Canvas(bitmap));
                    FileUtils.saveImage(bitmap);
                }
            });
        }

        /**
         * A successful share calls the page's facebookShareSuccess('').
         */
        @JavascriptInterface
        public void facebookShare(final String msg, final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The web view is passed along so the share screen can report success back to
                    // this page.
                    FacebookShareActivity.openFacebookShareView(context, fq_webView, msg, url);
                }
            });
        }

        /**
         * The offline pay page's result. Only the first report after openWebPayView reaches the
         * callback.
         */
        @JavascriptInterface
        public void payResult(final boolean isSuccess, final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reading and clearing the callback before use means a second report, such as
                    // payResult called twice, finds null and only closes the page.
                    PayCallback callback = payCallback;
                    payCallback = null;
                    if (callback != null) {
                        if (isSuccess) {
                            callback.onSuccess();
                        } else {
                            callback.onError(msg);
                        }
                    }
                    // The page closes whether or not a callback was waiting.
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void close() {
            // Closes without any report, so a pending payCallback stays set until the next
            // openWebPayView replaces it.
            finish();
        }
    }
}
