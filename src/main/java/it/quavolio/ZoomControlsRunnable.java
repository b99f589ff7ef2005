/*
 * Hides the on-screen zoom buttons of a fragment's WebView. The fragment's webView must already be
 * set.
 */
package it.quavolio;

final class ZoomControlsRunnable implements Runnable {
	
	final QuavoLioBrowserFragment browserFragment;
	
	ZoomControlsRunnable(QuavoLioBrowserFragment browserFragment) {
		this.browserFragment = browserFragment;
	}

	@Override
	public final void run() {
		browserFragment.webView.getSettings().setDisplayZoomControls(false);
	}
}
