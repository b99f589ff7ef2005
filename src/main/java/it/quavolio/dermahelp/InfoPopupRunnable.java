/*
 * When run, shows the full DermaHelp info text in a HelpPopup unless the preference flag stored
 * under the key checked here is true. DermaHelpFotografico posts it a second after creation.
 */
package it.quavolio.dermahelp;

import it.quavolio.R;
import it.quavolio.util.HelpPopup;
import it.quavolio.util.Preferences;

final class InfoPopupRunnable implements Runnable {
	final DermaHelpFotografico screen;
	
	InfoPopupRunnable(DermaHelpFotografico screen) {
		this.screen = screen;
	}
	
	@Override
	public final void run() {
		if (!Preferences.getFlag(this.screen, "2131558486")) {
			HelpPopup helpPopup = new HelpPopup(this.screen);
			helpPopup.show(R.string.dermaHelpInformativaCompleta);
		}
	}
}
