package com.weltevex.mhtx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalvibex.international.sdk.ui.WebActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import gameserver.GameServer;

/** Plays Android's part and the login page's around the game, for GameStart and the U8 tests. */
final class UnityGame {

    /**
     * Installs and starts the app as Android would, with the stand-in server: the launcher (the splash;
     * on the first launch the user taps the permission guide), then the game activity it starts. The
     * user grants or refuses the permissions asked. The package's tests run with a lazy application
     * (package-info), so the install step comes before the application is created.
     */
    static ActivityController<UnityMainActivity> start(boolean grant) throws Exception {
        AndroidInstall.grantNormalPermissions();
        Application app = RuntimeEnvironment.getApplication();
        GameServer.start(app);
        UnityPlayer.clearMessages();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        Intent game = null;
        for (int i = 0; i < 300 && (game = nextStarted(splash, UnityMainActivity.class)) == null; i++) {
            if (image.isEnabled() && image.getDrawable() != null) {
                image.performClick();
                answer(splash, grant);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        if (game == null) {
            throw new AssertionError("the splash started no game");
        }
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class, game).setup();
        answer(controller.get(), grant);
        return controller;
    }

    /** Android answers the activity's last permission request as the user chose. */
    private static void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, grant ? 0 : -1);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** The next activity of this type that one started, passing over others (Android's permission request). */
    private static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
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
        waitUntil("page", () -> (page[0] = nextStarted(game, WebActivity.class)) != null);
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
