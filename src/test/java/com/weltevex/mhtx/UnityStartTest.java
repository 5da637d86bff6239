/*
 * Starts the game twice through UnityGame.start. With permissions refused, init fails and pay is
 * refused with code 2. With them granted, init finishes, the GuangKa user and pay plug-ins are
 * loaded, and a page login succeeds. The granted activity is then taken through the lifecycle, a
 * rotation, focus loss and an activity result before it is destroyed. UnityPlayer's recorded calls
 * and the log then show that each callback reached both Unity and the SDK.
 */
package com.weltevex.mhtx;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dorvaza.sdk.guangka_fengqu.GuangKaPay;
import com.dorvaza.sdk.guangka_fengqu.GuangKaUser;
import com.rennotix.sdk.U8SDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Start from the launcher, plug-ins, init after the permission answer; lifecycle and rotation. */
@RunWith(RobolectricTestRunner.class)
public class UnityStartTest {

    @Test
    public void initFollowsThePermissionsThenLifecycleReachesAll() throws Exception {
        UnityMainActivity refused = UnityGame.start(false).get();
        UnityGame.await("\"code\":2", "__init fail");
        refused.pay("{\"postAmount\":\"99\"}");
        // Pay before a finished init is answered at once with code 2 and this message.
        UnityGame.await("\"code\":2", "The sdk is not inited.");
        refused.login(); // runs once init finished

        ActivityController<UnityMainActivity> controller = UnityGame.start(true);
        UnityMainActivity game = controller.get();
        UnityGame.await("\"code\":1", "__init finish");
        UnityGame.waitUntil("storage permission event in Adjust", () -> AndroidInstall.adjustEvents().contains("gk0sp1"));
        assertTrue(U8SDK.getInstance().getUser() instanceof GuangKaUser && U8SDK.getInstance().getPay() instanceof GuangKaPay);
        // Unity's view must be the first child of the content view.
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        UnityGame.pageLogin(game, "70000");
        UnityGame.await("OnAuthResult", "70000");

        // Clearing the log keeps the lifecycle checks below from matching lines logged during
        // startup.
        ShadowLog.clear();
        controller.pause().stop().restart().start().resume().newIntent(new Intent()).saveInstanceState(new Bundle());
        // a rotation: the game activity handles it (manifest configChanges) and keeps the login
        Configuration rotated = new Configuration(game.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The width and height swap. For example, a 320 x 470 dp portrait becomes 470 x 320. The
        // height is read from the unchanged configuration, because rotated's width has already
        // been overwritten.
        rotated.screenWidthDp = rotated.screenHeightDp;
        rotated.screenHeightDp = game.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(rotated);
        // The same instance shows the activity was not recreated by the rotation.
        assertSame(game, controller.get());
        assertTrue(LoginImpl.getInstance().hasLogin);
        game.onWindowFocusChanged(false);
        game.onActivityResult(7, 0, null);
        controller.pause().stop().destroy();
        // The regex's .* gaps let other calls come between, but these calls must come in this
        // order.
        assertTrue(UnityPlayer.getCalls().toString().matches(".*pause, start, resume.*configurationChanged.*"
                + "windowFocusChanged:false.*quit.*"));
        String logs = ShadowLog.getLogs().toString();
        for (String call : "Restart Start Resume Pause Stop Destroy".split(" ")) {
            // Each callback must be logged in both forms, the ______on one and the * on * one.
            assertTrue(call, logs.contains("______on" + call) && logs.contains("* on" + call + " *"));
        }
        assertTrue(logs.contains("* onActivityResult *"));
    }
}
