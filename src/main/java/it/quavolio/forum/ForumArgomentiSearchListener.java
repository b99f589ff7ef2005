/*
 * Runs a forum search when the user submits a query on the category screen; typing alone starts
 * nothing.
 */
package it.quavolio.forum;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.forum.task.LoadForumTask;

final class ForumArgomentiSearchListener implements OnQueryTextListener {
	final ForumArgomenti argomenti;
	final SearchView searchView;

	ForumArgomentiSearchListener(ForumArgomenti argomenti, SearchView searchView) {
		this.argomenti = argomenti;
		this.searchView = searchView;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false lets the search view apply its default handling of text changes.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		QuavoLioApplication.getTracker().a(
				new p().a("ui_action").b("search").c(query).a());
		// The task is kept on the activity; "3" is the same first argument the topic search sends,
		// here followed only by the query.
		argomenti.loadTask = new LoadForumTask(argomenti, new ForumArgomentiSearchCallback(this));
		argomenti.loadTask.execute("3", query);
		searchView.clearFocus();
		return false;
	}
}
