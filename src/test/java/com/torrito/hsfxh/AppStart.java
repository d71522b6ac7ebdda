/*
 * Runs the app from its launcher intent under Robolectric and prints what each screen shows
 * instead of asserting. It starts WelcomeUI and reports whether the splash image is the built-in
 * welcome_bg drawable. It advances the main looper one second, then sets up the activity WelcomeUI
 * started and prints its tabs, home page URL and headers. Finally it runs the update service that
 * MainUI started and opens NewVersionUI from the activity that service launches.
 */
package com.torrito.hsfxh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrito.hsfxh.service.UpdateService;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.NewVersionUI;
import com.torrito.hsfxh.ui.WelcomeUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start (not a test; README): launches WelcomeUI as the system does, against the shop
 * stand-in, and prints what each screen shows.
 */
public class AppStart extends ShopTestBase {
	@Test
	public void start() throws Exception {
		System.out.println("shop stand-in: " + shop.getHost());
		// A MAIN/LAUNCHER intent naming WelcomeUI mirrors how the home screen starts the app.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomeUI.class.getName());
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, launcher).setup().get();
		ImageView splash = (ImageView) welcome.findViewById(R.id.welcome_img);
		boolean builtIn = shadowOf(splash.getDrawable()).getCreatedFromResId() == R.drawable.welcome_bg;
		System.out.println("[WelcomeUI] image: " + (builtIn ? "built-in welcome_bg" : "downloaded splash"));
		// idleFor runs main-thread tasks due within 1000 ms. WelcomeUI's move to the next screen
		// has to fall in that window, or next is null below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("[WelcomeUI] finished: " + welcome.isFinishing() + ", opens " + next.getComponent().getShortClassName());

		// Building MainUI from the intent WelcomeUI started keeps that intent's extras, as a real
		// launch would.
		MainUI main = Robolectric.buildActivity(MainUI.class, next).setup().get();
		System.out.println("[MainUI] tabs:");
		int[] tabs = {R.id.tab1_tv, R.id.tab2_tv, R.id.tab3_tv, R.id.tab4_tv};
		for (int id : tabs) {
			TextView tab = (TextView) main.findViewById(id);
			// A tab counts as selected when its text color equals the tab_menu_active color.
			boolean selected = tab.getCurrentTextColor() == main.getResources().getColor(R.color.tab_menu_active);
			System.out.println("  " + tab.getText() + (selected ? "  <- selected" : ""));
		}
		WebView home = (WebView) main.findViewById(R.id.ws_webview);
		System.out.println("[MainUI] home page loads " + shadowOf(home).getLastLoadedUrl());
		System.out.println("[MainUI] with headers " + shadowOf(home).getLastAdditionalHttpHeaders());

		// Returns the service intent that MainUI started during setup.
		Intent check = shadowOf(main).getNextStartedService();
		System.out.println("[MainUI] starts " + check.getComponent().getShortClassName() + " checkversion=" + check.getStringExtra("checkversion"));
		// The version check finishes asynchronously, so waitFor keeps advancing the looper until
		// the application records a started activity.
		Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("[UpdateService] version check: the shop holds a newer version, opens " + update.getComponent().getShortClassName());
		NewVersionUI newVersion = Robolectric.buildActivity(NewVersionUI.class, update).setup().get();
		System.out.println("[NewVersionUI] " + ((TextView) newVersion.findViewById(R.id.versionname_tv)).getText()
				+ ": " + ((TextView) newVersion.findViewById(R.id.version_tv)).getText());
	}
}
