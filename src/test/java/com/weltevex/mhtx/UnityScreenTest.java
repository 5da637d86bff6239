/*
 * Checks UnityMainActivity's screen handling without logging in. On the default display, which has
 * no cutout, it checks the battery percentage and reading and copying an asset. It then builds a
 * fresh activity on a display with a 1080 px real height. It injects display cutouts through the
 * view root and checks that HairScreenUtil detects them and that setLayoutParams sizes the Unity
 * view to the whole display.
 */
package com.weltevex.mhtx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.ViewRootImpl;

import com.rennotix.sdk.HairScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Notch and Unity view size; battery level and assets. */
@RunWith(RobolectricTestRunner.class)
public class UnityScreenTest {

    @Test
    public void notchViewSizeBatteryAndAssets() throws Exception {
        UnityMainActivity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        assertFalse(HairScreenUtil.isHairScreen(game));
        // A level of 45 on a scale of 50 must give 90, that is 45 / 50 × 100.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        assertEquals(90, game.getBattleLevel());
        byte[] config = game.readFile("plugin_config.properties");
        assertTrue(new String(config, "UTF-8").contains("GuangKaUser"));
        File copy = new File(game.getFilesDir(), "copy");
        game.copyFile("plugin_config.properties", copy.getPath());
        assertArrayEquals(config, Files.readAllBytes(copy.toPath()));
        // A missing asset gives null rather than an exception.
        assertNull(game.readFile("missing"));

        // a notch on the left edge of a 1080 px high landscape screen
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRealHeight(1080);
        // The activity is built again after setRealHeight, so it starts on the display with the
        // new height.
        game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        ViewRootImpl root = game.getWindow().getDecorView().getViewRootImpl();
        // The safe inset of 80 on the left matches the left bounding rect, which is 80 px wide and
        // spans y 400 to 700. The other edges get no rect.
        root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(80, 0, 0, 0),
                new Rect(0, 400, 80, 700), null, null, null));
        // The cutout only reaches the decor view once the insets are dispatched again.
        root.dispatchApplyInsets(game.getWindow().getDecorView());
        assertTrue(HairScreenUtil.isHairScreen(game));
        game.setLayoutParams();
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(), game.mUnityPlayer.getLayoutParams().width);
        // The height equals the full 1080 px real height, not reduced by the 80 px notch.
        assertEquals(1080, game.mUnityPlayer.getLayoutParams().height);

        // a notch at the top edge
        root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0),
                null, new Rect(400, 0, 700, 80), null, null));
        // The top cutout needs the same dispatch before the second check.
        root.dispatchApplyInsets(game.getWindow().getDecorView());
        assertTrue(HairScreenUtil.isHairScreen(game));
    }
}
