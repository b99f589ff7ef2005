/*
 * Applies the result of a pull-to-refresh on the messages screen. An empty list shows an alert
 * that can only be dismissed with OK, and the old rows stay. Otherwise a new message adapter
 * replaces them.
 */
package it.quavolio.forum;

import android.app.AlertDialog;

import it.quavolio.R;
import it.quavolio.forum.model.MessageItem;
import it.quavolio.forum.task.Callback;

import java.util.ArrayList;

final class ForumDomandeRefreshCallback implements Callback {
	final ForumDomandeRefreshListener listener;

	ForumDomandeRefreshCallback(ForumDomandeRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResult(Object result) {
		ArrayList<MessageItem> messageList = (ArrayList<MessageItem>) result;
		if (messageList.size() == 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(listener.domande);
			alertDialog.setTitle(listener.domande.getResources().getString(
					R.string.title_activity_forum_domande_da_argomento));
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", null);
			alertDialog.setMessage(listener.domande.getResources().getString(
					R.string.DomandaNoMessage));
			alertDialog.create().show();
		} else {
			listener.domande.adapter = new ForumDomandeAdapter(listener.domande, messageList);
			listener.domande.listView.setAdapter(listener.domande.adapter);
		}
		// Runs on both branches, so the refresh indicator stops whether or not rows were replaced.
		listener.domande.swipeRefresh.setRefreshing(false);
	}
}
