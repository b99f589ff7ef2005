/*
 * Finishes the topic-threads activity whenever the broadcast it is registered for arrives; the
 * intent itself is not read.
 */
package it.quavolio.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForumDomandeDaArgomentoCloseReceiver extends BroadcastReceiver {
	final ForumDomandeDaArgomento argomento;

	ForumDomandeDaArgomentoCloseReceiver(ForumDomandeDaArgomento argomento) {
		super();
		this.argomento = argomento;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		argomento.finish();
	}
}
