/*
 * Checks Net's host and URL rules, which read their inputs from shared preferences, and how
 * MyAsyncTask keeps its result state. Robolectric gives each test a fresh application, so settings
 * written in one test do not reach the next.
 */
package com.torrito.hsfxh.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

	@Test
	public void hostComesFromTheSettingAndTheSwitchMap() {
		String fhost = Net.getHost();
		assertTrue(fhost.startsWith("https://"));
		// Each key of the stored map is a regular expression and each value a host. The assertions
		// expect vip007 to pick the first host, an eleven-digit number starting with 1 the second,
		// and guest or null the default host.
		SharedPreferencesUtil.putString("RESOURCE_APP_MAP", "{\"^VIP.*\":\"http://vip.example/app\",\"^1\\\\d{10}$\":\"http://m.example/app\"}");
		assertEquals("http://vip.example/app", Net.getHost("vip007"));
		assertEquals("http://m.example/app", Net.getHost("13800138000"));
		assertEquals(fhost, Net.getHost("guest"));
		assertEquals(fhost, Net.getHost(null));
		// With DEFAULT_HOST set, page URLs are that host plus a fixed path, and a relative path
		// gets the host and a '/' prepended.
		SharedPreferencesUtil.putString("DEFAULT_HOST", "http://127.0.0.1:8080/app");
		assertEquals("http://127.0.0.1:8080/app/index/index.do", Net.getTab1Url());
		assertEquals("http://127.0.0.1:8080/app/app/tologin.do", Net.getLoginUrl());
		assertEquals("http://127.0.0.1:8080/app/files/a.png", Net.checkAppendHost("files/a.png"));
	}

	@Test
	public void noJumpUrlsComeFromTheBuiltInListAndTheStoredWhitelist() {
		// addAddress.jsp is treated as no-jump without any stored list. payResult.do becomes
		// no-jump only after WHITEURL_LIST_JSON names it, and the built-in entry still applies
		// after that.
		assertTrue(Net.isNoJumpUrl("http://h/app/mobile/addAddress.jsp?id=1"));
		assertFalse(Net.isNoJumpUrl("http://h/app/order/payResult.do"));
		SharedPreferencesUtil.putString("WHITEURL_LIST_JSON", "[\"order/payResult.do\"]");
		assertTrue(Net.isNoJumpUrl("http://h/app/order/payResult.do"));
		assertTrue(Net.isNoJumpUrl("http://h/app/mobile/addAddress.jsp?id=1"));
		assertFalse(Net.isNoJumpUrl("http://h/app/goods/detail.do"));
	}

	@Test
	public void setResultKeepsTheStateWhenTheAnswerIsNull() {
		MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};
		// On a fresh task, a null answer counts as failure with Net.ERROR_MSG. After a successful
		// answer of type '1', a later null keeps the success and the previous message.
		assertFalse(task.setResult(null));
		assertEquals(Net.ERROR_MSG, task.getMsg());
		assertTrue(task.setResult(JSONObject.parseObject("{type:'1',msg:'ok'}")));
		assertTrue(task.setResult(null));
		assertEquals("ok", task.getMsg());
	}
}
