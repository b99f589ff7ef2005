/*
 * Logs a tab-selected event named after each newly selected tab. Scroll callbacks are ignored.
 */
package it.quavolio;

import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.u;

final class QuavoLioTabListener implements ViewPager.OnPageChangeListener  {
	final QuavoLio club;
	
	QuavoLioTabListener(QuavoLio club) {
		this.club = club;
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Positions outside 0 to 3 leave the label empty but still log an event.
		String label = "";
		switch (position) {
		case 0:
			label = "ilpuntosu";
			break;
		case 1:
			label = "photogallery";
			break;
		case 2:
			label = "educational";
			break;
		case 3:
			label = "curacutis";
			break;
		}
		u tracker = QuavoLioApplication.getTracker();
		
		tracker.a(new p().a("ui_action").b("tab_selected")
				.c(label).a());
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
