/*
 * Runs UpdateService with checkversion=1 against the test server. It checks that the server's URL
 * whitelist is stored, that NewVersionUI opens with the offered Version when the server's version
 * is newer, and that nothing opens when the installed version matches.
 */
package com.torrito.hsfxh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torrito.hsfxh.ShopTestBase;
import com.torrito.hsfxh.ui.NewVersionUI;
import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UpdateServiceTest extends ShopTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private void checkVersion() throws Exception {
		Intent intent = new Intent(app, UpdateService.class).putExtra("checkversion", "1");
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
		// A stored whitelist marks the sync as done. The sleep and the final waitFor then give any
		// remaining work time to post and run its main-thread tasks before the assertions.
		waitFor(() -> !SharedPreferencesUtil.getString("WHITEURL_LIST_JSON", "").isEmpty());
		Thread.sleep(200);
		waitFor(() -> true);
	}

	@Test
	public void newerVersionOnTheShopOpensNewVersionUI() throws Exception {
		checkVersion();
		assertEquals("[\"order/payResult.do\",\"mobile/user/about.jsp\"]", SharedPreferencesUtil.getString("WHITEURL_LIST_JSON", ""));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(NewVersionUI.class.getName(), next.getComponent().getClassName());
		Version version = (Version) next.getSerializableExtra("version");
		assertEquals(Integer.valueOf(2), version.versioncode);
		assertEquals("files/hsfxh-1.1.apk", version.downloadurl);
	}

	@Test
	public void sameVersionOpensNothing() throws Exception {
		// Raising the installed versionCode to 2 makes it equal the server's version, so no page
		// should open.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		checkVersion();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
