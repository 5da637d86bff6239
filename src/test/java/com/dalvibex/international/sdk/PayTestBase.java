/*
 * Gives the pay and role tests a shared run: permissions are granted before each test, the SDK is
 * initialised against GameServer, login is driven through the login page's JavaScript bridge, and
 * the main looper is polled until results arrive. The class is itself the InitCallback,
 * PayCallback and UserCallback, so init and pay outcomes land in results as "success" or "error:
 * msg", and tests clear or read that list after await. The login callbacks do nothing; login
 * counts as done once the bridge call and idle have returned.
 */
package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.weltevex.mhtx.AndroidInstall;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gameserver.GameServer;

/** Shared steps: Android's install step, SDK init on the stand-in server, login through the page, waiting for results. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class PayTestBase implements InitCallback, PayCallback, UserCallback {

    /**
     * Set by initSdk, so each test calls initSdk before it uses the activity.
     */
    protected Activity activity;
    /**
     * Init and pay callbacks share this list, so initSdk removes its own entry before a test reads
     * the list.
     */
    protected final List<String> results = new ArrayList<>();

    @Before
    public void install() throws Exception {
        AndroidInstall.grantNormalPermissions();
    }

    public void onSuccess() {
        results.add("success");
    }

    public void onError(String msg) {
        results.add("error: " + msg);
    }

    public void onLoginSuccess(UserInfo userInfo) {
    }

    public void onLoginError(String msg) {
    }

    public void onLogout() {
    }

    protected void initSdk() throws Exception {
        GameServer.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WanGame.getInstance().init(activity, this);
        await(() -> !results.isEmpty());
        // Taking off the init entry leaves results empty for the test's first check.
        assertEquals("success", results.remove(0));
    }

    /** Opens the login page, which reports the account through its bridge. */
    protected void login(String uid) throws Exception {
        WanGame.getInstance().setUserCallback(this);
        WanGame.getInstance().login(activity);
        // Runs the posted work so the login page has been started before it is read back below.
        idle();
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The page reports the account as JSON holding only the uid; the trailing false is passed
        // on as the bridge method's second argument.
        bridge(page, "loginSuccess", "{\"uid\":\"" + uid + "\"}", false);
    }

    /** Calls a method of the page's JavaScript bridge, as the page would. */
    protected static void bridge(Activity page, String name, Object... args) throws Exception {
        WebView webView = page.findViewById(ResourceUtil.getResId("fq_webView"));
        Object js = shadowOf(webView).getJavascriptInterface("fqSdk");
        // Every declared method with this name is invoked with the same arguments, so args must
        // fit each such method.
        for (Method method : js.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                // Made accessible so bridge methods that are not public can be called too.
                method.setAccessible(true);
                method.invoke(js, args);
            }
        }
        // Runs the work the bridge method posted to the main thread before the caller checks its
        // effects.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The looper is idled before every check, and the loop sleeps 20 ms between checks so
        // background threads can move on.
        for (idle(); !condition.call(); idle()) {
            // Fails only when a check finds the condition still false after the 10 s deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
