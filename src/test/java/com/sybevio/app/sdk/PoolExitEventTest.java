/*
 * Checks the Pool helper's session features after a finished login: logout, the exit dialog, the
 * Facebook friends page, and trackEvent routing to Adjust, Firebase or Facebook by platform key.
 * setUp inits, logs in and waits for Pool's answer. It then takes the login page's start off the
 * activity, so each test's getNextStartedActivity sees only what that test opens.
 */
package com.sybevio.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;

import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.weltevex.mhtx.AndroidInstall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Logout, the exit dialog, the Facebook friends page and event counts through Pool. */
@RunWith(RobolectricTestRunner.class)
public class PoolExitEventTest extends PoolTestBase {

    /**
     * Set by the listeners below so the tests can assert on what the callbacks received.
     */
    boolean loggedOut;
    int exitCode;

    @Before
    public void setUp() throws Exception {
        startActivity();
        init();
        login("u3001", "wan-sign-3");
        awaitLogin();
        // Drops the login page intent started during login.
        shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void logoutReachesLogoutListener() {
        PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
            public void onLogoutSuccess() {
                loggedOut = true;
            }
        });
        PoolSdkHelper.logout(activity);
        // The logout callback arrives through the main looper, so the looper is idled before the
        // check.
        idle();
        assertTrue(loggedOut);
    }

    @Test
    public void exitDialogConfirmGivesCode1() {
        PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {
            public void onDialogResult(int code, String msg) {
                exitCode = code;
            }
        });
        idle();
        // Clicking the positive button of the latest alert dialog reports code 1 to the listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, exitCode);
    }

    @Test
    public void facebookFriendsViewOpensFriendsPage() {
        assertTrue(PoolSdkHelper.hasFaceBookFriendsView());
        // With an empty map the call returns an empty string and starts the WebActivity checked
        // below.
        assertEquals("", PoolSdkHelper.showFaceBookFriendsView(new HashMap<Object, Object>()));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The url extra is BASE_URL plus the stored friends path plus "&token=" and the current
        // token.
        assertEquals(Api.BASE_URL + SpUtil.getFacebookFriendsUrl() + "&token=" + SpUtil.getSdkToken(), page.getStringExtra("url"));
        assertTrue(SpUtil.getFacebookFriendsUrl().startsWith("wan/friends") && !SpUtil.getSdkToken().isEmpty());
    }

    /**
     * Builds a map holding only eventKey, the value each platform logs as the event name or token.
     */
    private static Map<String, Object> event(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventKey", key);
        return map;
    }

    /**
     * Reduces the loggers' (name, params) pairs to names so containment can be checked.
     */
    private static List<String> names(List<Pair<String, android.os.Bundle>> events) {
        List<String> names = new ArrayList<>();
        for (Pair<String, android.os.Bundle> event : events) {
            names.add(event.first);
        }
        return names;
    }

    @Test
    public void trackEventSendsPlatformKeysAndIgnoresNullMap() {
        PoolSdkHelper.trackEvent(activity, "pool_report_platform_adjust", event("adj001"));
        PoolSdkHelper.trackEvent(activity, "pool_report_platform_firebase", event("fir_event"));
        PoolSdkHelper.trackEvent(activity, "pool_report_platform_facebook", event("fb_event"));
        // Adjust's queue fills asynchronously, so only it is awaited; the Firebase and Facebook
        // logs are read directly afterwards.
        await(() -> AndroidInstall.adjustEvents().contains("adj001"));
        assertTrue(names(FirebaseAnalytics.getLoggedEvents()).contains("fir_event"));
        assertTrue(names(AppEventsLogger.getLoggedEvents()).contains("fb_event"));

        int firebaseCount = FirebaseAnalytics.getLoggedEvents().size();
        PoolSdkHelper.trackEvent(activity, "pool_report_platform_firebase", null);
        // A null map logs nothing to Firebase; the count stays the same.
        assertEquals(firebaseCount, FirebaseAnalytics.getLoggedEvents().size());

        PoolSdkHelper.switchAccount(activity);
        // switchAccount also queues an Adjust event with its own token.
        await(() -> AndroidInstall.adjustEvents().contains("fxko37"));
    }
}
