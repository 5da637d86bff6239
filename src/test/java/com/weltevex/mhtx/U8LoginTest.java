package com.weltevex.mhtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.dorvaza.sdk.guangka_fengqu.helper.GameUtil;
import com.rennotix.sdk.SDKParams;
import com.rennotix.sdk.U8SDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Properties;

/** Login (forced re-login, offline) and a switch-account channel's forced account, else its own. */
@RunWith(RobolectricTestRunner.class)
public class U8LoginTest {

    @Test
    public void loginReloginAndSwitchAccount() throws Exception {
        UnityMainActivity game = UnityGame.loggedIn("70001");
        UnityGame.await("OnResult", "token=70001");
        String auth = UnityGame.await("\"isSuc\":true", "\"userType\":\"wan\"", "\"openId\":\"70001\"", "\"subKey\":\"10001\"");
        assertTrue(auth, auth.matches(".*\"timestamp\":\"\\d+\",\"serverSign\":\"[0-9a-f]{32}\".*"));

        relogin(game, "70002");

        // a switch channel whose key gives no account logs in with the channel's own
        game.setupWithParams("{\"channelKey\":\"gkkr\",\"extras\":\"{\\\"switchAccount\\\":[\\\"GKKR\\\"]}\"}");
        game.login();
        UnityGame.pageLogin(game, "70004");
        UnityGame.await("\"openId\":\"70004\"", "\"isForceAccount\":false");
        relogin(game, "70005");

        game.setupWithParams("{\"channelKey\":\"gk_kr_01\",\"extras\":\"{\\\"switchAccount\\\":[\\\"GK_KR_01\\\"]}\"}");
        game.login();
        UnityGame.pageLogin(game, "70003");
        // the server forces the account of user type, channel prefix and open id
        JSONObject forced = new JSONObject(UnityGame.await("\"openId\":\"wangk70003\"", "\"isForceAccount\":true"));
        assertEquals(GameUtil.CalcServerSign("gk_game_appkey", "wan", "wangk70003", forced.getString("timestamp")),
                forced.getString("serverSign"));
        relogin(game, "70006");

        // so does one whose switch server gives no answer it can read
        Field configs = SDKParams.class.getDeclaredField("configs");
        configs.setAccessible(true);
        Properties params = (Properties) configs.get(U8SDK.getInstance().getSDKParams());
        params.setProperty("switch_url", params.getProperty("switch_url").replace("change_channel_key", "none"));
        game.login();
        UnityGame.pageLogin(game, "70007");
        UnityGame.await("\"openId\":\"70007\"", "\"isForceAccount\":false");

        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        game.login();
        UnityGame.await("\"code\":0", "The network now is unavailable");
    }

    /** Another account logs in on the page, so the game has to log in again. */
    private static void relogin(UnityMainActivity game, String uid) throws Exception {
        UnityPlayer.clearMessages();
        game.login();
        UnityGame.pageLogin(game, uid);
        UnityGame.await("OnForceRelogin");
    }
}
