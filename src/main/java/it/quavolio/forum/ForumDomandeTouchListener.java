package it.quavolio.forum;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;

/**
 * Opens the gallery with the touched message's image URLs.
 */
final class ForumDomandeTouchListener implements View.OnTouchListener {

	final ForumDomandeAdapter adapter;

	ForumDomandeTouchListener(ForumDomandeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Acting only on ACTION_UP opens one gallery per tap; a scroll ends in ACTION_CANCEL instead.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The position comes from the view at touch time because rows are recycled.
			int position = adapter.domande.listView.getPositionForView(v);

			if (null != adapter.items.get(position).imageUrls) {

				QuavoLioApplication.getTracker().a(
						new p().a("ui_action")
								.b("show_img_msg").c(adapter.items.get(position).id)
								.a());

				Intent intent = new Intent(adapter.domande, GalleryActivity.class);
				intent.putExtra("urls", adapter.items.get(position).imageUrls);
				adapter.domande.startActivity(intent);
			}
		}
		// The touch is never consumed here; the strip is clickable, so it keeps the gesture's later
		// events.
		return false;
	}
}
