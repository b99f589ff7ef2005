/*
 * Application class that builds one shared tracker on the first request. At that moment it also
 * installs a new default uncaught-exception handler, built from the tracker, the previous default
 * handler and a ThreadExceptionParser. Later requests return the same instance.
 */
package it.quavolio;

import android.content.Context;

import com.google.android.gms.analytics.k;
import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.q;
import com.google.android.gms.analytics.u;

import it.quavolio.util.ThreadExceptionParser;
import it.majinb.library.BaseApplication;

public class QuavoLioApplication extends BaseApplication {
		
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	private static u analyticsTracker = null;
	
	/**
	 * Synchronized, so concurrent first calls create the tracker and install the handler only
	 * once.
	 */
	public synchronized static u getTracker() {
		if (analyticsTracker == null) {
			analyticsTracker = l.a(BaseApplication.appContext).c();
			analyticsTracker.a = true;
			
			k uncaughtHandler = new k(analyticsTracker,
					Thread.getDefaultUncaughtExceptionHandler(), BaseApplication.appContext);
			ThreadExceptionParser parser = new ThreadExceptionParser(BaseApplication.appContext);
			uncaughtHandler.b = parser;
		    Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
		}
		return analyticsTracker;
	}
	
	/**
	 * Sends a report built from ThreadExceptionParser's description of the exception, using the
	 * current thread's name, through the shared tracker.
	 */
	public static void reportException(Context context, Exception e) {
		u tracker = getTracker();
		tracker.a(new q()
        .a(new ThreadExceptionParser(context).a(Thread.currentThread().getName(), e))
        .a(false).a());
	}
}
