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
import android.os.BatteryManager;
import android.view.DisplayCutout;
import android.view.ViewRootImpl;

import com.rennotix.sdk.DeviceTools;
import com.rennotix.sdk.HairScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Jobs 17 (notch, Unity view size) and 18 (Unity helpers). */
@RunWith(RobolectricTestRunner.class)
public class UnityScreenTest {

    @Test
    public void notchAndUnityViewSize() {
        ActivityController<UnityMainActivity> plain = Robolectric.buildActivity(UnityMainActivity.class).setup();
        assertFalse(HairScreenUtil.isHairScreen(plain.get()));

        // a device whose notch sits on the left edge of the landscape screen
        shadowOf(plain.get().getWindowManager().getDefaultDisplay()).setRealHeight(1080);
        UnityMainActivity notched = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        ViewRootImpl root = notched.getWindow().getDecorView().getViewRootImpl();
        root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(80, 0, 0, 0),
                new Rect(0, 400, 80, 700), null, null, null));
        root.dispatchApplyInsets(notched.getWindow().getDecorView());
        assertTrue(HairScreenUtil.isHairScreen(notched));

        notched.setLayoutParams();
        assertEquals(DeviceTools.getScreenShotSize(notched).x, notched.mUnityPlayer.getView().getLayoutParams().width);
        assertEquals(1080, notched.mUnityPlayer.getView().getLayoutParams().height);
    }

    @Test
    public void batteryAndAssets() throws Exception {
        UnityMainActivity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(90, game.getBattleLevel());

        byte[] config = game.readFile("plugin_config.properties");
        assertTrue(new String(config, "UTF-8").contains("GuangKaUser"));
        File copy = new File(game.getFilesDir(), "copy.properties");
        game.copyFile("plugin_config.properties", copy.getPath());
        assertArrayEquals(config, Files.readAllBytes(copy.toPath()));
        assertNull(game.readFile("missing.txt"));
    }
}
