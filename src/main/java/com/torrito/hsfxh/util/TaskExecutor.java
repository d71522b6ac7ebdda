package com.torrito.hsfxh.util;

import android.os.Handler;
import android.os.Looper;

public class TaskExecutor {
	private static Handler uiHandler;

	private static synchronized Handler getUiHandler() {
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		return uiHandler;
	}

	public static void runTaskOnUiThread(Runnable task) {
		getUiHandler().post(task);
	}

	/**
	 * @param millis 延迟的毫秒数
	 */
	public static void scheduleTaskOnUiThread(long millis, Runnable task) {
		getUiHandler().postDelayed(task, millis);
	}
}
