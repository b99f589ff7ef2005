/*
 * Shows one question's thread. onCreate reads the "argomento" and "domanda" string extras, starts
 * a LoadForumTask in mode "2" with both ids, and hands swipe-to-refresh and the "ACTION_FINISH"
 * broadcast to helper classes built with this activity. The add action opens ForumSendDomanda with
 * the same two ids, so the message sent there carries this question's id as msgId. Back, from
 * either the hardware key or the toolbar's home item, goes through onBackPressed, which cancels a
 * running load and plays the slide-right animation.
 */
package it.quavolio.forum;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;
import it.quavolio.forum.task.LoadForumTask;
import it.quavolio.util.AnalyticsActivity;

public class ForumDomande extends AnalyticsActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    ForumDomandeAdapter adapter;
    LoadForumTask loadTask;

    String argomento;
    String domanda;
    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout of ForumDomandeDaArgomento, which supplies the list and the
        // swipe_container that this screen looks up.
        setContentView(R.layout.activity_forum_domande_da_argomento);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        myToolbar.setTitle(R.string.title_activity_forum_argomenti);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setTitle(R.string.domanda);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        argomento = getIntent().getStringExtra("argomento");
        // Either value is null if the starting intent lacks it. Both are passed on unchanged to
        // the load task and to ForumSendDomanda.
        domanda = getIntent().getStringExtra("domanda");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new ForumDomandeRefreshListener(this));

        loadTask = new LoadForumTask(this, new ForumDomandeLoadCallback(this));
        // The argument order is mode, topic id, question id.
        loadTask.execute("2", argomento, domanda);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FINISH");
        finishReceiver = new ForumDomandeCloseReceiver(this);
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a running task is cancelled, after super.onBackPressed has begun finishing the
        // activity.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);

        // The push_right pair mirrors the push_left animation used when this screen was opened.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // We have a menu item to show in action bar.
        getMenuInflater().inflate(R.menu.activity_forum_domande, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only unrecognised items fall through to super; handled items return true, which consumes
        // the selection.
        boolean callSuper = false;
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(this, ForumSendDomanda.class);
            intent.putExtra("argomento", argomento);
            intent.putExtra("domanda", domanda);
            QuavoLioApplication.getTracker().a(
                    new p()
                            .a("ui_action")
                            .b("add_msg_domanda")
                            .c(domanda)
                            .a()
            );
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (item.getItemId() == android.R.id.home) {
            // Home is routed through onBackPressed, so the load task is cancelled and the exit
            // animation plays, just as with the back key.
            onBackPressed();
        } else {
            callSuper = true;
        }
        return callSuper ? super.onOptionsItemSelected(item) : true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; removing one of the two throws or leaks
        // the receiver.
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
