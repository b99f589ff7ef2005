/*
 * Stand-in for Google Analytics' event hit builder (not served here; an analytics service).
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class p {
	private final Map<String, String> hit = new LinkedHashMap<String, String>();

	public p() {
		hit.put("type", "event");
	}

	public p a(String category) {
		hit.put("category", category);
		return this;
	}

	public p b(String action) {
		hit.put("action", action);
		return this;
	}

	public p c(String label) {
		hit.put("label", label);
		return this;
	}

	public Map<String, String> a() {
		return new LinkedHashMap<String, String>(hit);
	}
}
