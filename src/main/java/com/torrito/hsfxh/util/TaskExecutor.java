/*
 * Runs tasks on the main thread through one Handler bound to the main looper, either at once or
 * after a delay. It can be called from any thread.
 */
package com.torrito.hsfxh.util;

import android.os.Handler;
import android.os.Looper;

public class TaskExecutor {
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	public static void runTaskOnUiThread(Runnable task) {
		uiHandler.post(task);
	}

	/**
	 * @param millis 延迟的毫秒数
	 */
	public static void scheduleTaskOnUiThread(long millis, Runnable task) {
		uiHandler.postDelayed(task, millis);
	}
}
