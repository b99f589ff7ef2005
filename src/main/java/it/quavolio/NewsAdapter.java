/*
 * Fills each news list row from the NewsItem at its position. A row view is inflated only when the
 * list offers none to recycle. Its NewsViewHolder travels in the view's tag, so recycled rows skip
 * the findViewById lookups. The title is set as plain text, and the trimmed body is rendered as
 * HTML.
 */
package it.quavolio;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import it.quavolio.model.NewsItem;

final class NewsAdapter extends ArrayAdapter<NewsItem> {
	final NewsFragment fragment;
	ArrayList<NewsItem> items;
	
	NewsAdapter(NewsFragment fragment, ArrayList<NewsItem> items) {
		super(fragment.getActivity(), R.layout.newsrow, items);
		this.fragment = fragment;
		this.items = items;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder row;
		if (convertView == null) {
			LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
			convertView = inflater.inflate(R.layout.newsrow, parent, false);
			row = new NewsViewHolder(fragment, convertView);
			convertView.setTag(row);
		}
		else row = (NewsViewHolder) convertView.getTag();
		
		NewsItem news = items.get(position);
		row.titleView.setText(news.title);
		row.bodyView.setText(Html.fromHtml(news.body.trim()));
		return convertView;
	}
}
