/*
 * Drives the whole WanGame login through the login page in one test. A login before SDK init is
 * reported to the user callback as an error. After init, two login calls open a single WebActivity
 * on the SDK home URL with a new token. The page bridge's loginSuccess then reports the account
 * back, and the test checks the callback events, the stored user id, the Facebook and Firebase
 * event logs and the float view.
 */
package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Login, the Wan part: WanGame.login opens the login page, whose bridge reports the account. */
public class WebLoginTest extends WebTestBase {

    @Test
    public void loginThroughPage() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback is registered before the first login, so the pre-init error is recorded in
        // events.
        listen();
        WanGame.getInstance().login(activity);
        assertEquals("[error: login error : can't login before sdk init]", events.toString());

        initSdk();
        events.clear();
        // The token is emptied so that the non-empty check at 43 shows login stored a token before
        // the page URL was built.
        SpUtil.setSdkToken("");
        WanGame.getInstance().login(activity);
        // This is a second login call, and 39 finds no further started activity after openPage, so
        // repeated logins open only one page.
        WanGame.getInstance().login(activity);
        WebActivity page = openPage();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A progress dialog was created during login, and 41 shows it is already dismissed once
        // the page is open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Api.URL_SDK_HOME + SpUtil.getSdkToken(), lastUrl(page));
        assertFalse(SpUtil.getSdkToken().isEmpty());

        // Both logs are cleared so that get(0) at 51 is the first event of this login.
        AppEventsLogger.clearLoggedEvents();
        FirebaseAnalytics.clearLoggedEvents();
        // is_register 1 is what the registration checks at 51 and 52 follow from:
        // fb_mobile_complete_registration and a SIGN_UP event carrying the uid.
        bridge(page, "loginSuccess", "{\"uid\":\"u7\",\"sign\":\"s7\",\"timestamp\":\"9\",\"is_register\":1}", true);
        assertEquals("[login u7 s7]", events.toString());
        assertTrue(page.isFinishing());
        assertEquals("u7", SpUtil.getUserId());
        assertEquals("fb_mobile_complete_registration", AppEventsLogger.getLoggedEvents().get(0).first);
        assertTrue(FirebaseAnalytics.getLoggedEvents().stream().anyMatch(event ->
                FirebaseAnalytics.Event.SIGN_UP.equals(event.first) && "u7".equals(event.second.getString("uid"))));
        // The float view is attached asynchronously, so the test waits until exactly one is
        // present.
        await(() -> floatViews().size() == 1);
    }
}
