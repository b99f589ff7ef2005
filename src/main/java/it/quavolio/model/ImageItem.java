package it.quavolio.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image attached to a question: where it is read from, and the file name it is shown and
 * uploaded under. It travels in Bundles and Intents, hence Parcelable.
 */
public final class ImageItem implements Parcelable {
	public Uri uri;
	public Uri localUri;
	public String name;

	public ImageItem(Uri uri) {
		this.uri = uri;
		this.localUri = uri;
		this.name = uri.getLastPathSegment();
	}

	private ImageItem(Parcel in) {
		uri = in.readParcelable(Uri.class.getClassLoader());
		localUri = in.readParcelable(Uri.class.getClassLoader());
		name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(uri, flags);
		out.writeParcelable(localUri, flags);
		out.writeString(name);
	}

	public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			return new ImageItem(in);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};
}
