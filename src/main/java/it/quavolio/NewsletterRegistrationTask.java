/*
 * Posts a newsletter registration from the contact screen off the main thread. A progress dialog
 * opens before the work starts. The background step sends the four form values plus a fixed
 * privacy consent to a web service and reads a JSON status. Afterwards the dialog is dismissed and
 * an alert shows success, the server's error message, or a generic connection error.
 */
package it.quavolio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONObject;

import cz.msebera.android.httpclient.util.EntityUtils;
import it.majinb.library.HttpUploader;

final class NewsletterRegistrationTask extends AsyncTask<String, Void, Boolean> {
	private final Contatti contatti;
	private ProgressDialog progressDialog;
	/**
	 * Filled only when the server answers status error with a message. It stays empty otherwise,
	 * and empty selects the generic connection text.
	 */
	private String errorMessage;
	
	NewsletterRegistrationTask(Contatti contatti) {
		super();
		this.contatti = contatti;
		this.errorMessage = "";
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		return sendRegistration(params);
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A screen that was closed or recreated meanwhile has no window left for the dialogs.
		if (contatti.isFinishing() || contatti.isChangingConfigurations()) return;
		
		progressDialog.dismiss();
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contatti);
		alertDialogBuilder.setTitle(contatti.getString(R.string.title_activity_contatti));
		
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("OK", null);
		
		// A true result means the server answered status ok. Every other outcome falls through to
		// an error message.
		if (result) {
			alertDialogBuilder.setMessage(contatti.getString(R.string.ContattiSendRegisterSuccesso));
		} else {
			if (errorMessage.length() > 0) {
				alertDialogBuilder.setMessage(errorMessage);
			} else {
				alertDialogBuilder.setMessage(contatti.getString(R.string.ConnessioneError));
			}
		}
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(contatti, "", contatti.getString(R.string.invioInCorso));
	}
	
	private Boolean sendRegistration(String... params) {
		Boolean result = false;
		HashMap<String, String> registrationData = new HashMap<String, String>();
		// Parameters are positional: 0 is the name, 1 the surname, 2 the profession sent as Title,
		// and 3 the email.
		registrationData.put("Name", params[0]);
		registrationData.put("Surname", params[1]);
		registrationData.put("Title", params[2]);
		registrationData.put("Email", params[3]);
		// Consent is always sent as true, since the screen starts this task only when the privacy
		// switch is on.
		registrationData.put("Privacy", "true");
		try {
			String jString = EntityUtils.toString(HttpUploader.post(
					"https://www.portal.example/services/registerNewsletter.asp?lang=" + contatti.getResources().getString(R.string.lingua), 
					registrationData, false, null).getEntity());
			JSONObject jResult = new JSONObject(jString);
			// Any other status, a JSON parse failure or a network exception leaves result false.
			if (jResult.getString("status").equals("ok")) {
				result = true;
			} else if (jResult.getString("status").equals("error")) {
				if (jResult.has("message")) {
					errorMessage = jResult.getString("message");
				}
			}
		} catch (Exception e) {
			// Failures are reported through the application and turned into a false result rather
			// than thrown.
			e.printStackTrace();
			QuavoLioApplication.reportException(contatti, e);
		}
		return result;
	}

}
