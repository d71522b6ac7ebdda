/*
 * Tests URL routing in WsWebView's viewClient. route calls shouldOverrideUrlLoading and drains the
 * main looper so posted starts and tab switches run; nextStarted pops the next activity started
 * through the application. From the home page, the login URL opens LoginV2UI, tab URLs switch tabs
 * in place and other pages open ChildUI. From a child, tab URLs go back to MainUI, other pages
 * start for result, and its own page, set.jsp and whitelisted URLs load in place. A load error
 * toasts and shows the local 404 page.
 */
package com.torrito.hsfxh.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.ChildUI;
import com.torrito.hsfxh.ui.LoginV2UI;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWebviewClientTest {
	static final int[] LABELS = {R.id.tab1_tv, R.id.tab2_tv, R.id.tab3_tv, R.id.tab4_tv};

	private static boolean route(WsWebView webView, String url) {
		boolean handled = webView.viewClient.shouldOverrideUrlLoading(webView, url);
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void loginAndTabUrlsFromMain() {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WsWebView home = (WsWebView) main.findViewById(R.id.ws_webview);
		// Discards any start recorded during setup so the next pop belongs to the login route.
		nextStarted();
		assertTrue(route(home, Net.getLoginUrl()));
		assertEquals(LoginV2UI.class.getName(), nextStarted().getComponent().getClassName());

		// tabs[i] must highlight tab position index[i]; the tab 1 URL with "?from=link" still
		// selects position 0 and is loaded as given.
		String[] tabs = {Net.getTab4Url(), Net.getTab2Url(), Net.getTab3Url(), Net.getTab1Url() + "?from=link"};
		int[] index = {3, 1, 2, 0};
		for (int i = 0; i < 4; i++) {
			route(home, tabs[i]);
			int active = main.getResources().getColor(R.color.tab_menu_active);
			assertEquals(active, ((TextView) main.findViewById(LABELS[index[i]])).getCurrentTextColor());
		}
		assertEquals(tabs[3], shadowOf(home).getLastLoadedUrl());
		route(home, "http://h/app/goods/detail.do");
		Intent child = nextStarted();
		assertEquals(ChildUI.class.getName(), child.getComponent().getClassName());
		assertEquals("http://h/app/goods/detail.do", child.getStringExtra("url"));
	}

	@Test
	public void linksFromAChildPage() {
		ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
		// Pausing main leaves the child in front while MainUI stays alive.
		main.pause();
		ChildUI child = Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", "http://h/app/a.do")).setup().get();
		route(child.webView, Net.getTab2Url());
		Intent toMain = nextStarted();
		assertEquals(MainUI.class.getName(), toMain.getComponent().getClassName());
		// The "index" extra counts tabs from 1, so the tab 2 URL sends index 2.
		assertEquals(2, toMain.getIntExtra("index", 0));
		assertEquals(Net.getTab2Url(), toMain.getStringExtra("url"));

		route(child.webView, "http://h/app/b.jsp");
		// A .jsp page from a child must start for result with request code 11.
		assertEquals(11, shadowOf(child).getNextStartedActivityForResult().requestCode);
		// Pops the same start from the application queue so the loop below begins with it empty.
		nextStarted();
		String[] stayHere = {"http://h/app/a.do", "http://h/app/mobile/user/set.jsp", "http://h/app/order/payResult.do"};
		// Set before the loop so the third URL matches the whitelist entry and stays in the child.
		SharedPreferencesUtil.putString("WHITEURL_LIST_JSON", "[\"order/payResult.do\"]");
		for (String url : stayHere) {
			route(child.webView, url);
			assertNull(nextStarted());
			assertEquals(url, shadowOf(child.webView).getLastLoadedUrl());
		}
	}

	@Test
	public void loadErrorToastsAndShows404() {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		WsWebView home = (WsWebView) main.findViewById(R.id.ws_webview);
		// An error on the home page must toast and load the bundled 404 page in its place.
		home.viewClient.onReceivedError(home, -2, "net::ERR_NAME_NOT_RESOLVED", Net.getTab1Url());
		assertEquals("网络中断了！", ShadowToast.getTextOfLatestToast());
		assertEquals("file:///android_asset/404.html", shadowOf(home).getLastLoadedUrl());
	}
}
