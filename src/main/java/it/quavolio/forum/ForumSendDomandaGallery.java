/*
 * Manages the list of images attached to a question before it is sent. The list comes from the
 * "img" extra on first start or from "listaImg" after recreation, and it lives in
 * ImageListAdapter's images list. It is returned under "img" with RESULT_OK every time the user
 * goes back. The add action starts a capture through MediaUtils with a time-stamped file name, and
 * onActivityResult turns the MediaUtils result into a new ImageItem. A long press offers deletion,
 * and a tap opens PhotoViewerActivity for the image's local URI.
 */
package it.quavolio.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;
import it.quavolio.forum.adapter.ImageListAdapter;
import it.quavolio.model.ImageItem;
import it.quavolio.util.BitmapCache;
import it.majinb.library.MediaResult;
import it.majinb.library.MediaUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ForumSendDomandaGallery extends AppCompatActivity implements ListView.OnItemClickListener {
    private ListView listView;
    private ImageListAdapter imageAdapter;
    private BitmapCache bitmapCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_domanda_gallery);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        myToolbar.setTitle(R.string.title_activity_forum_argomenti);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setTitle(R.string.immagini);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // One cache per activity, handed to the adapter.
        bitmapCache = new BitmapCache(this);

        ArrayList<ImageItem> list;

        if(savedInstanceState == null) {
            list = getIntent().getParcelableArrayListExtra("img");
        } else {
            list = savedInstanceState.getParcelableArrayList("listaImg");
        }

        // The rest of the class reads and edits this list through imageAdapter.images, so the
        // adapter holds the only copy that is saved and returned.
        imageAdapter = new ImageListAdapter(this, list, bitmapCache);
        listView.setAdapter(imageAdapter);

        // tap and hold
        registerForContextMenu(listView);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current list, including additions and deletions since start;
        // onCreate reads it back as "listaImg".
        outState.putParcelableArrayList("listaImg", imageAdapter.images);
        // MediaUtils keeps the pending capture; it is saved here and restored in onRestoreInstanceState.
        MediaUtils.saveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MediaUtils.restoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only the image list gets this menu. Its single item uses id 1, the case that
        // onContextItemSelected handles.
        if(v.getId() == android.R.id.list) {
            menu.setHeaderTitle(getString(R.string.imgAction));
            menu.add(Menu.NONE, 1, 1, getString(R.string.imgDelete));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // We have a menu item to show in action bar.
        getMenuInflater().inflate(R.menu.activity_forum_send_domanda_gallery, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        boolean callSuper = false;
        if (item.getItemId() == R.id.action_add) {

            QuavoLioApplication.getTracker().a(
                    new p()
                            .a("ui_action")
                            .b("button_press")
                            .c("add_image")
                            .a()
            );

            // Pattern plus the quoted literal gives 8 date digits, "_", 6 time digits and ".jpg":
            // 19 characters. HH is the 24-hour field.
            String format = "ddMMyyyy_HHmmss";
            // The quotes make ".jpg" a literal rather than pattern letters. The formatter uses the
            // default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(format + "'.jpg'");
            String fileName = sdf.format(new Date());

            // The outcome comes back through onActivityResult, which hands it to
            // MediaUtils.handleActivityResult.
            MediaUtils.startImageCapture (this, "QuavoLio", fileName);

        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            callSuper = true;
        }

        return callSuper ? super.onOptionsItemSelected(item) : true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ImageItem image;
        switch (item.getItemId()) {
            case 1:
                QuavoLioApplication.getTracker().a(
                        new p()
                                .a("ui_action")
                                .b("item_click")
                                .c("remove_image")
                                .a()
                );

                // The image is looked up by the long-pressed row's position, then removed by
                // value, which drops the first equal entry from the list that onBackPressed
                // returns. notifyDataSetChanged then redraws the rows.
                image = imageAdapter.getImage(info.position);
                imageAdapter.images.remove(image);
                imageAdapter.notifyDataSetChanged();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra("img", imageAdapter.images);
        // The result is set before super.onBackPressed finishes the activity, since a result set
        // after finishing is not delivered. Every back press returns RESULT_OK with the current
        // list, even when nothing changed.
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MediaResult result = MediaUtils.handleActivityResult (requestCode, resultCode, data, this);

        // A null result is ignored. A canceled one is only tracked as "canceled", and no image is
        // added.
        if (result != null) {
            if (!result.canceled) {
                // Only a completed pick or capture adds an image, built from the returned URI.
                // fromCamera only selects which source label is tracked.
                ImageItem image = new ImageItem(result.uri);
                imageAdapter.addImage(image);

                if (result.fromCamera) {
                    QuavoLioApplication.getTracker().a(
                            new p()
                                    .a("ui_action")
                                    .b("choice_source")
                                    .c("camera")
                                    .a()
                    );
                } else {
                    QuavoLioApplication.getTracker().a(
                            new p()
                                    .a("ui_action")
                                    .b("choice_source")
                                    .c("gallery")
                                    .a()
                    );
                }
            } else {
                QuavoLioApplication.getTracker().a(
                        new p()
                                .a("ui_action")
                                .b("choice_source")
                                .c("canceled")
                                .a()
                );
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        QuavoLioApplication.getTracker().a(
                new p()
                        .a("ui_action")
                        .b("item_click")
                        .c("show_image")
                        .a()
        );

        ImageItem image = imageAdapter.getImage(position);

        Intent intent = new Intent(this, PhotoViewerActivity.class);
        // Passes only the local URI; the viewer receives neither the list nor the position.
        intent.putExtra("localURI", image.localUri);
        startActivity(intent);

    }

}
