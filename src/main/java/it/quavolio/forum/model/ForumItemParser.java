/*
 * Picks the item parser by type: 0 for categories, 1 for topics, 2 for messages. Any other type
 * returns null, and JSON errors from a parser propagate.
 */
package it.quavolio.forum.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class ForumItemParser {
	
	public static ArrayList<Object> parse(int type, final JSONArray items) throws JSONException
	{
		if (type == 0)
		{
			return CategoryItem.parseCategories(items);
		}
		
		else if (type == 1)
		{
			return TopicItem.parseTopics(items);
		}
		
		else if (type == 2)
		{
			return MessageItem.parseMessages(items);
		}
		
		return null;
	}
}
