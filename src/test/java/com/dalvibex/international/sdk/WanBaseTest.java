/*
 * Tests the SDK parts outside pay, with this class as InitCallback and UserIconCallback, so every
 * init, icon and error outcome is recorded as a plain string in results. Each test drives WanGame
 * or a helper directly under Robolectric, then reads state back through SpUtil, Robolectric
 * shadows and WanRoutes, which keeps the requests and settings that GameServer sees. Several tests
 * overwrite private static or singleton fields by reflection through field(), and several of them
 * reset those fields before returning. The private helpers give a fresh init against GameServer,
 * main-looper polling and asset sets packed from bytes.
 */
package com.dalvibex.international.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContextWrapper;
import android.content.Context;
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
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.navercafe.NaverCafeHelper;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.cafe.CafeSdk;
import com.weltevex.mhtx.AndroidInstall;
import com.weltevex.mhtx.SplashActivity;
import com.weltevex.mhtx.UnityMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gameserver.GameServer;
import gameserver.WanRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WanBaseTest implements InitCallback, UserIconCallback {

    /**
     * Holds outcomes in call order; init() clears it before each init.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void install() throws Exception {
        AndroidInstall.grantNormalPermissions();
    }

    /** The start sets up the SDKs its tag switches on, counts open_app; the tags' switches. */
    @Test
    public void appStart() throws Exception {
        // Read through switches(), "1011" means adjust on, appsFly off, oneStore on and naverCafe
        // on for the app's own tag.
        assertEquals("1011", switches());
        assertTrue(AndroidInstall.adjustStarted());
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("open_app"));
        assertTrue(AppEventsLogger.getLoggedEvents().toString().contains("open_app"));
        // The advertising id is stored in the background, so it is polled until it is non-empty.
        await(() -> !SpUtil.getGoogleADID().isEmpty());

        // The app's SDK config is kept here so it can be put back after the tag loop.
        Object appSdkConfig = field(ConfigUtil.class, "sdkJson").get(ConfigUtil.instance());
        // Clears the three switches the start turned on (appsFly is already off), so each digit
        // below shows only what SdkManager.init sets for the tag.
        for (String name : new String[]{"adjustUseable", "oneStoreUseable", "naverCafeUseable"}) {
            field(SdkManager.class, name).set(null, false);
        }
        // Each entry holds a tag and its expected switches; for example "fqSdk 1100" means adjust
        // and appsFly on, oneStore and naverCafe off. Along this order switches are only ever
        // added, never turned back off.
        for (String c : new String[]{"other 0000", "wdSdk 0100", "fqSdk 1100", "fqKrSdk 1111"}) {
            field(ConfigUtil.class, "sdkJson").set(ConfigUtil.instance(), new JSONObject().put("sdkTag", c.split(" ")[0]));
            SdkManager.init();
            assertEquals(c, c.split(" ")[0] + " " + switches());
        }
        field(ConfigUtil.class, "sdkJson").set(ConfigUtil.instance(), appSdkConfig);
        // The loop turned appsFly on; it is switched off again to match the state after the start.
        field(SdkManager.class, "appsFlyUseable").set(null, false);
    }

    /** onCreate asks the permissions; init keeps the server's answer. */
    @Test
    public void init() throws Exception {
        // The init reply's store_type setting shows up below as PayImpl.getPayType(), "onestore".
        WanRoutes.SETTINGS.put("store_type", "2");
        Activity activity = activity();
        WanGame.getInstance().onCreate(activity);
        // onCreate asks for two permissions in a single request.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        init(activity);
        // The cache handed to the game joins values with underscores and ends with the phone's
        // random id.
        assertEquals("[success 1001_2001_" + SpUtil.getPhoneRandomId() + "]", results.toString());
        // Joins the saved init values with spaces so one assertion covers all of them: the token
        // length of 32, the logo flag, the offline pay and friends URLs, the pay type, the Google
        // server client id and the cafe id.
        assertEquals("32 1 wan/pay/offline?game_id=1001 wan/friends?game_id=1001 onestore 1001-wan.apps.googleusercontent.com 30001",
                SpUtil.getSdkToken().length() + " " + SpUtil.getLogoShow() + " " + SpUtil.getPayOfflineUrl() + " "
                        + SpUtil.getFacebookFriendsUrl() + " " + PayImpl.getPayType() + " "
                        + GoogleLoginHelper.getGoogleServerClientId() + " " + CafeSdk.getCafeId());
    }

    /** Config text is plain, or Base64 decoding to a JSON object. */
    @Test
    public void configPlainAndBase64() throws Exception {
        // WanConfig is Base64 text and SDKConfig is plain JSON, so one instance exercises both
        // ways of reading config.
        AssetManager assets = assets("WanConfig", Base64.encode("{\"channelId\":\"77\"}".getBytes(), 0),
                "SDKConfig", "{\"sdkTag\":\"wdSdk\"}".getBytes());
        // The config files are read through BaseApplication's static context while the instance is
        // built, so the context is swapped for one that serves these assets and restored right
        // after.
        field(BaseApplication.class, "context").set(null, new ContextWrapper(RuntimeEnvironment.getApplication()) {
            public AssetManager getAssets() {
                return assets;
            }
        });
        // A new instance is built by reflection rather than taken from instance(), so it reads the
        // packed assets.
        Constructor<ConfigUtil> constructor = ConfigUtil.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ConfigUtil config = constructor.newInstance();
        field(BaseApplication.class, "context").set(null, RuntimeEnvironment.getApplication());
        assertEquals("77 wdSdk", config.getChannelId() + " " + config.getSdkTag());

        // A package config without the channel id ends init before the server is asked.
        field(MetaConfig.class, "json").set(MetaConfig.instance(), new JSONObject().put("appKey", "k").put("packageId", "1001"));
        init(activity());
        field(MetaConfig.class, "json").set(MetaConfig.instance(), null);
        WanGame.getInstance().init(activity(), this);
        // Both outcomes pile up, because init() cleared results once and this second init adds its
        // success without clearing.
        await(() -> results.size() == 2);
        assertEquals("[meta-data parameter configuration error, success 1001_2001_" + SpUtil.getPhoneRandomId() + "]", results.toString());
    }

    /** Counts reach their SDKs; paySuccess skips "0"; the price filter reads "US$1,299.50" and "9,99 €". */
    @Test
    public void counts() throws Exception {
        // AppsFlyer debug logging is turned on so its sendTrackingWithEvent log line can be
        // awaited below.
        AppsFlyerLib.getInstance().setDebugLog(true);
        // appsFly is switched on only around the count calls and switched off again after them.
        field(SdkManager.class, "appsFlyUseable").set(null, true);
        AppsFlyHelper.init(RuntimeEnvironment.getApplication());
        WanGame.getInstance().countAdjustEvent("lvl009", null);
        WanGame.getInstance().countFirebaseEvent("level_up", null);
        WanGame.getInstance().countFaceBookEvent("fb_level", null);
        WanGame.getInstance().countAppsFlyerEvent("af_level", null);
        field(SdkManager.class, "appsFlyUseable").set(null, false);
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("level_up"));
        assertTrue(AppEventsLogger.getLoggedEvents().toString().contains("fb_level"));
        // Adjust and AppsFlyer events arrive asynchronously, so they are polled; the Firebase and
        // Facebook events are checked at once.
        await(() -> AndroidInstall.adjustEvents().contains("lvl009"));
        await(() -> ShadowLog.getLogs().toString().contains("sendTrackingWithEvent: af_level"));

        FirebaseAnalytics.clearLoggedEvents();
        // A price of "0" logs nothing, so index 0 below is order1's event.
        EventCountUtil.paySuccess("0", "USD", "order0", "google");
        // "US$1,299.50" gives 1299.5: the comma groups thousands and the dot marks the decimals.
        EventCountUtil.paySuccess("US$1,299.50", "USD", "order1", "google");
        // "9,99 €" gives 9.99, so with no dot present the comma is read as the decimal separator.
        EventCountUtil.paySuccess("9,99 €", "EUR", "order2", "google");
        assertEquals(1299.5, FirebaseAnalytics.getLoggedEvents().get(0).second.getDouble(FirebaseAnalytics.Param.VALUE), 0.001);
        assertEquals(9.99, FirebaseAnalytics.getLoggedEvents().get(1).second.getDouble(FirebaseAnalytics.Param.VALUE), 0.001);
    }

    /** Naver home after init, hiding the widget; the icon after login. */
    @Test
    public void naverHomeAndUserIcon() throws Exception {
        // hasInit is cleared so openNaverHome runs before any init, and it must not open the home
        // then.
        field(InitImpl.class, "hasInit").set(null, false);
        Activity activity = activity();
        WanGame.getInstance().openNaverHome(activity);
        assertEquals(0, CafeSdk.getHomeOpenCount());
        init(activity);
        // The widget is shown first, so the check below proves that opening the home hides it.
        NaverCafeHelper.setFloatViewVisible(activity, true);
        WanGame.getInstance().openNaverHome(activity);
        assertFalse(CafeSdk.isWidgetVisible());
        assertEquals(1, CafeSdk.getHomeOpenCount());

        results.clear();
        // The first call comes before login and gets the error; then the user id and login flag
        // are set directly, and the second call builds the icon URL from that user id.
        WanGame.getInstance().getUserIcon(activity, this);
        SpUtil.setUserId("u42");
        LoginImpl.getInstance().hasLogin = true;
        WanGame.getInstance().getUserIcon(activity, this);
        await(() -> results.size() == 2);
        // The icon URL is Api.BASE_URL followed by wan/img/user_<uid>.png.
        assertEquals("[can't get icon before sdk login, " + Api.BASE_URL + "wan/img/user_u42.png]", results.toString());
    }

    /** The game's splash: the permission guide on the first launch, the image, the game; then no guide. */
    @Test
    public void splash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash image view is the first child of the content view's first child.
        ImageView view = (ImageView) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        await(() -> view.getDrawable() != null);
        // Clicking the guide image starts the permission request.
        view.performClick();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Both permissions are denied (-1), and the splash still goes on to the game.
        splash.onRequestPermissionsResult(100, asked, new int[]{-1, -1});
        assertEquals(UnityMainActivity.class.getName(), gameStartedBy(splash));
        // The log must show the guide, the first splash image loading and two denied permissions,
        // in that order; (?s) lets the wildcards cross line breaks.
        assertTrue(ShadowLog.getLogs().toString().matches(
                "(?s).*show permission img.*loading ：splash_images/splash_01.png.*denied permission length: 2.*"));

        ShadowLog.clear();
        // The second launch skips the guide: no permission request and no guide log line.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(UnityMainActivity.class.getName(), gameStartedBy(splash));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertFalse(ShadowLog.getLogs().toString().contains("show permission img"));

        // an image that can't be opened is passed over
        UnreadableSplash.listed = assets("splash_images/gone.png", new byte[1], "splash_images/splash_01.png", new byte[1]);
        UnreadableSplash.opened = assets("splash_images/splash_01.png", new byte[1]);
        splash = Robolectric.buildActivity(UnreadableSplash.class).setup().get();
        assertEquals(UnityMainActivity.class.getName(), gameStartedBy(splash));
    }

    /** The splash over assets that list splash_images/gone.png, which the image thread can't open. */
    public static class UnreadableSplash extends SplashActivity {
        static AssetManager listed;
        static AssetManager opened;

        public AssetManager getAssets() {
            // Chooses the asset set by thread: main-looper callers get the listing, other threads
            // get the set they open files from.
            return Looper.myLooper() == Looper.getMainLooper() ? listed : opened;
        }
    }

    /** Plays the splash to its end: the activity it then starts, once it finished. */
    private static String gameStartedBy(Activity splash) throws InterruptedException {
        // Advances the main looper 100 ms per step for at most 200 steps, which is 20 s of looper
        // time, and sleeps 10 ms each step so the image thread can run.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName(); // the latest
    }

    /** Update at init: status 1 a cancelable dialog, 2 a forced one, for a version code in a range. */
    @Test
    public void update() throws Exception {
        Activity activity = activity();
        // The version ranges below are built relative to this code, so they stay right if the
        // manifest's code changes.
        int v = AppUtils.getVersionCode();
        assertEquals(1, v); // the manifest's
        String apk = Api.BASE_URL + "wan/update/game.apk";
        String page = Api.BASE_URL + "wan/page/update?game_id=1001";
        // With v = 1 the range is "6,10", which leaves v out, so no dialog appears.
        assertNull(update(activity, "1", (v + 5) + "," + (v + 9), apk));
        // Ranges are separated by ";"; the second one, "4,1", has v as an end, so the cancelable
        // dialog appears.
        AlertDialog dialog = update(activity, "1", (v + 5) + "," + (v + 9) + ";" + (v + 3) + "," + v, apk);
        assertTrue(shadowOf(dialog).isCancelable());
        // For status 1 the positive button hands the apk URL to DownloadManager, opens no activity
        // and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        // Status 2 with the range "1,1" gives the forced dialog, whose button opens the page URL
        // with ACTION_VIEW.
        dialog = update(activity, "2", v + "," + v, page);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + page, view.getAction() + view.getDataString());
        // Resets the GameServer settings changed here so that later inits get no update.
        WanRoutes.resetSettings();
    }

    /**
     * Each call sets the three update settings, runs a fresh init and returns the most recently
     * shown alert dialog.
     */
    private AlertDialog update(Activity activity, String status, String versions, String url) throws Exception {
        WanRoutes.SETTINGS.put("update_status", status);
        WanRoutes.SETTINGS.put("update_versions", versions);
        WanRoutes.SETTINGS.put("update_url", url);
        init(activity);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A menu badge shows for a new message time until clicked. */
    @Test
    public void floatMenuBadge() {
        // A time of "0" raises no badge, while "100" does and stays after being read twice; a
        // click clears that time, but a newer "200" brings the badge back.
        assertFalse(SpUtil.hasFloatMenuMsg("notice", "0"));
        assertTrue(SpUtil.hasFloatMenuMsg("notice", "100") && SpUtil.hasFloatMenuMsg("notice", "100"));
        SpUtil.setFloatMenuClick("notice", true);
        assertFalse(SpUtil.hasFloatMenuMsg("notice", "100"));
        assertTrue(SpUtil.hasFloatMenuMsg("notice", "200"));
    }

    /** The pay list is read by pay type; a bad item ends it. */
    @Test
    public void payListByPayType() {
        // The second item is empty, so only the first item's values come back.
        String reply = "[{\"purchaseToken\":\"t1\",\"purchase_id\":\"p1\",\"amount\":\"0.99\",\"currency\":\"USD\"},{}]";
        // Indexed by store - 1, so the store constants must run 1, 2, 3 from STORE_GOOGLE to
        // STORE_OFFLINE. The first store reads purchaseToken in both places; the second reads
        // purchase_id in both; the third reads purchase_id for the list but purchaseToken in the
        // count info.
        String[] expected = {"[t1] [{purchaseToken=t1, amount=0.99, currency=USD}]",
                "[p1] [{amount=0.99, purchase_id=p1, currency=USD}]", "[p1] [{purchaseToken=t1, amount=0.99, currency=USD}]"};
        for (int store = PayImpl.STORE_GOOGLE; store <= PayImpl.STORE_OFFLINE; store++) {
            PayImpl.getInstance(activity()).setStoreType(store);
            assertEquals(expected[store - 1], JsonUtils.getStringJSONArray(reply) + " " + JsonUtils.getPayCountInfo(reply));
        }
    }

    /** 1 (on) or 0 for adjust, appsFly, oneStore and naverCafe. */
    private static String switches() {
        return "" + (SdkManager.isAdjustUseable() ? 1 : 0) + (SdkManager.isAppsFlyUseable() ? 1 : 0)
                + (SdkManager.isOneStoreUseable() ? 1 : 0) + (SdkManager.isNaverCafeUseable() ? 1 : 0);
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(Activity activity) throws Exception {
        // The results are cleared so that await sees only this init's outcome.
        GameServer.start(RuntimeEnvironment.getApplication());
        results.clear();
        WanGame.getInstance().init(activity, this);
        await(() -> !results.isEmpty());
    }

    /** With the cache the game may read at once. */
    public void onSuccess() {
        results.add("success " + SpUtil.getSdkCache());
    }

    public void onSuccess(String iconUrl) {
        results.add(iconUrl);
    }

    public void onError(String msg) {
        results.add(msg);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, 20 ms apart, then asserts the condition once more, so a timeout
        // fails on the final state.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Opens a private field; pass null as the target when the field is static.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Assets packed from name, bytes, ... */
    private static AssetManager assets(Object... files) throws Exception {
        // Packs the files under assets/ in a temporary zip, which addAssetPath then loads the way
        // it loads an apk.
        File apk = File.createTempFile("wan", ".apk");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
        for (int i = 0; i < files.length; i += 2) {
            out.putNextEntry(new ZipEntry("assets/" + files[i]));
            // The arguments alternate a name and its byte[] contents, so an odd count or a value
            // of another type throws.
            out.write((byte[]) files[i + 1]);
        }
        out.close();
        // The no-argument constructor and addAssetPath are reached by reflection to build a
        // manager over the packed zip.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }
}
