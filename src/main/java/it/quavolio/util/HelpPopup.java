package it.quavolio.util;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import it.quavolio.R;

/**
 * Full-screen popup that shows an HTML string resource with a confirm button and a "don't show
 * again" checkbox.
 */
public final class HelpPopup extends PopupWindow {
	private View contentView;
	private TextView text;
	CheckBox notShowAgainBox;
	public Activity activity;

	public HelpPopup(Activity activity) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.activity = activity;
	}
	
	/**
	 * Content is inflated on every call, so one instance can be shown again with another text. The
	 * resource id also becomes the preference key the confirm listener writes.
	 */
	public final void show(int htmlTextId) {
		//stampo il popup
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.popup_informativa, null);
		setContentView(contentView);
		
		//mi prendo il textview del popup
		text = (TextView) contentView.findViewById(R.id.txtInfo);
		//lo formatto come html così se ho dei template nel file xml di strings
		//li renderizzo alla maniera che dico io
		Spanned htmlText = Html.fromHtml(activity.getString(htmlTextId));
		text.setText(htmlText);
		
		Button btnConferma = (Button) contentView.findViewById(R.id.btnConferma);
		// This must be assigned before the button can be clicked, because the listener reads it.
		notShowAgainBox = (CheckBox) contentView.findViewById(R.id.chbNotShow);
					
		//imposto il listener per chiudere il popup al click del bottone
		btnConferma.setOnClickListener(new PopupConfirmListener(this, htmlTextId));
		
		//in pratica lo mostro a schermo
		showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}
}
