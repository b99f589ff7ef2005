/*
 * Handles the first load of a topic's threads. An empty result shows an alert that can only be
 * dismissed with OK. Otherwise the threads become the activity's main adapter on the list.
 */
package it.quavolio.forum;

import android.app.AlertDialog;

import it.quavolio.R;
import it.quavolio.forum.adapter.TopicListAdapter;
import it.quavolio.forum.task.Callback;

import java.util.ArrayList;

final class ForumDomandeDaArgomentoLoadCallback implements Callback {
	final ForumDomandeDaArgomento argomento;

	ForumDomandeDaArgomentoLoadCallback(ForumDomandeDaArgomento argomento) {
		this.argomento = argomento;
	}

	@Override
	public final void onResult(Object result) {
		ArrayList topiclist = (ArrayList) result;
		// On an empty result no adapter is assigned, so the list keeps whatever adapter it had.
		if (topiclist.size() == 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(argomento);
			alertDialog.setTitle(argomento.getResources().getString(
					R.string.title_activity_forum_domande_da_argomento));
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", null);
			alertDialog.setMessage(argomento.getResources().getString(
					R.string.DomandaNoMessage));
			alertDialog.create().show();
		} else {
			// Stored as adapter, not searchAdapter, so closing a later search returns to this
			// list.
			argomento.adapter = new TopicListAdapter(topiclist, argomento);
			argomento.listView.setAdapter(argomento.adapter);
		}
	}
}
