/*
 * Opens the ForumSendDomandaGallery screen for a new message. It passes the images chosen so far
 * and waits for a result.
 */
package it.quavolio.forum;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;

final class ForumSendDomandaImageClickListener implements View.OnClickListener {
	final ForumSendDomanda domanda;

	ForumSendDomandaImageClickListener(ForumSendDomanda domanda) {
		this.domanda = domanda;
	}

	@Override
	public final void onClick(View v) {
		QuavoLioApplication.getTracker().a(
				new p().a("ui_action").b("button_press").c("add_img")
						.a());
		Intent intent = new Intent(domanda, ForumSendDomandaGallery.class);
		intent.putParcelableArrayListExtra("img", domanda.images);
		// Request code 1 comes back to the sending activity together with the result.
		domanda.startActivityForResult(intent, 1);
		// Called right after starting the screen so the push-left animations apply to this
		// transition.
		domanda.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
