package com.weltevex.mhtx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.dorvaza.sdk.guangka_fengqu.GuangKaPay;
import com.dorvaza.sdk.guangka_fengqu.GuangKaUser;
import com.rennotix.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.WanRoutes;

/** Job 2: the game activity starts, the plug-ins are made, and init follows the permission answer. */
@RunWith(RobolectricTestRunner.class)
public class UnityStartTest {

    @Test
    public void initFinishesOnlyWithThePermissions() throws Exception {
        UnityMainActivity refused = UnityGame.start(false).get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(refused).getLastRequestedPermission().requestedPermissions);
        UnityGame.await("\"code\":2", "__init fail");
        assertNull(WanRoutes.last("/wan/init"));

        UnityMainActivity game = UnityGame.start(true).get();
        UnityGame.await("\"code\":1", "__init finish");
        assertNotNull(WanRoutes.last("/wan/init"));
        assertTrue(U8SDK.getInstance().getUser() instanceof GuangKaUser);
        assertTrue(U8SDK.getInstance().getPay() instanceof GuangKaPay);
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }
}
