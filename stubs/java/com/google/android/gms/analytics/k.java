/*
 * Stand-in for Google Analytics' uncaught exception handler (not served here; an analytics
 * service): reports an uncaught exception as a fatal exception hit, then hands it to the handler
 * that was there before.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;

public final class k implements Thread.UncaughtExceptionHandler {
	private final u tracker;
	private final Thread.UncaughtExceptionHandler next;

	/** Gives the hit's description. */
	public t b;

	public k(u tracker, Thread.UncaughtExceptionHandler next, Context context) {
		this.tracker = tracker;
		this.next = next;
		this.b = new t(context, new ArrayList<String>());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		tracker.a(new q().a(b.a(thread.getName(), throwable)).a(true).a());
		if (next != null) next.uncaughtException(thread, throwable);
	}
}
