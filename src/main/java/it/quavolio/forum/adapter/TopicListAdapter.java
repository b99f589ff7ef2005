/*
 * Shows forum topics as rows with title, preview, date and message count, read straight from the
 * list passed to the constructor. getView inflates a new row or recycles one with its
 * TopicRowHolder, and gives it a top, center or bottom border by position. The activity is held
 * weakly and must still be alive whenever a new row is inflated.
 */
package it.quavolio.forum.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.quavolio.R;
import it.quavolio.forum.model.TopicItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class TopicListAdapter extends ArrayAdapter<TopicItem> {

    WeakReference<Activity> activityRef;
    ArrayList<TopicItem> topics;

    public TopicListAdapter(ArrayList<TopicItem> nl, Activity a)
    {
        // getView is overridden and inflates its own row layout, so the resource passed here is
        // not the one the list shows.
        super(a, R.layout.newsrow, nl);
        activityRef = new WeakReference<Activity>(a);
        topics = nl;
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent) {

        View v = layout;
        TopicItem n = topics.get(position);

        TopicRowHolder holder;

        if (v == null)
        {
            int border;

            LayoutInflater inflater = activityRef.get().getLayoutInflater();

            // Position 0 always gets the top border, so a single topic is drawn with the top
            // border.
            if (position == 0) border = R.drawable.listviewtopborder;
            else if (position == topics.size() - 1)
            {
                border = R.drawable.listviewbottomborder;
            }
            else
            {
                border = R.drawable.listviewcenterborder;
            }

            v = inflater.inflate(R.layout.forum_domande_da_argomenti_row, parent, false);

            holder = new TopicRowHolder(this, v, border);
            // The constructor only records the border; setBorder is what applies the background.
            holder.setBorder(border);

            v.setTag(holder);
        }
        else
        {
            int border;

            holder = (TopicRowHolder)v.getTag();

            if (position == 0) border = R.drawable.listviewtopborder;
            else if (position == topics.size() - 1)
            {
                border = R.drawable.listviewbottomborder;
            }
            else
            {
                border = R.drawable.listviewcenterborder;
            }

            // Recycled rows move between positions, so the border is reapplied only when it
            // differs from the one this row last got.
            if (holder.border != border)
            {
                holder.setBorder(border);
            }
        }

        holder.titleView.setText(n.title);
        holder.excerptView.setText(n.preview);
        holder.dateView.setText(n.date);
        holder.countView.setText(n.messageCount);

        return v;
    }
}
