/*
 * Hosts the news fragment below a toolbar with an up button.
 */
package it.quavolio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import it.quavolio.util.AnalyticsActivity;

public class News extends AnalyticsActivity {
	
	NewsFragment newsFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// On first creation a new fragment is added under the tag NewsView. After recreation the
		// fragment manager has already restored that fragment, so it is looked up by the same tag
		// instead of being added twice.
		if (savedInstanceState == null) {

			newsFragment = new NewsFragment();
			
			FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.add(R.id.container, newsFragment, "NewsView");
	        ft.commit();
		} else {
			newsFragment = (NewsFragment) getSupportFragmentManager().findFragmentByTag("NewsView");
		}
	}

}
