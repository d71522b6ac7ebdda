/*
 * Runs LoginCookieSynTask against the test server with a UUID the server accepts and one it
 * rejects. It checks isOk, the toast shown, and that MainUI's loading dialog is closed once the
 * task ends.
 */
package com.torrito.hsfxh.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.torrito.hsfxh.ShopTestBase;
import com.torrito.hsfxh.ui.MainUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginCookieSynTaskTest extends ShopTestBase {

	private LoginCookieSynTask autoLogin(String uuid) throws Exception {
		// A MainUI is set up first, so MainUI.getInstance() returns an activity whose dialog can
		// be checked.
		Robolectric.buildActivity(MainUI.class).setup();
		LoginCookieSynTask task = new LoginCookieSynTask(uuid);
		task.execute();
		// execute runs the work on a background thread, so waitFor advances the main looper until
		// the task reports FINISHED.
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(MainUI.getInstance().mLoadingDialog.isShowing());
		return task;
	}

	@Test
	public void knownUuidIsAccepted() throws Exception {
		assertTrue(autoLogin("5f1c2a9e-autologin-13800138000").isOk());
		// Success shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownUuidShowsTheShopsMessage() throws Exception {
		assertFalse(autoLogin("expired-uuid").isOk());
		assertEquals("自动登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
