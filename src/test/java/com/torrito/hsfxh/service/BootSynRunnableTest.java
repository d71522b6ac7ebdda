/*
 * Runs BootSynRunnable with a crash message in CRASH_LOG_CONTENT, once with mounted external
 * storage and once without. Each case checks that the message reaches the server's errorLogs and
 * that the setting is emptied. With storage, an older log file in the ERROR_LOG folder must also
 * be uploaded and deleted, and the splash image named in RESOURCE_APP_SPLASH must be downloaded
 * byte for byte.
 */
package com.torrito.hsfxh.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.torrito.hsfxh.ShopTestBase;
import com.torrito.hsfxh.util.FileUtils;
import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BootSynRunnableTest extends ShopTestBase {
	/**
	 * Resolved when the test object is created, using the Robolectric application's files folder.
	 */
	private final File logDir = new File(FileUtils.getPath(FileUtils.FolderType.ERROR_LOG));

	@Test
	public void crashLogIsSavedUploadedAndDeletedAndSplashDownloaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferencesUtil.putString("CRASH_LOG_CONTENT", "java.lang.NullPointerException at MainUI");
		SharedPreferencesUtil.putString("RESOURCE_APP_SPLASH", "{image:'files/splash.png',endtime:4102444800000}");
		File older = new File(logDir, "crash_old.log");
		logDir.mkdirs();
		Files.write(older.toPath(), "older crash".getBytes());

		new BootSynRunnable().run();
		// The setting is expected to be empty as soon as run returns; the uploads and the download
		// are awaited afterwards.
		assertEquals("", SharedPreferencesUtil.getString("CRASH_LOG_CONTENT", ""));
		File splash = new File(FileUtils.getPath(FileUtils.FolderType.DOWNLOAD) + "/files/splash.png");
		// The relative image path is saved under the download folder with the same path. The extra
		// '/' produces a double slash, which File accepts.
		waitFor(() -> logDir.list().length == 0 && splash.exists());
		waitFor(() -> shop.errorLogs.contains("older crash") && shop.errorLogs.contains("java.lang.NullPointerException at MainUI"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/shop/files/splash.png")), Files.readAllBytes(splash.toPath()));
	}

	@Test
	public void withoutStorageCrashLogIsUploadedThenCleared() throws Exception {
		SharedPreferencesUtil.putString("CRASH_LOG_CONTENT", "java.lang.IllegalStateException");
		new BootSynRunnable().run();
		waitFor(() -> SharedPreferencesUtil.getString("CRASH_LOG_CONTENT", "").isEmpty());
		assertEquals("[java.lang.IllegalStateException]", shop.errorLogs.toString());
		// Without mounted storage, the log folder is never created.
		assertFalse(logDir.exists());
	}
}
