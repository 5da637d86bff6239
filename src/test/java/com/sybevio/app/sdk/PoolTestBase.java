/*
 * Shared steps of the Pool tests. Before each test, network permissions are granted through
 * AndroidInstall. Tests then start a plain activity, init Pool with or without GameServer, and log
 * in. The flags the listeners fill (initCode, loggedIn, loginError) are what await polls. idle and
 * await run the main looper so callbacks posted there are delivered while the test waits.
 */
package com.sybevio.app.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.weltevex.mhtx.AndroidInstall;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.Callable;

import gameserver.GameServer;

/** Shared steps of the Pool tests: Android's install step, an activity, Pool init, a login and waiting for answers. */
@LazyApplication(LazyLoad.ON)
abstract class PoolTestBase {

    /**
     * Fields filled by the Pool listeners; tests read them after await.
     */
    Activity activity;
    int initCode;
    String initMsg;
    PoolLoginInfo loggedIn;
    String loginError;

    @Before
    public void install() throws Exception {
        // Runs before each test, so the permissions are in place before anything loads the lazily
        // created application.
        AndroidInstall.grantNormalPermissions();
    }

    void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void init() throws Exception {
        // The server is started before init so init can get its success answer.
        GameServer.start(RuntimeEnvironment.getApplication());
        initWithoutStartingServer();
    }

    void initWithoutStartingServer() {
        // await treats any non-zero code as the answer, so the code is reset first; this also lets
        // a second init be told apart from the first.
        initCode = 0;
        PoolSdkHelper.init(activity, new PoolSDKCallBackListener() {
            public void poolSdkCallBack(int code, String msg) {
                initCode = code;
                initMsg = msg;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return initCode != 0;
            }
        });
    }

    /** Pool login, then the login page's success for this account, as the page's bridge reports it. */
    void login(String uid, String sign) {
        loggedIn = null;
        loginError = null;
        // Pool login is given "custom-" plus the uid and opens the login page.
        PoolSdkHelper.login("custom-" + uid, new PoolLoginListener() {
            public void onLoginSuccess(PoolLoginInfo info) {
                loggedIn = info;
            }

            public void onLoginFailed(String msg) {
                loginError = msg;
            }
        });
        // Idles so the login page start is processed before the page success is reported.
        idle();
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setSign(sign);
        user.setTimeStamp("1700000000");
        // Reports the page's success straight through LoginImpl with the uid, the sign and a fixed
        // timestamp; the sign decides whether the Pool server accepts it.
        LoginImpl.getInstance().loginSuccess(user, false);
    }

    void awaitLogin() {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Ends on either answer, so tests must check which field was set.
                return loggedIn != null || loginError != null;
            }
        });
    }

    static void idle() {
        // Runs every task due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    static void await(Callable<Boolean> condition) {
        try {
            // The deadline is 10000 ms. The first idle lets a condition that is already met pass
            // without sleeping. Each 20 ms sleep lets background threads progress before the next
            // idle. The final assert reports "timed out" if the condition still fails. Exceptions
            // thrown by the condition are wrapped in AssertionError, while the assert's own
            // AssertionError is not an Exception and passes through unchanged.
            long end = System.currentTimeMillis() + 10000;
            idle();
            while (!condition.call() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                idle();
            }
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
