/*
 * Reads device and package facts: the ANDROID_ID secure setting, read through the application
 * instance, and the installed versionCode of a given context's package.
 */
package com.torrito.hsfxh.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.torrito.hsfxh.WsApplication;

public class DeviceUtils {
	public static String getDeviceId() {
		return Settings.Secure.getString(WsApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
