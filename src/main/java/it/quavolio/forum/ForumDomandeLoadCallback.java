package it.quavolio.forum;

import it.quavolio.forum.model.MessageItem;
import it.quavolio.forum.task.Callback;

import java.util.ArrayList;

/**
 * First message load. The adapter is set even for an empty list, with no notice, unlike refresh.
 */
final class ForumDomandeLoadCallback implements Callback {
	final ForumDomande domande;

	ForumDomandeLoadCallback(ForumDomande domande) {
		this.domande = domande;
	}

	@Override
	public final void onResult(Object result) {
		// This local shadows the field, hence this.domande below.
		ArrayList<MessageItem> domande = (ArrayList<MessageItem>) result;
		this.domande.adapter = new ForumDomandeAdapter(this.domande, domande);
		this.domande.listView.setAdapter(this.domande.adapter);
	}
}
