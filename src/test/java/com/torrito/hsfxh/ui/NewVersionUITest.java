/*
 * Tests the update screen. open grants the storage and camera permissions, builds a Version with
 * code 2, name "1.1", a description and a download URL, and starts NewVersionUI with it as the
 * "version" extra. Each test then clicks update or cancel and waits, through ShopTestBase's
 * waitFor or the looper clock, for the background download to end in an installer start, a failure
 * dialog or a timeout toast.
 */
package com.torrito.hsfxh.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.ShopTestBase;
import com.torrito.hsfxh.service.Version;
import com.torrito.hsfxh.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

public class NewVersionUITest extends ShopTestBase {

	private NewVersionUI open(String downloadurl) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		Version version = new Version();
		version.versioncode = 2;
		version.versionname = "1.1";
		version.descript = "修复已知问题";
		version.downloadurl = downloadurl;
		Intent intent = new Intent().putExtra("version", version);
		return Robolectric.buildActivity(NewVersionUI.class, intent).setup().get();
	}

	@Test
	public void updateDownloadsAndStartsTheInstallerThenClosesTheApp() throws Exception {
		// MainUI is started first so the test can check that a finished update also closes it.
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		NewVersionUI ui = open("files/hsfxh-1.1.apk");
		// The version name is shown with a prefix before it.
		assertEquals("版本号1.1", ((TextView) ui.findViewById(R.id.versionname_tv)).getText().toString());
		assertEquals("修复已知问题", ((TextView) ui.findViewById(R.id.version_tv)).getText().toString());

		ui.findViewById(R.id.update_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The download runs off the main thread, so poll until an activity start is recorded.
		waitFor(() -> shadowOf(ui).peekNextStartedActivity() != null);
		Intent install = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file sits under the download folder at the same relative path as the URL, and
		// is exposed through the file provider's content URI.
		assertEquals("content://com.torrito.hsfxh.fileProvider/external_files/download/files/hsfxh-1.1.apk", install.getData().toString());
		File apk = new File(FileUtils.getPath(FileUtils.FolderType.DOWNLOAD) + "files/hsfxh-1.1.apk");
		// The saved bytes must match the file with the same relative path under stubs/shop.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/shop/files/hsfxh-1.1.apk")), Files.readAllBytes(apk.toPath()));

		// Both activities must be finishing once one second of looper time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(ui.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void failedDownloadShowsItsDialog() throws Exception {
		NewVersionUI ui = open("files/missing.apk");
		ui.findViewById(R.id.update_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The failure alert appears asynchronously; by then the progress dialog must already be
		// gone.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(progress.isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载失败", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void timedOutDownloadStopsWaiting() throws Exception {
		// Port 0 picks a free port; the socket is never read or answered, so the download stalls
		// until its timeout, and try-with-resources closes it afterwards.
		try (ServerSocket silent = new ServerSocket(0)) {
			NewVersionUI ui = open("http://127.0.0.1:" + silent.getLocalPort() + "/hsfxh.apk");
			ui.findViewById(R.id.update_btn).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			// Advances the main-looper clock by two minutes, which must be enough for the timeout
			// to dismiss the progress dialog and show its toast.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
			assertFalse(progress.isShowing());
			assertEquals("下载超时,请稍后再试!", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void cancelCloses() {
		NewVersionUI ui = open("files/hsfxh-1.1.apk");
		// Cancel only has to finish the update screen.
		ui.findViewById(R.id.cancel_btn).performClick();
		assertTrue(ui.isFinishing());
	}
}
