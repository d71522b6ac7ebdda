/*
 * Stand-in for the WeChat SDK (not served by any registry): there is no WeChat on this device.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * sendReq answers the way WeChat does, by starting the app's wxapi activity for the request, here
 * always with a refused answer: a payment is cancelled (unpaid) and a sign-in is denied.
 */
public class WXAPIFactory {
	private static final String EXTRA_AUTH = "_wxapi_stub_auth";
	private static final String EXTRA_ERR_CODE = "_wxapi_stub_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + app.getPackageName() + " " + id);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				boolean auth = req instanceof SendAuth.Req;
				Intent intent = new Intent().setClassName(app, app.getPackageName() + (auth ? ".wxapi.WXEntryActivity" : ".wxapi.WXPayEntryActivity"));
				intent.putExtra(EXTRA_AUTH, auth);
				intent.putExtra(EXTRA_ERR_CODE, auth ? BaseResp.ERR_AUTH_DENIED : BaseResp.ERR_USER_CANCEL);
				app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				// Always true, unchecked; WeChat's SDK returns false when checkArgs fails or
				// WeChat is absent.
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = intent.getBooleanExtra(EXTRA_AUTH, false) ? new SendAuth.Resp() : new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
