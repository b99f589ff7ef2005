/*
 * Runs when the home page's forum load completes. It shows only the DermaHelp panel and hides the
 * other two; the result is ignored.
 */
package it.quavolio;

import android.view.View;

import it.quavolio.forum.task.Callback;

final class DermaHelpResultCallback implements Callback {
	
	final HomePage page;
	
	DermaHelpResultCallback(HomePage page) {
		this.page = page;
	}

	@Override
	public void onResult(Object result) {
		page.quavolioPanel.setVisibility(View.GONE);
		page.dermaHelpPanel.setVisibility(View.VISIBLE);
		page.espertoPanel.setVisibility(View.GONE);
	}

}
