/*
 * Stand-in for the Alipay pay call (not served by any registry): there is no Alipay on this device,
 * so every payment answers as one that the user cancelled (unpaid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once and ignores both arguments; Alipay's payV2 blocks until paying ends.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "用户取消");
		result.put("result", "");
		return result;
	}
}
