/*
 * Flattens the forum's category JSON into one list, where each category entry (empty id, level 0)
 * is followed by its topics at level 2. For example, a category A holding topics x and y yields A,
 * x, y in that order. A category without an argomenti array throws JSONException.
 */
package it.quavolio.forum.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class CategoryItem implements Serializable {
	
	public String id;
	public String title;
	public int level; //0 = category, 2 = topic
	
	public static ArrayList<Object> parseCategories(JSONArray items) throws JSONException
	{
		ArrayList<Object> nlist = new ArrayList<Object>();
		
		for (int i = 0; i < items.length(); i++)
		{
			CategoryItem n = new CategoryItem();
	
			n.id = "";
			n.title = items.getJSONObject(i).getString("nome");
			n.level = 0;
			nlist.add(n);
			
			JSONArray subItems = items.getJSONObject(i).getJSONArray("argomenti");
			
			for (int k = 0; k < subItems.length(); k++)
			{
				CategoryItem sn = new CategoryItem();
				sn.id = subItems.getJSONObject(k).getString("argID");
				sn.title = subItems.getJSONObject(k).getString("nome");
				sn.level = 2;
				nlist.add(sn);
			}
		}
		
		return nlist;
	}
}
