/*
 * Tests the news screen, which fetches the feed from the stub server in a background task and
 * lists it. It checks the title and body of the first of three items. It checks that a failed
 * fetch alerts and leaves no list, and that a later resume fetches again. It also checks that held
 * tasks, released after two rotations, still fill the newest screen.
 */
package it.quavolio;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NewsTest extends AppTestCase {
	@Test
	public void homeNewsButtonListsTheFeed() throws Exception {
		HomePage home = start(HomePage.class, null);
		home.newsButton.performClick();
		News news = follow(home, News.class);
		awaitTask();
		ListAdapter adapter = news.newsFragment.getListAdapter();
		// The stub server's feed holds three items.
		assertEquals(3, adapter.getCount());
		View row = adapter.getView(0, null, news.newsFragment.getListView());
		assertEquals("Pelle e sole: le regole d'estate", ((TextView) row.findViewById(R.id.titoloNews)).getText().toString());
		assertEquals("Proteggi la pelle con una crema SPF 50 e rinnova l'applicazione ogni due ore.",
				((TextView) row.findViewById(R.id.contenutoNews)).getText().toString().trim());
	}

	@Test
	public void rotationsWhileTheFeedLoadsLeaveTheOldScreensAlone() throws Exception {
		List<Runnable> held = holdTasks();
		ActivityController<News> controller = Robolectric.buildActivity(News.class).setup();
		held.remove(0).run(); // the feed is fetched, and its result waits for the main thread
		controller.recreate();
		controller.recreate(); // before the second screen's load has asked for the feed
		held.remove(0).run();
		held.remove(0).run();
		idle();
		assertEquals(3, controller.get().newsFragment.getListAdapter().getCount());
	}

	@Test
	public void failedFetchShowsErrorAndResumeLoadsAgain() throws Exception {
		// Stopping the server makes the first fetch fail.
		server.stop();
		ActivityController<News> controller = Robolectric.buildActivity(News.class).setup();
		awaitTask();
		News news = controller.get();
		assertEquals(news.getString(R.string.ConnessioneError), alert());
		assertNull(news.newsFragment.getListAdapter());
		dismissAlert();
		// The new server replaces the stopped one in the shared field, so the class teardown stops
		// this one.
		server = stubserver.PortalServer.start();
		// Pausing and resuming the same activity starts the load again.
		controller.pause().resume();
		awaitTask();
		assertEquals(3, news.newsFragment.getListAdapter().getCount());
	}
}
