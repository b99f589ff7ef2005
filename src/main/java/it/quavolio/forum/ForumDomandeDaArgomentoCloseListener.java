/*
 * On closing the search view, restores the topic adapter on the list, then clears and forgets the
 * search-result adapter.
 */
package it.quavolio.forum;

import android.support.v7.widget.SearchView.OnCloseListener;

final class ForumDomandeDaArgomentoCloseListener implements OnCloseListener {
	final ForumDomandeDaArgomento argomento;

	ForumDomandeDaArgomentoCloseListener(ForumDomandeDaArgomento argomento) {
		this.argomento = argomento;
	}

	@Override
	public final boolean onClose() {
		argomento.listView.setAdapter(argomento.adapter);
		if (argomento.searchAdapter != null) {
			argomento.searchAdapter.clear();
		}
		argomento.searchAdapter = null;
		// False keeps the search view's default close behaviour.
		return false;
	}
}
