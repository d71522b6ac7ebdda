/*
 * Routes every link the page follows to a screen instead of letting WebView navigate on its own.
 * Login URLs start login, and tab URLs select a tab in MainUI. Page URLs (.do, .jsp, .html, .htm)
 * open in a new ChildUI unless Net marks them as no-jump; anything else loads in the same view.
 * Load errors swap the page for a bundled 404 asset and show a toast on a BaseFragmentUI host.
 */
package com.torrito.hsfxh.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrito.hsfxh.WsApplication;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.ChildUI;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.base.BaseFragmentUI;
import com.torrito.hsfxh.util.TLog;
import com.torrito.hsfxh.util.TaskExecutor;

@SuppressLint("NewApi")
public class MyWebviewClient extends WebViewClient {
	Context context;
	BaseFragmentUI activity;

	public MyWebviewClient(Context context){
		this.context = context;
		// activity stays null for other contexts, so onReceivedError then skips its toast.
		if(context instanceof BaseFragmentUI){
			activity = (BaseFragmentUI)context;
		}
	}
	@Override
	public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url); 
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);  
   }

    public void onLoadResource(WebView view, String url) {
	  super.onLoadResource(view, url);
    }  
  
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    	TLog.i("shouldOverrideUrlLoading:url:"+url);
		boolean isroot = false;
    	// Login URLs hand over to login with false and load nothing in the view.
    	if(url.contains("app/tologin.do") || url.contains(Net.LOGINSUFFIX2)){
			WsApplication.getInstance().toLogin(false);
			return true;
    	}
    	if(url.contains(Net.TAB1SUFFIX)){ //首页
			selectItem(view,1,url);
			isroot = true;
		}else if(url.contains(Net.TAB2SUFFIX)){//最新交易
			selectItem(view,2,url);
			isroot = true;
		}else if(url.contains(Net.TAB3SUFFIX)){//我要推广
			selectItem(view,3,url);
			isroot = true;
		}else if(url.contains(Net.TAB4SUFFIX)){//个人中心
			selectItem(view,4,url);
			isroot = true;
		}
		
		// Matching is by substring, so these extensions anywhere in the URL, including its query,
		// count.
		if(url.contains(".do") || url.contains(".jsp") || url.contains(".html") || url.contains(".htm")){
			// Tab URLs skip this block, so they switch the tab and also load in the current view.
			if(!isroot){
				TLog.i("class_name:"+view.getContext().getClass());
				// From MainUI every page URL opens a ChildUI, with no no-jump or same-URL check.
				if(view.getContext() instanceof MainUI){
					Intent intent = new Intent(view.getContext(),ChildUI.class);
					intent.putExtra("url", url);
					view.getContext().startActivity(intent);
					TLog.i("跳转 ChildUI");
					return true;
				}
				
				boolean noJump = Net.isNoJumpUrl(url);
				// Opens a ChildUI unless the URL is no-jump or is already shown by the current
				// ChildUI; from a ChildUI it asks for a result with code 11, which closeAndRefresh
				// in JSBridgeScope answers.
				if(!noJump && (ChildUI.getInstance()==null || !url.equals(ChildUI.getInstance().getUrl()))){
					TLog.i("跳转 ChildUI");
					Intent intent = new Intent(view.getContext(),ChildUI.class);
					intent.putExtra("url", url);
					if(view.getContext() instanceof ChildUI){
						((ChildUI)view.getContext()).startActivityForResult(intent,11);
					}else{
						view.getContext().startActivity(intent);
					}
					return true;
				}
			}
		}
		TLog.i("loadUrl:"+url);
		view.loadUrl(url);
		// Always true, so WebView never navigates by itself and every accepted URL goes through
		// view.loadUrl.
		return true;
	}

	public void selectItem(final WebView view,final int index,final String url){
		TaskExecutor.runTaskOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If MainUI is not in front it is started with the url and tab index extras;
				// otherwise the running instance switches tab directly.
				if(!MainUI.isFront){
					Intent intent = new Intent(view.getContext(),MainUI.class);
					intent.putExtra("url", url);
					intent.putExtra("index", index);
					view.getContext().startActivity(intent);
				}else{
					MainUI.getInstance().setSelectItem(index,url);
				}
			}
		});
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		TLog.i("onReceivedError");
		super.onReceivedError(view, errorCode, description, failingUrl);
		if(this.activity!=null){
			activity.showToastMsg("网络中断了！");
		}
		view.stopLoading();
		view.clearView();
		// History is cleared so going back cannot return to the failed page.
		view.clearHistory();
		view.loadUrl("file:///android_asset/404.html");
	}
	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}
	
}
