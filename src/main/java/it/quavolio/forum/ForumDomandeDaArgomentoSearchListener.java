/*
 * Sends a search limited to the current topic when the user submits a query; text changes are
 * ignored.
 */
package it.quavolio.forum;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.forum.task.LoadForumTask;

final class ForumDomandeDaArgomentoSearchListener implements OnQueryTextListener {
	final ForumDomandeDaArgomento argomento;
	final SearchView searchView;

	ForumDomandeDaArgomentoSearchListener(ForumDomandeDaArgomento argomento, SearchView searchView) {
		this.argomento = argomento;
		this.searchView = searchView;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// False lets the search view handle text changes in its default way.
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final boolean onQueryTextSubmit(String query) {
		QuavoLioApplication.getTracker().a(
				new p().a("ui_action").b("search").c(query).a());
		argomento.loadTask = new LoadForumTask(argomento, new ForumDomandeDaArgomentoSearchCallback(this));
		// The topic id follows the query, unlike the category search, which sends only the query.
		argomento.loadTask.execute("3", query, argomento.topic.id);
		// Focus is dropped only after the task has been started.
		searchView.clearFocus();
		return false;
	}
}
