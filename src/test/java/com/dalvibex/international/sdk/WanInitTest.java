package com.dalvibex.international.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.dalvibex.international.sdk.config.MetaConfig;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.naver.cafe.CafeSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gameserver.WanRoutes;

public class WanInitTest extends WanTestBase {

    @Before
    public void resetServer() {
        WanRoutes.resetSettings();
    }

    /** Job 2: onCreate asks the permissions; init keeps the server's answer and sets the stores. */
    @Test
    public void initKeepsTheServerAnswer() throws Exception {
        WanRoutes.SETTINGS.put("store_type", "2");
        Activity activity = activity();
        WanGame.getInstance().onCreate(activity);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        init(activity);
        assertEquals("[success]", initResults.toString());
        assertTrue(InitImpl.isInit());
        Map<String, String> sent = WanRoutes.last("/wan/init").params;
        assertEquals("1001", sent.get("game_id"));
        assertEquals("wan2001key", sent.get("channel_key"));
        assertEquals(32, SpUtil.getSdkToken().length());
        assertEquals("1001_2001_" + SpUtil.getPhoneRandomId(), SpUtil.getSdkCache());
        assertEquals("1", SpUtil.getLogoShow());
        assertEquals("wan/pay/offline?game_id=1001", SpUtil.getPayOfflineUrl());
        assertEquals("wan/friends?game_id=1001", SpUtil.getFacebookFriendsUrl());
        assertEquals("onestore", PayImpl.getPayType());
        assertEquals("1001-wan.apps.googleusercontent.com", GoogleLoginHelper.getGoogleServerClientId());
        assertEquals(30001, CafeSdk.getCafeId());
    }

    /** A package config without the channel id is reported; the server then refuses the game too. */
    @Test
    public void configWithoutChannelIdIsAnError() throws Exception {
        File apk = File.createTempFile("meta", ".apk");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
        out.putNextEntry(new ZipEntry("META-INF/package_config"));
        out.write("{\"appKey\":\"k\",\"packageId\":\"1001\"}".getBytes("UTF-8"));
        out.close();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        setStatic(MetaConfig.class, "xdConfig", null);
        init(activity());
        await(() -> initResults.size() == 2);
        assertEquals("[meta-data parameter configuration error, unknown game or channel]", initResults.toString());
        setStatic(MetaConfig.class, "xdConfig", null);
    }

    /** Job 20: status 1 a cancelable dialog, 2 a forced one, only for a version code in a range. */
    @Test
    public void updateDialogByStatusAndVersion() throws Exception {
        Activity activity = activity();
        int v = AppUtils.getVersionCode();
        WanRoutes.SETTINGS.put("update_status", "1");
        WanRoutes.SETTINGS.put("update_versions", (v + 5) + "," + (v + 9));
        WanRoutes.SETTINGS.put("update_url", Api.BASE_URL + "wan/update/game.apk");
        init(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        WanRoutes.SETTINGS.put("update_versions", (v + 5) + "," + (v + 9) + ";" + (v + 3) + "," + v);
        AlertDialog dialog = initAndGetDialog(activity);
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (org.robolectric.shadows.ShadowLog.LogItem i : org.robolectric.shadows.ShadowLog.getLogs()) if (i.msg.contains("download")) System.out.println("DL " + i.msg);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertFalse(dialog.isShowing());

        WanRoutes.SETTINGS.put("update_status", "2");
        WanRoutes.SETTINGS.put("update_url", Api.BASE_URL + "wan/page/update?game_id=1001");
        dialog = initAndGetDialog(activity);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Api.BASE_URL + "wan/page/update?game_id=1001", view.getDataString());
        assertTrue(dialog.isShowing());
    }

    private AlertDialog initAndGetDialog(Activity activity) throws Exception {
        initResults.clear();
        init(activity);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
