/*
 * Application subclass that only forwards onCreate to WanApplication.
 */
package com.sybevio.app.sdk.application;

import com.dalvibex.international.sdk.WanApplication;

public class PoolSDKApplication extends WanApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
