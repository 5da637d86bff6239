package com.dalvibex.international.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Looper;

import com.dalvibex.international.sdk.callback.InitCallback;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gameserver.GameServer;

/** Shared steps of the Wan tests: an activity, Wan init against the stand-in server, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class WanTestBase {

    protected final List<String> initResults = new ArrayList<>();

    protected Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void init(Activity activity) throws Exception {
        GameServer.start(RuntimeEnvironment.getApplication());
        WanGame.getInstance().init(activity, new InitCallback() {
            public void onSuccess() {
                initResults.add("success");
            }

            public void onError(String msg) {
                initResults.add(msg);
            }
        });
        await(() -> !initResults.isEmpty());
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Assets read from a package the test makes: name, content, name, content, ... */
    protected static AssetManager assets(Object... entries) throws Exception {
        File apk = File.createTempFile("wan", ".apk");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry("assets/" + entries[i]));
            Object content = entries[i + 1];
            out.write(content instanceof byte[] ? (byte[]) content : content.toString().getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }
}
