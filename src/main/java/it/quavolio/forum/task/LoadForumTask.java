/*
 * Loads one page of forum data in the background and hands the parsed list to a callback.
 * onPreExecute shows a progress dialog. fetchForum builds the service URL from the load type,
 * fetches the JSON, checks its status and parses the matching array. onPostExecute then dismisses
 * the dialog and either calls the callback, adding a notice dialog when the server sent a message,
 * or shows an error. The message and forumClosed fields carry the server's status from the
 * background step to the UI step.
 */
package it.quavolio.forum.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;
import it.quavolio.forum.model.ForumItemParser;
import it.quavolio.util.HttpFetcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public final class LoadForumTask 
extends AsyncTask<Object, Integer, Object> {

	private ProgressDialog progressDialog;
	/**
	 * Empty by default, so onPostExecute shows a notice only when the server supplied one.
	 */
	private String message = "";
	private boolean forumClosed;

	private WeakReference<Activity> activityRef;
	private Callback<ArrayList<Object>> callback;


	@Override
	protected Object doInBackground(Object... values)
	{
		// Every argument must be a String, or the copy into String[] throws ArrayStoreException.
		return fetchForum(java.util.Arrays.copyOf(values, values.length, String[].class));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = ProgressDialog.show(activityRef.get(), "", 
					activityRef.get().getResources().getString(R.string.Caricamento));
	}

	@Override
	protected void onPostExecute(Object result) {

		ArrayList<Object> data = (ArrayList<Object>)result;

		super.onPostExecute(data);
		// A screen that was closed or recreated meanwhile has no window left for the dialogs.
		if (activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isChangingConfigurations()) return;
		
		progressDialog.dismiss();
		
		if (data == null)
		{
			AlertDialog.Builder alertBox = new AlertDialog.Builder(activityRef.get());
			alertBox.setTitle(activityRef.get().getResources().getString(R.string.espRisp));
			alertBox.setCancelable(false);
			alertBox.setPositiveButton("OK", null);

			if (forumClosed)
			{
				alertBox.setMessage(message);
			}
			else
			{
				alertBox.setMessage(activityRef.get().getResources().getString(R.string.ConnessioneError));
			}

			alertBox.create().show();
		}
		else
		{
			// The callback runs before the notice dialog is built, so the data is already in place
			// behind it.
			callback.onResult(data);
			
			if (message.length() > 0)
			{
				AlertDialog.Builder alertBox = new AlertDialog.Builder(activityRef.get());
				alertBox.setTitle(activityRef.get().getResources().getString(R.string.espRisp));
				alertBox.setCancelable(false);
				alertBox.setPositiveButton("OK", null);
				alertBox.setMessage(message);
				alertBox.create().show();
			}
		}
	}

	public LoadForumTask(Activity a, Callback<ArrayList<Object>> cb)
	{
		activityRef = new WeakReference<Activity>(a);
		callback = cb;
	}

	private ArrayList<Object> fetchForum(String... params)
	{	
		// Load types: 0 categories; 1 topics of argument params[1]; 2 messages of argument
		// params[1] and question params[2]; 3 search for params[1], with an optional argument in
		// params[2]; 4 forum check. Any other type leaves the endpoint empty.
		String loadType = params[0];
		String endpoint = "";

		/*
		 * Definizione endpoint
		 */

		if (loadType.equals("4")) 
		{ 
			endpoint = "http://www.forum-service.example/services/checkForum.asp?lang=" + 
					activityRef.get().getResources().getString(R.string.lingua); 
		}

		if (loadType.equals("0")) 
		{ 
			endpoint = "http://www.forum-service.example/services/jsonForum.asp?lang=" + 
					activityRef.get().getResources().getString(R.string.lingua); 
		}

		else if (loadType.equals("1")) 
		{ 
			String argId = params[1];

			endpoint = "http://www.forum-service.example/services/jsonForum.asp?lang=" + 
					activityRef.get().getResources().getString(R.string.lingua) + "&argID=" + argId; 
		}

		else if (loadType.equals("2")) 
		{ 
			String argId = params[1];
			String domId = params[2];

			endpoint = "http://www.forum-service.example/services/jsonForum.asp?lang=" + 
					activityRef.get().getResources().getString(R.string.lingua) + "&argID=" + argId + "&domID=" + domId; 
		}

		else if (loadType.equals("3")) 
		{ 
			String search = params[1];

			endpoint = "http://www.forum-service.example/services/jsonForum.asp?lang=" + 
					activityRef.get().getString(R.string.lingua) + "&search=" + Uri.encode(search);

			if (params.length  > 2)
			{
				endpoint += "&argID=" + params[2];
			}
		}

		/*
		 * Caricamento dati
		 */

		try
		{
			String incomingMessage;					

			incomingMessage = HttpFetcher.fetch(endpoint);

			JSONObject data = new JSONObject(incomingMessage);

			/*
			 *  <status>
			 */

			if (data.getString("status").equals("forumChiuso"))
			{
				// No list is built, so the method falls through to the end and returns null with
				// forumClosed set.
				forumClosed = true;
				message = data.getString("message");
			}

			else if (data.getString("status").equals("ok") || data.getString("status").equals("forumAvviso"))
			{		
				if (data.has("message"))
				{
					message = data.getString("message");
				}

				ArrayList<Object> parsedData = new ArrayList<Object>();

				/*
				 *  Parse data
				 */

				int subType = -1;

				// Load types map to parse cases as follows. "3" (search) and "1" both read the
				// domande array as topics, "2" reads messaggi as messages, and "0" reads
				// categorie. "4" keeps -1 and returns the empty list.
				switch (loadType)
				{
				case "3": // Ricerca

					subType = 2;
					break;

				case "0": // Categorie

					subType = 0;
					break;

				case "1": // Domande da argomento
					subType = 1;
					break;

				case "2": // Messaggi da domanda

					subType = 3;
					break;
				}

				switch (subType)
				{
				case 0: // Categorie

					parsedData = ForumItemParser.parse(0, data.getJSONArray("categorie"));
					break;

				case 1: // Domande da argomento

				case 2: // Ricerca
					parsedData = ForumItemParser.parse(1, data.getJSONArray("domande"));
					break;

				case 3:	// Messaggi da domanda
					parsedData = ForumItemParser.parse(2, data.getJSONArray("messaggi"));

					break;
				}

				return parsedData;
			}
		}
		catch (Exception e)
		{
			// Network, JSON or missing-key failures are reported and end in null, which
			// onPostExecute shows as the connection error.
			QuavoLioApplication.reportException(activityRef.get(), e);
		}

		// Also reached for any status other than forumChiuso, ok or forumAvviso.
		return null;
	}
}
