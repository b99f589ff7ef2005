/*
 * Home screen with three information texts rendered from HTML strings and a row of image buttons.
 * Plain buttons open the QuavoLio, news and contacts screens. The expert and DermaHelp buttons
 * first run a forum load task, and its callback switches which panel is visible. Each panel's
 * confirm button then opens the matching screen. One second after creation a runnable may show a
 * help popup, and a still-pending post is removed when the screen is destroyed.
 */
package it.quavolio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.quavolio.dermahelp.DermaHelpFotografico;
import it.quavolio.forum.ForumArgomenti;
import it.quavolio.forum.task.LoadForumTask;
import it.quavolio.util.AnalyticsActivity;

public class HomePage extends AnalyticsActivity implements View.OnClickListener {

	ImageButton quavolioButton;
	ImageButton newsButton;
	ImageButton contattiButton;
	
	ImageButton espertoButton;
	ImageButton dermaHelpButton;
	
	/**
	 * Holds only the most recent load. A second tap replaces the reference without cancelling the
	 * earlier task.
	 */
	LoadForumTask forumLoadTask;
	/**
	 * Created in onCreate and used by onDestroy, so it exists for the whole life of the screen.
	 */
	Handler handler;
	
	/**
	 * The forum callbacks read these package-visible panels directly and leave exactly one of them
	 * visible.
	 */
	LinearLayout quavolioPanel;
	LinearLayout dermaHelpPanel;
	LinearLayout espertoPanel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
		
		((TextView) findViewById(R.id.lblQuavolio)).setText(Html.fromHtml(getString(R.string.homepageInformativa)));
		((TextView) findViewById(R.id.lblDermahelp)).setText(Html.fromHtml(getString(R.string.dermaHelpInformativa)));
		((TextView) findViewById(R.id.lblEsperto)).setText(Html.fromHtml(getString(R.string.forumInformativa)));
		
		quavolioPanel = (LinearLayout) findViewById(R.id.panelQuavolio);
		dermaHelpPanel = (LinearLayout) findViewById(R.id.panelDermahelp);
		espertoPanel = (LinearLayout) findViewById(R.id.panelEsperto);
		
		quavolioButton = (ImageButton) findViewById(R.id.btnQuavolio);
		quavolioButton.setOnClickListener(this);
		
		newsButton = (ImageButton) findViewById(R.id.btnNews);
		newsButton.setOnClickListener(this);
		
		contattiButton = (ImageButton) findViewById(R.id.btnContatti);
		contattiButton.setOnClickListener(this);
		
		espertoButton = (ImageButton) findViewById(R.id.btnEspertoRisponde);
		espertoButton.setOnClickListener(this);
		
		dermaHelpButton = (ImageButton) findViewById(R.id.btnDermaHelp);
		dermaHelpButton.setOnClickListener(this);
		
		// The confirm buttons are not kept in fields. This activity is their listener and tells
		// them apart by id.
		ImageButton espertoConfirmButton = (ImageButton) findViewById(R.id.btnEspertoConfirm);
		espertoConfirmButton.setOnClickListener(this);
		
		ImageButton dermaHelpConfirmButton = (ImageButton) findViewById(R.id.btnDermaHelpConfirm);
		dermaHelpConfirmButton.setOnClickListener(this);
		
		handler = new Handler();
		InfoDialogRunnable infoRunnable = new InfoDialogRunnable(this);
		// The help check runs 1000 ms after creation, on a handler bound to the thread that
		// creates the screen.
		handler.postDelayed(infoRunnable, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The info popup still pending must not show on a destroyed screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener is an ImageButton, so the cast holds.
		ImageButton button = (ImageButton) v;
		switch(button.getId()) {
		case R.id.btnQuavolio :
			startActivity(new Intent(this, QuavoLio.class));
			break;
		case R.id.btnContatti :
			startActivity(new Intent(this, Contatti.class));
			break;
		case R.id.btnNews :
			startActivity(new Intent(this, News.class));
			break;
		case R.id.btnEspertoRisponde :
			// Both forum buttons pass the same argument "4" to the load task. Only the callback
			// differs, and it decides which panel appears.
			forumLoadTask = new LoadForumTask(this, new EspertoResultCallback(this));
			forumLoadTask.execute("4");
			break;
		case R.id.btnDermaHelp :
			forumLoadTask = new LoadForumTask(this, new DermaHelpResultCallback(this));
			forumLoadTask.execute("4");
			break;
		case R.id.btnDermaHelpConfirm :
			startActivity(new Intent(this, DermaHelpFotografico.class));
			break;
		case R.id.btnEspertoConfirm :
			startActivity(new Intent(this, ForumArgomenti.class));
			break;
		}
	}
}
