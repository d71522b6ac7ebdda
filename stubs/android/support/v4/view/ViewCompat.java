/*
 * Stand-in for the support library's ViewCompat (support-v4 r7, the one served, lacks
 * setFitsSystemWindows); it takes the place of r7's ViewCompat, which only r7's ViewPager uses.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
	public static void setFitsSystemWindows(View view, boolean fitSystemWindows) {
		view.setFitsSystemWindows(fitSystemWindows);
	}
}
