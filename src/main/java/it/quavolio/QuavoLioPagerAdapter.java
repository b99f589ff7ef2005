/*
 * Supplies the four tabs of the QuavoLio screen. Each tab has a localized title and a site path
 * that carries the language plus the newapp and appversion query values. The constructor creates
 * all four browser fragments up front, each with its path as the "url" argument. getItem returns
 * those prebuilt instances by position.
 */
package it.quavolio;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Implementation of {@link FragmentStatePagerAdapter} that
 * returns a fragment containing a web view of
 * the requested page.
 *
 */


public final class QuavoLioPagerAdapter extends FragmentStatePagerAdapter {
	
    final QuavoLio club;
    ArrayList<QuavoLioBrowserFragment> fragments;
    CharSequence titles[];
    String urls[];
    
    /**
     * Must match the lengths of titles and urls, which are indexed by positions 0 to count minus
     * 1.
     */
    int count;

	public QuavoLioPagerAdapter(QuavoLio club, FragmentManager fm) {
		super(fm);
		this.club = club;
		Resources resources = club.getResources();
		titles = new CharSequence[] {
			resources.getString(R.string.quavolioPuntoSu),
			resources.getString(R.string.quavolioPhotoGallery),
			resources.getString(R.string.quavolioEducational),
			resources.getString(R.string.quavoLioCuraCutis)
		};
		urls = new String[] {
			"/ilpuntosu?lang=" + club.getString(R.string.lingua) + "&newapp=true&appversion=12",
			"/photogallery?lang=" + club.getString(R.string.lingua) + "&newapp=true&appversion=12",
			"/educational?lang=" + club.getString(R.string.lingua) + "&newapp=true&appversion=12",
			"/curacutis?lang=" + club.getString(R.string.lingua) + "&newapp=true&appversion=12"
		};
		// The tab listener's labels for positions 0 to 3 follow the same order as the titles and
		// paths.
		count = 4;
		fragments = new ArrayList<QuavoLioBrowserFragment>(count);
		for (int n=0; n<count; n++) {
			QuavoLioBrowserFragment fragment = new QuavoLioBrowserFragment();
			Bundle arguments = new Bundle();
			arguments.putString("url", urls[n]);
			fragment.setArguments(arguments);
			fragments.add(fragment);
		}
	}

	@Override
	public final Fragment getItem(int position) {
		// getItem is called to instantiate the fragment for the given page.
		return fragments.get(position);
	}
	    
	@Override
	public final CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public final int getCount() {
		return count;
	}
}
