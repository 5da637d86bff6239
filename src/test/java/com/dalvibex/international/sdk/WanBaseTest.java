package com.dalvibex.international.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.dalvibex.international.sdk.base.BaseApplication;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.UserIconCallback;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.config.MetaConfig;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.navercafe.NaverCafeHelper;
import com.dalvibex.international.sdk.ui.WanSplashActivity;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.cafe.CafeSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gameserver.GameServer;
import gameserver.WanRoutes;

@RunWith(RobolectricTestRunner.class)
public class WanBaseTest implements InitCallback, UserIconCallback {

    private final List<String> results = new CopyOnWriteArrayList<>();

    /** Job 1: the start sets up the SDKs switched on by the tag (fqKrSdk) and counts open_app. */
    @Test
    public void appStart() throws Exception {
        assertTrue(SdkManager.isAdjustUseable() && SdkManager.isOneStoreUseable() && SdkManager.isNaverCafeUseable());
        assertFalse(SdkManager.isAppsFlyUseable());
        assertTrue(field(AdjustHelper.class, "isInit").getBoolean(null));
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("open_app"));
        assertTrue(AppEventsLogger.getLoggedEvents().toString().contains("open_app"));
        await(() -> !SpUtil.getGoogleADID().isEmpty());

        // Each tag's switches: adjust, appsFly, oneStore, naverCafe.
        Object appSdkConfig = field(ConfigUtil.class, "sdkJson").get(ConfigUtil.instance());
        for (String c : new String[]{"fqSdk 1000", "wdSdk 0100", "other 0000", "fqKrSdk 1011"}) {
            for (String name : new String[]{"adjustUseable", "appsFlyUseable", "oneStoreUseable", "naverCafeUseable"}) {
                field(SdkManager.class, name).set(null, false);
            }
            field(ConfigUtil.class, "sdkJson").set(ConfigUtil.instance(), new JSONObject().put("sdkTag", c.split(" ")[0]));
            SdkManager.init();
            assertEquals(c, c.split(" ")[0] + " " + (SdkManager.isAdjustUseable() ? 1 : 0) + (SdkManager.isAppsFlyUseable() ? 1 : 0)
                    + (SdkManager.isOneStoreUseable() ? 1 : 0) + (SdkManager.isNaverCafeUseable() ? 1 : 0));
        }
        field(ConfigUtil.class, "sdkJson").set(ConfigUtil.instance(), appSdkConfig);
    }

    /** Job 2: onCreate asks the permissions; init keeps the server's answer. */
    @Test
    public void init() throws Exception {
        WanRoutes.resetSettings();
        WanRoutes.SETTINGS.put("store_type", "2");
        Activity activity = activity();
        WanGame.getInstance().onCreate(activity);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        init(activity);
        assertEquals("[success]", results.toString());
        Map<String, String> sent = WanRoutes.last("/wan/init").params;
        assertEquals("1001 2001 wan2001key", sent.get("game_id") + " " + sent.get("channel_id") + " " + sent.get("channel_key"));
        assertEquals(32, SpUtil.getSdkToken().length());
        assertEquals("1001_2001_" + SpUtil.getPhoneRandomId(), SpUtil.getSdkCache());
        assertEquals("1 wan/pay/offline?game_id=1001 wan/friends?game_id=1001 onestore 1001-wan.apps.googleusercontent.com 30001",
                SpUtil.getLogoShow() + " " + SpUtil.getPayOfflineUrl() + " " + SpUtil.getFacebookFriendsUrl() + " "
                        + PayImpl.getPayType() + " " + GoogleLoginHelper.getGoogleServerClientId() + " " + CafeSdk.getCafeId());
    }

    /** Config text is read plain or, when it decodes to a JSON object, as Base64. */
    @Test
    public void configPlainAndBase64() throws Exception {
        AssetManager assets = assets(zip("assets/WanConfig", Base64.encode("{\"channelId\":\"77\"}".getBytes(), 0),
                "assets/SDKConfig", "{\"sdkTag\":\"wdSdk\"}"));
        field(BaseApplication.class, "context").set(null, new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        Constructor<ConfigUtil> constructor = ConfigUtil.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ConfigUtil config = constructor.newInstance();
        field(BaseApplication.class, "context").set(null, RuntimeEnvironment.getApplication());
        assertEquals("77  wdSdk", config.getChannelId() + " " + config.getGameId() + " " + config.getSdkTag());

        // Job 2: a package config without the channel id; the server then refuses too.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir =
                zip("META-INF/package_config", "{\"appKey\":\"k\",\"packageId\":\"1001\"}").getPath();
        field(MetaConfig.class, "xdConfig").set(null, null);
        init(activity());
        await(() -> results.size() == 2);
        assertEquals("[meta-data parameter configuration error, unknown game or channel]", results.toString());
    }

    /** Job 12: counts reach their SDKs; paySuccess skips "0"; the price filter reads "US$1,299.50". */
    @Test
    public void counts() throws Exception {
        AppsFlyerLib.getInstance().setDebugLog(true);
        field(SdkManager.class, "appsFlyUseable").set(null, true);
        AppsFlyHelper.init(RuntimeEnvironment.getApplication());
        WanGame.getInstance().countAdjustEvent("lvl009", null);
        WanGame.getInstance().countFirebaseEvent("level_up", null);
        WanGame.getInstance().countFaceBookEvent("fb_level", null);
        WanGame.getInstance().countAppsFlyerEvent("af_level", null);
        field(SdkManager.class, "appsFlyUseable").set(null, false);
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("level_up"));
        assertTrue(AppEventsLogger.getLoggedEvents().toString().contains("fb_level"));
        assertTrue(ShadowLog.getLogs().toString().contains("adjust count token: lvl009"));
        await(() -> ShadowLog.getLogs().toString().contains("sendTrackingWithEvent: af_level"));

        FirebaseAnalytics.clearLoggedEvents();
        EventCountUtil.paySuccess("0", "USD", "mhtx_gem_60", "order0");
        EventCountUtil.paySuccess("US$1,299.50", "USD", "mhtx_pack_a", "order1");
        assertEquals(1, FirebaseAnalytics.getLoggedEvents().size());
        assertEquals(1299.5, FirebaseAnalytics.getLoggedEvents().get(0).second.getDouble(FirebaseAnalytics.Param.VALUE), 0.001);
    }

    /** Jobs 15 and 14: Naver home after init, hiding the widget; the user icon after login. */
    @Test
    public void naverHomeAndUserIcon() throws Exception {
        field(InitImpl.class, "hasInit").set(null, false);
        Activity activity = activity();
        WanGame.getInstance().openNaverHome(activity);
        assertEquals(0, CafeSdk.getHomeOpenCount());
        init(activity);
        NaverCafeHelper.setFloatViewVisible(activity, true);
        WanGame.getInstance().openNaverHome(activity);
        assertFalse(CafeSdk.isWidgetVisible());
        assertEquals(1, CafeSdk.getHomeOpenCount());

        results.clear();
        LoginImpl.getInstance().hasLogin = false;
        WanGame.getInstance().getUserIcon(activity, this);
        SpUtil.setUserId("u42");
        LoginImpl.getInstance().hasLogin = true;
        WanGame.getInstance().getUserIcon(activity, this);
        await(() -> results.size() == 2);
        assertEquals("[can't get icon before sdk login, " + Api.BASE_URL + "wan/img/user_u42.png]", results.toString());
    }

    public static class Splash extends WanSplashActivity {
        static AssetManager assets;
        String[] denied;

        @Override
        public AssetManager getAssets() {
            return assets;
        }

        public int getBackgroundColor() {
            return 0xFF000000;
        }

        public String[] getPermissions() {
            return new String[]{Manifest.permission.CAMERA};
        }

        public void onSplashFinish(String[] deniedPermission) {
            denied = deniedPermission;
        }
    }

    /** Job 16: the permission guide first, the images in name order, then the denied permissions. */
    @Test
    public void splash() throws Exception {
        byte[] image = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNQSFgAAAHEASFiX4r9AAAAAElFTkSuQmCC", 0);
        Splash.assets = assets(zip("assets/splash_images/b.png", image, "assets/splash_images/a.png", image,
                "assets/splash_images/permission.png", image));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ImageView view = (ImageView) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        await(() -> view.getDrawable() != null);
        ShadowLog.clear();
        view.performClick();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        splash.onRequestPermissionsResult(100, asked, new int[]{-1, -1, 0});
        for (int i = 0; i < 200 && splash.denied == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String log = ShadowLog.getLogs().toString();
        assertTrue(log.indexOf("loading ：splash_images/a.png") < log.indexOf("loading ：splash_images/b.png"));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, splash.denied);
    }

    /** Job 20: status 1 a cancelable dialog, 2 a forced one, for a version code in a range. */
    @Test
    public void update() throws Exception {
        Activity activity = activity();
        int v = AppUtils.getVersionCode();
        String apk = Api.BASE_URL + "wan/update/game.apk";
        String page = Api.BASE_URL + "wan/page/update?game_id=1001";
        assertNull(update(activity, "1", (v + 5) + "," + (v + 9), apk));
        AlertDialog dialog = update(activity, "1", (v + 5) + "," + (v + 9) + ";" + (v + 3) + "," + v, apk);
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The .apk goes to FileUtils.download, not to a view.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        dialog = update(activity, "2", v + "," + v, page);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + page, view.getAction() + view.getDataString());
        assertTrue(dialog.isShowing());
    }

    private AlertDialog update(Activity activity, String status, String versions, String url) throws Exception {
        WanRoutes.SETTINGS.put("update_status", status);
        WanRoutes.SETTINGS.put("update_versions", versions);
        WanRoutes.SETTINGS.put("update_url", url);
        init(activity);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A menu badge shows for a new message time until the menu is clicked. */
    @Test
    public void floatMenuBadge() {
        SpUtil.setUserId("u1");
        assertFalse(SpUtil.hasFloatMenuMsg("notice", "0"));
        assertTrue(SpUtil.hasFloatMenuMsg("notice", "100") && SpUtil.hasFloatMenuMsg("notice", "100"));
        SpUtil.setFloatMenuClick("notice", true);
        assertFalse(SpUtil.hasFloatMenuMsg("notice", "100"));
        assertTrue(SpUtil.hasFloatMenuMsg("notice", "200"));
    }

    /** The pay list is read by pay type; a bad item ends it. */
    @Test
    public void payListByPayType() {
        String reply = "[{\"purchaseToken\":\"t1\",\"purchase_id\":\"p1\",\"amount\":\"0.99\",\"currency\":\"USD\"},{}]";
        int[] stores = {PayImpl.STORE_GOOGLE, PayImpl.STORE_ONE, PayImpl.STORE_OFFLINE};
        String[] expected = {"[t1] [{amount=0.99, purchaseToken=t1, currency=USD}]",
                "[p1] [{amount=0.99, purchase_id=p1, currency=USD}]", "[p1] [{amount=0.99, purchaseToken=t1, currency=USD}]"};
        for (int i = 0; i < stores.length; i++) {
            PayImpl.getInstance(activity()).setStoreType(stores[i]);
            assertEquals(expected[i], JsonUtils.getStringJSONArray(reply) + " " + JsonUtils.getPayCountInfo(reply));
        }
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(Activity activity) throws Exception {
        GameServer.start(RuntimeEnvironment.getApplication());
        results.clear();
        WanGame.getInstance().init(activity, this);
        await(() -> !results.isEmpty());
    }

    public void onSuccess() {
        results.add("success");
    }

    public void onSuccess(String iconUrl) {
        results.add(iconUrl);
    }

    public void onError(String msg) {
        results.add(msg);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static File zip(Object... entries) throws Exception {
        File file = File.createTempFile("wan", ".apk");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry((String) entries[i]));
            out.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : entries[i + 1].toString().getBytes());
        }
        out.close();
        return file;
    }

    private static AssetManager assets(File apk) throws Exception {
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }
}
