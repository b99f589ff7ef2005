/*
 * Runs a three-step form inside a pager: page 0 collects photos from the camera or gallery, page 1
 * an email address and page 2 a message. Send then passes the fields and the photo list to a
 * SendQuestionTask. currentPage is the shared position: Next and Back change it and call
 * moveToPage, onPrepareOptionsMenu reads it to show Next or Send, and saved state restores it
 * along with the text fields and images. The three page views are inflated once here, and
 * PhotoPagerAdapter and ListHeightAdjuster read them through package fields.
 */
package it.quavolio.dermahelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;
import it.quavolio.forum.PhotoViewerActivity;
import it.quavolio.forum.adapter.ImageListAdapter;
import it.quavolio.forum.task.QuestionSentListener;
import it.quavolio.forum.task.SendQuestionTask;
import it.quavolio.model.ImageItem;
import it.quavolio.util.AnalyticsActivity;
import it.quavolio.util.BitmapCache;
import it.majinb.library.MediaResult;
import it.majinb.library.MediaUtils;
import it.majinb.library.widget.CustomViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DermaHelpFotografico extends AnalyticsActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, QuestionSentListener {
	private SendQuestionTask sendTask;
	/**
	 * Request fields for SendQuestionTask, refilled on each Send. onQuestionSent reads the NewID
	 * entry back from this same map.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();
	
	private CustomViewPager pager;
	/**
	 * Ranges over 0 to 2, one value per pager page. It decides the menu items, the check Next
	 * applies and the orientation set on recreation.
	 */
	private int currentPage;
	/**
	 * Package-visible so that PhotoPagerAdapter can hand these views to the pager and
	 * ListHeightAdjuster can measure the gallery.
	 */
	View galleryView;
	View emailView;
	View messageView;
	
	private EditText emailEdit;
	private EditText messageEdit;
	
	private ImageListAdapter photoAdapter;
	private BitmapCache bitmapCache;
	ListView listView;
	private boolean busy = false;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_derma_help_fotografico);
		
		setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.dermaHelp));
		
		pager = (CustomViewPager)findViewById(R.id.myViewPager);
		pager.setAdapter(new PhotoPagerAdapter(this));
		pager.setOnPageChangeListener(this);
		// With paging off, pages in this class change only through moveToPage in Next and Back, so
		// each step's check runs before the user leaves it.
		pager.setPagingEnabled(false);
				
		bitmapCache = new BitmapCache(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// Inflated without a parent because PhotoPagerAdapter adds these same view objects to the
		// pager container itself.
		galleryView = inflater.inflate(R.layout.dermahelp_gallery, null);
		ImageView addButton = (ImageView) galleryView.findViewById(R.id.addBtn);
		addButton.setOnClickListener(this);
				
		emailView = inflater.inflate(R.layout.dermahelp_email, null);
		emailEdit = (EditText)emailView.findViewById(R.id.txtEmail);
		
		messageView = inflater.inflate(R.layout.dermahelp_message, null);
		messageEdit = (EditText)messageView.findViewById(R.id.txtMsg);
		
		/*
		 * ripristino la situazione se l'activity ha subito un onSaveInstanceState
		 */
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("currentPage");
			emailEdit.setText(savedInstanceState.getString("txtEmail"));
			messageEdit.setText(savedInstanceState.getString("txtMessage"));
			// Restores the image list saved under listaImg, so photos picked before recreation
			// stay in the gallery.
			ArrayList<ImageItem> splittedImages = savedInstanceState.getParcelableArrayList("listaImg");
			photoAdapter = new ImageListAdapter(this, splittedImages, bitmapCache);
			
			// The gallery page is held in portrait while the text pages follow the sensor. A value
			// outside 0 to 2 leaves the orientation unchanged.
			switch (currentPage) {
				case 0:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case 1:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
				case 2:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
			}
		}
		else {
			photoAdapter = new ImageListAdapter(this, bitmapCache);
			currentPage = 0;

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		listView = (ListView)galleryView.findViewById(R.id.listView);
		// The listener sizes the list once the add button's tree has laid out. An observer that is
		// no longer alive gets no listener.
		ViewTreeObserver vto = addButton.getViewTreeObserver();
		if (vto.isAlive()) vto.addOnGlobalLayoutListener(new ListHeightAdjuster(this, addButton));

		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
		listView.setAdapter(photoAdapter);

		//mostro l'informativa avvisando l'utente su cosa fare
		handler = new Handler();
		// Posted on this activity's handler, so the info popup appears a second after creation
		// unless onDestroy removes it first.
		handler.postDelayed(new InfoPopupRunnable(this), 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The info popup still pending must not show on a destroyed screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_dermahelp, menu);
		return true;
	}
	
	/*
	 * salvo la situazione a cui si era arrivati di compilazione del form
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read back in onCreate, and the images go in as the adapter's
		// own list.
		outState.putInt("currentPage", currentPage);
		outState.putString("txtEmail", emailEdit.getText().toString());
		outState.putString("txtMessage", messageEdit.getText().toString());
		outState.putParcelableArrayList("listaImg", photoAdapter.images);
		
		super.onSaveInstanceState(outState);
		// MediaUtils keeps its own state, which is saved here and handed back in
		// onRestoreInstanceState.
		MediaUtils.saveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		MediaUtils.restoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		QuavoLioApplication.getTracker().a(new p().a("ui_action").b("button_press").c("add_image").a());
		// The capture goes under SkinPhotos, with a name built from the current time: day, month,
		// four-digit year, an underscore, hours, minutes, seconds and a quoted .jpg suffix.
		MediaUtils.startImageCapture(this, "SkinPhotos", new SimpleDateFormat("ddMMyyyy_HHmmss'.jpg'").format(new Date()));
	}

	@Override
	public final void onPageSelected(int position) {
		// Page 0 moves focus to the toFocus view and hides the keyboard. Pages 1 and 2 focus their
		// text field and force the keyboard open.
		switch (position) {
		case 0:
			findViewById(R.id.toFocus).requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
			break;
		case 1:
			emailEdit.requestFocus();
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(emailEdit, InputMethodManager.SHOW_FORCED);
			break;
		case 2:
			messageEdit.requestFocus();
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(messageEdit, InputMethodManager.SHOW_FORCED);
			break;
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override
	public final void onPageScrollStateChanged(int state) {}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item_next = menu.findItem(R.id.menu_next);
		MenuItem item_send = menu.findItem(R.id.menu_send);
		
		// Next shows on pages 0 and 1 and Send only on page 2. Both are read afresh each time
		// supportInvalidateOptionsMenu runs.
		item_next.setVisible(currentPage < 2);
		item_send.setVisible(currentPage == 2);
		
		return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_next) {
			// Each step is checked before leaving it: page 0 needs at least one photo and page 1 a
			// non-empty email. Returning after the alert keeps the page and skips the menu
			// refresh.
			switch (currentPage) {
			case 0:
				if (photoAdapter.getCount() == 0) {
					showAlert(R.string.dermaHelpAddPhotoError);
					return true;
				}
				break;
			case 1:
				if (emailEdit.length() == 0) {
					showAlert(R.string.dermaHelpAddEmailError);
					return true;
				}
				break;
			}
			// For example, Next on page 1 with an email typed raises currentPage from 1 to 2 and
			// moves the pager. The menu refresh below then swaps Next for Send.
			currentPage++;
			
			pager.moveToPage(currentPage);
			QuavoLioApplication.getTracker().a(new p().a("ui_action").b("button_press").c("next_step").a());
		}
		else {
			// Up acts as Back, and every other item reaching this branch is handled as Send.
			if (item.getItemId() == android.R.id.home) onBackPressed();
			else {
				if (messageEdit.length() == 0) {
					showAlert(R.string.dermaHelpAddAnswError);
					return true;
				}
				else {
					// These are fixed request fields. A Send while a task runs starts nothing; once it
					// has ended, failed or been cancelled with Back, Send starts a new one.
					params.put("enableImages", "false");
					params.put("msgId", "0");
					params.put("ArgID", "9999");
					params.put("headerStr", getString(R.string.dermaHelpHeaderStr));
					params.put("author_nameStr", getString(R.string.dermaHelpAuthorStr));
					params.put("author_emailStr", emailEdit.getText().toString());
					params.put("detailStr", messageEdit.getText().toString());
					
					if (sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED) {
						sendTask = new SendQuestionTask(this);
						// The task gets the shared params map and the adapter's own image list.
						sendTask.execute(params, photoAdapter.images);
					}
				}
			}
		}
		supportInvalidateOptionsMenu();
		return true;
	}
	
	private void showAlert(int stringID) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.attenzione));
		alert.setMessage(getString(stringID));
		alert.setCancelable(false);
		alert.setPositiveButton("OK", null);
		alert.create().show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuavoLioApplication.getTracker().a(new p().a("ui_action").b("item_click").c("show_image").a());
		// The viewer receives the tapped row's local URI.
		ImageItem selectedItem = photoAdapter.getImage(position);
		
		Intent i = new Intent(this, PhotoViewerActivity.class);
		i.putExtra("localURI", selectedItem.localUri);
		startActivity(i);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the photo list gets the delete entry, and its id 1 is what onContextItemSelected
		// matches.
		if(v.getId() == R.id.listView) {
			menu.setHeaderTitle(getString(R.string.imgAction));
			menu.add(Menu.NONE, 1, 1, getString(R.string.imgDelete));
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		switch(item.getItemId()) {
		case 1:
			QuavoLioApplication.getTracker().a(new p().a("ui_action").b("item_click").c("remove_image").a());
			// Removes the long-pressed row's item from the adapter's list, then notifies the
			// adapter so the list redraws without it.
			photoAdapter.images.remove(info.position);
			photoAdapter.notifyDataSetChanged();
			break;
		}
		
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// A null result changes nothing and a canceled one adds no image. Otherwise the returned
		// URI becomes a new ImageItem in the gallery.
		MediaResult result = MediaUtils.handleActivityResult(requestCode, resultCode, imageReturnedIntent, this);
		
		if (result != null) {
			if (!result.canceled) {
				ImageItem item = new ImageItem(result.uri);
				photoAdapter.addImage(item);
				if (result.fromCamera) QuavoLioApplication.getTracker().a(new p().a("ui_action").b("choice_source").c("camera").a());
				else QuavoLioApplication.getTracker().a(new p().a("ui_action").b("choice_source").c("gallery").a());
			}
			else QuavoLioApplication.getTracker().a(new p().a("ui_action").b("choice_source").c("canceled").a());
		}
	}

	@Override
	public void onBackPressed() {
		// While a send runs, Back only cancels it, and a later Back navigates. Page 0 leaves the
		// activity with the push_right transition pair, and any other page steps back one.
		if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING) sendTask.cancel(true);
		else {
			if (currentPage == 0) {
				super.onBackPressed();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			else {
				currentPage--;
				pager.moveToPage(currentPage);
				QuavoLioApplication.getTracker().a(new p().a("ui_action").b("button_press").c("prev_step").a());
			}
		}
	}

	@Override
	public final void onQuestionSent() {
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
		QuavoLioApplication.getTracker().a(new p().a("ui_action").b("send_question").c((String)params.get("NewID")).a());
	}
}
