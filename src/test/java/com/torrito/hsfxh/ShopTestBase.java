package com.torrito.hsfxh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import shop.ShopServer;

/** Starts the shop stand-in and points the app's DEFAULT_HOST setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	protected ShopServer shop;

	@Before
	public void startShop() throws Exception {
		shop = new ShopServer();
		SharedPreferencesUtil.putString("DEFAULT_HOST", shop.getHost());
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	/** Runs the main looper's clock until the condition holds, while the app's worker threads run. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 1000 times. Each round advances the looper 10 ms and sleeps 10 ms of real
		// time, so a condition gets about ten seconds before the final assert fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			// The real sleep lets the worker threads make progress. Idling the looper only
			// advances the simulated clock.
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}
}
