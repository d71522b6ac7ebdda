/*
 * WebView used by the app's screens. Each constructor applies settings and installs
 * InjectedChromeClient, bound to JSBridgeScope under the name "demo", plus MyWebviewClient for
 * link routing. Every loadUrl call, including those made by callFunction, sends a static header
 * map shared by all instances and refreshed from stored preferences, so the saved token travels
 * with each request. callFunction lets Java invoke a named page function with escaped string
 * arguments.
 */
package com.torrito.hsfxh.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torrito.hsfxh.ui.base.BaseFragment;
import com.torrito.hsfxh.util.SharedPreferencesUtil;
import com.torrito.hsfxh.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WsWebView extends WebView {
	
	/**
	 * Shared by every instance; mobileclient=android is always present, while token is added or
	 * removed on each loadUrl.
	 */
	static Map<String,String> additionalHttpHeaders = new HashMap<String,String>();
	
	static{
		additionalHttpHeaders.put("mobileclient", "android");
	}

	public InjectedChromeClient chromeClient = null;
	public MyWebviewClient viewClient = null;
	protected BaseFragment fragmentui;
	
	public WsWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);    
		initViews(context);
	}
   
	public WsWebView(Context context) {  
		super(context);  
		initViews(context);
	}   
	public WsWebView(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		initViews(context);  
	}  
  
	private void initViews(Context context) {  
		init();
		initConfig();
    }
	/**
	 * The chrome client is created during construction, while fragmentui is still null, so a
	 * fragment host must call this to receive progress updates.
	 */
	public void setCurFragment(BaseFragment fragment){
		fragmentui = fragment;
		if(chromeClient!=null){
			chromeClient.setFragmentUi(fragmentui);
		}
		
	}
	
	@Override  
	public void loadUrl(String url) {
		SharedPreferencesUtil.getString("USERUUID", "");
		String token = SharedPreferencesUtil.getString("USER_APP_TOKEN", "");
		// A blank token removes the header, so a token cleared from preferences is no longer sent.
		if(StringUtils.isNotBlank(token)){
			additionalHttpHeaders.put("token", token);
		}else{
			additionalHttpHeaders.remove("token");
		}
		loadUrl(url,additionalHttpHeaders);
	}
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(url,additionalHttpHeaders);
	}
	
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
	}

	

    public void callFunction(String function,String...params){
    	// Each argument is stringified, escaped and single-quoted, then joined by commas:
    	// callFunction("cb", "1", "a'b") loads javascript:cb('1','a\'b').
    	if(params!=null){
    		String paramsCtx="";
			for (int i = 0; i < params.length; i++) {
				paramsCtx += "'"+escapeJsString(String.valueOf(params[i]))+"',";
			}
			// Drops the trailing comma; with zero arguments the string stays empty and the call
			// becomes cb().
			if(params.length>0){
				paramsCtx = paramsCtx.substring(0, paramsCtx.length()-1);
			}
			loadUrl("javascript:"+function+"("+paramsCtx+")");
    	}else{
    		loadUrl("javascript:"+function+"()");
    	}
	}

	/**
	 * Escapes a value for a single-quoted JavaScript literal placed inside a javascript: URL.
	 */
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:
					if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initConfig() {
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		getSettings().setSupportZoom(false); 
		getSettings().setAllowFileAccess(true); 
		this.setMapTrackballToArrowKeys(false);
		getSettings().setSupportMultipleWindows(true);
		getSettings().setDefaultTextEncodingName("UTF-8");   //设置编码格式  
		getSettings().setAppCacheEnabled(true); 
		getSettings().setDatabaseEnabled(true); 
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getSettings().setUseWideViewPort(true);  
		getSettings().setLoadWithOverviewMode(true); 
		// Geolocation data is kept in the app's private "database" directory.
		String dir = getContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
		getSettings().setGeolocationEnabled(true);
		getSettings().setGeolocationDatabasePath(dir);
		getSettings().setJavaScriptEnabled(true);  
		getSettings().setDomStorageEnabled(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

		// Mixed-content blocking is only available from API 21.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//5.0系统
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBlockNetworkImage(false);
		chromeClient = new InjectedChromeClient("demo", JSBridgeScope.class);
		chromeClient.setFragmentUi(fragmentui);
		setWebChromeClient(chromeClient);

		viewClient = new MyWebviewClient(getContext());
		setWebViewClient(viewClient);
	}
}
