/*
 * Mirrors the activity's lifecycle and input calls. U8SDK forwards each call to the single
 * registered implementation and skips it when none is set.
 */
package com.rennotix.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * The game activity's calls that U8SDK hands to the plug-in that listens to the activity.
 */
public interface IActivityCallback {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

	void onWindowFocusChanged(boolean hasFocus);

	void onWindowAttributesChanged(WindowManager.LayoutParams params);

	/**
	 * Return true to consume the event. U8SDK.dispatchKeyEvent passes this value straight back to
	 * the activity.
	 */
	boolean dispatchKeyEvent(KeyEvent event);
}
