/*
 * Keeps the app's settings in one private preferences file named hsfxh_settings. getString and
 * putString reach it through the application instance, so that instance must already exist.
 */
package com.torrito.hsfxh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrito.hsfxh.WsApplication;

public class SharedPreferencesUtil {
	private static final String NAME = "hsfxh_settings";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPreferences(WsApplication.getInstance()).getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so the value is stored when this returns, at the cost of
		// blocking the calling thread.
		getPreferences(WsApplication.getInstance()).edit().putString(key, value).commit();
	}

	/**
	 * 清除所有保存的设置(退出登录)
	 */
	public static void clearSharedPreferences(Context context) {
		getPreferences(context).edit().clear().commit();
	}
}
