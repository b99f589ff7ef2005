/*
 * Contact screen with two actions. One opens the device chooser with a mail addressed to a
 * configured address. The other validates a newsletter form of four text fields and a privacy
 * switch, then starts a background task that posts the values. Both actions log a button event on
 * the shared tracker before they proceed. Touch dispatch is intercepted so that lifting a finger
 * outside the focused text field hides the soft keyboard and moves focus to the form container.
 */
package it.quavolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.u;

import it.quavolio.util.AnalyticsActivity;

public class Contatti extends AnalyticsActivity implements View.OnClickListener {

	Button sendMailButton;
	Button registerButton;
	
	SwitchCompat privacyCheckBox;
	RelativeLayout privacyLayer;
	
	LinearLayout focusLayout;
	EditText nameField;
	EditText surnameField;
	EditText professionField;
	EditText emailField;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contatti);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		sendMailButton = (Button) findViewById(R.id.contattiSendMail);
		sendMailButton.setOnClickListener(this);
		
		registerButton = (Button) findViewById(R.id.contattiRegister);
		registerButton.setOnClickListener(this);
		
		privacyCheckBox = (SwitchCompat) findViewById(R.id.allowPrivateData);
		privacyLayer = (RelativeLayout) findViewById(R.id.layerAllow);
		
		focusLayout = (LinearLayout) findViewById(R.id.toFocus);
		
		nameField = (EditText) findViewById(R.id.editText1);
		surnameField = (EditText) findViewById(R.id.editText2);
		professionField = (EditText) findViewById(R.id.editText3);
		emailField = (EditText) findViewById(R.id.editText4);
		// The last field's IME next action goes to this listener. The listener hides the keyboard
		// and focuses the privacy layer instead of another text field.
		emailField.setOnEditorActionListener(new ContattiEditorListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only Buttons are registered with this listener, so the cast holds. The two actions are
		// told apart by view id.
		Button clickButton = (Button) v;
		if (clickButton.getId() == R.id.contattiSendMail) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
 
			emailIntent.putExtra(Intent.EXTRA_EMAIL, 
				new String[]{getString(R.string.email)});
			// The rfc822 type makes the chooser offer mail clients.
			emailIntent.setType("message/rfc822");
			
			u tracker = QuavoLioApplication.getTracker();
			
			tracker.a(new p().a("ui_action").b("button_press")
					.c("infomail").a());
			
			startActivity(
				Intent.createChooser(emailIntent, getString(R.string.invaMailTitoloIntent)));
		} else if (clickButton.getId() == R.id.contattiRegister) {
			// Checks run in field order and stop at the first failure, so each tap shows at most
			// one dialog. For example, an empty surname and an empty email report only the
			// surname.
			if (nameField.getText().length() == 0) {
				showError(R.string.ContattiNomeError);
			} else if (surnameField.getText().length() == 0) {
				showError(R.string.ContattiCognomeError);
			} else if (professionField.getText().length() == 0) {
				showError(R.string.ContattiProfessioneError);
			} else if (emailField.getText().length() == 0) {
				showError(R.string.ContattiEmailError);
			} else if (!privacyCheckBox.isChecked()) {
				showError(R.string.contattiAllowError);
			} else {
				u tracker = QuavoLioApplication.getTracker();
				
				tracker.a(new p().a("ui_action").b("button_press")
						.c("registration_newsletter").a());
				
				NewsletterRegistrationTask task = 
						new NewsletterRegistrationTask(this);
				// The order matters because the task reads name, surname, profession and email
				// from positions 0 to 3.
				task.execute(nameField.getText().toString(),
							 surnameField.getText().toString(),
							 professionField.getText().toString(),
							 emailField.getText().toString());
			}
		}
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	// Focus is read before dispatch, because dispatch can move it. The check below tests this
    	// earlier view.
    	View view = getCurrentFocus();
    	final boolean ret = super.dispatchTouchEvent(event);
    	if (view instanceof EditText) {
    		View w = getCurrentFocus();
    		int scrcoords[] = new int[2];
    		w.getLocationOnScreen(scrcoords);
    		// Converts the raw screen coordinate into the focused view's parent coordinates. For
    		// example, raw x 300, left 20 and on-screen x 50 give 270, which is then compared with
    		// the left and right edges.
    		float x = event.getRawX() + w.getLeft() - scrcoords[0];
    		float y = event.getRawY() + w.getTop() - scrcoords[1];
    		// A touch released outside the focused field closes the keyboard
    		if (event.getAction() == MotionEvent.ACTION_UP && 
    				(x < w.getLeft() || x >= w.getRight() || 
    				y < w.getTop() || y > w.getBottom()) ) { 
    	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
    	        // Turning focusability off and then restoring touch focusability clears focus from
    	        // the field and leaves it tappable. The form layout then takes focus.
    	        view.setFocusable(false);
    	        view.setFocusableInTouchMode(true);
    	        findViewById(R.id.formLayout).requestFocus();
    		}
    	}

        return ret;
    }
	
	/**
	 * Shows an alert titled like this screen. It cannot be cancelled, so only its OK button
	 * dismisses it.
	 */
	private void showError(int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.title_activity_contatti));
		builder.setMessage(getString(messageId));
		builder.setCancelable(false);
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

}
