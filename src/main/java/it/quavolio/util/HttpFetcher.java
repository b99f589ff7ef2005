package it.quavolio.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class HttpFetcher {
	static String lastResult = null;
	
	/**
	 * IOExceptions reach the caller, and NewsLoadTask turns them into a null result.
	 */
	public static String fetch(String url) throws IOException {
		try {
			lastResult = a.a.a.l.d.c(new a.a.a.f.b.i().a(new a.a.a.b.b.d(url)).b());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return lastResult;
	}
}
