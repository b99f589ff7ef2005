/*
 * Replacement for the maker's helper library it.majinb.library (not served): the outcome of an image
 * capture or pick started by MediaUtils.startImageCapture.
 */
package it.majinb.library;

import android.net.Uri;

public final class MediaResult {
	public final boolean canceled;
	public final Uri uri;
	public final boolean fromCamera;

	MediaResult(boolean canceled, Uri uri, boolean fromCamera) {
		this.canceled = canceled;
		this.uri = uri;
		this.fromCamera = fromCamera;
	}
}
