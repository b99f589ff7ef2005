/*
 * Shows the result of a search within a topic. Nothing found gives an alert with a single OK
 * button. Otherwise the hits go into a new search adapter placed on the list.
 */
package it.quavolio.forum;

import android.app.AlertDialog;

import it.quavolio.R;
import it.quavolio.forum.adapter.TopicListAdapter;
import it.quavolio.forum.task.Callback;

import java.util.ArrayList;

final class ForumDomandeDaArgomentoSearchCallback implements Callback {
	final ForumDomandeDaArgomentoSearchListener listener;

	ForumDomandeDaArgomentoSearchCallback(ForumDomandeDaArgomentoSearchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResult(Object result) {
		ArrayList topiclist = (ArrayList) result;

		// On an empty result the list keeps showing what it showed before the search.
		if (topiclist.size() == 0) {
			// NO RESULT FOUND
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(listener.argomento);
			alertDialog.setTitle(listener.argomento.getResources().getString(
					R.string.title_activity_forum_domande_da_argomento));
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", null);
			alertDialog.setMessage(listener.argomento.getResources().getString(
					R.string.DomandaNoMessage));

			alertDialog.create().show();
		} else {
			// Kept apart from adapter so the close listener can put the topic's own list back.
			listener.argomento.searchAdapter = new TopicListAdapter(topiclist, listener.argomento);
			listener.argomento.listView.setAdapter(listener.argomento.searchAdapter);

		}
	}
}
