/*
 * Starts a reload of the current topic's threads when the user pulls to refresh. The task is
 * stored on the activity, and its result goes to the refresh callback.
 */
package it.quavolio.forum;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.forum.task.LoadForumTask;

final class ForumDomandeDaArgomentoRefreshListener implements OnRefreshListener {
	final ForumDomandeDaArgomento argomento;

	ForumDomandeDaArgomentoRefreshListener(ForumDomandeDaArgomento argomento) {
		this.argomento = argomento;
	}

	@Override
	public final void onRefresh() {
		QuavoLioApplication.getTracker().a(new p().a("ui_action").b("refresh_table").a());
		argomento.loadTask = new LoadForumTask(argomento,
				new ForumDomandeDaArgomentoRefreshCallback(this));
		// The topic id chosen for this screen decides which threads are reloaded.
		argomento.loadTask.execute("1", argomento.topic.id);
	}
}
