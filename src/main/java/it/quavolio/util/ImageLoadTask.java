/*
 * Decodes the image at a content URI on a background thread and shows it in an ImageView held by
 * weak reference, so a pending task does not keep a dropped view alive. When MediaUtils gives a
 * nonzero size, the bitmap is cut down to a square thumbnail. The result is added to the shared
 * BitmapCache under the URI string unless that key is already cached. On the main thread it is set
 * on the view only if both the bitmap and the view still exist.
 */
package it.quavolio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import it.majinb.library.BitmapUtils;
import it.majinb.library.MediaUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class ImageLoadTask extends AsyncTask<Uri, Void, Bitmap> {
	private final WeakReference<ImageView> imageViewRef;
    private final BitmapCache cache;
    private Context context;

    @Override
    protected final Bitmap doInBackground(Uri... args) {
        return decodeImage(args);
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
    	if (imageViewRef != null && bitmap != null) {
    		ImageView imageView = imageViewRef.get();
    		if (imageView != null) imageView.setImageBitmap(bitmap);
    	}
    }

    public ImageLoadTask(Context context, ImageView target, BitmapCache cache) {
        imageViewRef = new WeakReference<ImageView> (target);
        this.cache = cache;
        this.context = context;
    }
    
    private Bitmap decodeImage(Uri... imageUris) {
    	Bitmap result = null;
		
		try {
			Uri imageURI = imageUris[0];
			int width = MediaUtils.getDimensionPx();
			int height = MediaUtils.getDimensionPx();
			
			ContentResolver resolver = context.getContentResolver();
			
			// Both sides come from the same call, so this branch runs whenever that size is
			// nonzero. With 200, dimension is 200 and size is 40000.
			if (width != 0 || height != 0) {
				int dimension = Math.min(width, height);
				int size = width * height;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// The first pass reads only the image bounds, and the sample size is then chosen
				// from them.
				options.inJustDecodeBounds = true;
				
				AssetFileDescriptor fd = resolver.openAssetFileDescriptor(imageURI, "r");
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
				
				// Bounds of -1 mean the header could not be decoded, which leaves result null.
				if ((!options.mCancel) && (options.outWidth != -1) && (options.outHeight != -1)) {
					options.inSampleSize = BitmapUtils.calculateInSampleSize(options, dimension, size);
					options.inJustDecodeBounds = false;
					options.inDither = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;

					// The second pass decodes with that sample size, then extractThumbnail scales
					// and center-crops the bitmap to exactly width by height.
					result = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options), width, height);
				}
				fd.close();
			}
			else {
				AssetFileDescriptor fd = resolver.openAssetFileDescriptor(imageURI, "r");
				result = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
				fd.close();
			}
		}
		catch (IOException e) {
			// A missing or unreadable file leaves result null, so nothing is cached and the view stays
			// unchanged.
			e.printStackTrace();
		}
		
		//aggiungo l'immagine in cache per usarla più tardi
		if (result != null && cache.get(imageUris[0].toString()) == null) cache.lruCache.put(imageUris[0].toString(), result);
		
		return result;
	}
}
