/*
 * Drives LoginV2UI against the test server. After the screen syncs its resources, the tests check
 * the stored host map and splash, a successful login, the blank-field and wrong-password messages,
 * and the register and forgot-password links. openSynced waits until WHITEURL_LIST_JSON is stored,
 * which serves as the sign that the startup sync has finished.
 */
package com.torrito.hsfxh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.ShopTestBase;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginV2UITest extends ShopTestBase {

	private LoginV2UI openSynced() throws Exception {
		LoginV2UI ui = Robolectric.buildActivity(LoginV2UI.class).setup().get();
		waitFor(() -> !SharedPreferencesUtil.getString("WHITEURL_LIST_JSON", "").isEmpty());
		return ui;
	}

	private void login(LoginV2UI ui, String account, String password) {
		((EditText) ui.findViewById(R.id.user_et)).setText(account);
		((EditText) ui.findViewById(R.id.password_et)).setText(password);
		ui.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void syncsResourcesThenLogsInThroughTheAccountsHost() throws Exception {
		LoginV2UI ui = openSynced();
		assertEquals("{\".*\":\"" + shop.getHost() + "\"}", SharedPreferencesUtil.getString("RESOURCE_APP_MAP", ""));
		assertEquals("files/splash.png", com.alibaba.fastjson.JSON.parseObject(SharedPreferencesUtil.getString("RESOURCE_APP_SPLASH", "")).getString("image"));

		// Clearing DEFAULT_HOST means login must find the host through the stored map. The test
		// then expects that host to be saved back into DEFAULT_HOST.
		SharedPreferencesUtil.putString("DEFAULT_HOST", "");
		login(ui, "13800138000", "123456");
		waitFor(() -> shadowOf(ui).peekNextStartedActivity() != null);
		assertEquals(MainUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		assertEquals(36, SharedPreferencesUtil.getString("USER_APP_TOKEN", "").length());
		assertEquals(shop.getHost(), SharedPreferencesUtil.getString("DEFAULT_HOST", ""));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankFieldsWarnAndWrongPasswordShowsTheShopsMessage() throws Exception {
		LoginV2UI ui = openSynced();
		// A single space counts as a blank account. The blank checks answer at once without a
		// request, so no waitFor is needed.
		login(ui, " ", "123456");
		assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());
		login(ui, "13800138000", "");
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		login(ui, "13800138000", "wrong");
		// A wrong password needs a server round trip, so waitFor polls until the server's message
		// appears as the toast.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(ui).getNextStartedActivity());
		// A failed login neither opens MainUI nor closes the login screen.
		assertFalse(ui.isFinishing());
	}

	@Test
	public void registerAndForgotPasswordOpenChildPages() throws Exception {
		LoginV2UI ui = openSynced();
		ui.findViewById(R.id.register_btn).performClick();
		Intent register = shadowOf(ui).getNextStartedActivity();
		assertEquals(ChildUI.class.getName(), register.getComponent().getClassName());
		// Both buttons open ChildUI, passing the page address in the url extra.
		assertEquals(Net.getRegisterUrl(), register.getStringExtra("url"));
		ui.findViewById(R.id.forgetaccount_btn).performClick();
		assertEquals(Net.getFindPwdUrl(), shadowOf(ui).getNextStartedActivity().getStringExtra("url"));
	}
}
