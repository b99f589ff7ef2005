/*
 * Drives the club screen, a ViewPager of web page fragments under the sliding tab strip, against
 * the stub server. It checks the tab titles and loaded page URLs, and that a tab tap selects its
 * page and logs an event. It checks that the home, reload and stop menu items act on the current
 * fragment's WebView, and that page and progress events toggle those items and the progress bar.
 * Finally it checks that back walks the web history before leaving the screen, including after a
 * rotation recreates the fragments.
 */
package it.quavolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ClubBrowserTest extends AppTestCase {
	/**
	 * Each tab's page path fills the placeholder, and the query holds the language and version the
	 * screen appends.
	 */
	private static final String PAGE = "https://www.portal.example/%s?lang=it&newapp=true&appversion=12";

	/**
	 * Opens the club screen the way a user would, through the home screen button.
	 */
	private static QuavoLio club() {
		HomePage home = start(HomePage.class, null);
		home.quavolioButton.performClick();
		return follow(home, QuavoLio.class);
	}

	@Test
	public void tabsLoadPortalPagesAndTheMenuDrivesTheCurrentOne() {
		QuavoLio club = club();
		// The tab layout's only child is its inner strip, which holds one tab view per page.
		LinearLayout strip = (LinearLayout) club.tabLayout.getChildAt(0);
		int[] titles = {R.string.quavolioPuntoSu, R.string.quavolioPhotoGallery, R.string.quavolioEducational, R.string.quavoLioCuraCutis};
		assertEquals(4, strip.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(club.getString(titles[i]), ((TextView) strip.getChildAt(i).findViewById(R.id.tabContent)).getText().toString());
		}
		// The first tab's page is already loaded when the screen starts.
		assertEquals(String.format(PAGE, "ilpuntosu"), shadowOf(club.pagerAdapter.fragments.get(0).webView).getLastLoadedUrl());

		strip.getChildAt(2).performClick();
		idle();
		assertEquals(2, club.viewPager.getCurrentItem());
		assertTrue(hits().contains("action=tab_selected, label=educational"));
		WebView webView = club.pagerAdapter.fragments.get(2).webView;
		ShadowWebView browser = shadowOf(webView);
		assertEquals(String.format(PAGE, "educational"), browser.getLastLoadedUrl());

		shadowOf(club).clickMenuItem(R.id.menu_browser_home);
		assertTrue(browser.wasClearHistoryCalled());
		// Home clears the WebView history and loads the tab's page again with an extra clear flag.
		assertEquals(String.format(PAGE, "educational") + "&clear=true", browser.getLastLoadedUrl());
		shadowOf(club).clickMenuItem(R.id.menu_browser_reload);
		assertEquals(1, browser.getReloadInvocations());
		shadowOf(club).clickMenuItem(R.id.menu_browser_stop);
		assertTrue(hits().contains("label=gotohome") && hits().contains("label=reload") && hits().contains("label=stopBrowser"));
	}

	@Test
	public void pageEventsToggleTheMenuAndProgressAndBackWalksHistory() {
		QuavoLio club = club();
		QuavoLioBrowserFragment page = club.pagerAdapter.fragments.get(0);
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// Calling the client directly mimics a page load. While it runs only stop shows, and once
		// it finishes only home and reload show.
		client.onPageStarted(page.webView, "http://www.portal.example/a", null);
		assertFalse(page.homeItem.isVisible() || page.reloadItem.isVisible());
		assertTrue(page.stopItem.isVisible());
		client.onPageFinished(page.webView, "http://www.portal.example/a");
		assertTrue(page.homeItem.isVisible() && page.reloadItem.isVisible());
		assertFalse(page.stopItem.isVisible());

		// Progress below 100 shows the bar, and 100 hides it again.
		shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 40);
		assertEquals(View.VISIBLE, page.progressBar.getVisibility());
		shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
		assertEquals(View.GONE, page.progressBar.getVisibility());
		// A load error shows a toast with the error's description after a fixed prefix.
		client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "host non trovato", "http://www.portal.example/b");
		assertEquals("Oh no! host non trovato", ShadowToast.getTextOfLatestToast());

		shadowOf(page.webView).pushEntryToHistory("http://www.portal.example/a");
		shadowOf(page.webView).pushEntryToHistory("http://www.portal.example/b");
		// With two history entries, back goes back in the WebView and the screen stays open.
		club.onBackPressed();
		assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
		assertFalse(club.isFinishing());
		// Finishing a page whose URL carries clear=true is expected to leave no history, so the
		// next back finishes the screen.
		client.onPageFinished(page.webView, "http://www.portal.example/ilpuntosu?lang=it&clear=true");
		assertFalse(page.webView.canGoBack());
		club.onBackPressed();
		assertTrue(club.isFinishing());
	}

	@Test
	public void backWalksTheShownTabsHistoryAfterARotation() {
		ActivityController<QuavoLio> controller = Robolectric.buildActivity(QuavoLio.class).setup();
		idle();
		Configuration portrait = controller.get().getResources().getConfiguration();
		Configuration landscape = new Configuration(portrait);
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Swapping width and height mimics turning the phone, and the activity is recreated with
		// new fragments.
		landscape.screenWidthDp = portrait.screenHeightDp;
		landscape.screenHeightDp = portrait.screenWidthDp;
		controller.configurationChange(landscape);
		idle();
		QuavoLio club = controller.get();
		// Takes the WebView actually shown in the pager after the rotation, so the test checks
		// that back acts on the page on screen.
		ShadowWebView shown = shadowOf((WebView) club.viewPager.getChildAt(0).findViewById(R.id.webView));
		shown.pushEntryToHistory("http://www.portal.example/a");
		shown.pushEntryToHistory("http://www.portal.example/b");
		club.onBackPressed();
		assertEquals(1, shown.getGoBackInvocations());
		assertFalse(club.isFinishing());
	}
}
