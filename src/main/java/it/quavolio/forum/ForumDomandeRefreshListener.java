/*
 * On pull-to-refresh, reloads the messages for the activity's current argomento and domanda
 * values. The result goes to the refresh callback.
 */
package it.quavolio.forum;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.forum.task.LoadForumTask;

final class ForumDomandeRefreshListener implements OnRefreshListener {
	final ForumDomande domande;

	ForumDomandeRefreshListener(ForumDomande domande) {
		this.domande = domande;
	}

	@Override
	public final void onRefresh() {
		QuavoLioApplication.getTracker().a(
				new p().a("ui_action").b("refresh_table").a());
		domande.loadTask = new LoadForumTask(domande, new ForumDomandeRefreshCallback(this));
		// The task is stored on the activity before it runs, with "2" as its first argument.
		domande.loadTask.execute("2", domande.argomento, domande.domanda);
	}
}
