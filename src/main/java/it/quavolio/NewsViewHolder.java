/*
 * Keeps a news row's title and body TextViews, found once at inflation, so NewsAdapter reuses them
 * on recycled rows.
 */
package it.quavolio;

import android.view.View;
import android.widget.TextView;

final class NewsViewHolder {
	final NewsFragment fragment;
	TextView titleView = null;
	TextView bodyView = null;
	
	NewsViewHolder(NewsFragment fragment, View row) {
		this.fragment = fragment;
		titleView = (TextView)row.findViewById(R.id.titoloNews);
		bodyView = (TextView)row.findViewById(R.id.contenutoNews);
	}
}
