/*
 * Receives WeChat results. onCreate hands the launching intent to the shared API, which calls back
 * onReq or onResp, and then finishes at once so the screen does not stay open. Auth responses go
 * to the waiting login callback with the error code and auth code. Any other response goes to the
 * pay callback with the error code and error text.
 */
package com.torrito.hsfxh.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.torrito.hsfxh.WsApplication;

/**
 * 微信支付结果页(微信登录的WXEntryActivity也由此处理):把结果码交给等待的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WsApplication.getInstance().msgPayApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		WsApplication app = WsApplication.getInstance();
		// When no callback is waiting, the response is dropped.
		if (resp instanceof SendAuth.Resp) {
			if (app.loginCallback != null) {
				app.loginCallback.result(resp.errCode, ((SendAuth.Resp) resp).code);
			}
		} else if (app.payCallback != null) {
			app.payCallback.result(resp.errCode, resp.errStr);
		}
	}
}
