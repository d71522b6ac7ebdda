/*
 * Turns on dark status bar icons by OR-ing the light-status-bar flag into the decor view's
 * existing flags, so other flags stay set. Older versions are left unchanged.
 */
package com.torrito.hsfxh.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {
	/**
	 * 状态栏使用深色图标(6.0以上)
	 */
	public static void StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = activity.getWindow().getDecorView();
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
