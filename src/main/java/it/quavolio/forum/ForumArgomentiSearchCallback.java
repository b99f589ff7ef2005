/*
 * Handles the result of a category search. An empty list shows an alert with a single OK button.
 * Otherwise the topics go into a new search adapter, which is shown on the list.
 */
package it.quavolio.forum;

import android.app.AlertDialog;

import it.quavolio.R;
import it.quavolio.forum.adapter.TopicListAdapter;
import it.quavolio.forum.task.Callback;

import java.util.ArrayList;

final class ForumArgomentiSearchCallback implements Callback {
	final ForumArgomentiSearchListener listener;

	ForumArgomentiSearchCallback(ForumArgomentiSearchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResult(Object result) {
		ArrayList topiclist = (ArrayList) result;

		if (0 == topiclist.size()) {
			// NO RESULT FOUND
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(listener.argomenti);
			alertDialog.setTitle(listener.argomenti.getResources().getString(
					R.string.title_activity_forum_argomenti));
			// Not cancelable, so the alert goes away only through its OK button.
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", null);
			alertDialog.setMessage(listener.argomenti.getResources().getString(
					R.string.DomandaNoMessage));

			alertDialog.create().show();
		} else {
			// The category adapter is left untouched, so the close listener can switch the list
			// back to it later.
			listener.argomenti.searchAdapter = new TopicListAdapter(topiclist, listener.argomenti);
			listener.argomenti.listView.setAdapter(listener.argomenti.searchAdapter);

		}
	}
}
