package com.weltevex.mhtx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.ActivityPackage;

import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's install step, which Robolectric leaves out, for tests run with
 * {@code @LazyApplication(LazyLoad.ON)}; and what Adjust itself holds of the events it was given.
 */
public final class AndroidInstall {

    /** Grants the manifest's normal permissions; call before anything touches the application. */
    public static void grantNormalPermissions() throws Exception {
        // the instrumentation's shadow holds the grants; its own call is not public
        Method grant = ShadowInstrumentation.class.getDeclaredMethod("grantPermissions", String[].class);
        grant.setAccessible(true);
        grant.invoke(shadowOf(ShadowInstrumentation.getInstrumentation()), (Object) new String[]{
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE});
    }

    /** Whether Adjust accepted its config and started (it refuses one without INTERNET). */
    public static boolean adjustStarted() throws Exception {
        return field(Adjust.getDefaultInstance(), "activityHandler") != null;
    }

    /** The event tokens in Adjust's package queue, which holds each event until Adjust's server takes it. */
    public static List<String> adjustEvents() throws Exception {
        List<String> tokens = new ArrayList<>();
        Object handler = field(Adjust.getDefaultInstance(), "activityHandler");
        Object packages = handler == null ? null : field(handler, "packageHandler");
        Object queue = packages == null ? null : field(packages, "packageQueue");
        for (Object item : queue == null ? new Object[0] : ((List<?>) queue).toArray()) {
            String token = ((ActivityPackage) item).getParameters().get("event_token");
            if (token != null) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
