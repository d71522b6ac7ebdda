/*
 * Tests the splash screen. launch stores a JSON splash config under "RESOURCE_APP_SPLASH" and
 * starts WelcomeUI as the launcher would; the config holds an image path, endtime in epoch
 * milliseconds and staytime in milliseconds. assertOpensMainAfter checks MainUI is not started 50
 * ms before the expected delay but is 50 ms after it, and that the welcome screen finishes.
 */
package com.torrito.hsfxh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.util.FileUtils;
import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUITest {

	private WelcomeUI launch(String splash) {
		SharedPreferencesUtil.putString("RESOURCE_APP_SPLASH", splash);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(WelcomeUI.class, launcher).setup().get();
	}

	private int shownResId(WelcomeUI welcome) {
		return shadowOf(((ImageView) welcome.findViewById(R.id.welcome_img)).getDrawable()).getCreatedFromResId();
	}

	private void assertOpensMainAfter(WelcomeUI welcome, long millis) {
		// For millis 3000 the clock goes to 2950 ms, then 100 more to 3050 ms, bracketing the
		// expected start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 50));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainUI.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, welcome.isFinishing());
	}

	@Test
	public void showsDownloadedSplashForItsStaytimeThenOpensMain() throws Exception {
		// The image is placed under the download folder so the config's relative path
		// "files/splash.png" resolves to it.
		File image = new File(FileUtils.getPath(FileUtils.FolderType.DOWNLOAD) + "/files/splash.png");
		image.getParentFile().mkdirs();
		Files.copy(new File("stubs/shop/files/splash.png").toPath(), image.toPath());
		// endtime one minute ahead keeps the splash valid, so the downloaded image is shown for
		// staytime 3000 ms.
		WelcomeUI welcome = launch("{image:'files/splash.png',endtime:" + (System.currentTimeMillis() + 60000) + ",staytime:3000}");
		assertNotEquals(R.drawable.welcome_bg, shownResId(welcome));
		assertOpensMainAfter(welcome, 3000);
	}

	@Test
	public void expiredSplashWithoutStaytimeKeepsBuiltInImageForOneSecond() {
		// endtime 1 is long past, so the built-in welcome_bg stays and, with no staytime, the
		// delay is 1000 ms.
		WelcomeUI welcome = launch("{image:'files/splash.png',endtime:1}");
		assertEquals(R.drawable.welcome_bg, shownResId(welcome));
		assertOpensMainAfter(welcome, 1000);
	}
}
