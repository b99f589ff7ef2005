/*
 * Base activity that calls QuavoLioApplication.getTracker() on create. On start it calls a(this),
 * and on stop b(), on the object that l.a returns for this context, each only while that object's
 * d field is false.
 */
package it.quavolio.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.l;

import it.quavolio.QuavoLioApplication;

public class AnalyticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		QuavoLioApplication.getTracker();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		l analytics = l.a((Context) this);
		if (!analytics.d) analytics.a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		l analytics = l.a((Context) this);
		if (!analytics.d) analytics.b();
	}
}
