/*
 * Logs info and warning messages under one tag. String.valueOf makes a null message print as the
 * text null.
 */
package com.torrito.hsfxh.util;

import android.util.Log;

public class TLog {
	private static final String TAG = "hsfxh";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
