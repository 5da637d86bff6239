/*
 * Payment plug-in; U8SDK.init builds it from the plugin_config entry keyed "2".
 */
package com.rennotix.sdk;

public interface IPay extends IPlugin {

	public final static int PLUGIN_TYPE = 2;

	/**
	 * 支付
	 * @param data
	 */
	void pay(PayParams data);
}
