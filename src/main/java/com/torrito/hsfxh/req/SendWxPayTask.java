/*
 * Requests WeChat Pay parameters from the server and then hands payment to WeChat. doInBackground
 * posts the JSON parameters and, on type "1" with a data object, maps that object to a WxPay.
 * onPostExecute hides the dialog and either fills a PayReq from that WxPay and sends it through
 * the application's pay API, or toasts the server message.
 */
package com.torrito.hsfxh.req;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torrito.hsfxh.WsApplication;
import com.torrito.hsfxh.net.HttpPostClient;
import com.torrito.hsfxh.net.MyAsyncTask;
import com.torrito.hsfxh.pay.wxpay.WxPay;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.base.BaseUI;
import com.torrito.hsfxh.util.MD5;
import com.torrito.hsfxh.util.TLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SendWxPayTask extends MyAsyncTask<Void, Void, Void>{
	String reqUrl;
	String jsonparams;
	PayReq req;
	IWXAPI msgApi;
	WxPay wxpay;
	public SendWxPayTask(String reqUrl,String jsonparams){
		this.reqUrl = reqUrl;
		this.jsonparams = jsonparams;
		req = new PayReq();
		msgApi = WsApplication.getInstance().msgPayApi;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MainUI.getInstance().showCustomDialog();
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		MainUI.getInstance().dismissCustomDialog();
		// wxpay is only set when the reply had type "1" and non-null data, so this branch relies
		// on data having been present.
		if(isOk()){
			req.appId			= "";
			req.partnerId		= "";
			req.prepayId		= wxpay.prepayid;
			req.packageValue	= "Sign=WXPay";//固定
			req.nonceStr		= wxpay.noncestr;
			req.timeStamp		= wxpay.timestamp;
			TLog.i("编译参数："+JSON.toJSONString(wxpay));
			List<KeyValue> signParams = new LinkedList<KeyValue>();//参数key按字母排序
			signParams.add(new KeyValue("appid", req.appId));
			signParams.add(new KeyValue("noncestr", req.nonceStr));
			signParams.add(new KeyValue("package", req.packageValue));
			signParams.add(new KeyValue("partnerid", req.partnerId));
			signParams.add(new KeyValue("prepayid", req.prepayId));
			signParams.add(new KeyValue("timestamp", req.timeStamp));
			// The signature is taken as the server computed it in paySign, so it must cover the
			// same appid, noncestr, package, partnerid, prepayid and timestamp values set above.
			req.sign = wxpay.paySign;
			msgApi.registerApp("");
			msgApi.sendReq(req);
		}else{
			BaseUI.showToastMsg(WsApplication.getInstance(), getMsg());
		}
	}
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}
	
	/**
	 * Seconds since the epoch: for example 1,700,000,000,123 ms becomes 1,700,000,000.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}
	@Override
	protected Void doInBackground(Void... params) {
		JSONObject obj = HttpPostClient.sendReqJson(reqUrl, new String[]{"jsonparams"}, this.jsonparams);
		if(obj!=null){
			this.type = obj.getString("type");
			this.msg = obj.getString("msg");
			if("1".equals(this.type)){
				JSONObject data = obj.getJSONObject("data");
				if(data!=null){
					wxpay = JSON.toJavaObject(data, WxPay.class);
				}
			}
		}
		return null;
	}
}
