/*
 * Tests payment, WeChat login and share bridge methods through the home web view of MainUI, with
 * ShopTestBase's waitFor for work that ends off the main thread. openMain runs before each test
 * and clears app-wide starts so only starts caused by the test are seen. answerFromWeChat expects
 * the next start to be the given wxapi activity and runs it; lastUrlAfter polls until the page's
 * last URL has a prefix.
 */
package com.torrito.hsfxh.ui.web;

import static com.torrito.hsfxh.ui.web.JsBridgeTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.torrito.hsfxh.R;
import com.torrito.hsfxh.ShopTestBase;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.web.JsBridgeTest.Fn;
import com.torrito.hsfxh.wxapi.WXEntryActivity;
import com.torrito.hsfxh.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PayAndShareTest extends ShopTestBase {
	/**
	 * The application context records app-wide activity starts and carries the broadcast in the
	 * last test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MainUI main;
	private WsWebView web;

	@Before
	public void openMain() {
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		web = (WsWebView) main.findViewById(R.id.ws_webview);
		// Clears starts made during MainUI setup so answerFromWeChat sees only the one the bridge
		// call causes.
		shadowOf(app).clearNextStartedActivities();
	}

	/** Waits for the stand-in to start the given wxapi activity with its answer, and runs it as the system would. */
	private void answerFromWeChat(Class<? extends WXPayEntryActivity> entry) throws Exception {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(entry.getName(), intent.getComponent().getClassName());
		// Running the entry activity delivers its answer to the app, which then calls back into
		// the page.
		Robolectric.buildActivity(entry, intent).setup();
	}

	private String lastUrlAfter(String prefix) throws Exception {
		// The answer arrives asynchronously, so the last URL is polled until it has the prefix.
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith(prefix));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void wxpayOrderIsSentAndTheUnpaidCodeReachesThePage() throws Exception {
		// wxpay takes the order as a JSON object plus the name of a page function, called back as
		// name('code') with the code quoted.
		result(web, "wxpay", JSON.parseObject("{\"orderNo\":\"A20261212001\"}"), "onPaid");
		answerFromWeChat(WXPayEntryActivity.class);
		assertEquals("javascript:onPaid('-2')", lastUrlAfter("javascript:onPaid"));

		// wxpay2 takes the order as a JSON string; for order "A0" the app only toasts an error
		// text.
		result(web, "wxpay2", "{\"orderNo\":\"A0\"}", "onPaid");
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void alipayAnswersBlankFieldsThenTheUnpaidStatus() throws Exception {
		// A whitespace-only third field counts as blank: callback 0 gets "-1" and a message.
		result(web, "alipay", "A20261212001", "0.01", " ", "desc", "http://h/notify.do", new Fn(0));
		assertEquals("javascript:demo.callback(0,[\"-1\",\"参数为空\"]);", lastUrlAfter("javascript:demo.callback(0"));
		result(web, "alipay", "A20261212001", "0.01", "会员卡", "desc", "http://h/notify.do", new Fn(1));
		// With every field filled, callback 1 gets a single code.
		assertEquals("javascript:demo.callback(1,[\"6001\"]);", lastUrlAfter("javascript:demo.callback(1"));
	}

	@Test
	public void wxloginShowsTheDialogUntilWeChatRefuses() throws Exception {
		result(web, "wxlogin", "onLogin");
		// The loading dialog is shown as soon as wxlogin is called and must close once the entry
		// activity has handled its answer.
		assertTrue(main.mLoadingDialog.isShowing());
		answerFromWeChat(WXEntryActivity.class);
		waitFor(() -> !main.mLoadingDialog.isShowing());
	}

	@Test
	public void shareOpensTheChooserAndCallsThePageBack() {
		// shareSdk takes title, text, link, image URL and callback name; the send intent gets the
		// title as subject and text plus a space plus the link as its body.
		result(web, "shareSdk", "好物推荐", "限时特价", "http://h/app/goods/1.do", "http://h/1.png", "onShared");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("好物推荐", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("限时特价 http://h/app/goods/1.do", send.getStringExtra(Intent.EXTRA_TEXT));
		// The page callback runs without arguments and right away, since nothing is awaited here.
		assertEquals("javascript:onShared()", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheApp() throws Exception {
		// No registration may be logged before the broadcast, so the later log line must come from
		// it.
		assertFalse(ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(log -> log.msg.startsWith("registerApp")));
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The logged line ends with the package name and a trailing space, and must match exactly.
		waitFor(() -> ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(log -> log.msg.equals("registerApp com.torrito.hsfxh ")));
	}
}
