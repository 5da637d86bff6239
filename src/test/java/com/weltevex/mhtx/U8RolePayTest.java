package com.weltevex.mhtx;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import gameserver.WanRoutes;

/** Jobs 6 (role data: uploads, dot events, online time) and 7 (pay, unpaid and paid). */
@RunWith(RobolectricTestRunner.class)
public class U8RolePayTest {

    @Test
    public void rolesThenPay() throws Exception {
        UnityMainActivity game = UnityGame.loggedIn("70005");
        String role = "\"roleID\":\"r5\",\"roleName\":\"Hero\",\"serverID\":1,\"serverName\":\"S1\"";
        game.submitExtraData("{\"dataType\":2," + role + ",\"roleLevel\":\"1\"}");
        game.submitExtraData("{\"dataType\":3," + role + ",\"roleLevel\":\"1\"}");
        game.submitExtraData("{\"dataType\":4," + role + ",\"roleLevel\":\"2\"}");
        for (String type : new String[]{"create_role", "enter_game", "level_up"}) {
            UnityGame.waitUntil("role upload " + type, () -> WanRoutes.RECEIVED.stream()
                    .anyMatch(r -> r.path.equals("/wan/role") && type.equals(r.params.get("type"))));
        }
        // Adjust, Firebase and Facebook ids the developer config gives create_player and enter_game
        UnityGame.waitUntil("role events in Adjust", () -> AndroidInstall.adjustEvents().containsAll(Arrays.asList("gk0cp1", "gk0eg1")));
        String logs = ShadowLog.getLogs().toString();
        for (String event : new String[]{"event: create_player",
                "event: enter_game", "event: fb_mobile_complete_registration", "event: fb_enter_game"}) {
            assertTrue(event, logs.contains(event));
        }
        UnityGame.waitUntil("online minutes", () -> game.getSharedPreferences("fengqu_preferencesr5",
                Context.MODE_PRIVATE).getInt("onlinetime", 0) > 0);

        String order = "{\"productId\":\"mhtx_gem_300\",\"productName\":\"300 Gems\",\"postAmount\":\"499\","
                + "\"serverId\":\"1\",\"playerId\":\"r5\",\"playerLevel\":\"2\",\"custom\":\"o#7\"}";
        game.pay(order);
        UnityGame.await("\"code\":11", "pay failed");
        BillingClient.nextFlowResult = BillingClient.BillingResponseCode.OK;
        game.pay(order);
        UnityGame.await("\"code\":10", "pay success");
        assertTrue(ShadowLog.getLogs().toString().contains("event: first_purchase"));
    }
}
