package com.weltevex.mhtx;

import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: Android starts the app (U8Application, UnityMainActivity) with the stand-in
 * game server; then this plays only Unity's scripts (and the login page) and prints what Unity heard.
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
        game.pay("{\"productId\":\"mhtx_gem_60\",\"productName\":\"60 Gems\",\"postAmount\":\"99\","
                + "\"serverId\":\"1\",\"playerId\":\"r1\",\"playerLevel\":\"1\",\"custom\":\"order#1\"}");
        UnityGame.await("\"code\":1", "pay");
        game.logout();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        UnityGame.await("OnExit");
        for (UnityPlayer.Message message : UnityPlayer.getMessages()) {
            System.out.println("Unity heard: " + message);
        }
    }
}
