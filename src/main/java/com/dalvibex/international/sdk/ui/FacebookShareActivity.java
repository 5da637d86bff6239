/*
 * Shows a Facebook share from a screen of its own. openFacebookShareView puts the WebView, message
 * and URL in static fields and starts this activity, and onCreate reads them back to register the
 * share listener and start the share. Activity results are passed to the Facebook SDK.
 */
package com.dalvibex.international.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;

public class FacebookShareActivity extends Activity {

    private static WebView fqWebview;
    private static String shareMsg;
    private static String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("wan_facebook_share"));
        FacebookSdk.registerShareListener(this, fqWebview);
        FacebookSdk.share(this, shareMsg, shareUrl);
    }


    public static void openFacebookShareView(Activity context, WebView webview, String msg, String url) {
        // An empty URL stops here: nothing starts, and the static values from any earlier call are
        // left in place.
        if (TextUtils.isEmpty(url)) {
            LogUtil.i("shareUrl is null");
            return;
        }
        fqWebview = webview;
        shareMsg = msg;
        shareUrl = url;
        Intent intent = new Intent(context, FacebookShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookSdk.onActivityResult(requestCode, resultCode, data);
    }
}
