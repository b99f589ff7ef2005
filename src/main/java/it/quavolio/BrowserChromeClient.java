/*
 * Drives a fragment's loading wheel from WebView progress. The wheel spins indeterminately while a
 * page reports under 100 percent and is hidden once progress reaches 100.
 */
package it.quavolio;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Implementation of {@link WebChromeClient} (for
 * handling of events).
 *
 */
final class BrowserChromeClient extends WebChromeClient {
    
	private final QuavoLioBrowserFragment browserFragment;
	
	BrowserChromeClient(QuavoLioBrowserFragment browserFragment) {
		super();
		this.browserFragment = browserFragment;
	}

	@Override
    public final void onProgressChanged(WebView view, int progress) {
		if(progress < 100) {
            // The wheel is switched on only when it is GONE, so the repeated progress callbacks
            // during one load do not restart it.
            if(browserFragment.progressBar.getVisibility() == ProgressBar.GONE) {
            	browserFragment.progressBar.setIndeterminate(true);
            	browserFragment.progressBar.setVisibility(ProgressBar.VISIBLE);
            }
        }
		else {
        	browserFragment.progressBar.setIndeterminate(false);
            browserFragment.progressBar.setVisibility(ProgressBar.GONE);
        }
    }
}
