/*
 * Tabbed screen of four embedded web pages. A pager adapter supplies one browser fragment per tab.
 * A sliding tab strip drives the pager and has a listener that logs tab selections. The back key
 * first steps back through the current tab's web history before it leaves the screen.
 */
package it.quavolio;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.u;

import it.quavolio.slidingtab.SlidingTabLayout;
import it.quavolio.util.AnalyticsActivity;

public class QuavoLio extends AnalyticsActivity {
	
	Toolbar toolbar;
	QuavoLioPagerAdapter pagerAdapter;
	ViewPager viewPager;
	SlidingTabLayout tabLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_derma_club);
		
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		pagerAdapter = new QuavoLioPagerAdapter(this, getSupportFragmentManager());
		viewPager= (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		
		tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		tabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
		tabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
		// The custom tab layout and text id are assigned before the pager is attached to the tab
		// strip.
		tabLayout.customTabLayoutId = R.layout.custom_tab;
		tabLayout.customTabTextId = R.id.tabContent;
		tabLayout.setOnPageChangeListener(new QuavoLioTabListener(this));
		tabLayout.setViewPager(viewPager);
	}
	
	@Override
    public void onBackPressed() {
        // Back navigates the web history of the current tab before leaving
        try {
        	int index = viewPager.getCurrentItem();
            // The fragment is looked up by page index in the adapter's prebuilt list. If its web
            // view is not yet created, the resulting exception is caught below and normal back
            // handling runs.
            QuavoLioBrowserFragment fragment = pagerAdapter.fragments.get(index);
            if (fragment.webView.canGoBack()) {
            	
            	u tracker = QuavoLioApplication.getTracker();
    			
    			// A button event is logged only when back moves within the web history, not when
    			// it closes the screen.
    			tracker.a(new p().a("ui_action").b("button_press")
    					.c("back_navigation").a());
    			
            	fragment.webView.goBack();
            }
            else {
                super.onBackPressed();
            }
        }
        catch (Exception e) {
            super.onBackPressed();
        }
    }
	

}
