/*
 * Broadcast receiver that, on every broadcast it gets, creates a WeChat API object for the given
 * context and registers the app with it.
 */
package com.torrito.hsfxh.pay.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册到微信 方便能接受到微信回调的广播
 * 
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("");
	}

}
