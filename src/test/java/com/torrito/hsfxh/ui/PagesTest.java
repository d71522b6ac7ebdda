/*
 * Tests the plain page activities. openChild starts ChildUI with a "url" extra and lastUrl reads
 * what its web view loaded last. The child test drives title and progress through the web view's
 * chromeClient and checks the top bar, right controls and progress bar; others check back
 * controls, refresh on result, WebUI loading and ErrorUI's message.
 */
package com.torrito.hsfxh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.web.WsWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	static final String URL = "http://h/app/goods/detail.do?id=9";

	static ChildUI openChild(String url) {
		return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", url)).setup().get();
	}

	static String lastUrl(WsWebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void childPageShowsTitleRightControlsAndProgress() {
		ChildUI child = openChild(URL);
		assertEquals(URL, lastUrl(child.webView));
		assertEquals(View.VISIBLE, child.topPanel.getVisibility());
		// A title "A_B" is split at "_": A goes to titleTv and B to rightTv, which then calls the
		// page's rightBtnClick.
		child.webView.chromeClient.onReceivedTitle(child.webView, "我的订单_编辑");
		assertEquals("我的订单", child.titleTv.getText().toString());
		assertEquals("编辑", child.rightTv.getText().toString());
		child.rightTv.performClick();
		assertEquals("javascript:rightBtnClick()", lastUrl(child.webView));
		// The suffix "searchicon" shows the search image instead of text.
		child.webView.chromeClient.onReceivedTitle(child.webView, "搜索_searchicon");
		assertEquals(View.VISIBLE, child.rightImg.getVisibility());
		assertEquals(R.drawable.icon_header_search, shadowOf(child.rightImg.getDrawable()).getCreatedFromResId());
		// A title without "_" clears the right text left by the earlier title.
		child.webView.chromeClient.onReceivedTitle(child.webView, "详情");
		assertEquals("", child.rightTv.getText().toString());

		// Below 100 the bar is shown with the progress value; at 100 it is hidden.
		child.webView.chromeClient.onProgressChanged(child.webView, 40);
		assertEquals(View.VISIBLE, child.progressBar.getVisibility());
		assertEquals(40, child.progressBar.getProgress());
		child.webView.chromeClient.onProgressChanged(child.webView, 100);
		assertEquals(View.GONE, child.progressBar.getVisibility());
	}

	@Test
	public void noTitlePageHidesTopBarAndBothBackControlsClose() {
		// This search page must hide the top panel.
		ChildUI child = openChild(Net.getHost() + "/app/toSearch.htm");
		assertEquals(View.GONE, child.topPanel.getVisibility());
		// Both return_btn and return_img finish the child.
		child.findViewById(R.id.return_btn).performClick();
		assertTrue(child.isFinishing());
		child = openChild(URL);
		child.findViewById(R.id.return_img).performClick();
		assertTrue(child.isFinishing());
	}

	@Test
	public void childAnsweringRefreshReloadsThePage() {
		ChildUI child = openChild(URL);
		// Routing another /app page from a child starts an activity for result, captured here so
		// its answer can be sent back.
		child.webView.viewClient.shouldOverrideUrlLoading(child.webView, "http://h/app/order/list.do");
		ShadowActivity.IntentForResult started = shadowOf(child).getNextStartedActivityForResult();
		// A javascript URL is loaded first so the reload after the result is visible as a change
		// back to URL.
		child.webView.loadUrl("javascript:noop()");
		// Answering RESULT_OK with refresh=1 must make the child reload its own page.
		shadowOf(child).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("refresh", 1));
		assertEquals(URL, lastUrl(child.webView));
	}

	@Test
	public void webPageLoadsItsUrlAndErrorScreenShowsItsText() {
		WebUI web = Robolectric.buildActivity(WebUI.class, new Intent().putExtra("url", URL)).setup().get();
		assertEquals(URL, lastUrl((WsWebView) web.findViewById(R.id.ws_webview)));
		// ErrorUI shows its "errormsg" extra in error_tv.
		ErrorUI error = Robolectric.buildActivity(ErrorUI.class, new Intent().putExtra("errormsg", "服务器维护中")).setup().get();
		assertEquals("服务器维护中", ((TextView) error.findViewById(R.id.error_tv)).getText().toString());
	}
}
