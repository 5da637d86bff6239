/*
 * Gives every callback an empty body. A plug-in can extend this class, register it through
 * U8SDK.setActivityCallback and override only the lifecycle calls it needs.
 */
package com.rennotix.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * IActivityCallback doing nothing; a plug-in overrides the calls it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}

	/**
	 * @return false, so the activity handles the key event as usual
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// U8SDK.dispatchKeyEvent returns this value unchanged. A subclass that returns true
		// therefore stops the activity from processing that key.
		return false;
	}
}
