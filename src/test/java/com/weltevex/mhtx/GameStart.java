package com.weltevex.mhtx;

import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The program's start: Android installs and starts the app (U8Application, the launcher SplashActivity,
 * then UnityMainActivity) with the stand-in game server; then this plays only Unity's scripts (and the
 * login page) and prints the splash's steps, what Unity heard and the events Adjust holds.
 * mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        UnityMainActivity game = UnityGame.start(true).get();
        UnityGame.await("__init finish");
        game.login();
        UnityGame.pageLogin(game, "70001");
        UnityGame.await("OnAuthResult");
        String role = "\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"serverID\":1,\"serverName\":\"S1\"";
        game.submitExtraData("{\"dataType\":2," + role + "}");
        game.submitExtraData("{\"dataType\":3," + role + "}");
        UnityGame.waitUntil("Adjust events", () -> AndroidInstall.adjustEvents().containsAll(Arrays.asList("gk0sp1", "gk0cp1", "gk0eg1")));
        game.pay("{\"productId\":\"mhtx_gem_60\",\"productName\":\"60 Gems\",\"postAmount\":\"99\","
                + "\"serverId\":\"1\",\"playerId\":\"r1\",\"playerLevel\":\"1\",\"custom\":\"order#1\"}");
        UnityGame.await("\"code\":1", "pay");
        game.logout();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        UnityGame.await("OnExit");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.matches("open splash.*|.*permission img.*|img click.*|permission request.*|loading.*")) {
                System.out.println("Splash: " + item.msg);
            }
        }
        for (UnityPlayer.Message message : UnityPlayer.getMessages()) {
            System.out.println("Unity heard: " + message);
        }
        System.out.println("Adjust holds the events: " + AndroidInstall.adjustEvents());
    }
}
