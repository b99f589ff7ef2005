/*
 * Builds the category list rows. Each row uses one of four layouts, chosen by the item's level: 0
 * header, 1 top, 2 center, 3 bottom. The item title goes into the row's name view. Rows are
 * recycled through a view holder kept in the view tag. The holder also records the level the row
 * was inflated for, so a reused row is kept only when its level matches the new item.
 */
package it.quavolio.forum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.quavolio.R;
import it.quavolio.forum.model.CategoryItem;

import java.util.ArrayList;

final class ForumArgomentiAdapter extends ArrayAdapter<CategoryItem> {

	final ForumArgomenti argomenti;
	/**
	 * Same list handed to the superclass; getView reads positions from it, so it has to stay the
	 * list the superclass counts.
	 */
	ArrayList<CategoryItem> items;

	ForumArgomentiAdapter(ForumArgomenti argomenti,
			ArrayList<CategoryItem> topiclist) {
		super(argomenti, R.layout.newsrow, topiclist);
		this.argomenti = argomenti;
		items = topiclist;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ForumArgomentiViewHolder holder = null;
		// The item is read before any inflation because its level decides which layout to inflate.
		CategoryItem item = items.get(position);

		if (row == null) {
			LayoutInflater inflater = argomenti.getLayoutInflater();
			int layout;
			switch (item.level) {
				case 0:
					layout = R.layout.forum_argomenti_row_header;
					break;
				case 1:
					layout = R.layout.forum_argomenti_row_top;
					break;
				case 2:
					layout = R.layout.forum_argomenti_row_center;
					break;
				case 3:
					layout = R.layout.forum_argomenti_row_bottom;
					break;
				default:
					layout = -1;
					break;
			}
			row = inflater.inflate(layout, parent, false);
			// The holder keeps the level so a later recycle can tell whether this row fits the
			// item it is given.
			holder = new ForumArgomentiViewHolder(argomenti, row, item.level);
			row.setTag(holder);
		} else {
			holder = (ForumArgomentiViewHolder) row.getTag();
			// the recycled row was inflated for another level: inflate the matching layout
			if (holder.type != item.level) {
				LayoutInflater inflater = argomenti.getLayoutInflater();
				int layout;
				switch (item.level) {
					case 0:
						layout = R.layout.forum_argomenti_row_header;
						break;
					case 1:
						layout = R.layout.forum_argomenti_row_top;
						break;
					case 2:
						layout = R.layout.forum_argomenti_row_center;
						break;
					case 3:
						layout = R.layout.forum_argomenti_row_bottom;
						break;
					default:
						layout = -1;
						break;
				}
				row = inflater.inflate(layout, parent, false);
				holder = new ForumArgomentiViewHolder(argomenti, row, item.level);
				row.setTag(holder);
			}
		}
		// The title is set on fresh and reused rows alike, overwriting any text left from an
		// earlier position.
		holder.nameView.setText(item.title);

		return row;
	}
}
