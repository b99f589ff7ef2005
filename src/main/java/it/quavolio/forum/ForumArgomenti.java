/*
 * Shows the forum's top level. onCreate sets up the toolbar and list, starts a LoadForumTask in
 * mode "0" with a ForumArgomentiLoadCallback built around this activity, and registers a receiver
 * for the "ACTION_FINISH" broadcast that onDestroy unregisters. The search view from the options
 * menu gets query and close listeners that are also built with this activity. A tap goes through
 * onItemClick, which reads from searchAdapter when it is set and from adapter otherwise. It then
 * opens either one question in ForumDomande or a topic's question list in ForumDomandeDaArgomento.
 */
package it.quavolio.forum;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;
import it.quavolio.forum.adapter.TopicListAdapter;
import it.quavolio.forum.model.CategoryItem;
import it.quavolio.forum.model.TopicItem;
import it.quavolio.forum.task.LoadForumTask;
import it.quavolio.util.AnalyticsActivity;

public class ForumArgomenti extends AnalyticsActivity implements ListView.OnItemClickListener {

    ListView listView;
    TopicListAdapter searchAdapter;
    ForumArgomentiAdapter adapter;
    /**
     * Kept so onBackPressed can cancel the load if it is still running.
     */
    LoadForumTask loadTask;

    private BroadcastReceiver finishReceiver;

    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_argomenti);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        myToolbar.setTitle(R.string.title_activity_forum_argomenti);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // Mode "0" takes no further argument, unlike ForumDomandeDaArgomento, which passes "1"
        // with a topic id, and ForumDomande, which passes "2" with a topic id and a question id.
        loadTask = new LoadForumTask(this, new ForumArgomentiLoadCallback(this));
        loadTask.execute("0");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FINISH");
        finishReceiver = new ForumArgomentiCloseReceiver(this);
        // Registered here and unregistered in onDestroy, so the pair must stay balanced.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a task in the RUNNING state is cancelled, with interruption allowed; a pending or
        // finished task is left alone. super.onBackPressed has already run, so the activity is
        // finishing by this point.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_forum_argomenti, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new ForumArgomentiSearchListener(this, searchView));
        searchView.setOnCloseListener(new ForumArgomentiCloseListener(this));

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A non-null searchAdapter means the rows are TopicItem; otherwise they come from
        // adapter as CategoryItem, so exactly one of the two must be set.
        if (searchAdapter != null) {
            TopicItem item = searchAdapter.getItem(position);

            // A row with an empty id is ignored: no tracker call and no navigation.
            if (item.id.length() > 0) {
                QuavoLioApplication.getTracker().a(
                        new p()
                                .a("ui_action")
                                .b("show_domanda")
                                .c(item.id)
                                .a()
                );
                Intent intent = new Intent(this, ForumDomande.class);
                // A search hit carries its own topic id in argId, so ForumDomande receives both
                // ids as plain strings.
                intent.putExtra("argomento", item.argId);
                intent.putExtra("domanda", item.id);
                startActivity(intent);
                // The push_left pair here mirrors the push_right pair that ForumDomande plays on
                // its way back.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else {
            CategoryItem item = adapter.getItem(position);

            if (item.id.length() > 0) {
                QuavoLioApplication.getTracker().a(
                        new p()
                                .a("ui_action")
                                .b("show_domande")
                                .c(item.id)
                                .a()
                );
                Intent intent = new Intent(this, ForumDomandeDaArgomento.class);
                // Unlike the search branch, this passes the whole CategoryItem.
                // ForumDomandeDaArgomento reads it back with getSerializableExtra and uses its id
                // and title.
                intent.putExtra("argomento", item);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }
}
