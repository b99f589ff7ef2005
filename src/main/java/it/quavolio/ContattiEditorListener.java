/*
 * Handles the IME next action on the contact form's last field. It hides the keyboard, drops the
 * field's focus and focuses the privacy layer.
 */
package it.quavolio;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class ContattiEditorListener implements TextView.OnEditorActionListener {
	final private Contatti contatti;
	
	ContattiEditorListener(Contatti contatti) {
		this.contatti = contatti;
	}	
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			InputMethodManager imm = (InputMethodManager) contatti.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			v.setFocusable(false);
	        v.setFocusableInTouchMode(true);
	        contatti.privacyLayer.requestFocus();
		}
		// Returning false also leaves the action to the default handling.
		return false;
	}
}
