/*
 * Applies the result of a pull-to-refresh on a topic's threads. An empty list shows an alert that
 * can only be dismissed with OK, and both adapters stay as they are. Otherwise the new list
 * replaces the main adapter. In both cases the refresh indicator is stopped at the end.
 */
package it.quavolio.forum;

import android.app.AlertDialog;

import it.quavolio.R;
import it.quavolio.forum.adapter.TopicListAdapter;
import it.quavolio.forum.task.Callback;

import java.util.ArrayList;

final class ForumDomandeDaArgomentoRefreshCallback implements Callback {
	final ForumDomandeDaArgomentoRefreshListener listener;

	ForumDomandeDaArgomentoRefreshCallback(ForumDomandeDaArgomentoRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResult(Object result) {
		ArrayList topiclist = (ArrayList) result;
		if (topiclist.size() == 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(listener.argomento);
			alertDialog.setTitle(listener.argomento.getResources().getString(
					R.string.title_activity_forum_domande_da_argomento));
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", null);
			alertDialog.setMessage(listener.argomento.getResources().getString(
					R.string.DomandaNoMessage));
			alertDialog.create().show();
		} else {
			// This replaces adapter and drops searchAdapter, so taps resolve against the refreshed
			// list on screen and closing a search later shows it.
			listener.argomento.adapter = new TopicListAdapter(topiclist, listener.argomento);
			listener.argomento.listView.setAdapter(listener.argomento.adapter);
			listener.argomento.searchAdapter = null;

		}
		// Placed outside the branch so the indicator stops even when the alert is shown; without
		// it the spinner would keep running.
		listener.argomento.swipeRefresh.setRefreshing(false);
	}
}
