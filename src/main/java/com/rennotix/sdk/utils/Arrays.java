/*
 * Linear search using equals; values and each of its elements must be non-null.
 */
package com.rennotix.sdk.utils;

public class Arrays {

	/**
	 * 数组中是否包含某个元素
	 */
	public static <T> boolean contain(T[] values, T value) {
		for (T v : values) {
			if (v.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
