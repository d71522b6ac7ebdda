/*
 * Background task that posts the stored uuid to the autologin endpoint, shows the main screen's
 * progress dialog around the request, and toasts the server message when the reply is not type
 * "1". It sets type and msg directly rather than through setResult, so result stays unset, and on
 * a new task a null reply leaves isOk false and the fallback message is shown.
 */
package com.torrito.hsfxh.req;

import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.WsApplication;
import com.torrito.hsfxh.net.HttpPostClient;
import com.torrito.hsfxh.net.MyAsyncTask;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.base.BaseUI;

public class LoginCookieSynTask extends MyAsyncTask<Void, Void, Void>{
	String uuid;
	public LoginCookieSynTask(String uuid){
		this.uuid = uuid;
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
		if(!isOk()){
			BaseUI.showToastMsg(WsApplication.getInstance(), getMsg());
		}
	}
	@Override
	protected Void doInBackground(Void... params) {
		String reqUrl = Net.getHost()+"/account/autologin.do";
		JSONObject obj = HttpPostClient.sendReqJson(reqUrl, new String[]{"uuid"}, this.uuid);
		if(obj!=null){
			this.type = obj.getString("type");
			this.msg = obj.getString("msg");
			if("1".equals(this.type)){
				obj.getJSONObject("data");
			}
		}
		return null;
	}
}
