/*
 * Loads the address from the launching intent's "url" extra into the WsWebView of the tab layout.
 */
package com.torrito.hsfxh.ui;

import android.os.Bundle;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.ui.base.BaseUI;
import com.torrito.hsfxh.ui.web.WsWebView;

public class WebUI extends BaseUI {

	String url = "";

	WsWebView webView  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
		setContentView(R.layout.activity_tab1_fgt);
		initViews();
		initEvent();
		fillContent();
	}

	
	
	public void initParams() {
		url = getIntent().getStringExtra("url");
	}


	public void initEvent() {
		
		
	}

	public void initViews() {
		webView = (WsWebView) findViewById(R.id.ws_webview);
	}

	public void fillContent() {
		// getStringExtra returns null when the extra is missing, and in that case nothing is
		// loaded.
		if(url != null){
			webView.loadUrl(url);
		}
		
	}


}
