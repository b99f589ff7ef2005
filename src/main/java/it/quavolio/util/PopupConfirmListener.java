package it.quavolio.util;

import android.view.View;

final class PopupConfirmListener implements View.OnClickListener {
	final HelpPopup popup;
	final int htmlTextId;

	PopupConfirmListener(HelpPopup popup, int htmlTextId) {
		this.popup = popup;
		this.htmlTextId = htmlTextId;
	}

	/**
	 * Stores the checkbox state under the resource id in decimal, then closes the popup. An
	 * unchecked box writes false, so the popup shows again.
	 */
	@Override
	public final void onClick(View v) {
		//salvo nelle pref se il popup non va più mostrato
		Preferences.setFlag(popup.activity, popup.notShowAgainBox.isChecked(), htmlTextId + "");
		popup.dismiss();
	}
}
