/*
 * Sends a new forum question in three server steps and keeps the user informed through dialogs. A
 * request call returns the new message id and a random string. Each attached image is then scaled,
 * saved as a JPEG and uploaded with live percentage progress, and the filled parameter map is
 * finally posted. The activity's orientation stays locked for the whole run, and the outcome
 * dialog either finishes the activity or restores the saved orientation. The listener passed in
 * must also be an Activity, since every phase casts it to one.
 */
package it.quavolio.forum.task;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.util.EntityUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;
import it.quavolio.model.ImageItem;
import it.quavolio.util.HttpFetcher;
import it.majinb.library.BitmapUtils;
import it.majinb.library.HttpUploader;
import it.majinb.library.MediaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class SendQuestionTask extends AsyncTask<Object, Integer, Boolean> {

	private WeakReference<QuestionSentListener> listenerRef;
	private ProgressDialog progressDialog;

	/**
	 * Saved before the lock so RestoreOrientationListener can put it back; public so that listener
	 * can read it.
	 */
	public int originalOrientation;
	private String message = "";
	private boolean forumClosed;
	/**
	 * Written on the background thread just before publishProgress(-100), so the upload dialog can
	 * show the file name.
	 */
	private String imageName;
	
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		Activity activity = (Activity)listenerRef.get();

		/*
		 * Blocca orientamento
		 */

		originalOrientation = activity.getRequestedOrientation();

		// Locking to the current orientation keeps a rotation from recreating the activity while
		// the dialogs and the task are tied to it. An undefined orientation falls back to
		// NOSENSOR.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else {

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		}

		/*
		 * Disabilita input e crea progress dialog indeterminato
		 */

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.Caricamento));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Object ... values) {
		return sendQuestion(values);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Activity activity = (Activity)listenerRef.get();

		// Progress codes: -100 opens a bar for a new image, 100 means that image finished
		// uploading, -200 means the message itself is being sent, and 0 to 99 move the bar.
		int progressValue = values[0];

		if (progressValue == -100)
		{				
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}

			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgress(0);
			progressDialog.setMessage(String.format(activity.getString(R.string.domInvioImgInCorso), imageName));
			progressDialog.show();
		}

		else if (progressValue == 100)
		{
			// An upload reaching 100 percent swaps the bar for a spinner until the next image or
			// the final step.
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}

			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getString(R.string.Caricamento));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		else if (progressValue == -200)
		{
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}

			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getString(R.string.domInvioInCorso));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		else
		{
			progressDialog.setProgress(progressValue);
		}
	}

	@Override
	protected void onPostExecute(Boolean sendSuccess)
	{
		super.onPostExecute(sendSuccess);

		Activity activity = (Activity)listenerRef.get();

		progressDialog.dismiss();	

		AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
		alertBox.setTitle(activity.getString(R.string.domanda));
		alertBox.setCancelable(false);

		// On success the listener is told before the dialog appears. Its OK button then finishes
		// the activity, so the orientation is not restored on this path.
		if (sendSuccess)
		{
			((QuestionSentListener)activity).onQuestionSent();

			alertBox.setMessage(activity.getString(R.string.domInvioSuccesso));
			alertBox.setPositiveButton("OK",
					new FinishOnClickListener(this, activity));
		}
		else
		{
			// A closed forum shows the server's notice instead of the generic error.
			alertBox.setMessage(forumClosed ? message : activity.getString(R.string.domForum));
			alertBox.setPositiveButton("OK",
					new RestoreOrientationListener(this, activity));
		}

		alertBox.create().show();
	}

	public SendQuestionTask(QuestionSentListener activity) {
		super();

		listenerRef = new WeakReference<QuestionSentListener>(activity);
	}

	/*
	 * Pubblica l'avanzamento dell'upload per conto del listener
	 */
	void publishUploadProgress(int value)
	{
		// publishProgress is protected in AsyncTask, and UploadProgressListener is neither in that
		// package nor a subclass, so it reaches publishProgress through this package-private
		// wrapper.
		publishProgress(value);
	}

	private Boolean sendQuestion(Object ... values)
	{
		// values[0] is the caller's parameter map, changed in place with confirmed, strRnd and
		// NewID; values[1] lists the images and may be empty.
		HashMap<String, Object> msgParams = (HashMap<String, Object>)values[0];
		ArrayList<ImageItem> images = (ArrayList<ImageItem>)values[1];
		
		msgParams.put("confirmed", "true");
		
		Activity activity = (Activity)listenerRef.get();
		
		String incomingMessage;
		JSONObject data;
		
		try 
		{
			/* Passaggio 1: Richiesta nuovo messaggio */
			
			String endpoint = "http://www.forum-service.example/services/sendDomanda.asp?op=richiesta&lang=" + 
					activity.getString(R.string.lingua) + "&argID=" + msgParams.get("ArgID") + "&id=" + msgParams.get("msgId");
			
			// Step 1 asks the server for a new message slot using the map's ArgID and msgId
			// entries.
			incomingMessage = HttpFetcher.fetch(endpoint);
			
			data = new JSONObject(incomingMessage);

			/*
			 *  <status>
			 */

			if (data.getString("status").equals("forumChiuso"))
			{
				// A closed forum skips the uploads and returns false, so onPostExecute shows the
				// server's message.
				forumClosed = true;
				message = data.getString("message");
			}

			else if (data.getString("status").equals("ok") || data.getString("status").equals("forumAvviso"))
			{		
				if (data.has("message"))
				{
					message = data.getString("message");
				}
				
				/* Passaggio 2: Invio immagini */
				
				msgParams.put("strRnd", data.getString("strRnd"));
				// Both values returned by step 1 identify the message for the image uploads and
				// for the final post.
				msgParams.put("NewID", data.getString("newID"));
				
				String imgEndpoint = "http://www.forum-service.example/services/sendDomanda.asp?op=invioImg&lang=" +
									  activity.getString(R.string.lingua) + "&newmsgid=" + 
									  msgParams.get("NewID") + "&strRnd=" + msgParams.get("strRnd");
				
				for (ImageItem i : images)
				{
		        	// Each image is loaded with 640 and 960 as size arguments, then passed to
		        	// saveBitmap as a JPEG named after the item.
		        	Bitmap scaledBitmap = BitmapUtils.loadScaledBitmap(i.uri, activity, 640, 960);
		        	
		        	Uri file = MediaUtils.saveBitmap(scaledBitmap, Bitmap.CompressFormat.JPEG, 
		        			"ForumApp", i.name);
		        	
		        	imageName = i.name;
		        	
		        	publishProgress(-100);
		        	
		        	HashMap<String, Object> params = new HashMap<String, Object>();
		        	
		        	params.put("file", file);
		        	
		        	UploadProgressListener progListener = new UploadProgressListener(this);
		        	
		        	HttpResponse response = HttpUploader.post(imgEndpoint, params, true, progListener);
		        	
	        		data = new JSONObject(EntityUtils.toString(response.getEntity()));
	        		
	        		// The first upload without status ok stops the task with false, and later
	        		// images are not uploaded.
	        		if (!data.getString("status").equals("ok"))
	                {
	                	return false;
	                }
				}
				
				publishProgress(-200);
				
				// Waits 2000 ms on the background thread before the final post; an interruption
				// lands in the catch and returns false.
				Thread.sleep(2000);
				
				/*
				 * Invio msg
				 */
				
				HttpResponse response = HttpUploader.post("http://www.forum-service.example/services/sendDomanda.asp?op=invioMsg&lang=" + activity.getString(R.string.lingua), 
						msgParams, false, null);
				
				data = new JSONObject(EntityUtils.toString(response.getEntity()));
				
				// The send succeeds only for status ok, so a forumAvviso status on this reply
				// counts as a failure.
				return data.getString("status").equals("ok");
			}
		}
		catch (Exception e)
		{
			// Any exception, whether network, JSON or file, is reported and the task returns
			// false.
			QuavoLioApplication.reportException(activity, e);
		}
		
		return false;
	}
}
