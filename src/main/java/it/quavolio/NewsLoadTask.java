/*
 * Loads the news feed off the main thread and installs it in the fragment's list. onPreExecute
 * opens a progress dialog, and doInBackground fetches and parses the JSON through loadNews.
 * onPostExecute, back on the main thread, dismisses the dialog and either sets a NewsAdapter or
 * shows an error alert. A null list is the only failure signal passed between the two steps.
 */
package it.quavolio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import it.quavolio.model.NewsItem;
import it.quavolio.util.HttpFetcher;

final class NewsLoadTask extends AsyncTask<Object, Void, ArrayList<NewsItem>> {
	final NewsFragment fragment;
	private ProgressDialog progressDialog;

	NewsLoadTask(NewsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected final ArrayList<NewsItem> doInBackground(Object[] params) {
		return loadNews();
	}
	
	@Override
    protected final void onPostExecute(ArrayList<NewsItem> result) {
        super.onPostExecute(result);
        // A fragment detached meanwhile (rotation, leaving) has no window left for the dialogs; the
        // recreated one loads again on resume.
        if (fragment.getActivity() == null) return;
        progressDialog.dismiss();
        
        // Null covers every failure: a network or parse exception, or a status other than ok. The
        // alert's OK button only closes it.
        if (result == null) {
        	AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
			alert.setTitle(fragment.getString(R.string.title_activity_news));
			alert.setCancelable(false);
			alert.setPositiveButton("OK", null);
        	alert.setMessage(fragment.getString(R.string.ConnessioneError));
        	alert.create().show();
        }
        else fragment.setListAdapter(new NewsAdapter(fragment, result));
    }
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(fragment.getActivity(), "", fragment.getString(R.string.Caricamento));
	}

	private ArrayList<NewsItem> loadNews() {
		ArrayList<NewsItem> result = null;
		String fetched = "";
		String target = "https://www.news-portal.example/services/jsonNews.asp?lang=%s";

		try {
			// The language code comes from a string resource, so each locale asks for its own feed.
			// A detached fragment has none, and that fails the load.
			String url = String.format(target, fragment.getString(R.string.lingua));
			fetched = HttpFetcher.fetch(url);
			JSONObject json = new JSONObject(fetched);
			// An ok status with an empty news array yields an empty list, which is still installed
			// as an adapter.
			if (json.getString("status").equals("ok")) {
				result = new ArrayList<NewsItem>();
				JSONArray items = json.getJSONArray("news");
				NewsItem item;
				// An element lacking titolo or corpo throws, and the catch below discards the
				// whole list rather than keeping the earlier items.
				for (int i=0; i<items.length(); i++) {
					item = new NewsItem();
					item.title = items.getJSONObject(i).getString("titolo");
					item.body = items.getJSONObject(i).getString("corpo");
					result.add(item);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
