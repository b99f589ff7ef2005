/*
 * Holds one forum message parsed from JSON and orders messages by their date string. parseMessages
 * reads each object's fields and turns an optional img field either into a localized attachment
 * count plus a url list, or into plain text. compareTo parses both dates with the same pattern.
 */
package it.quavolio.forum.model;

import android.content.res.Resources;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageItem
implements Serializable, Comparable<Object> {

	public String id;
	public String subject;
	public String user;
	public String body;
	public String imagesText;
	/**
	 * Null when img is plain text or absent.
	 */
	public ArrayList<String> imageUrls;
	public String date;
	
	@Override
	public int compareTo(final Object x)
	{
		return compareDate((MessageItem)x);
	}

	public static ArrayList<Object> parseMessages(JSONArray items) throws JSONException
	{
		ArrayList<Object> nlist = new ArrayList<Object>();

		Resources res = QuavoLioApplication.getContext().getResources();

		for (int i = 0; i < items.length(); i++)
		{
			MessageItem n = new MessageItem();

			JSONObject o = items.getJSONObject(i);

			n.id = o.getString("id");
			n.user = o.getString("utente");
			n.subject = o.getString("oggetto");
			// Only the body is trimmed; the other strings are kept as sent.
			n.body = o.getString("corpo").trim();
			n.date = o.getString("dataInserimento");

			if (o.has("img"))
			{
				Object img = o.get("img");

				// Il campo img può essere una stringa oppure un json array di immagini.

				if (img instanceof JSONArray)
				{
					// The count both picks the plural form and fills its placeholder; for example,
					// 3 images select the form for 3 with 3 inserted.
					n.imagesText = res.getQuantityString(R.plurals.imgattch, ((JSONArray)img).length(), ((JSONArray)img).length());

					ArrayList<String> imageUrls = new ArrayList<String>();

					for (int j = 0; j < ((JSONArray)img).length(); j++)
					{
						imageUrls.add(((JSONArray)img).getJSONObject(j).getString("url"));
					}

					n.imageUrls = imageUrls;
				}
				else
				{
					n.imagesText = (String)img;
					n.imageUrls = null;
				}
			}

			nlist.add(n);
		}

		return nlist;
	}

	private int compareDate(final MessageItem x)
	{
		Date t = null;
		Date y = null;

		// Dates must carry the literal 'Inserito: ' prefix. A string that does not match leaves
		// its Date null, and the comparison below then throws NullPointerException.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'Inserito: 'dd/MM/yyyy HH:mm:ss");

		try {
			t = dateFormat.parse(date);
			y = dateFormat.parse(x.date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return t.compareTo(y);
	}
}
