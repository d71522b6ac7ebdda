/*
 * Starts an Alipay payment. It builds the order string, then calls PayTask.payV2 on a new thread
 * so the call stays off the UI thread. The resultStatus value is posted back to the UI thread
 * through TaskExecutor for the callback.
 */
package com.torrito.hsfxh.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.torrito.hsfxh.ui.web.IWebCallback;
import com.torrito.hsfxh.util.TaskExecutor;

import java.util.Map;

public class PayApiUtils {
	/**
	 * 支付宝支付:在工作线程调起支付,支付结果状态在UI线程回调
	 */
	public static void payByAlipay(final Activity activity, String orderNo, String fee, String title, String desc, String notifyurl, final IWebCallback callback) {
		// Each value is placed between double quotes exactly as given, and the pairs are joined
		// with '&'.
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + title + "\"&body=\"" + desc
				+ "\"&total_fee=\"" + fee + "\"&notify_url=\"" + notifyurl + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				TaskExecutor.runTaskOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.callback(result.get("resultStatus"));
					}
				});
			}
		}).start();
	}
}
