/*
 * Chrome client that bridges page script to Java and mirrors page state into the hosting screen. A
 * JsCallJava supplies the preload script injected into each page and answers every JavaScript
 * prompt, so prompt messages act as calls into Java. Titles feed the ChildUI title bar, and load
 * progress goes to an attached fragment or else to a ChildUI activity.
 */
package com.torrito.hsfxh.ui.web;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torrito.hsfxh.ui.ChildUI;
import com.torrito.hsfxh.ui.base.BaseFragment;
import com.torrito.hsfxh.util.TLog;

public class InjectedChromeClient extends WebChromeClient{

	private JsCallJava mJsCallJava;
	// Whether the JS interface has been injected into the current page
	private boolean mIsInjectedJS;

    private final String TAG = "InjectedChromeClient";
    private BaseFragment fragmentui;
    
	/**
	 * Call java object methods in JavaScript code, Java object encapsulated for JavaScript object name
	 * 
	 * @param interfaceName Java object encapsulated for JavaScript object name
	 */
	public InjectedChromeClient(String interfaceName, Class<?> cls) {
		mJsCallJava = new JsCallJava(interfaceName, cls);
	}
	
	public InjectedChromeClient(JsCallJava mJsCallJava) {
		this.mJsCallJava = mJsCallJava;
	}
	public JsCallJava getJsCallJava(){
		return mJsCallJava;
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		TLog.i("TITLE="+title);
		
		if(view.getContext() instanceof ChildUI){
			// Text after the last underscore becomes the right-hand label: "Orders_Paid" gives
			// title "Orders" and label "Paid", and "a_b_c" gives "a_b" and "c".
			if(title.contains("_")){
				String _title = title.substring(0, title.lastIndexOf("_"));
				String status = title.substring(title.lastIndexOf("_")+1);
				((ChildUI)view.getContext()).setTitle(_title);
				((ChildUI)view.getContext()).setRightText(status);
			}else{
				((ChildUI)view.getContext()).setTitle(title);
				((ChildUI)view.getContext()).setRightText("");
			}
		}
	}

	public InjectedChromeClient(String jsObjectName, Class<?> cls,BaseFragment fragmentui) {
		this(jsObjectName,cls);
		this.fragmentui = fragmentui;
	}
	public void setFragmentUi(BaseFragment fragmentui){
		this.fragmentui = fragmentui;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// A fragment set through the three-argument constructor or setFragmentUi takes precedence
		// over the activity.
		if(fragmentui != null){
			fragmentui.updateProcess(newProgress);
		}else{
			if(view.getContext() instanceof ChildUI){
				((ChildUI)view.getContext()).updateProcess(newProgress);
			}
		}
		

		// Progress at or below 25 marks a new load and resets the flag, so the first report above
		// 25 injects the preload script once per load: 10 resets, 40 injects, 80 skips.
		if (newProgress <= 25) {
			mIsInjectedJS = false;
		} else if (!mIsInjectedJS) {
			view.loadUrl(mJsCallJava.getPreloadInterfaceJS());
			mIsInjectedJS = true;
			Log.d(TAG, " inject js interface completely on progress " + newProgress);
		}

		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// The prompt message goes to JsCallJava and its returned string becomes the prompt's
		// value; returning true tells WebView the prompt was handled, so no dialog appears.
		result.confirm(mJsCallJava.call(view, message));
		return true;
	}

}
