/*
 * Replacement for the maker's helper library it.majinb.library (not served): decoding images at a
 * reduced size.
 */
package it.majinb.library;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
	private BitmapUtils() {
	}

	/**
	 * The power of two to sample the image in options (outWidth, outHeight) by: halved while the
	 * image still has more than size pixels and its shorter side stays at least dimension.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int dimension, int size) {
		int sample = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= dimension
				&& (long) options.outWidth * options.outHeight / ((long) sample * sample) > size) {
			sample *= 2;
		}
		return sample;
	}

	/** The image fitted within width by height, never enlarged; null when it can't be read. */
	public static Bitmap loadScaledBitmap(Uri uri, Context context, int width, int height) {
		ContentResolver resolver = context.getContentResolver();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(resolver, uri, options);
			options.inSampleSize = calculateInSampleSize(options, Math.min(width, height), width * height);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(resolver, uri, options);
			float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
			if (scale >= 1) return bitmap;
			return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
