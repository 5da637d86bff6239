/*
 * Gives every user call an empty body, so a channel plug-in extends this class and overrides only
 * what its channel offers. The class is abstract, so only such a subclass can be created.
 */
package com.rennotix.sdk;

/**
 * IUser doing nothing; a user plug-in overrides the calls its channel supports.
 */
public abstract class U8UserAdapter implements IUser {

	@Override
	public void setupWithParams(String params) {
	}

	@Override
	public void login() {
	}

	@Override
	public void loginCustom(String params) {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void PerformAction(int action) {
	}

	@Override
	public void queryProducts() {
	}

	@Override
	public String getGameSubKey() {
		// Returns an empty key rather than null, so callers can use the result without a null
		// check.
		return "";
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public void exit() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void postGiftCode(String code) {
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Reports every method as unsupported until a subclass overrides this.
		return false;
	}
}
