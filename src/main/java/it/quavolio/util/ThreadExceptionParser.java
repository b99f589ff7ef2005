/*
 * Overrides a(String, Throwable) of its superclass t to return the thread name followed by the
 * throwable's full printed stack trace, in the form Thread: name, Exception: trace.
 */
package it.quavolio.util;

import android.content.Context;

import com.google.android.gms.analytics.t;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThreadExceptionParser extends t {

	public ThreadExceptionParser(Context context) {
		super(context, null);
	}

	@Override
	public final String a(String threadName, Throwable throwable) {
		StringWriter w = new StringWriter();
        PrintWriter printWriter = new PrintWriter(w);
        throwable.printStackTrace(printWriter);
        
        return "Thread: " + 
        			threadName + 
        			", Exception: " + 
        			w.toString();
	}

}
