/*
 * Shows one image, given as a Uri under the "localURI" extra, in the layout's TouchImageView.
 */
package it.quavolio.forum;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import it.quavolio.R;
import it.quavolio.util.AnalyticsActivity;
import it.majinb.library.BitmapUtils;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class PhotoViewerActivity extends AnalyticsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoviewer);

		TouchImageView photoviewer = (TouchImageView) findViewById(R.id.photoviewer);

		Bundle extras = getIntent().getExtras();
		Uri uri = (Uri) extras.get("localURI");
		// The Uri, the activity and the values 1280 and 720 go to the library's scaled loader, and
		// the returned bitmap is what the view shows.
		Bitmap image = BitmapUtils.loadScaledBitmap(uri, this, 1280, 720);

		photoviewer.setImageBitmap(image);
	}
}
