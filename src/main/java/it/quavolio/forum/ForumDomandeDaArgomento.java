/*
 * Lists the questions of one topic. The topic arrives as a serialized CategoryItem under
 * "argomento". Its title, cut to 20 characters, becomes the toolbar title, and its id drives a
 * LoadForumTask in mode "1". Swipe-to-refresh, the search view and the "ACTION_FINISH" broadcast
 * are each handled by a helper class built with this activity. A tap opens ForumDomande for the
 * chosen question, and the add action opens ForumSendDomanda with only the topic id.
 */
package it.quavolio.forum;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class ForumDomandeDaArgomento extends AnalyticsActivity implements ListView.OnItemClickListener {
    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * When non-null, onItemClick reads rows from it instead of from adapter.
     */
    TopicListAdapter searchAdapter;
    TopicListAdapter adapter;
    LoadForumTask loadTask;
    BroadcastReceiver finishReceiver;

    /**
     * The topic this screen was opened for. Its id goes to the load task, the new-question screen
     * and every question opened from here.
     */
    CategoryItem topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_domande_da_argomento);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        myToolbar.setTitle(R.string.title_activity_forum_argomenti);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new ForumDomandeDaArgomentoRefreshListener(this));

        // ForumArgomenti puts the whole CategoryItem here. The next lines dereference it, so the
        // extra has to be present.
        topic = (CategoryItem) getIntent().getSerializableExtra("argomento");

        String argomento = topic.title;
        // Titles longer than 20 characters keep their first 20 and gain "...", so a 26-character
        // title shows as 23 characters. A title of exactly 20 characters is left whole.
        if (argomento.length() > 20) {
            argomento = argomento.substring(0, 20) + "...";
        }

        // Replaces the string-resource title set before setSupportActionBar.
        myToolbar.setTitle(argomento);

        loadTask = new LoadForumTask(this, new ForumDomandeDaArgomentoLoadCallback(this));
        // Mode "1" with the topic id; ForumArgomenti uses "0" alone and ForumDomande uses "2" with
        // two ids.
        loadTask.execute("1", topic.id);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FINISH");
        finishReceiver = new ForumDomandeDaArgomentoCloseReceiver(this);
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a running task is cancelled; a pending or finished one is left as is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // We have a menu item to show in action bar.
        getMenuInflater().inflate(R.menu.activity_forum_domande_da_argomento, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new ForumDomandeDaArgomentoSearchListener(this, searchView));

        searchView.setOnCloseListener(new ForumDomandeDaArgomentoCloseListener(this));

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean callSuper = false;
        if (item.getItemId() == R.id.action_add) {
            QuavoLioApplication.getTracker().a(
                    new p()
                            .a("ui_action")
                            .b("add_domanda")
                            .c(topic.id)
                            .a()
            );
            Intent intent = new Intent(this, ForumSendDomanda.class);
            // No "domanda" extra is put, so ForumSendDomanda falls back to sending msgId "0".
            intent.putExtra("argomento", topic.id);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so the load is cancelled and the slide-right animation
            // plays.
            onBackPressed();
        } else {
            callSuper = true;
        }
        return callSuper ? super.onOptionsItemSelected(item) : true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicItem item;
        // A non-null searchAdapter takes precedence; otherwise adapter must be set or this
        // throws.
        if (searchAdapter != null) {
            item = searchAdapter.getItem(position);
        } else {
            item = adapter.getItem(position);
        }

        // A row with an empty id is ignored: no tracker call and no navigation.
        if (item.id.length() > 0) {
            QuavoLioApplication.getTracker().a(
                    new p()
                            .a("ui_action")
                            .b("show_damanda")
                            .c(item.id)
                            .a()
            );
            Intent intent = new Intent(this, ForumDomande.class);
            // The topic id comes from this screen's topic, not from the row, for search hits and
            // list rows alike.
            intent.putExtra("argomento", topic.id);
            intent.putExtra("domanda", item.id);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
