/*
 * Stand-in for Google Analytics' exception parser (not served here; an analytics service): turns
 * an exception into the description of an exception hit.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class t {
	public t(Context context, Collection<String> additionalPackages) {
	}

	public String a(String threadName, Throwable throwable) {
		return throwable.getClass().getSimpleName() + " (@" + threadName + ")";
	}
}
