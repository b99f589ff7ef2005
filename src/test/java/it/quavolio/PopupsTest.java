/*
 * Tests the info popup that home, DermaHelp and the forum categories each show after a delay. Each
 * screen is opened twice, and the popup is closed first with "don't show again" unticked, then
 * ticked. The stored flag under the given key must follow the box. A third opening must show no
 * new popup.
 */
package it.quavolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import it.quavolio.dermahelp.DermaHelpFotografico;
import it.quavolio.forum.ForumArgomenti;
import it.quavolio.util.Preferences;

/** The info popups of home, DermaHelp and the forum categories, with "don't show again". */
public class PopupsTest extends AppTestCase {
	private static PopupWindow latest() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Opens the screen, waits for its task, then advances the main looper by the delay after which
	 * the popup shows.
	 */
	private static Callable<Activity> after(Class<? extends Activity> screen, int millis) {
		return () -> {
			Activity activity = start(screen, null);
			awaitTask();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
			return activity;
		};
	}

	private static void showsUntilTurnedOff(Callable<Activity> open, int textId, String key) throws Exception {
		// Unticked first, so the popup must appear again on the second opening. Ticked second, so
		// it must not appear on the third.
		for (boolean tick : new boolean[] {false, true}) {
			Activity activity = open.call();
			PopupWindow popup = latest();
			assertTrue(popup.isShowing());
			assertEquals(Html.fromHtml(activity.getString(textId)).toString(),
					((TextView) popup.getContentView().findViewById(R.id.txtInfo)).getText().toString());
			((CheckBox) popup.getContentView().findViewById(R.id.chbNotShow)).setChecked(tick);
			popup.getContentView().findViewById(R.id.btnConferma).performClick();
			assertFalse(popup.isShowing());
			assertEquals(tick, Preferences.getFlag(activity, key));
		}
		// After the box was ticked, opening again leaves the dismissed popup as the latest one, so
		// none was shown.
		PopupWindow dismissed = latest();
		open.call();
		assertSame(dismissed, latest());
		assertFalse(dismissed.isShowing());
	}

	@Test
	public void eachPopupShowsItsTextUntilTurnedOff() throws Exception {
		showsUntilTurnedOff(after(HomePage.class, 1000), R.string.homepageInformativaCompleta, "2131558509");
		showsUntilTurnedOff(after(DermaHelpFotografico.class, 1000), R.string.dermaHelpInformativaCompleta, "2131558486");
		showsUntilTurnedOff(after(ForumArgomenti.class, 500), R.string.forumInformativaCompleta, "2131558504");
	}
}
