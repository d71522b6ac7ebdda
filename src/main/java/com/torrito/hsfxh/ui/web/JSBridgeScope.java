/*
 * Static methods that page script reaches through the bridge: WsWebView passes this class to
 * InjectedChromeClient under the name "demo". Each method takes the calling WebView first, using
 * it for a Context, the hosting activity or callFunction on WsWebView. Results reach the page as
 * return values or later through a JsCallback or a named script function, most of them posted to
 * the UI thread via TaskExecutor. The methods cover toasts and dialogs, closing or opening
 * screens, wx login and pay, Alipay, sharing, stored key-values, and echo methods for testing
 * argument and return types.
 */
package com.torrito.hsfxh.ui.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.WsApplication;
import com.torrito.hsfxh.pay.PayApiUtils;
import com.torrito.hsfxh.ui.ChildUI;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.WebUI;
import com.torrito.hsfxh.ui.base.BaseFragmentUI;
import com.torrito.hsfxh.ui.base.BaseUI;
import com.torrito.hsfxh.ui.base.ILoginCallback;
import com.torrito.hsfxh.ui.base.IPayCallback;
import com.torrito.hsfxh.util.DeviceUtils;
import com.torrito.hsfxh.util.ShareSdkUtil;
import com.torrito.hsfxh.util.SharedPreferencesUtil;
import com.torrito.hsfxh.util.StringUtils;
import com.torrito.hsfxh.util.TLog;
import com.torrito.hsfxh.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSBridgeScope {
	private static WebView webView;
	
	public static void toast(WebView webView,String message){
		Toast.makeText(webView.getContext(), message,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows a short toast; alert is the method that shows a modal dialog.
	 */
	public static void alertMsg(WebView webView,String message){
		Toast.makeText(webView.getContext(), message,Toast.LENGTH_SHORT).show();
	}
	
	public static void close(WebView webView){
		JSBridgeScope.webView = webView;
		if(webView.getContext() instanceof ChildUI){
			((ChildUI)webView.getContext()).finish();
		}
	}
	/**
	 * Sets RESULT_OK with the extra refresh=1 before finishing. A ChildUI opened by
	 * MyWebviewClient from another ChildUI uses request code 11, so its opener receives this
	 * result. Nothing happens outside a ChildUI.
	 */
	public static void closeAndRefresh(WebView webView){
		JSBridgeScope.webView = webView;
		if(webView.getContext() instanceof ChildUI){
			ChildUI activity = (ChildUI)webView.getContext();
			Intent data = new Intent();
			data.putExtra("refresh", 1);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}
	/**
	 * Shows the host activity's class name as a toast and passes the same name to the callback on
	 * the UI thread; a null callback is allowed.
	 */
	public static void getCurUi(final WebView webView,final JsCallback jsCallback){
		Toast.makeText(webView.getContext(), webView.getContext().getClass().getName(), Toast.LENGTH_SHORT).show();
		TaskExecutor.runTaskOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(jsCallback != null){
					try {
						jsCallback.apply(webView.getContext().getClass().getName());
					} catch (JsCallback.JsCallbackException e) {
						e.printStackTrace();
					}
				}
			}});
	}

	@JavascriptInterface
	public static void wxpay(final WebView webView,final JSONObject jsonparams,final String jsCallbackStr){
		// The pay result arrives through IPayCallback, and only cmd is passed to the named script
		// function, as a string; code is not forwarded, and a null function name skips the reply.
		WsApplication.getInstance().sendWxpay(jsonparams, new IPayCallback(){
			@Override
			public void result(final int cmd, final String code) {
				TaskExecutor.runTaskOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(jsCallbackStr!=null){
							((WsWebView)webView).callFunction(jsCallbackStr,String.valueOf(cmd));
						}
					}});
			}
		});
		
	}
	@JavascriptInterface
	public static void wxpay2(final WebView webView,final String jsonStr,final String jsCallbackStr){
		// Same as wxpay, but the parameters arrive as JSON text that is parsed here with fastjson.
		JSONObject jsonparams = JSONObject.parseObject(jsonStr);
		WsApplication.getInstance().sendWxpay(jsonparams, new IPayCallback(){
			@Override
			public void result(final int cmd, final String code) {
				TaskExecutor.runTaskOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(jsCallbackStr!=null){
							((WsWebView)webView).callFunction(jsCallbackStr,String.valueOf(cmd));
						}
					}});
			}
		});
	}
	public static void logout(final WebView webView){
		// Clears every stored preference, then asks the application to show login.
		SharedPreferencesUtil.clearSharedPreferences(webView.getContext());
		WsApplication.getInstance().toLogin(true);
	}
	
	public static void startNewPage(WebView webView,String url,String params){
		// Opens WebUI with the url and params extras; the page is not loaded into this view.
		Intent intent = new Intent(webView.getContext(),WebUI.class);
		intent.putExtra("url", url);
		intent.putExtra("params", params);
		webView.getContext().startActivity(intent);
	}
	private static void showCustomDialog(WebView webView) {
		Context ctx = webView.getContext();
		// BaseFragmentUI is checked before BaseUI; a context of any other type shows nothing.
		if(ctx instanceof BaseFragmentUI){
			BaseFragmentUI main = (BaseFragmentUI) ctx;
			if(main != null) main.showCustomDialog();
		}else if(ctx instanceof BaseUI){
			BaseUI main = (BaseUI) ctx;
			if(main != null) main.showCustomDialog();
		}
	}

	private static void hideCustomDialog(WebView webView) {
		Context ctx = webView.getContext();
		if(ctx instanceof BaseFragmentUI){
			BaseFragmentUI main = (BaseFragmentUI) ctx;
			if(main != null) main.dismissCustomDialog();
		}else if(ctx instanceof BaseUI){
			BaseUI main = (BaseUI) ctx;
			if(main != null) main.dismissCustomDialog();
		}
	}

	public static void wxlogin(final WebView webView,final String jsCallback){
		// The dialog shown here is hidden on the UI thread when the login result arrives, and both
		// cmd and code are then passed to the named script function.
		showCustomDialog(webView);
		WsApplication.getInstance().toWxLogin(new ILoginCallback(){
			@Override
			public void result(final int cmd, final String code) {
				TLog.i("cmd:"+cmd+",code:"+code);
				TaskExecutor.runTaskOnUiThread(new Runnable(){
					@Override
					public void run() {
						hideCustomDialog(webView);
						TLog.i("code:"+code);
						DeviceUtils.getDeviceId();
						if(jsCallback!=null){
							((WsWebView)webView).callFunction(jsCallback,String.valueOf(cmd),code);
						}
					}});
			}
		});
	}
	
	@JavascriptInterface
	public static void shareSdk(final WebView webView,String title,String description,final String url,String shareImg,String sharecallbackStr){
		TLog.i("分享!");
		// Casts to WsWebView, so a plain WebView here throws ClassCastException.
		ShareSdkUtil.showShareV2((WsWebView)webView, webView.getContext(),title,description,url,shareImg,sharecallbackStr);
	}
	
	

	public static void alipay(final WebView webview,String orderNo,String fee,String title,String desc,String notifyurl, final JsCallback callfn){
		// orderNo, fee, title and notifyurl must all be non-blank, while desc may be blank;
		// otherwise the callback gets "-1" plus a message and no payment starts.
		if(StringUtils.hasBlank(orderNo,fee,title,notifyurl)){
			TaskExecutor.runTaskOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(callfn != null){
						try {
							callfn.apply("-1","参数为空");
						} catch (JsCallback.JsCallbackException e) {
							e.printStackTrace();
						}
					}
				}});
			return;
		}
		TaskExecutor.runTaskOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Payment runs on the UI thread against MainUI's instance; the callback receives
				// the first result value as a string, or "-1" if none came back.
				PayApiUtils.payByAlipay(MainUI.getInstance(), orderNo, fee, title, desc, notifyurl, new IWebCallback(){
					@Override
					public void callback(Object... obj) {
						if(obj!=null && obj.length > 0){
							if(callfn != null){
								try {
									callfn.apply(obj[0].toString());
								} catch (JsCallback.JsCallbackException e) {
									e.printStackTrace();
								}
							}
						}else{
							if(callfn != null){
								try {
									callfn.apply("-1");
								} catch (JsCallback.JsCallbackException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
				});
			}
		});
	}
	public static void getDevInfo(WebView webView,final  JsCallback jsCallback){
		// Replies with the device id and the fixed second value "2", after a delay of 10 passed to
		// scheduleTaskOnUiThread.
		TaskExecutor.scheduleTaskOnUiThread(10,new Runnable(){
			@Override
			public void run() {
			 		    	try {
							    jsCallback.apply(DeviceUtils.getDeviceId(),"2");
							} catch (JsCallback.JsCallbackException je) {
								je.printStackTrace();
							}
			}});
	}
	
	public static void toMain(WebView webView){
		WsApplication.getInstance().toMain();
	}

	/**
	 * isShowLong is used directly as the Toast duration, so 0 (LENGTH_SHORT) gives a short toast
	 * and 1 (LENGTH_LONG) a long one.
	 */
	public static void toast(WebView webView,String message,int isShowLong){
		Toast.makeText(webView.getContext(), message, isShowLong).show();
	}

	public static void testLossTime(WebView webView,long timeStamp){
		// Shows the current time in milliseconds minus timeStamp; a stamp of 1000 read at 1250
		// shows "250".
		alert(webView,String.valueOf(System.currentTimeMillis()-timeStamp));
	}

	public static void alert(WebView webView,String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
		builder.setTitle("what app");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Not cancelable, so only the OK button closes it.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	public static void alert(WebView webView,int msg){
		alert(webView,String.valueOf(msg));
	}

	public static void alert(WebView webView,boolean msg){
		alert(webView,String.valueOf(msg));
	}


	public static int getOsSdk(WebView webView) {
		return Build.VERSION.SDK_INT;
	}
	
	public static int setKeyValue(WebView webView,String key,String val){
		// Stores the value under the key as given and always returns 0.
		SharedPreferencesUtil.putString(key, val);
		return 0;
	}
	public static int setWhiteList(WebView webView,String val){
		// The whole list is stored as one string under WHITEURL_LIST_JSON.
		SharedPreferencesUtil.putString("WHITEURL_LIST_JSON", val);
		return 0;
	}
	public static void getValueByKey(WebView webView,final String key,final JsCallback jsCallback){
		TaskExecutor.runTaskOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					// A missing key yields an empty string, so the page still gets a reply.
					String value = SharedPreferencesUtil.getString(key, "");
				    jsCallback.apply(value);
				} catch (JsCallback.JsCallbackException je) {
					je.printStackTrace();
				}
			}});
	}
	
	public static void goBack(WebView view){
		// Closes the host activity; history navigation is done by back.
		if(view.getContext() instanceof Activity){
			((Activity)view.getContext()).finish();
		}
	}
	public static void back(WebView webView){
		TLog.i("webview goback!:"+webView.canGoBack());
		// At the first history entry nothing happens.
		if(webView.canGoBack()){
			webView.goBack();
		}
	}

	public static String passJson2Java(WebView view, JSONObject jo){
		// Only the first key from the key set is used: {"a":1} gives "a: 1", and an empty object
		// gives null.
		Iterator<String> iterator = jo.keySet().iterator();
		String res = null;
		if (iterator.hasNext()) {
			String key = iterator.next();
			res = key + ": " + jo.getString(key);
		}
		return res;
	}

	/**
	 * retBackPassJson, overloadMethod and passLongType return their input unchanged to the page.
	 */
	public static JSONObject retBackPassJson(WebView view, JSONObject jo){
		return jo;
	}

	public static int overloadMethod(WebView view, int val) {
		return val;
	}

	public static String overloadMethod(WebView view,String val) {
		return val;
	}

	public static class RetJavaObj {
		public int intField;
		public String strField;
		public boolean boolField;
	}

	/**
	 * Returns a one-element list holding fixed sample values.
	 */
	public static List<RetJavaObj> retJavaObject(WebView view){
		RetJavaObj obj = new RetJavaObj();
		obj.intField = 1;
		obj.strField = "mine str";
		obj.boolField = true;
		List<RetJavaObj> rets = new ArrayList<>();
		rets.add(obj);
		return rets;
	}
	public static void delayJsCallBack(WebView view,int ms,final String backMsg,final JsCallback jsCallback){
		// ms is multiplied by 1000 before scheduling, so 2 becomes 2000.
		TaskExecutor.scheduleTaskOnUiThread(ms*1000,new Runnable(){
			@Override
			public void run() {
				try {
					jsCallback.apply(backMsg);
				} catch (JsCallback.JsCallbackException je) {
					je.printStackTrace();
				}
			}});
	}

	public static long passLongType(WebView view,long i) {
		return i;
	}
}
