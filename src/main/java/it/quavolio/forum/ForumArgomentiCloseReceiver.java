/*
 * Finishes the category activity whenever the broadcast it is registered for arrives; the intent's
 * contents are not read.
 */
package it.quavolio.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForumArgomentiCloseReceiver extends BroadcastReceiver {
	final ForumArgomenti argomenti;

	ForumArgomentiCloseReceiver(ForumArgomenti argomenti) {
		super();
		this.argomenti = argomenti;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		argomenti.finish();
	}
}
