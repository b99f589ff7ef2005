/*
 * Stand-in for Google Analytics' exception hit builder (not served here; an analytics service).
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class q {
	private final Map<String, String> hit = new LinkedHashMap<String, String>();

	public q() {
		hit.put("type", "exception");
	}

	public q a(String description) {
		hit.put("description", description);
		return this;
	}

	public q a(boolean fatal) {
		hit.put("fatal", String.valueOf(fatal));
		return this;
	}

	public Map<String, String> a() {
		return new LinkedHashMap<String, String>(hit);
	}
}
