package com.weltevex.mhtx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dalvibex.international.sdk.ui.WebActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

import gameserver.GameServer;

/** Plays Android's part and the login page's around the game, for GameStart and the U8 tests. */
final class UnityGame {

    /** Starts the server and the game; the user grants or refuses the permissions it asks. */
    static ActivityController<UnityMainActivity> start(boolean grant) throws Exception {
        GameServer.start(RuntimeEnvironment.getApplication());
        UnityPlayer.clearMessages();
        ActivityController<UnityMainActivity> game = Robolectric.buildActivity(UnityMainActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(game.get()).getLastRequestedPermission();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, grant ? 0 : -1);
        game.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return game;
    }

    static UnityMainActivity loggedIn(String uid) throws Exception {
        UnityMainActivity game = start(true).get();
        await("__init finish");
        game.login();
        pageLogin(game, uid);
        await("OnAuthResult", uid);
        return game;
    }

    /** Waits for a message to Unity holding all parts. */
    static String await(String... parts) throws Exception {
        String[] found = new String[1];
        waitUntil(Arrays.toString(parts), () -> {
            for (UnityPlayer.Message message : UnityPlayer.getMessages()) {
                boolean all = true;
                for (String part : parts) {
                    all &= message.toString().contains(part);
                }
                found[0] = all ? message.message : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until done (10 s at most). */
    static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + what + "; Unity heard " + UnityPlayer.getMessages());
    }

    static void pageLogin(Activity game, String uid) throws Exception {
        callPage(game, "loginSuccess", "{\"uid\":\"" + uid + "\",\"sign\":\"s\",\"timestamp\":\"1\"}", false);
    }

    /** Waits for the page the game opens and calls its JavaScript bridge as the page would. */
    static void callPage(Activity game, String name, Object... args) throws Exception {
        Intent[] page = new Intent[1];
        waitUntil("page", () -> (page[0] = shadowOf(game).getNextStartedActivity()) != null);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page[0]).setup().get();
        WebView view = web.findViewById(web.getResources().getIdentifier("fq_webView", "id", web.getPackageName()));
        Object bridge = shadowOf(view).getJavascriptInterface("fqSdk");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
    }
}
