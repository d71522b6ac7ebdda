/*
 * Adds no code to AsyncTask itself. Subclasses must report success through isOk and a user-facing
 * message through getMsg.
 */
package com.torrito.hsfxh.util;

import android.os.AsyncTask;

/**
 * 后台任务基类:在工作线程执行请求,结果回到UI线程,并给出成功与否和提示信息
 */
public abstract class ThreadBlockingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	public abstract boolean isOk();

	public abstract String getMsg();
}
