/*
 * Takes one logged-in game through three ways of losing the login: an explicit logout, a
 * switchLogin, and the login page reporting an invalid token. After each, it waits for OnLogout at
 * Unity. It then answers the back key's dialog, opens the exit dialog and confirms it, and waits
 * until the activity is finishing.
 */
package com.weltevex.mhtx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.dalvibex.international.sdk.impl.LoginImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Logout, switchLogin and a logout the SDK makes itself (Unity hears each); back key and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class U8LogoutExitTest {

    @Test
    public void logoutSwitchLoginBackKeyExit() throws Exception {
        UnityMainActivity game = UnityGame.loggedIn("70011");
        UnityPlayer.clearMessages();
        game.logout();
        UnityGame.await("OnLogout");
        assertFalse(LoginImpl.getInstance().hasLogin);
        game.login();
        UnityGame.pageLogin(game, "70012");
        UnityGame.await("OnAuthResult", "70012");
        // UnityGame.await scans every message Unity has heard, so the first OnLogout must be
        // cleared or the next await would match it at once.
        UnityPlayer.clearMessages();
        game.switchLogin();
        UnityGame.await("OnLogout");
        assertFalse(LoginImpl.getInstance().hasLogin);
        game.login();
        UnityGame.pageLogin(game, "70013");
        UnityGame.await("OnAuthResult", "70013");
        // This login opens the page again, and its bridge reports tokenInvalid instead of a login
        // success.
        game.login();
        UnityPlayer.clearMessages();
        UnityGame.callPage(game, "tokenInvalid");
        UnityGame.await("OnLogout");

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        UnityGame.await("OnExit");
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        asked.dismiss();
        game.exit();
        // exit() must show its own dialog, not the dismissed one from the back key.
        assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UnityGame.waitUntil("finish", game::isFinishing);
    }
}
