package it.quavolio.util;

import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class HttpFetcher {
	static String lastResult = null;
	
	/**
	 * IOExceptions reach the caller, and NewsLoadTask turns them into a null result.
	 */
	public static String fetch(String url) throws IOException {
		try {
			lastResult = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Rethrown, so that an earlier fetch's result is never returned for this one.
			throw e;
		}
		
		return lastResult;
	}
}
