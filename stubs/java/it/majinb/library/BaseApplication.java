/*
 * Replacement for the maker's helper library it.majinb.library (not served): the application base
 * class, which keeps the application context for code that has none.
 */
package it.majinb.library;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static Context getContext() {
		return appContext;
	}
}
