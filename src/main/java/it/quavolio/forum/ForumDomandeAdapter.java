/*
 * Renders the messages of a thread, using one row layout for all of them. Each row gets the
 * subject, user, body and date, and shows the image strip only when the message has non-empty
 * image text. Rows are recycled through a holder in the view tag, and the touch listener is
 * attached once per inflated row. No row is enabled, so the list itself does not react to row
 * clicks.
 */
package it.quavolio.forum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.quavolio.R;
import it.quavolio.forum.model.MessageItem;

import java.util.ArrayList;

final class ForumDomandeAdapter extends ArrayAdapter<MessageItem> {

	final ForumDomande domande;
	ArrayList<MessageItem> items;

	public ForumDomandeAdapter(ForumDomande domande,
			ArrayList<MessageItem> messagelist) {
		super(domande, R.layout.newsrow, messagelist);
		this.domande = domande;
		items = messagelist;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ForumDomandaViewHolder holder = null;
		MessageItem item = items.get(position);

		if (row == null) {
			LayoutInflater inflater = domande.getLayoutInflater();
			row = inflater.inflate(R.layout.forum_domanda_row, parent, false);
			holder = new ForumDomandaViewHolder(domande, row);
			// The listener is given the adapter, not a position, so it works out the row on each
			// touch and stays correct after recycling.
			holder.rowView.setOnTouchListener(new ForumDomandeTouchListener(this));
			row.setTag(holder);
		} else {
			holder = (ForumDomandaViewHolder) row.getTag();
		}
		holder.subjectView.setText(item.subject);
		holder.userView.setText(item.user);
		holder.messageView.setText(item.body);
		holder.dateView.setText(item.date);
		// Null and empty image text both clear the text and hide the strip, so a recycled row
		// never keeps a previous message's images.
		if (null != item.imagesText) {
			if (item.imagesText.length() > 0) {
				holder.imageView.setText(item.imagesText);
				holder.rowView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setText("");
				holder.rowView.setVisibility(View.GONE);
			}
		} else {
			holder.imageView.setText("");
			holder.rowView.setVisibility(View.GONE);
		}

		return row;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		return false;
	}

}
