/*
 * Receives the loaded category list and puts it on the activity's list in a new category adapter.
 * It then schedules the delayed notice check.
 */
package it.quavolio.forum;

import android.os.Handler;

import it.quavolio.forum.model.CategoryItem;
import it.quavolio.forum.task.Callback;

import java.util.ArrayList;

final class ForumArgomentiLoadCallback implements Callback {
	final ForumArgomenti argomenti;

	ForumArgomentiLoadCallback(ForumArgomenti argomenti) {
		this.argomenti = argomenti;
	}

	@Override
	public final void onResult(Object result) {
		ArrayList<CategoryItem> domande = (ArrayList<CategoryItem>) result;
		argomenti.adapter = new ForumArgomentiAdapter(argomenti, domande);
		argomenti.listView.setAdapter(argomenti.adapter);
		// Posted 500 ms later, so the notice check runs only after the list adapter has been set.
		new Handler().postDelayed(new ArgomentiDelayedInfoTask(this), 500);
	}
}
