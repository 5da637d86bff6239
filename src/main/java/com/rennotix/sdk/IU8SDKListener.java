package com.rennotix.sdk;

import com.rennotix.sdk.verify.UToken;

/**
 * Hears the results U8SDK receives from the plug-ins (the Unity bridge registers one).
 */
public interface IU8SDKListener {

	void onResult(int code, String msg);

	void onAuthResult(UToken authResult);

	void onLogout();

	void onForceRelogin();
}
