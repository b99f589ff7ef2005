/*
 * Reacts to page load events for a browser fragment. A load error shows a short toast with the
 * error description. A starting page hides the home and reload menu items and shows stop. A
 * finished page reverses that swap.
 */
package it.quavolio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Implementation of {@link WebViewClient} (for
 * handling of events).
 *
 */
final class BrowserWebViewClient extends WebViewClient {
	
	private final Activity activity;
	private final QuavoLioBrowserFragment browserFragment;
	
	BrowserWebViewClient(QuavoLioBrowserFragment browserFragment, Activity activity) {
		super();
		this.browserFragment = browserFragment;
		this.activity = activity;
	}
	
	@Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
		// The menu items are assigned when the fragment's options menu is created. Until then they
		// are null and the toggle is skipped.
		if (browserFragment.homeItem != null &&
			browserFragment.stopItem != null) {
			browserFragment.homeItem.setVisible(false);
			browserFragment.reloadItem.setVisible(false);
			browserFragment.stopItem.setVisible(true);
		}
    }
	
	@Override
	public final void onPageFinished(WebView webView, String url)
    {
        if (browserFragment.homeItem != null && 
    		browserFragment.stopItem != null) {
        	browserFragment.homeItem.setVisible(true);
        	browserFragment.reloadItem.setVisible(true);
        	browserFragment.stopItem.setVisible(false);
        }
        // The home menu action loads its start path with a clear=true suffix. When that page
        // finishes loading, the older history is dropped, so back cannot leave the home page.
        if (url.endsWith("clear=true")) {
        	webView.clearHistory();
        }
    }
}
