/*
 * Puts the loaded messages on the activity's list in a new message adapter; an empty list still
 * gets an adapter and simply shows no rows.
 */
package it.quavolio.forum;

import it.quavolio.forum.model.MessageItem;
import it.quavolio.forum.task.Callback;

import java.util.ArrayList;

final class ForumDomandeLoadCallback implements Callback {
	final ForumDomande domande;

	ForumDomandeLoadCallback(ForumDomande domande) {
		this.domande = domande;
	}

	@Override
	public final void onResult(Object result) {
		ArrayList<MessageItem> messageList = (ArrayList<MessageItem>) result;
		domande.adapter = new ForumDomandeAdapter(domande, messageList);
		domande.listView.setAdapter(domande.adapter);
	}
}
