/*
 * Sets the photo list's height once, after the first global layout, so the list fills the gallery
 * page below its own top edge. The listener removes itself on its first call, so later layouts
 * keep that height.
 */
package it.quavolio.dermahelp;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.majinb.library.MediaUtils;

final class ListHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
	final DermaHelpFotografico screen;
	final ImageView anchor;
	
	ListHeightAdjuster(DermaHelpFotografico screen, ImageView anchor) {
		this.screen = screen;
		this.anchor = anchor;
	}
	
	@Override
	public final void onGlobalLayout() {
		//serve per togliere il listener appena si e' elaborata
		//la dimensione iniziale
		anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		//setto l'altezza della listview
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) screen.listView.getLayoutParams();
		int[] location = new int[2];
		
		screen.listView.getLocationInWindow(location);
		// For example, a gallery 1000 px tall, a list top at 300 in the window and getAbsoluteTop
		// returning 100 give a height of 800.
		lp.height = (screen.galleryView.getHeight() - location[1]) + MediaUtils.getAbsoluteTop(screen.galleryView);
		screen.listView.setLayoutParams(lp);
	}
}
