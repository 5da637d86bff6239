package com.rennotix.sdk;

public interface IPlugin {

	/**
	 * 是否支持某个方法
	 * @param methodName 方法名
	 */
	boolean isSupportMethod(String methodName);
}
