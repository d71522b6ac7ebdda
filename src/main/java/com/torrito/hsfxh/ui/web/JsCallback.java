/*
 * Lets Java call back a function the page passed in. apply turns the arguments into a JSON array
 * and loads a javascript: URL that runs <injectedName>.callback(index, args). That call looks up
 * the stored function by its queue index.
 */
package com.torrito.hsfxh.ui.web;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

/**
 * 页面传入的函数参数:apply时通过WebView回调页面中的该函数
 */
public class JsCallback {
	/**
	 * The WebView is held weakly, so a pending callback does not keep it alive. Once it has been
	 * collected, apply throws JsCallbackException.
	 */
	private final WeakReference<WebView> mWebViewRef;
	private final String mInjectedName;
	private final int mIndex;

	public JsCallback(WebView webView, String injectedName, int index) {
		mWebViewRef = new WeakReference<WebView>(webView);
		mInjectedName = injectedName;
		mIndex = index;
	}

	public void apply(Object... args) throws JsCallbackException {
		WebView webView = mWebViewRef.get();
		if (webView == null) {
			throw new JsCallbackException("the WebView of this callback is gone");
		}
		webView.loadUrl("javascript:" + mInjectedName + ".callback(" + mIndex + "," + JSON.toJSONString(args) + ");");
	}

	public static class JsCallbackException extends Exception {
		public JsCallbackException(String msg) {
			super(msg);
		}
	}
}
