/*
 * Tests the launcher screen, started from the package's launch intent. It checks the HTML texts
 * and buttons, and that each screen button lies fully inside the window and a real touch on it
 * starts its screen. The expert and DermaHelp buttons run a forum check against the stub server.
 * When the check passes, each shows its own panel and hides the one shown before, and the panel's
 * confirm button starts the forum screen. When the server sets a closed message, that message is
 * alerted and no panel appears.
 */
package it.quavolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import it.quavolio.dermahelp.DermaHelpFotografico;
import it.quavolio.forum.ForumArgomenti;

/** The launcher screen, and the forum check behind its expert and DermaHelp buttons. Also the README's start command. */
public class HomePageTest extends AppTestCase {
	private HomePage home() {
		// Uses the intent the launcher would send for the package.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("it.quavolio");
		return start(HomePage.class, launch);
	}

	@Test
	public void startsWithTheTextsAndButtons() throws Exception {
		HomePage home = home();
		assertTrue(RuntimeEnvironment.getApplication() instanceof QuavoLioApplication);
		int[][] texts = {{R.id.lblQuavolio, R.string.homepageInformativa}, {R.id.lblDermahelp, R.string.dermaHelpInformativa},
				{R.id.lblEsperto, R.string.forumInformativa}};
		for (int[] text : texts) {
			// Texts are compared after the same HTML parsing the screen applies, so markup in the
			// strings does not affect the match.
			assertEquals(Html.fromHtml(home.getString(text[1])).toString(),
					((TextView) home.findViewById(text[0])).getText().toString());
		}
		for (int id : new int[] {R.id.btnQuavolio, R.id.btnNews, R.id.btnContatti, R.id.btnEspertoRisponde, R.id.btnDermaHelp,
				R.id.btnEspertoConfirm, R.id.btnDermaHelpConfirm}) {
			assertNotNull(home.findViewById(id));
		}
		assertEquals(View.VISIBLE, home.quavolioPanel.getVisibility());
	}

	/** A tap on the view, after it is found wholly inside the window. */
	private static void touch(HomePage home, View button) {
		View window = home.getWindow().getDecorView();
		int[] at = new int[2];
		button.getLocationInWindow(at);
		// Fails if any part of the button lies outside the window, so the layout must fit the
		// phone's screen.
		assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + button.getWidth() <= window.getWidth()
				&& at[1] + button.getHeight() <= window.getHeight());
		// A zero-distance drag is a tap sent through the window, so a view overlapping the button
		// would catch it.
		drag(home, button, 0);
	}

	@Test
	public void screenButtonsFitThePhoneAndATouchStartsTheirScreens() throws Exception {
		HomePage home = home();
		Object[][] screens = {{home.quavolioButton, QuavoLio.class}, {home.newsButton, News.class}, {home.contattiButton, Contatti.class}};
		for (Object[] screen : screens) {
			touch(home, (View) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void forumCheckShowsThePanelsWhoseButtonsOpenTheForum() throws Exception {
		HomePage home = home();
		// The check runs as a background task, and awaitTask waits for its progress dialog to
		// close.
		touch(home, home.espertoButton);
		awaitTask();
		assertEquals(View.VISIBLE, home.espertoPanel.getVisibility());
		assertEquals(View.GONE, home.quavolioPanel.getVisibility());
		home.findViewById(R.id.btnEspertoConfirm).performClick();
		follow(home, ForumArgomenti.class);

		touch(home, home.dermaHelpButton);
		awaitTask();
		assertEquals(View.VISIBLE, home.dermaHelpPanel.getVisibility());
		assertEquals(View.GONE, home.espertoPanel.getVisibility());
		home.findViewById(R.id.btnDermaHelpConfirm).performClick();
		follow(home, DermaHelpFotografico.class);
	}

	@Test
	public void closedForumShowsItsMessageAndNoPanel() throws Exception {
		// The closed message makes the check fail. It is reset in finally so that other tests see
		// an open forum.
		server.closedMessage = "Forum chiuso per manutenzione";
		try {
			HomePage home = home();
			home.espertoButton.performClick();
			awaitTask();
			assertEquals("Forum chiuso per manutenzione", alert());
			assertEquals(View.VISIBLE, home.quavolioPanel.getVisibility());
			assertEquals(View.GONE, home.espertoPanel.getVisibility());
		} finally {
			server.closedMessage = null;
		}
	}
}
