/*
 * Shows one site page in a WebView inside a pager tab. onCreateView reads the page path from the
 * "url" argument and enables JavaScript, the wide viewport and pinch zoom. It attaches a chrome
 * client that drives the loading wheel and a view client that swaps menu items during loads, then
 * loads the site base plus the path. The options menu offers home, stop and reload. Home reloads
 * the start path with clear=true, so the view client wipes history once that page finishes. Each
 * menu action logs a button event on the shared tracker.
 */
package it.quavolio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.u;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fragment that displays a {@link WebView} layout.
 * 
 */   

public final class QuavoLioBrowserFragment extends Fragment {

    /**
     * Set in onCreateView. The activity's back handling and the zoom runnable read it directly.
     */
    WebView webView;
    ProgressDialog progressDialog;
    /**
     * These stay null until onCreateOptionsMenu runs. The web view client checks home and stop for
     * null before it toggles them.
     */
    MenuItem stopItem;
    MenuItem homeItem;
    MenuItem reloadItem;
    
    /**
     * Shown and hidden by the chrome client as progress changes.
     */
    ProgressBar progressBar;
    
    /**
     * A path and query relative to the site root, such as
     * /ilpuntosu?lang=…&newapp=true&appversion=12. Home appends &clear=true to it.
     */
    String url;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View rootView = inflater.inflate(
            R.layout.activity_derma_club_browser, container, false);
        
        setHasOptionsMenu(true);
        
        webView = (WebView) rootView.findViewById(R.id.webView);
        
        progressBar = (ProgressBar) rootView.findViewById(R.id.loadWheel);
        progressBar.setIndeterminate(false);
        
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.Caricamento));
        
        // Arguments must be set by whoever creates the fragment, as the pager adapter does.
        // Without them this call throws.
        String url = getArguments().getString("url");
        this.url = url;
        
        webView.getSettings().setJavaScriptEnabled(true);
        
        FragmentActivity activity = getActivity();
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(new BrowserWebViewClient(this, activity));
    	webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
        
        webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		// Hide the on-screen zoom buttons while keeping pinch zoom
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Runs synchronously here. The runnable only wraps the setDisplayZoomControls call.
			ZoomControlsRunnable runnable = new ZoomControlsRunnable(this);
			runnable.run();
		} else {
			// Older versions are reached through the WebView's getZoomButtonsController method,
			// looked up by reflection. Any of the three caught failures only prints the trace and
			// leaves the buttons visible.
			try {
				Method method = webView.getClass().getMethod("getZoomButtonsController");
	            ZoomButtonsController zbc = (ZoomButtonsController) method.invoke(webView, null);
	            zbc.getContainer().setVisibility(View.GONE);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
        
        webView.loadUrl("https://www.portal.example" + url);
        
        return rootView;
    }
    
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activity_derma_club, menu);
		homeItem = menu.findItem(R.id.menu_browser_home);
		stopItem = menu.findItem(R.id.menu_browser_stop);
		reloadItem = menu.findItem(R.id.menu_browser_reload);
		// Stop starts hidden. The view client shows it when a page starts loading and hides it
		// when the page finishes.
		stopItem.setVisible(false);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_browser_home) {
			// History is cleared here and again when the clear=true page finishes loading.
			webView.clearHistory();
			webView.loadUrl("https://www.portal.example" + url + "&clear=true");
			
			u tracker = QuavoLioApplication.getTracker();
			
			tracker.a(new p().a("ui_action").b("button_press")
					.c("gotohome").a());
			
		} else if (item.getItemId() == R.id.menu_browser_stop) {
			webView.stopLoading();
			u tracker = QuavoLioApplication.getTracker();
			
			tracker.a(new p().a("ui_action").b("button_press")
					.c("stopBrowser").a());
		} else if (item.getItemId() == R.id.menu_browser_reload) {
			webView.reload();
			u tracker = QuavoLioApplication.getTracker();
			
			tracker.a(new p().a("ui_action").b("button_press")
					.c("reload").a());
		}
		// The superclass result is returned, so these actions do not report the item as consumed.
		return super.onOptionsItemSelected(item);
	}
}
