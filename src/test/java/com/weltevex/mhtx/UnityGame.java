package com.weltevex.mhtx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import gameserver.GameServer;

/**
 * Plays Android's part (start, the permission answer) and the login page's part around the game,
 * for the start example and the U8 tests. Unity's part is the caller's.
 */
final class UnityGame {

    private UnityGame() {
    }

    /** Starts the server and the game activity; the user answers the permission request. */
    static ActivityController<UnityMainActivity> start(boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer.start(app);
        UnityPlayer.clearMessages();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return controller;
    }

    /** A started game whose init finished and whose user uid logged in on the page. */
    static UnityMainActivity loggedIn(String uid) throws Exception {
        UnityMainActivity game = start(true).get();
        await("__init finish");
        game.login();
        pageLogin(game, uid);
        await("OnAuthResult");
        return game;
    }

    /** Waits (10 s at most) for a message to Unity whose text contains all parts; returns it. */
    static String await(String... parts) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (UnityPlayer.Message message : UnityPlayer.getMessages()) {
                boolean all = true;
                for (String part : parts) {
                    all &= message.toString().contains(part);
                }
                if (all) {
                    return message.toString();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Unity never heard " + Arrays.toString(parts) + " in " + UnityPlayer.getMessages());
    }

    static void pageLogin(Activity game, String uid) throws Exception {
        callPage(game, "loginSuccess", "{\"uid\":\"" + uid + "\",\"sign\":\"s" + uid + "\",\"timestamp\":\""
                + System.currentTimeMillis() / 1000 + "\"}", false);
    }

    /** Waits for the page the game opened and calls its JavaScript bridge as the page would. */
    static void callPage(Activity game, String name, Object... args) throws Exception {
        Intent page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(game).getNextStartedActivity();
            Thread.sleep(page == null ? 50 : 0);
        }
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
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
