/*
 * Holds the process-wide application object and the state that screens share: the WeChat API
 * handle, the callback waiting for a pay or login result, and a list of registered activities.
 * onCreate sets both instance and msgPayApi, so getInstance and msgPayApi can only be used after
 * it has run. sendWxpay and toWxLogin store their callback before starting the request, and
 * WXPayEntryActivity later reads that field. A second request made before the first one answers
 * replaces the earlier callback.
 */
package com.torrito.hsfxh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.req.SendWxPayTask;
import com.torrito.hsfxh.ui.LoginV2UI;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.base.ILoginCallback;
import com.torrito.hsfxh.ui.base.IPayCallback;

import java.util.ArrayList;
import java.util.List;

public class WsApplication extends Application {
	private static WsApplication instance;

	public IWXAPI msgPayApi;
	/** 等待微信支付/登录结果的回调,由wxapi下的页面取用 */
	public IPayCallback payCallback;
	public ILoginCallback loginCallback;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static WsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		msgPayApi = WXAPIFactory.createWXAPI(this, null);
	}

	public void registerActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有打开的页面
	 */
	public void finishAll() {
		// Iterates over a copy, so removals from the list during the loop (for example through
		// finishActivity) cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public void toMain() {
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context, not from an activity.
		startActivity(new Intent(this, MainUI.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 打开登录页
	 * @param closeAll 先关闭所有打开的页面(退出登录)
	 */
	public void toLogin(boolean closeAll) {
		if (closeAll) {
			finishAll();
		}
		startActivity(new Intent(this, LoginV2UI.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void sendWxpay(JSONObject params, IPayCallback callback) {
		payCallback = callback;
		new SendWxPayTask(Net.getHost() + "/app/wxpay.do", params.toJSONString()).execute();
	}

	public void toWxLogin(ILoginCallback callback) {
		loginCallback = callback;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "hsfxh_wxlogin";
		msgPayApi.sendReq(req);
	}
}
