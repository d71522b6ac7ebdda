/*
 * Null-safe blank checks: a string is blank when it is null or empty after trim. For example, "  "
 * is blank.
 */
package com.torrito.hsfxh.util;

public class StringUtils {
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 任一参数为空时返回true
	 */
	public static boolean hasBlank(String... strs) {
		// With no arguments the loop never runs, so the result is false.
		for (String str : strs) {
			if (isBlank(str)) {
				return true;
			}
		}
		return false;
	}
}
