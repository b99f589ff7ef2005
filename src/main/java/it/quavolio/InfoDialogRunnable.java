/*
 * Shows the home page's full information popup unless a stored flag under a fixed key is already
 * set.
 */
package it.quavolio;

import it.quavolio.util.HelpPopup;
import it.quavolio.util.Preferences;

final class InfoDialogRunnable implements Runnable {

	final HomePage page;
	
	InfoDialogRunnable(HomePage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		if (!Preferences.getFlag(page, "2131558509")) {
			HelpPopup popup = new HelpPopup(page);
			popup.show(R.string.homepageInformativaCompleta);
		}
	}
}
