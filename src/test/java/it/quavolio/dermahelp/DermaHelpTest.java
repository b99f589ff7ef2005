/*
 * Drives the photo-help wizard through its three ViewPager pages under Robolectric. It checks that
 * each page refuses Next until its input is given, that page, email and photos survive activity
 * recreation, and that a send can be cancelled and then retried. The static helpers read the
 * current page and toolbar menu and press Next, while starting, idling, alerts and capture answers
 * go through the base class. The stub server's question list is shared, so its size is taken
 * before sending and compared afterwards.
 */
package it.quavolio.dermahelp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import it.quavolio.AppTestCase;
import it.quavolio.R;
import it.quavolio.forum.PhotoViewerActivity;
import stubserver.PortalServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DermaHelpTest extends AppTestCase {
	/**
	 * The current ViewPager page is the wizard's step; the checks below use 0 for photos, 1 for
	 * email and 2 for the message.
	 */
	private static int step(DermaHelpFotografico wizard) {
		return ((ViewPager) wizard.findViewById(R.id.myViewPager)).getCurrentItem();
	}

	private static Menu menu(DermaHelpFotografico wizard) {
		return ((Toolbar) wizard.findViewById(R.id.my_awesome_toolbar)).getMenu();
	}

	/**
	 * Idling after the click lets the page change or error alert settle before the caller asserts
	 * on it.
	 */
	private static void next(DermaHelpFotografico wizard) {
		shadowOf(wizard).clickMenuItem(R.id.menu_next);
		idle();
	}

	@Test
	public void wizardChecksEachStepAndSendsPhotosToTheInbox() throws Exception {
		ActivityController<DermaHelpFotografico> controller = Robolectric.buildActivity(DermaHelpFotografico.class).setup();
		DermaHelpFotografico wizard = controller.get();
		idle();
		// The photo list must end exactly where the gallery page's bottom padding starts.
		assertEquals(wizard.galleryView.getHeight() - wizard.galleryView.getPaddingBottom(), wizard.listView.getBottom());
		// With no photos yet, Next shows the add-photo error and the pager stays on step 0.
		next(wizard);
		assertEquals(wizard.getString(R.string.dermaHelpAddPhotoError), alert());
		dismissAlert();
		assertEquals(0, step(wizard));

		// Two add requests are answered, one with a 300x300 file and one with null; both add a
		// row, so the count is 2.
		wizard.galleryView.findViewById(R.id.addBtn).performClick();
		answerCapture(wizard, imageFile("neo.png", 300, 300));
		wizard.galleryView.findViewById(R.id.addBtn).performClick();
		answerCapture(wizard, null);
		assertEquals(2, wizard.listView.getAdapter().getCount());
		// Clicks and context menus need laid-out child views, so this waits until both rows exist.
		await(() -> wizard.listView.getChildCount() == 2);
		wizard.listView.performItemClick(wizard.listView.getChildAt(0), 0, 0);
		Intent viewer = shadowOf(wizard).getNextStartedActivity();
		assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the tapped photo's local URI, whose last segment is the chosen file
		// name.
		assertEquals("neo.png", viewer.getParcelableExtra("localURI", android.net.Uri.class).getLastPathSegment());
		// The second row's first context-menu entry removes it, leaving one photo for the rest of
		// the flow.
		contextMenuFirstItem(wizard.listView.getChildAt(1));
		assertEquals(1, wizard.listView.getAdapter().getCount());

		next(wizard);
		assertEquals(1, step(wizard));
		// An empty email blocks the move from step 1 to step 2 with its own alert.
		next(wizard);
		assertEquals(wizard.getString(R.string.dermaHelpAddEmailError), alert());
		dismissAlert();
		((TextView) wizard.emailView.findViewById(R.id.txtEmail)).setText("paolo@example.it");
		next(wizard);
		assertEquals(2, step(wizard));
		// On the last step the toolbar swaps Next for Send.
		assertTrue(menu(wizard).findItem(R.id.menu_send).isVisible());
		assertFalse(menu(wizard).findItem(R.id.menu_next).isVisible());
		// Back pages back one step instead of finishing; Next then returns to step 2 so recreation
		// starts from the last page.
		wizard.onBackPressed();
		idle();
		assertEquals(1, step(wizard));
		next(wizard);

		// After recreation, the page, the typed email and the single remaining photo must all be
		// restored.
		DermaHelpFotografico recreated = controller.recreate().get();
		idle();
		assertEquals(2, step(recreated));
		assertEquals("paolo@example.it", ((TextView) recreated.emailView.findViewById(R.id.txtEmail)).getText().toString());
		assertEquals(1, recreated.listView.getAdapter().getCount());
		shadowOf(recreated).clickMenuItem(R.id.menu_send);
		assertEquals(recreated.getString(R.string.dermaHelpAddAnswError), alert());
		dismissAlert();
		((TextView) recreated.messageView.findViewById(R.id.txtMsg)).setText("Un neo è cambiato di colore");
		// The pre-send count lets the cancelled send be shown to store nothing and marks the index
		// where the later question lands.
		int questions = server.questions.size();
		shadowOf(recreated).clickMenuItem(R.id.menu_send);
		// Back closes the upload's dialog, then cancels the send; Send then starts it again.
		await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		ShadowDialog.getLatestDialog().onBackPressed();
		recreated.onBackPressed();
		// Waiting until the task pool has no active threads keeps a cancelled upload from reaching
		// the server after the count check.
		await(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		idle();
		assertEquals(questions, server.questions.size());
		assertEquals(2, step(recreated));
		shadowOf(recreated).clickMenuItem(R.id.menu_send);
		awaitTask();
		assertEquals(recreated.getString(R.string.domInvioSuccesso), alert());

		// The new question sits at the pre-send index; its first message carries the wizard's
		// fixed subject and author strings, the typed email and body, and exactly one image.
		JSONObject question = server.questions.get(questions);
		JSONObject message = question.getJSONArray("messaggi").getJSONObject(0);
		assertEquals(PortalServer.DERMAHELP_ARG, question.getString("argID"));
		assertEquals(recreated.getString(R.string.dermaHelpHeaderStr), message.getString("oggetto"));
		assertEquals(recreated.getString(R.string.dermaHelpAuthorStr), message.getString("utente"));
		assertEquals("paolo@example.it", message.getString("email"));
		assertEquals("Un neo è cambiato di colore", message.getString("corpo"));
		assertEquals(1, message.getJSONArray("immagini").length());
	}

	@Test
	public void backOnTheFirstStepLeaves() {
		// On step 0 there is no earlier page, so Back finishes the activity.
		DermaHelpFotografico wizard = Robolectric.buildActivity(DermaHelpFotografico.class).setup().get();
		wizard.onBackPressed();
		assertTrue(wizard.isFinishing());
	}
}
