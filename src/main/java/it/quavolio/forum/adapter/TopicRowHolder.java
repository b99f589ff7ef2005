/*
 * Caches the views of one topic row and remembers which border drawable it shows. TopicListAdapter
 * uses that record to skip resetting a background that already matches.
 */
package it.quavolio.forum.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.quavolio.R;

public final class TopicRowHolder {

    final TopicListAdapter owner;

    RelativeLayout rowLayout;
    TextView titleView;
    TextView excerptView;
    TextView dateView;
    TextView countView;

    /**
     * Drawable resource id last applied, or the one passed to the constructor before setBorder
     * runs.
     */
    int border;

    public TopicRowHolder(TopicListAdapter o, View base, int b)
    {
        owner = o;

        rowLayout = (RelativeLayout)base.findViewById(R.id.rowLayout);
        titleView = (TextView)base.findViewById(R.id.ForumDomandeTitolo);
        excerptView = (TextView)base.findViewById(R.id.ForumDomandeContenutoParziale);
        dateView = (TextView)base.findViewById(R.id.ForumDomandeData);
        countView = (TextView)base.findViewById(R.id.ForumDomandeNumeroElementi);

        this.border = b;
    }

    public void setBorder(int res)
    {
        rowLayout.setBackgroundResource(res);
        this.border = res;
    }
}
