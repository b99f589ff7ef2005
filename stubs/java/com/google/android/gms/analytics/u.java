/*
 * Stand-in for Google Analytics' tracker (not served here; an analytics service): logs every hit
 * it is given with android.util.Log under the tag "Analytics" and sends nothing off the machine.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class u {
	static final String TAG = "Analytics";

	/** Set by the app when it makes its tracker; the stand-in only keeps it. */
	public boolean a;

	u() {
	}

	/** Sends a hit. */
	public void a(Map<String, String> hit) {
		Log.i(TAG, "hit " + hit);
	}
}
