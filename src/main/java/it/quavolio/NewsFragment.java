/*
 * Shows the news list from the fragment_news layout. On resume it starts a NewsLoadTask only while
 * no adapter is set, so once the task installs one, later resumes don't fetch again.
 */
package it.quavolio;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NewsFragment extends ListFragment {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news, container, false);
	}
	
	@Override
	public final void onResume() {
		if (getListAdapter() == null) new NewsLoadTask(this).execute("");
		super.onResume();
	}
}
