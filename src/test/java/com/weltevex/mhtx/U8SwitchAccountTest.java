package com.weltevex.mhtx;

import static org.junit.Assert.assertEquals;

import com.dorvaza.sdk.guangka_fengqu.helper.GameUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a channel in setupWithParams' switchAccount list logs in through the switch-account server. */
@RunWith(RobolectricTestRunner.class)
public class U8SwitchAccountTest {

    @Test
    public void switchChannelGetsTheForcedAccount() throws Exception {
        UnityMainActivity game = UnityGame.start(true).get();
        UnityGame.await("__init finish");
        game.setupWithParams("{\"channelKey\":\"gk_kr_01\",\"extras\":\"{\\\"switchAccount\\\":[\\\"GK_KR_01\\\"]}\"}");
        game.login();
        UnityGame.pageLogin(game, "70003");
        // the server forces the account made of user type, channel prefix and open id
        String message = UnityGame.await("OnAuthResult", "\"openId\":\"wangk70003\"", "\"isForceAccount\":true");
        JSONObject auth = new JSONObject(message.substring(message.indexOf('{'), message.lastIndexOf('}') + 1));
        assertEquals(GameUtil.CalcServerSign("gk_game_appkey", "wan", "wangk70003", auth.getString("timestamp")),
                auth.getString("serverSign"));
    }
}
