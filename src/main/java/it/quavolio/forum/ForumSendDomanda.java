/*
 * Collects a forum question or reply, checks it and hands it to SendQuestionTask. The form fields
 * and the attached image list survive recreation through onSaveInstanceState and the
 * savedInstanceState branch of onCreate, while MediaUtils saves and restores its own state
 * alongside. The image list is replaced when a result with request code 1 and RESULT_OK arrives
 * carrying an "img" list, which is the shape ForumSendDomandaGallery returns. The send action
 * fills the shared params map from the fields and the starting intent and starts one task.
 * onQuestionSent then reads "NewID" back from that same map.
 */
package it.quavolio.forum;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.p;

import it.quavolio.QuavoLioApplication;
import it.quavolio.R;
import it.quavolio.forum.task.QuestionSentListener;
import it.quavolio.forum.task.SendQuestionTask;
import it.quavolio.model.ImageItem;
import it.quavolio.util.AnalyticsActivity;
import it.majinb.library.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ForumSendDomanda extends AnalyticsActivity implements QuestionSentListener {

    private EditText nameField;
    private EditText emailField;
    private EditText subjectField;
    private EditText messageField;
    private SwitchCompat allowPrivateSwitch;
    private SendQuestionTask sendTask;
    /**
     * Reused across send attempts, so each key is overwritten rather than cleared. This is the
     * same object that is passed to the task.
     */
    private HashMap<String, Object> params = new HashMap<>();

    /**
     * Starts empty, or comes back from the saved state or from the gallery's result.
     */
    ArrayList<ImageItem> images;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_send_domanda);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.domanda);

        // Specify action on touch event
        RelativeLayout attachImg = (RelativeLayout) findViewById(R.id.attachImg);
        attachImg.setOnClickListener(new ForumSendDomandaImageClickListener(this));

        nameField = (EditText) findViewById(R.id.txtNome);
        emailField = (EditText) findViewById(R.id.txtEmail);
        subjectField = (EditText) findViewById(R.id.txtOggetto);
        messageField = (EditText) findViewById(R.id.txtMsg);
        allowPrivateSwitch = (SwitchCompat) findViewById(R.id.allowPrivateData);

        // A fresh start begins with no images. After recreation, every field is refilled from the
        // keys that onSaveInstanceState wrote.
        if (savedInstanceState == null)
            images = new ArrayList<>();
        else {
            nameField.setText(savedInstanceState.getString("txtNome"));
            emailField.setText(savedInstanceState.getString("txtEmail"));
            subjectField.setText(savedInstanceState.getString("txtOggetto"));
            messageField.setText(savedInstanceState.getString("txtMessaggio"));
            // The switch is stored under "enableImage"; on send, its state goes out as
            // "enableImages".
            allowPrivateSwitch.setChecked(savedInstanceState.getBoolean("enableImage"));
            images = savedInstanceState.getParcelableArrayList("listaImg");
         }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("txtNome", nameField.getText().toString());
        outState.putString("txtEmail", emailField.getText().toString());
        outState.putString("txtOggetto", subjectField.getText().toString());
        outState.putString("txtMessaggio", messageField.getText().toString());
        outState.putBoolean("enableImage", allowPrivateSwitch.isChecked());
        outState.putParcelableArrayList("listaImg", images);
        // Paired with restoreInstanceState in onRestoreInstanceState, so whatever state MediaUtils
        // keeps survives recreation.
        MediaUtils.saveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        MediaUtils.restoreInstanceState(inState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // This method is called every time the Touch event happens.
        if(sendTask != null) {
            return super.dispatchTouchEvent(ev) ;
        }

        // Focus is read before dispatch because the touch itself may move it; v is what was
        // focused when the touch arrived.
        View v = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText)
        {
            View w = getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into w's parent coordinates so it can be compared with
            // getLeft and getRight. For example, with w at screen x 100 and left 20, a touch at
            // raw x 50 gives 50 + 20 - 100 = -30. That is left of 20, so the touch is outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lift outside the focused view counts. The left, top and bottom edges
            // count as inside; the right edge counts as outside.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom()) )
            {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

                // setFocusable(false) makes the field give up focus, and
                // setFocusableInTouchMode(true) makes it focusable again so a later tap can still
                // edit it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);

                View toFocus = findViewById(R.id.toFocus);
                // Moves focus to the toFocus view so no text field holds it.
                toFocus.requestFocus();
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK replaces the whole list with the "img" list. Any other
        // result leaves images as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            images = data.getParcelableArrayListExtra("img");
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelled before super.onBackPressed, so a running send is interrupted as the screen
        // leaves.
        if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING)
            sendTask.cancel(true);

        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // We have a menu item to show in action bar.
        getMenuInflater().inflate(R.menu.activity_forum_send_domanda, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean callSuper = false;
        if (item.getItemId() == R.id.action_send) {
            // The subject is checked before the message, so with both empty only the subject alert
            // appears. Returning true marks the tap as handled without sending.
            if (subjectField.length() == 0) {
                showAlert(R.string.domOggetto);
                return true;
            }

            // Written before the message check. If that check fails, this value stays in params
            // until the next attempt overwrites it.
            params.put("headerStr", subjectField.getText().toString());

            if (messageField.length() == 0) {
                showAlert(R.string.domMessage);
                return true;
            }

            params.put("detailStr", messageField.getText().toString());

            if (nameField.length() == 0) {
                // An empty name falls back to the anonimo string and an empty email to the literal
                // "[n.d.]", so both keys are set on every send.
                params.put("author_nameStr", getString(R.string.anonimo));
            } else {
                params.put("author_nameStr", nameField.getText().toString());
            }

            if (emailField.length() == 0) {
                params.put("author_emailStr", "[n.d.]");
            } else {
                params.put("author_emailStr", emailField.getText().toString());
            }

            Intent intent = getIntent();
            // Null if the starting intent lacks "argomento"; ForumDomande and
            // ForumDomandeDaArgomento both supply it.
            params.put("ArgID", intent.getStringExtra("argomento"));

            // ForumDomande supplies "domanda"; ForumDomandeDaArgomento does not, which yields "0".
            if (intent.hasExtra("domanda")) {
                params.put("msgId", intent.getStringExtra("domanda"));
            } else {
                params.put("msgId", "0");
            }

            params.put("enableImages", allowPrivateSwitch.isChecked() ? "true" : "false");

            // Only the first send that passes the checks creates and starts a task. sendTask is
            // not reset in this class, so later taps start no second task.
            if (sendTask == null) {
                sendTask = new SendQuestionTask(this);
                sendTask.execute(params, images);
            }


        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            callSuper = true;
        }
        return callSuper ? super.onOptionsItemSelected(item) : true;
    }

    private void showAlert(int id) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getString(R.string.attenzione));
        alertBuilder.setMessage(getString(id));
        // The dialog is not cancelable, so only the OK button closes it; its null listener just
        // dismisses.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("OK", null);
        alertBuilder.create().show();
    }

    @Override
    public final void onQuestionSent() {
        // "NewID" is read from params, but this class never puts that key. Its value depends on
        // what has filled the shared map by the time this runs.
        QuavoLioApplication.getTracker().a(
                new p()
                        .a("ui_action")
                        .b("send_question")
                        .c((String) params.get("NewID"))
                        .a()
        );
    }
}
