/*
 * Tests WsWebView's JavaScript bridge by playing the page's preload script. call encodes a method
 * name, per-argument type tags and values as JSON, hands it to chromeClient.onJsPrompt and parses
 * the JSON answer; result also demands code 200 and returns the "result" field. Function arguments
 * travel as type "function" with an integer index, and the bridge answers them by loading
 * "javascript:demo.callback(index,[values]);". Tests cover the injected script, overload choice,
 * error answers, callback timing on the main looper, and page actions such as closing, navigation
 * and logout.
 */
package com.torrito.hsfxh.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.ui.ChildUI;
import com.torrito.hsfxh.ui.LoginV2UI;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.WebUI;
import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
	/** A page function passed as an argument: the preload script sends its index. */
	static class Fn {
		/**
		 * The same index comes back as the first argument of demo.callback, letting the page find
		 * the function again.
		 */
		final int index;

		Fn(int index) {
			this.index = index;
		}
	}

	static ChildUI openChild() {
		return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", "http://h/app/a.do")).setup().get();
	}

	/** Sends a call as the preload script does, through onJsPrompt, and gives back the answer. */
	static JSONObject call(WsWebView web, String method, Object... args) {
		JSONArray types = new JSONArray();
		JSONArray values = new JSONArray();
		for (Object arg : args) {
			// Tags are checked in order, so null wins first and a JSONObject is "object"; anything
			// else, such as Fn, is tagged "function". A long like 3000000000L is a Number and
			// tagged "number".
			types.add(arg == null ? "null" : arg instanceof String ? "string" : arg instanceof Number ? "number"
					: arg instanceof Boolean ? "boolean" : arg instanceof JSONObject ? "object" : "function");
			// A Fn is sent as its bare index; every other value goes as it is.
			values.add(arg instanceof Fn ? ((Fn) arg).index : arg);
		}
		String message = new JSONObject().fluentPut("method", method).fluentPut("types", types).fluentPut("args", values).toJSONString();
		// The receiver does nothing; the bridge's answer is read back with getStringResult.
		JsPromptResult result = new JsPromptResult(r -> { });
		web.chromeClient.onJsPrompt(web, "http://h/app/a.do", message, "", result);
		return JSON.parseObject(result.getStringResult());
	}

	static Object result(WsWebView web, String method, Object... args) {
		JSONObject answer = call(web, method, args);
		// On failure the assertion message is the whole answer, showing the bridge's error.
		assertEquals(answer.toJSONString(), 200, answer.getIntValue("code"));
		return answer.get("result");
	}

	@Test
	public void preloadScriptDefinesTheBridge() {
		WsWebView web = openChild().webView;
		// A progress change makes the web view inject the preload script, which then is its last
		// loaded URL.
		web.chromeClient.onProgressChanged(web, 50);
		String js = shadowOf(web).getLastLoadedUrl();
		// The script returns early if w.demo exists, so a second injection does nothing, and each
		// bridge method forwards its name and arguments to c.
		assertTrue(js.startsWith("javascript:(function(w){if(w.demo)return;"));
		assertTrue(js.contains(",toast:function(){return c('toast',arguments);}"));
		assertTrue(js.contains(",passLongType:function(){return c('passLongType',arguments);}"));
		// showCustomDialog must not be exposed to the page.
		assertTrue(!js.contains("showCustomDialog"));
	}

	@Test
	public void callsReachTheOverloadWithConvertedArgumentsAndReturn() {
		WsWebView web = openChild().webView;
		result(web, "toast", "hi");
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// Overloads are picked by argument count and type: toast with one string is short, with a
		// string and a number long.
		result(web, "toast", "long", 1);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		Object[] alerts = {"text", 5, true};
		for (Object alert : alerts) {
			result(web, "alert", alert);
			// The message must be String.valueOf of the argument, so 5 shows as "5" and true as
			// "true".
			assertEquals(String.valueOf(alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// Same name, different parameter types: a number returns 7 and a string returns "x".
		assertEquals(7, result(web, "overloadMethod", 7));
		assertEquals("x", result(web, "overloadMethod", "x"));
		assertEquals("k: v", result(web, "passJson2Java", JSON.parseObject("{\"k\":\"v\"}")));
		// 3000000000 is beyond int range, so the value must reach the method and return as a long
		// unchanged.
		assertEquals(3000000000L, result(web, "passLongType", 3000000000L));
		assertEquals(JSON.parseObject("{\"a\":[1]}"), result(web, "retBackPassJson", JSON.parseObject("{\"a\":[1]}")));
		assertEquals(JSON.parseArray("[{\"boolField\":true,\"intField\":1,\"strField\":\"mine str\"}]"), result(web, "retJavaObject"));
		assertEquals(35, result(web, "getOsSdk"));
	}

	@Test
	public void wrongCallsAreAnsweredWithAnError() {
		WsWebView web = openChild().webView;
		// Each of these gives code 500: an unknown method, a boolean where toast takes a string,
		// toast with no arguments, and null for a JSON parameter.
		assertEquals(500, call(web, "noSuchMethod").getIntValue("code"));
		assertEquals(500, call(web, "toast", true).getIntValue("code"));
		assertEquals(500, call(web, "toast").getIntValue("code"));
		assertEquals(500, call(web, "passJson2Java", (Object) null).getIntValue("code"));
	}

	@Test
	public void functionArgumentsAreCalledBackInThePage() {
		ChildUI child = openChild();
		WsWebView web = child.webView;
		assertEquals(0, result(web, "setKeyValue", "city", "杭州"));
		result(web, "getValueByKey", "city", new Fn(0));
		// Callbacks are posted to the main looper, so it is drained before reading the last URL.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:demo.callback(0,[\"杭州\"]);", shadowOf(web).getLastLoadedUrl());
		result(web, "getCurUi", new Fn(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:demo.callback(1,[\"" + ChildUI.class.getName() + "\"]);", shadowOf(web).getLastLoadedUrl());
		result(web, "getDevInfo", new Fn(2));
		// The pattern only fixes index 2 and requires the array's last item to be the string "2".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("javascript:demo.callback\\(2,\\[.*,\"2\"\\]\\);"));
		result(web, "delayJsCallBack", 2, "later", new Fn(3));
		// Counting from the call, 1990 ms must still show the earlier callback and 2000 ms the new
		// one, so the first argument 2 acts as a two-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("callback(2,"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals("javascript:demo.callback(3,[\"later\"]);", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageActionsDoWhatTheyName() {
		ChildUI child = openChild();
		result(child.webView, "close");
		assertTrue(child.isFinishing());
		child = openChild();
		// closeAndRefresh sets RESULT_OK with refresh=1 before finishing, the answer ChildUI
		// reloads on.
		result(child.webView, "closeAndRefresh");
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		assertEquals(1, shadowOf(child).getResultIntent().getIntExtra("refresh", 0));
		assertTrue(child.isFinishing());
		child = openChild();
		// With no web history, goBack closes the child.
		result(child.webView, "goBack");
		assertTrue(child.isFinishing());

		child = openChild();
		WsWebView web = child.webView;
		// With history, back must call the web view's goBack once instead of closing.
		shadowOf(web).setCanGoBack(true);
		result(web, "back");
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// The whitelist is stored as the raw JSON string under WHITEURL_LIST_JSON.
		result(web, "setWhiteList", "[\"pay/result.do\"]");
		assertEquals("[\"pay/result.do\"]", SharedPreferencesUtil.getString("WHITEURL_LIST_JSON", ""));
		// startNewPage opens WebUI with "url" and "params" extras.
		result(web, "startNewPage", "http://h/app/p.html", "a=1");
		Intent page = shadowOf(child).getNextStartedActivity();
		assertEquals(WebUI.class.getName(), page.getComponent().getClassName());
		assertEquals("http://h/app/p.html", page.getStringExtra("url"));
		assertEquals("a=1", page.getStringExtra("params"));
		result(web, "toMain");
		assertEquals(MainUI.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		SharedPreferencesUtil.putString("USER_APP_TOKEN", "tok");
		web.loadUrl("http://h/app/a.do");
		result(web, "logout");
		assertEquals("", SharedPreferencesUtil.getString("USER_APP_TOKEN", ""));
		// After logout the stored token is empty and a fresh load sends no "token" header; logout
		// also opens LoginV2UI and finishes the child.
		web.loadUrl("http://h/app/a.do");
		assertNull(shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
		assertEquals(LoginV2UI.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(child.isFinishing());
	}
}
