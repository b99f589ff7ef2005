/*
 * Stand-in for Google Analytics (not served here; an analytics service): the entry point under the
 * name the app's code uses. It sends nothing off the machine; every report is logged with
 * android.util.Log under the tag "Analytics".
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class l {
	private static l instance;

	/** Dry run: while true, the app skips its activity reports. */
	public boolean d;

	private l() {
	}

	public static synchronized l a(Context context) {
		if (instance == null) instance = new l();
		return instance;
	}

	/** A new tracker. */
	public u c() {
		return new u();
	}

	/** Reports an activity start. */
	public void a(Activity activity) {
		Log.i(u.TAG, "activity start " + activity.getClass().getName());
	}

	/** Reports an activity stop. */
	public void b() {
		Log.i(u.TAG, "activity stop");
	}
}
