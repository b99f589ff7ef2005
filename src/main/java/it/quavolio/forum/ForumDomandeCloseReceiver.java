/*
 * Finishes the messages activity whenever the broadcast it is registered for arrives, ignoring the
 * intent's contents.
 */
package it.quavolio.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForumDomandeCloseReceiver extends BroadcastReceiver {
	final ForumDomande domande;

	ForumDomandeCloseReceiver(ForumDomande domande) {
		super();
		this.domande = domande;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		domande.finish();
	}
}
