package com.weltevex.mhtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: login from Unity through the page and the Pool check; a new account forces a re-login. */
@RunWith(RobolectricTestRunner.class)
public class U8LoginTest {

    @Test
    public void loginReachesUnityAndAnotherAccountForcesRelogin() throws Exception {
        UnityMainActivity game = UnityGame.loggedIn("70001");
        UnityGame.await("OnResult", "token=70001");
        String message = UnityGame.await("OnAuthResult");
        JSONObject auth = new JSONObject(message.substring(message.indexOf('{'), message.lastIndexOf('}') + 1));
        assertTrue(auth.getBoolean("isSuc"));
        assertEquals("wan", auth.getString("userType"));
        assertEquals("70001", auth.getString("openId"));
        assertEquals("10001", auth.getString("subKey"));
        assertTrue(auth.getString("serverSign").matches("[0-9a-f]{32}"));
        assertTrue(auth.getString("timestamp").matches("\\d+"));

        game.login();
        UnityGame.pageLogin(game, "70002");
        UnityGame.await("OnForceRelogin");
    }
}
