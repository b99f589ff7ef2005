/*
 * Parses topic JSON objects into TopicItems in array order; every field but argID is required, and
 * a missing one throws JSONException.
 */
package it.quavolio.forum.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicItem implements
Serializable {
	
	public String id;
	public String argId;
	public String preview;
	public String title;
	/**
	 * Kept as the server's string so it can be set on a TextView directly.
	 */
	public String messageCount;
	public String date;
	
	public static ArrayList<Object> parseTopics(JSONArray items) throws JSONException
	{
		ArrayList<Object> nlist = new ArrayList<Object>();
		
		for (int i = 0; i < items.length(); i++)
		{
			TopicItem n = new TopicItem();
	
			JSONObject o = items.getJSONObject(i);
			
			n.id = o.getString("id");
			n.preview = o.getString("corpoPreview");
			n.title = o.getString("titolo");
			n.messageCount = o.getString("numMess");
			n.date = o.getString("dataPrimoMsg");
			
			// argId stays null for objects without argID.
			if (o.has("argID"))
			{
				n.argId = o.getString("argID");
			}

			nlist.add(n);
		}
		
		return nlist;
	}
}
