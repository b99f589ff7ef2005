/*
 * Caches the views of one message row, looked up by id once when the row is inflated, so the
 * adapter can refill them on reuse.
 */
package it.quavolio.forum;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.quavolio.R;

public final class ForumDomandaViewHolder {

	final ForumDomande domande;
	TextView subjectView = null;
	/**
	 * Container for the image text; the adapter hides it when a message has no image text and
	 * attaches the touch listener to it.
	 */
	RelativeLayout rowView = null;
	TextView userView = null;
	TextView dateView = null;
	TextView messageView = null;
	/**
	 * A TextView that shows the message's image text.
	 */
	TextView imageView = null;

	public ForumDomandaViewHolder(ForumDomande domande, View base) {
		this.domande = domande;
		this.subjectView = (TextView) base.findViewById(R.id.textOggetto);
		this.rowView = (RelativeLayout) base.findViewById(R.id.row3);
		this.userView = (TextView) base.findViewById(R.id.textUser);
		this.messageView = (TextView) base.findViewById(R.id.textMessagge);
		this.dateView = (TextView) base.findViewById(R.id.textData);
		this.imageView = (TextView) base.findViewById(R.id.textImg);
	}

}
