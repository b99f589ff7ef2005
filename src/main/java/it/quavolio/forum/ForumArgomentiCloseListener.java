/*
 * When the search view closes, puts the category adapter back on the list, then clears and drops
 * any search-result adapter.
 */
package it.quavolio.forum;

import android.support.v7.widget.SearchView.OnCloseListener;

final class ForumArgomentiCloseListener implements OnCloseListener {
	final ForumArgomenti argomenti;

	ForumArgomentiCloseListener(ForumArgomenti argomenti) {
		this.argomenti = argomenti;
	}

	@Override
	public final boolean onClose() {
		argomenti.listView.setAdapter(argomenti.adapter);
		if (argomenti.searchAdapter != null) {
			argomenti.searchAdapter.clear();
		}
		argomenti.searchAdapter = null;
		// Returning false leaves the search view to do its default close handling.
		return false;
	}
}
