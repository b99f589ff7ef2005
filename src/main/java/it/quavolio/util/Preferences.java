package it.quavolio.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Preferences {
	public static String listSeparator = ";;;"; //separatore stringhe
	public static String tagSeparator = ":::"; 
	public static String prefsFileName = "mydata";

	/* setta la flag per un determinato screen */
	public static boolean setFlag(Context ctx, boolean value, String tag) {
		// commit writes synchronously, and its result is ignored, so this method always returns
		// true.
		SharedPreferences.Editor ed = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
		ed.putBoolean(tag, value);
		ed.commit();
		return true;
	}

	/* recupera il valore della flag di uno screen */
	public static boolean getFlag(Context ctx, String tag) {
		// A tag that was never set reads as false, so a popup shows until the user opts out.
		return ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getBoolean(tag, false);
	}
	
}
