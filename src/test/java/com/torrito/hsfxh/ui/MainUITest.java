/*
 * Robolectric tests for the four-tab main activity. startMain builds MainUI through its full
 * lifecycle and drains the main looper so posted work such as the first page load has run.
 * webViewOf digs a fragment's web view out of its view tree, and assertSelected checks each tab's
 * label colour and icon against one expected tab. The first test checks the home page's URL,
 * headers and mixed-content setting, then clicks through tabs 2 to 4. The second routes a new
 * intent to a tab and presses back.
 */
package com.torrito.hsfxh.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.base.BaseFragment;
import com.torrito.hsfxh.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainUITest {
	/**
	 * Parallel arrays indexed by tab position 0 to 3; ICONS[i][0] is the normal icon and
	 * ICONS[i][1] the selected one.
	 */
	static final int[] PANELS = {R.id.tab1_panel, R.id.tab2_panel, R.id.tab3_panel, R.id.tab4_panel};
	static final int[] LABELS = {R.id.tab1_tv, R.id.tab2_tv, R.id.tab3_tv, R.id.tab4_tv};
	static final int[] IMAGES = {R.id.tab1_img, R.id.tab2_img, R.id.tab3_img, R.id.tab4_img};
	static final int[][] ICONS = {{R.drawable.icon_home_nor, R.drawable.icon_home_sel}, {R.drawable.icon_classify_nor, R.drawable.icon_classify_sel},
			{R.drawable.icon_shopcart_nor, R.drawable.icon_shopcart_sel}, {R.drawable.icon_user_nor, R.drawable.icon_user_sel}};

	static MainUI startMain() {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		// Fragment switches and page loads are posted to the main looper, so without idling the
		// views would not be ready yet.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static WebView webViewOf(BaseFragment fragment) {
		return (WebView) fragment.getView().findViewById(R.id.ws_webview);
	}

	static void assertSelected(MainUI main, int tab) {
		for (int i = 0; i < 4; i++) {
			// Every tab other than the expected one must be back to black, so a stale highlight
			// fails too.
			int colour = main.getResources().getColor(i == tab ? R.color.tab_menu_active : R.color.black);
			assertEquals(colour, ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
			ImageView image = (ImageView) main.findViewById(IMAGES[i]);
			assertEquals(ICONS[i][i == tab ? 1 : 0], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void homeLoadsWithHeadersAndTabsShowTheirPages() {
		// Stored before startup so the home page's first load already carries it as the "token"
		// header.
		SharedPreferencesUtil.putString("USER_APP_TOKEN", "tok-1");
		MainUI main = startMain();
		WebView home = webViewOf(main.fragmentHome);
		assertEquals(Net.getTab1Url(), shadowOf(home).getLastLoadedUrl());
		assertEquals("android", shadowOf(home).getLastAdditionalHttpHeaders().get("mobileclient"));
		assertEquals("tok-1", shadowOf(home).getLastAdditionalHttpHeaders().get("token"));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, home.getSettings().getMixedContentMode());
		LinearLayout box = new LinearLayout(main);
		// showNoneData must add exactly one child view to the container it is given.
		main.fragmentHome.showNoneData(box);
		assertEquals(1, box.getChildCount());
		main.findViewById(R.id.search_btn).performClick();
		assertEquals("javascript:search();", shadowOf(home).getLastLoadedUrl());

		String[] urls = {Net.getTab2Url(), Net.getTab3Url(), Net.getTab4Url()};
		// Tab positions 1 to 3 map to urls[tab - 1], and fragments[i] below uses the same order.
		for (int tab = 1; tab < 4; tab++) {
			main.findViewById(PANELS[tab]).performClick();
			// Idle after each click so the fragment transaction commits before the colours and
			// icons are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertSelected(main, tab);
		}
		BaseFragment[] fragments = {main.fragmentClassify, main.fragmentCart, main.fragmentMine};
		for (int i = 0; i < 3; i++) {
			assertEquals(urls[i], shadowOf(webViewOf(fragments[i])).getLastLoadedUrl());
			// After clicking through to the last tab, only fragmentMine (i == 2) may be visible;
			// for i = 0 or 1 isVisible must be false.
			assertEquals(true, fragments[i].isVisible() == (i == 2));
		}
		fragments[2].getView().findViewById(R.id.right_tv).performClick();
		assertEquals("javascript:setting()", shadowOf(webViewOf(fragments[2])).getLastLoadedUrl());
	}

	@Test
	public void newIntentSelectsTabOnUrlAndBackWarnsOnce() {
		MainUI main = startMain();
		// Visiting tab 2 and returning to tab 1 creates the classify fragment and leaves tab 1
		// selected before the intent arrives.
		main.findViewById(R.id.tab2_panel).performClick();
		main.findViewById(R.id.tab1_panel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String url = Net.getTab2Url() + "?page=2";
		// The "index" extra counts tabs from 1: index 2 must select position 1 and load the given
		// url, query included, in the classify fragment.
		main.onNewIntent(new Intent().putExtra("index", 2).putExtra("url", url));
		shadowOf(Looper.getMainLooper()).idle();
		assertSelected(main, 1);
		assertEquals(url, shadowOf(webViewOf(main.fragmentClassify)).getLastLoadedUrl());

		// One back press must only warn with a toast and not close the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次, 退出程序", ShadowToast.getTextOfLatestToast());
	}
}
