/*
 * Holds the name view of a category row and the level the row was inflated for; the adapter
 * compares that level when it recycles the row.
 */
package it.quavolio.forum;

import android.view.View;
import android.widget.TextView;

import it.quavolio.R;

final class ForumArgomentiViewHolder {
	final ForumArgomenti argomenti;
	TextView nameView = null;
	int type;

	ForumArgomentiViewHolder(ForumArgomenti argomenti, View base, int type) {
		this.argomenti = argomenti;
		this.nameView = (TextView) base.findViewById(R.id.ForumArgomentiNome);
		this.type = type;
	}
}
