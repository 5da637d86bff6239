/*
 * Exercises what the login page's JavaScript bridge can ask of the SDK: third-party sign-ins,
 * clipboard, screenshot, share, event counts and token expiry. It also covers logout, the friends
 * page and the failure paths. Each test starts from loginPage() and answers activities started for
 * a result through answer(). Results are read back from the WebView's last loaded URL, the
 * clipboard, toasts, event logs or the recorded callback events.
 */
package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.ui.FacebookShareActivity;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.auth.api.signin.internal.zzh;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

/** The login page's helpers, logout and the friends page, then page errors. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest extends WebTestBase {

    /**
     * Delivers data as a RESULT_OK answer to the activity's latest started-for-result intent, then
     * idles the main looper so the result handling runs before the asserts. pageErrors passes null
     * data and expects the failure callback.
     */
    private static void answer(Activity activity, Intent data) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void pageHelpers() throws Exception {
        WebActivity page = loginPage();
        bridge(page, "facebookLogin");
        answer(page, new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, "fbToken").putExtra(FacebookActivity.EXTRA_NAME, "Ann"));
        // The Facebook result reaches the page as one argument, token and name joined by a comma.
        assertEquals("javascript:facebookLoginSuccess('fbToken,Ann')", lastUrl(page));

        bridge(page, "googleLogin");
        answer(page, new Intent().putExtra(SignInActivity.EXTRA_ID, "g1").putExtra(SignInActivity.EXTRA_ID_TOKEN, "gToken"));
        // Only the ID token is passed to the page; the id g1 does not appear in the call.
        assertEquals("javascript:googleLoginSuccess('gToken')", lastUrl(page));

        bridge(page, "copyText", "GIFT-2024");
        assertEquals("GIFT-2024", page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // Robolectric's WebView takes no frame from layout
        View webView = page.findViewById(ResourceUtil.getResId("fq_webView"));
        // Gives the view a non-zero 320 by 480 size for saveScreenShot to capture.
        webView.setRight(320);
        webView.setBottom(480);
        bridge(page, "saveScreenShot");
        assertEquals("Screenshot saved", ShadowToast.getTextOfLatestToast());

        bridge(page, "facebookShare", "Join me", "http://127.0.0.1/s");
        // The share activity is built from the intent the page started, so its own result flow
        // runs and reports back to the page.
        FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        answer(share, new Intent().putExtra(FacebookActivity.EXTRA_POST_ID, "p1"));
        // The post id p1 is not forwarded; success reaches the page with an empty argument.
        assertEquals("javascript:facebookShareSuccess('')", lastUrl(page));
        assertTrue(share.isFinishing());

        AppEventsLogger.clearLoggedEvents();
        bridge(page, "eventCount", "fastLoginSuccess");
        // The page's event name fastLoginSuccess is logged under a different app event name.
        assertEquals("quick_login_succeeded", AppEventsLogger.getLoggedEvents().get(0).first);

        bridge(page, "tokenInvalid");
        // tokenInvalid acts as a logout: the callback hears logout, the stored token becomes empty
        // and the page finishes.
        assertEquals("[logout]", events.toString());
        assertEquals("", SpUtil.getSdkToken());
        assertTrue(page.isFinishing());
    }

    @Test
    public void logout() throws Exception {
        WebActivity page = loginPage();
        bridge(page, "googleLogin");
        // This Google answer has an id but no ID token; the test goes on to log in through
        // loginSuccess.
        answer(page, new Intent().putExtra(SignInActivity.EXTRA_ID, "g1"));
        bridge(page, "loginSuccess", "{\"uid\":\"u9\",\"sign\":\"s\",\"timestamp\":\"1\"}", true);
        // The expiry is set far in the future so a valid Facebook token exists for logout to
        // clear.
        AccessToken.setCurrentAccessToken(new AccessToken("fb", "f1", "Ann", new Date(Long.MAX_VALUE)));
        await(() -> floatViews().size() == 1);

        // Logout is called on the game's activity. Afterwards the float view, the Facebook token
        // and the static Google account field in zzh are all gone; that field is read by
        // reflection.
        WanGame.getInstance().logout(activity);
        idle();
        assertEquals("[login u9 s, logout]", events.toString());
        assertTrue(floatViews().isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());
        Field google = zzh.class.getDeclaredField("account");
        google.setAccessible(true);
        assertNull(google.get(null));
        // the order check timer no longer runs: a bound purchase stays unconsumed
        BillingClient.ownedPurchases.clear();
        BillingClient.addOwnedPurchase(activity, "mhtx_gem_60", "GPA.9", "wan_9");
        // Three minutes of main-looper time, a short real sleep and a final idle give any timers
        // time to fire. The purchase still being owned shows nothing consumed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Thread.sleep(500);
        idle();
        assertEquals(1, BillingClient.ownedPurchases.size());
    }

    @Test
    public void facebookFriends() throws Exception {
        WebActivity page = loginPage();
        WanGame.getInstance().requestFacebookFriends(activity);
        idle();
        // Before any loginSuccess, a friends request starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge(page, "loginSuccess", "{\"uid\":\"u11\"}", false);
        WanGame.getInstance().requestFacebookFriends(activity);
        // After login, the friends page URL carries game_id 1001 and the current SDK token.
        assertEquals(Api.BASE_URL + "wan/friends?game_id=1001&token=" + SpUtil.getSdkToken(), lastUrl(openPage()));
    }

    @Test
    public void pageErrors() throws Exception {
        WebActivity page = loginPage();
        bridge(page, "facebookLogin");
        answer(page, null);
        // A null result from the Facebook sign-in reaches the page as facebookLoginFailed with a
        // fixed text.
        assertEquals("javascript:facebookLoginFailed('登录取消')", lastUrl(page));
        bridge(page, "loginFailed", "wrong password");
        // The page's loginFailed message is passed unchanged to onLoginError.
        assertEquals("[error: wrong password]", events.toString());
    }
}
