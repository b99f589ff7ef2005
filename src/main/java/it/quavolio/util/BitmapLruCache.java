package it.quavolio.util;

import android.graphics.Bitmap;

final class BitmapLruCache extends android.support.v4.util.LruCache<String, Bitmap> {
	final BitmapCache owner;

	BitmapLruCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}
	
	/**
	 * Returns rowBytes × height, e.g. 400 bytes per row × 100 rows = 40,000, the same unit as the
	 * byte budget.
	 */
	@Override
	protected final int sizeOf(String key, Bitmap value) {
		//dimensione in bytes della bitmap: bytes per riga moltiplicati per il numero di righe,
		//in questa maniera ho la misura di quanta cache sto usando e gestisco la memoria al meglio
		return value.getRowBytes() * value.getHeight();
	}
}
