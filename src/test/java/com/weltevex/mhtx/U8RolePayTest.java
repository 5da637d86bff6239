/*
 * Drives a logged-in role through role reports and two purchases, each sent as submitExtraData or
 * pay JSON. Each report is checked by its effect: uploads recorded by the game server's
 * WanRoutes.RECEIVED, event ids in the Adjust list, event lines in the log, counters in the role's
 * SharedPreferences, and FengQuUtil's static timer, read by reflection. Pay runs against the
 * billing stub. The first flow ends with the stub's default USER_CANCELED and reaches Unity as
 * code 11. After nextFlowResult is set to OK, the second ends paid and reaches Unity as code 10.
 */
package com.weltevex.mhtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.dorvaza.sdk.guangka_fengqu.FengQuUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimerTask;

import gameserver.WanRoutes;

/** Role data (uploads, dot events, online time) and pay (unpaid and paid). */
@RunWith(RobolectricTestRunner.class)
public class U8RolePayTest {

    @Test
    public void rolesThenPay() throws Exception {
        UnityMainActivity game = UnityGame.loggedIn("70005");
        String role = "\"roleID\":\"r5\",\"roleName\":\"Hero\",\"serverID\":1,\"serverName\":\"S1\"";
        game.submitExtraData("{\"dataType\":2," + role + ",\"roleLevel\":\"1\"}");
        game.submitExtraData("{\"dataType\":3," + role + ",\"roleLevel\":\"1\"}");
        game.submitExtraData("{\"dataType\":4," + role + ",\"roleLevel\":\"2\"}");
        // Each upload type is awaited on its own, so the three uploads may arrive in any order.
        for (String type : new String[]{"create_role", "enter_game", "level_up"}) {
            UnityGame.waitUntil("role upload " + type, () -> WanRoutes.RECEIVED.stream()
                    .anyMatch(r -> r.path.equals("/wan/role") && type.equals(r.params.get("type"))));
        }
        // Adjust, Firebase and Facebook ids the developer config gives create_player and enter_game
        UnityGame.waitUntil("role events in Adjust", () -> AndroidInstall.adjustEvents().containsAll(Arrays.asList("gk0cp1", "gk0eg1")));
        // The event lines are read from one log snapshot taken after the Adjust events appear.
        String logs = ShadowLog.getLogs().toString();
        for (String event : new String[]{"event: create_player",
                "event: enter_game", "event: fb_mobile_complete_registration", "event: fb_enter_game"}) {
            assertTrue(event, logs.contains(event));
        }
        // The counters sit in a preferences file whose name ends with the role's roleID, r5.
        SharedPreferences settings = game.getSharedPreferences("fengqu_preferencesr5", Context.MODE_PRIVATE);
        UnityGame.waitUntil("online minutes", () -> settings.getInt("onlinetime", 0) > 0);

        // entering again restarts the one online timer
        Field timerTask = FengQuUtil.class.getDeclaredField("timerTask");
        // The field is static, so it is read with a null target, both here and in the wait below.
        timerTask.setAccessible(true);
        TimerTask first = (TimerTask) timerTask.get(null);
        game.submitExtraData("{\"dataType\":3," + role + ",\"roleLevel\":\"2\"}");
        UnityGame.waitUntil("a new online timer", () -> timerTask.get(null) != first);
        // TimerTask.cancel returns false only when the task was already cancelled, so false shows
        // that re-entering stopped the first timer instead of leaving two running.
        assertFalse("the first timer still runs", first.cancel());

        // a lottery report counts once; handbook cards keep counting past a threshold (5 blue)
        game.submitExtraData("{\"dataType\":21," + role + ",\"custom\":\"{\\\"number\\\":10}\"}");
        for (int i = 0; i < 7; i++) {
            game.submitExtraData("{\"dataType\":16," + role + ",\"custom\":\"{\\\"quality\\\":3}\"}");
        }
        // Seven quality 3 reports must give exactly 7 under handBook3, so counting goes on past
        // the threshold and no report is lost.
        UnityGame.waitUntil("the 7th handbook report", () -> settings.getInt("handBook3", 0) == 7);
        // The single number 10 lottery report must log treasure_10times exactly once.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> "eventName====treasure_10times".equals(l.msg)).count());

        String order = "{\"productId\":\"mhtx_gem_300\",\"productName\":\"300 Gems\",\"postAmount\":\"499\","
                + "\"serverId\":\"1\",\"playerId\":\"r5\",\"playerLevel\":\"2\",\"custom\":\"o#7\"}";
        game.pay(order);
        UnityGame.await("\"code\":11", "pay failed");
        // The stub sets nextFlowResult back to USER_CANCELED after every flow, so it must be set
        // right before the second pay.
        BillingClient.nextFlowResult = BillingClient.BillingResponseCode.OK;
        game.pay(order);
        UnityGame.await("\"code\":10", "pay success");
        assertTrue(ShadowLog.getLogs().toString().contains("event: first_purchase"));
    }
}
