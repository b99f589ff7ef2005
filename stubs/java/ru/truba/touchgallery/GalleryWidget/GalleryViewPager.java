/*
 * Replacement for the touchgallery library (ru.truba.touchgallery, not served): the pager of a full-screen
 * image gallery.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {
	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
