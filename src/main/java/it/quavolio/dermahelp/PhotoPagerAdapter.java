/*
 * Feeds the activity's three pre-inflated page views to the pager: gallery, email and message at
 * positions 0, 1 and 2. Each page object is the view itself. Destroying a page therefore only
 * detaches it from the container, and a later instantiate re-adds the same view with its text
 * intact.
 */
package it.quavolio.dermahelp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PhotoPagerAdapter extends PagerAdapter {
	final DermaHelpFotografico screen;
	
	PhotoPagerAdapter(DermaHelpFotografico screen) {
		this.screen = screen;
	}
	
	@Override
	public final int getCount() {
		return 3;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View contentView = null;
		switch (position) {
			case 0:
				contentView = screen.galleryView;
				break;
			case 1:
				contentView = screen.emailView;
				break;
			case 2:
				contentView = screen.messageView;
				break;
		}
		if (contentView!=null) container.addView(contentView, 0);
		return contentView;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
