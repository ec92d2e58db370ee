package com.seldato.android.util;

/**
 * String checks used by the old market app's views and beans.
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/** Null-safe equality: two nulls are equal. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
