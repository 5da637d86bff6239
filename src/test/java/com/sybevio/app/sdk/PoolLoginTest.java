/*
 * Checks that a Pool channel login reports success only after the Pool server's answer, and
 * failure when the server refuses. setUp starts an activity and inits with GameServer running
 * before each test.
 */
package com.sybevio.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvibex.international.sdk.ui.WebActivity;
import com.dorvaza.sdk.guangka_fengqu.helper.GameUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A channel login counts only once the Pool server has checked it. */
@RunWith(RobolectricTestRunner.class)
public class PoolLoginTest extends PoolTestBase {

    @Before
    public void setUp() throws Exception {
        startActivity();
        init();
    }

    @Test
    public void loginSucceedsOnlyAfterPoolCheck() {
        login("u1001", "wan-sign-1");
        // Pool login first opens the WebActivity login page.
        assertEquals(WebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The page success reported inside login() is not yet enough for onLoginSuccess.
        assertNull("success before the Pool check", loggedIn);

        awaitLogin();
        assertNull(loginError);
        assertEquals("wan", loggedIn.getUserType());
        assertEquals("u1001", loggedIn.getOpenID());
        // The server sign is recomputed from app key, user type, open id and the answer's own
        // timestamp.
        assertEquals(GameUtil.CalcServerSign("gk_game_appkey", "wan", "u1001", loggedIn.getTimestamp()),
                loggedIn.getServerSign());
    }

    @Test
    public void loginFailsWhenPoolServerRefuses() {
        // An empty sign makes the server refuse, and the failure message contains "refused".
        login("u1002", "");
        awaitLogin();
        assertNull(loggedIn);
        assertTrue(loginError, loginError.contains("refused"));
    }
}
