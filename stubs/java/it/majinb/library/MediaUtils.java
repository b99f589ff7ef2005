/*
 * Replacement for the maker's helper library it.majinb.library (not served): taking a photo or picking
 * one from the gallery, and the files and sizes that go with it.
 */
package it.majinb.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MediaUtils {
	static final int REQUEST_IMAGE = 0x4d41;
	private static final String STATE_CAMERA_URI = "it.majinb.library.cameraUri";
	private static final int THUMBNAIL_DP = 64;

	/** The file the camera is asked to write the photo into. */
	private static Uri cameraUri;

	private MediaUtils() {
	}

	/**
	 * Lets the user take a photo into folder/fileName (in the app's external files) or pick an
	 * image from the gallery; the answer reaches the activity's onActivityResult.
	 */
	public static void startImageCapture(Activity activity, String folder, String fileName) {
		File dir = activity.getExternalFilesDir(folder);
		dir.mkdirs();
		cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(dir, fileName));
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		Intent chooser = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});
		activity.startActivityForResult(chooser, REQUEST_IMAGE);
	}

	/**
	 * Null for another request; otherwise a canceled result, the picked image's Uri, or the
	 * camera's file.
	 */
	public static MediaResult handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		if (requestCode != REQUEST_IMAGE) return null;
		if (resultCode != Activity.RESULT_OK) return new MediaResult(true, null, false);
		if (data != null && data.getData() != null) return new MediaResult(false, data.getData(), false);
		return new MediaResult(false, cameraUri, true);
	}

	public static void saveInstanceState(Bundle outState) {
		outState.putParcelable(STATE_CAMERA_URI, cameraUri);
	}

	public static void restoreInstanceState(Bundle savedState) {
		if (savedState.containsKey(STATE_CAMERA_URI)) cameraUri = savedState.getParcelable(STATE_CAMERA_URI);
	}

	/** The side of a thumbnail, in pixels. */
	public static int getDimensionPx() {
		return Math.round(THUMBNAIL_DP * BaseApplication.appContext.getResources().getDisplayMetrics().density);
	}

	/** The view's top in its window. */
	public static int getAbsoluteTop(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[1];
	}

	/** Writes the bitmap to folder/name in the app's external files and returns the file's Uri. */
	public static Uri saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String folder, String name) throws IOException {
		File dir = BaseApplication.appContext.getExternalFilesDir(folder);
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, 90, out);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}
}
