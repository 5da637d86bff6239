/*
 * Keeps one process-wide instance that the game activity drives. init reads two asset property
 * files. It keeps the developer settings as SDKParams and builds the user and pay plug-ins by
 * reflection, passing each the activity. Plug-ins report back through onResult, onAuthResult,
 * onLogout and onForceRelogin, which go to the registered IU8SDKListener when one is set. The
 * activity's lifecycle calls go to the single IActivityCallback a plug-in registers. init must run
 * first: until then the getters return null and runOnMainThread has no activity to post to.
 */
package com.rennotix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.rennotix.sdk.verify.UToken;

import java.io.InputStream;
import java.util.Properties;

/**
 * The U8 framework: loads the channel plug-ins for the game activity, hands them the activity's
 * calls and hands their results to the listener the game registers.
 */
public class U8SDK {

	/** Settings handed to the plug-ins (SDKParams). */
	private static final String DEVELOPER_CONFIG = "developer_config.properties";
	/** Plug-in type (IUser.PLUGIN_TYPE, IPay.PLUGIN_TYPE) = plug-in class made with the activity. */
	private static final String PLUGIN_CONFIG = "plugin_config.properties";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static U8SDK instance;

	/**
	 * The activity passed to init. loadConfig reads assets through it, and every plug-in
	 * constructor receives it.
	 */
	private FragmentActivity context;
	private SDKParams developInfo;
	/**
	 * user and pay stay null when plugin_config.properties has no entry for their type, or when
	 * init failed before reaching them.
	 */
	private IUser user;
	private IPay pay;
	/**
	 * Only one callback is kept. A later setActivityCallback replaces the earlier one, and passing
	 * null stops forwarding.
	 */
	private IActivityCallback activityCallback;
	/**
	 * Results reach only the latest listener. While it is null, onResult only prints and the other
	 * result calls are dropped.
	 */
	private IU8SDKListener listener;

	private U8SDK() {
	}

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	// No plug-in listens to the application, so its hooks have no one to reach.
	public void onAppAttachBaseContext(Application application, Context base) {
	}

	public void onAppCreate(Application application) {
		System.out.println("U8SDK onAppCreate " + application.getPackageName());
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
	}

	public void onTerminate() {
	}

	/**
	 * Reads the developer config and makes the plug-ins; the game activity calls it in onCreate.
	 */
	public void init(FragmentActivity activity) {
		// Set first, because loadConfig and newPlugin both read this field.
		this.context = activity;
		// One try covers every step, so the first failure skips the rest. For example, without
		// developer_config.properties, developInfo and both plug-ins stay null on a first init.
		try {
			developInfo = new SDKParams(loadConfig(DEVELOPER_CONFIG));
			Properties plugins = loadConfig(PLUGIN_CONFIG);
			// The cast throws ClassCastException if the named class does not implement IUser; the
			// catch below handles it.
			user = (IUser) newPlugin(plugins, IUser.PLUGIN_TYPE);
			pay = (IPay) newPlugin(plugins, IPay.PLUGIN_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Properties loadConfig(String fileName) throws Exception {
		Properties configs = new Properties();
		// Opens the named file from the activity's assets. A missing file throws, and init catches
		// it.
		InputStream in = context.getAssets().open(fileName);
		configs.load(in);
		in.close();
		return configs;
	}

	private Object newPlugin(Properties plugins, int type) throws Exception {
		String className = plugins.getProperty(String.valueOf(type));
		if (className == null) {
			return null;
		}
		// trim drops stray spaces around the class name. The class needs a public constructor
		// taking exactly one FragmentActivity, otherwise getConstructor throws.
		return Class.forName(className.trim()).getConstructor(FragmentActivity.class).newInstance(context);
	}

	public FragmentActivity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return developInfo;
	}

	public IUser getUser() {
		return user;
	}

	public IPay getPay() {
		return pay;
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityCallback callback) {
		this.activityCallback = callback;
	}

	public void runOnMainThread(Runnable runnable) {
		// Posts to the activity's UI thread, or runs the task at once when already on that thread.
		context.runOnUiThread(runnable);
	}

	public void onResult(int code, String msg) {
		System.out.println("U8SDK onResult " + code + " " + msg);
		// This call prints before the null check, unlike the other result calls, so results show
		// in the output even with no listener.
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onAuthResult(UToken authResult) {
		if (listener != null) {
			listener.onAuthResult(authResult);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onForceRelogin() {
		if (listener != null) {
			listener.onForceRelogin();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each forwarding method from here on does nothing until a plug-in has called
		// setActivityCallback.
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (activityCallback != null) {
			activityCallback.onSaveInstanceState(outState);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (activityCallback != null) {
			activityCallback.onRestoreInstanceState(savedInstanceState);
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallback != null) {
			activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (activityCallback != null) {
			activityCallback.onWindowFocusChanged(hasFocus);
		}
	}

	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		if (activityCallback != null) {
			activityCallback.onWindowAttributesChanged(params);
		}
	}

	/**
	 * @return true when the plug-in consumed the key event
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With no callback this returns false and the activity keeps the event. Otherwise it
		// returns the callback's answer.
		return activityCallback != null && activityCallback.dispatchKeyEvent(event);
	}
}
