/*
 * Draws a horizontal row of tabs for a ViewPager and keeps it in step with the pager. setViewPager
 * rebuilds the strip from the adapter, inflating one tab per page, and registers this view as a
 * page listener. It reads customTabLayoutId and customTabTextId, so both must be set before it is
 * called. Page events are forwarded to the optional listener, and a page selection scrolls its tab
 * to the left edge and redraws. dispatchDraw paints over the children an underline under the
 * current tab and a divider before every tab but the first.
 */
package it.quavolio.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a {@link ViewPager}: one tab per page, titled by the adapter's page title in the
 * custom tab layout's text view. A tap selects that page; the selected tab is underlined in the
 * indicator colour and the tabs are divided in the divider colour. Colours are taken per position,
 * cycling through the given ones.
 */
public final class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/**
	 * These are the layout inflated for each tab and the id of the text view inside it that
	 * receives the page title. Both are read only in setViewPager.
	 */
	public int customTabLayoutId;
	public int customTabTextId;

	private final LinearLayout tabStrip;
	private final Paint paint = new Paint();
	private final float density;
	/**
	 * Colour arrays are indexed modulo their length, so a single colour repeats for every tab. An
	 * empty array would throw ArithmeticException at draw time.
	 */
	private int[] dividerColors = {0x20000000};
	private int[] indicatorColors = {0xFF33B5E5};
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pixels per dp, used to size the 3 dp underline and the 1 dp divider.
		density = getResources().getDisplayMetrics().density;
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the strip to the scroll view's width when the tabs together are
		// narrower than it.
		setFillViewport(true);
		tabStrip = new LinearLayout(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDividerColors(int... colors) {
		dividerColors = colors;
		invalidate();
	}

	public void setSelectedIndicatorColors(int... colors) {
		indicatorColors = colors;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		// Clears the tabs of any earlier pager, so calling this again does not stack a second set.
		tabStrip.removeAllViews();
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		PagerAdapter adapter = pager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = inflater.inflate(customTabLayoutId, tabStrip, false);
			((TextView) tab.findViewById(customTabTextId)).setText(adapter.getPageTitle(i));
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// There is no current page to mark until a pager is attached.
		if (viewPager == null) return;
		int height = getHeight();
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View tab = tabStrip.getChildAt(i);
			if (i == viewPager.getCurrentItem()) {
				paint.setColor(indicatorColors[i % indicatorColors.length]);
				// The underline is 3 dp tall along the bottom edge. At density 2 on a 100 px strip
				// it spans y 94 to 100.
				canvas.drawRect(tab.getLeft(), height - 3 * density, tab.getRight(), height, paint);
			}
			if (i > 0) {
				// The divider before tab i sits at that tab's left edge, is 1 dp wide and covers
				// the middle half of the height. It takes colour i - 1, so the first divider uses
				// the first colour.
				paint.setColor(dividerColors[(i - 1) % dividerColors.length]);
				canvas.drawRect(tab.getLeft(), height / 4f, tab.getLeft() + density, height * 3 / 4f, paint);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		View tab = tabStrip.getChildAt(position);
		// Puts the selected tab's left edge at the visible left, and the null check skips
		// positions with no tab. invalidate moves the underline, which is drawn from
		// getCurrentItem.
		if (tab != null) smoothScrollTo(tab.getLeft(), 0);
		invalidate();
		if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
	}
}
