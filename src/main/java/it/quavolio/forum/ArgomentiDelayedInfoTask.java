/*
 * Shows the full forum notice in a help popup when run, unless the preference flag read through
 * the callback's activity is already set.
 */
package it.quavolio.forum;

import it.quavolio.R;
import it.quavolio.util.HelpPopup;
import it.quavolio.util.Preferences;

final class ArgomentiDelayedInfoTask implements Runnable {
	final ForumArgomentiLoadCallback callback;

	ArgomentiDelayedInfoTask(ForumArgomentiLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (!Preferences.getFlag(callback.argomenti, "2131558504")) {
			new HelpPopup(callback.argomenti).show(R.string.forumInformativaCompleta);
		}
	}
}
