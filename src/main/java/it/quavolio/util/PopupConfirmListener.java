package it.quavolio.util;

import android.view.View;

final class PopupConfirmListener implements View.OnClickListener {
	final HelpPopup popup;
	final int position;

	PopupConfirmListener(HelpPopup popup, int position) {
		this.popup = popup;
		this.position = position;
	}

	/**
	 * Stores the checkbox state under the resource id in decimal, then closes the popup. An
	 * unchecked box writes false, so the popup shows again.
	 */
	@Override
	public final void onClick(View v) {
		//salvo nelle pref se il popup non va più mostrato
		Preferences.setFlag(popup.activity, popup.notShowAgainBox.isChecked(), position + "");
		popup.dismiss();
	}
}
