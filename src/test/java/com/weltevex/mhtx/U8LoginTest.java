package com.weltevex.mhtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.dorvaza.sdk.guangka_fengqu.helper.GameUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 (login, forced re-login, offline) and 5 (a switch-account channel's forced account). */
@RunWith(RobolectricTestRunner.class)
public class U8LoginTest {

    @Test
    public void loginReloginAndSwitchAccount() throws Exception {
        UnityMainActivity game = UnityGame.loggedIn("70001");
        UnityGame.await("OnResult", "token=70001");
        String auth = UnityGame.await("\"isSuc\":true", "\"userType\":\"wan\"", "\"openId\":\"70001\"", "\"subKey\":\"10001\"");
        assertTrue(auth, auth.matches(".*\"timestamp\":\"\\d+\",\"serverSign\":\"[0-9a-f]{32}\".*"));

        game.login();
        UnityGame.pageLogin(game, "70002");
        UnityGame.await("OnForceRelogin");

        game.setupWithParams("{\"channelKey\":\"gk_kr_01\",\"extras\":\"{\\\"switchAccount\\\":[\\\"GK_KR_01\\\"]}\"}");
        game.login();
        UnityGame.pageLogin(game, "70003");
        // the server forces the account of user type, channel prefix and open id
        JSONObject forced = new JSONObject(UnityGame.await("\"openId\":\"wangk70003\"", "\"isForceAccount\":true"));
        assertEquals(GameUtil.CalcServerSign("gk_game_appkey", "wan", "wangk70003", forced.getString("timestamp")),
                forced.getString("serverSign"));

        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        game.login();
        UnityGame.await("\"code\":0", "The network now is unavailable");
    }
}
