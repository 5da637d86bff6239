/*
 * User adapter that forwards login, switch, logout, exit, extra-data and sub-key calls to the
 * GuangKaSDK singleton. The constructor initialises that SDK with the framework's SDK params, so
 * this happens before any forwarding method can be called on the instance. Only the names in
 * supportedMethods are reported by isSupportMethod.
 */
package com.dorvaza.sdk.guangka_fengqu;

import android.support.v4.app.FragmentActivity;

import com.rennotix.sdk.U8SDK;
import com.rennotix.sdk.U8UserAdapter;
import com.rennotix.sdk.UserExtraData;
import com.rennotix.sdk.utils.Arrays;

public class GuangKaUser extends U8UserAdapter {

	private FragmentActivity context;
	
	/**
	 * These are the names isSupportMethod answers true for. A forwarding method that is not listed
	 * here is still callable but reports as unsupported.
	 */
	private String[] supportedMethods = new String[]{
			"login",
			"switchLogin",
			"logout",
			"exit",
	};

	public GuangKaUser(FragmentActivity activity) {
		System.out.println("===GuangKaUser===");
		this.context = activity;
		GuangKaSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	@Override
	public void setupWithParams(String params) {
		GuangKaSDK.getInstance().setupWithParams(params);
	}

	@Override
	public void login() {
		System.out.println("GuangKaUser===login");
		GuangKaSDK.getInstance().login(context);
	}

	@Override
	public void switchLogin() {
		GuangKaSDK.getInstance().switchLogin();
	}
	
	@Override
	public void logout() {
		GuangKaSDK.getInstance().logout();
	}

	@Override
	public void exit() {
		GuangKaSDK.getInstance().exitSDK();
	}

	/**
	 * No action code is handled, so every call returns without effect.
	 */
	@Override
	public void PerformAction(int actionCode) {
	}
	
	@Override
	public void submitExtraData(UserExtraData data) {
		GuangKaSDK.getInstance().submitExtraData(data);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public String getGameSubKey()
	{
		return GuangKaSDK.getInstance().getGameSubKey();
	}
}
