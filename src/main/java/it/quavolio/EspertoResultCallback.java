/*
 * Runs when the home page's forum load completes. It shows only the expert panel and hides the
 * other two; the result is ignored.
 */
package it.quavolio;

import android.view.View;

import it.quavolio.forum.task.Callback;

final class EspertoResultCallback implements Callback {
	
	final HomePage page;
	
	EspertoResultCallback(HomePage page) {
		this.page = page;
	}

	@Override
	public final void onResult(Object result) {
		page.quavolioPanel.setVisibility(View.GONE);
		page.dermaHelpPanel.setVisibility(View.GONE);
		page.espertoPanel.setVisibility(View.VISIBLE);
	}

}
