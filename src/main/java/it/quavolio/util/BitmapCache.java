package it.quavolio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapCache {
	android.support.v4.util.LruCache<String, Bitmap> lruCache;
	public Context context;
	
	public BitmapCache(Context context) {
		//prendo la quantità di RAM disponibile
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = manager.getMemoryClass();
		
		//calcolo quanta cache richiedere al sistema, uso 1/8 della memoria disponibile
		int cacheSize = 1024 * 1024 * memClass / 8;
		// Budget in bytes, e.g. a memory class of 64 gives 64*1024*1024/8 = 8,388,608. Entry sizes
		// are measured in bytes as well.
		lruCache = new BitmapLruCache(this, cacheSize);
		this.context = context;
	}
	
	public final Bitmap get(String key) {
		return lruCache.get(key);
	}
}
