/*
 * Covers the error branches of the news and forum loads. A missing or malformed news feed alerts a
 * connection error and shows no list. A forum notice is alerted after the five categories load,
 * and a closed forum alerts its message with no list. An HTML reply on port 80 alerts the error
 * and logs an exception hit from a background thread. The rotation test releases held tasks one at
 * a time, checking that the old screen shows nothing and the new one loads.
 */
package it.quavolio;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import android.app.ProgressDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import it.quavolio.forum.ForumArgomenti;
import stubserver.PortalServer;

/** The status branches of NewsLoadTask and LoadForumTask. */
public class StatusBranchesTest extends AppTestCase {
	@Test
	public void newsOtherStatusOrBadFeedShowTheErrorAndNoList() throws Exception {
		// Removing the feed makes the server answer with another status. The saved feed is put
		// back at the end.
		Object feed = server.news.remove("it");
		News news = start(News.class, null);
		awaitTask();
		assertEquals(news.getString(R.string.ConnessioneError), alert());
		assertNull(news.newsFragment.getListAdapter());

		// A string where a list is expected makes the feed parsing fail.
		server.news.put("it", "non è una lista");
		news = start(News.class, null);
		awaitTask();
		assertEquals(news.getString(R.string.ConnessioneError), alert());
		assertNull(news.newsFragment.getListAdapter());
		server.news.put("it", feed);
	}

	private static android.widget.ListAdapter list(ForumArgomenti argomenti) {
		return ((android.widget.ListView) argomenti.findViewById(android.R.id.list)).getAdapter();
	}

	@Test
	public void forumNoticeShowsAfterTheDataAndClosedOrBadJsonShowNoData() throws Exception {
		server.notice = "Domani il forum sarà in manutenzione";
		ForumArgomenti argomenti = start(ForumArgomenti.class, null);
		awaitTask();
		assertEquals(5, list(argomenti).getCount());
		assertEquals("Domani il forum sarà in manutenzione", alert());
		server.notice = null;

		server.closedMessage = "Il forum è chiuso";
		argomenti = start(ForumArgomenti.class, null);
		awaitTask();
		assertEquals("Il forum è chiuso", alert());
		assertNull(list(argomenti));
		server.closedMessage = null;

		server.stop();
		// Binds the address the stub server used, so the app's request gets a reply that is not
		// JSON.
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		broken.createContext("/", exchange -> {
			// Declares 5 bytes, the length of the body written next.
			exchange.sendResponseHeaders(200, 5);
			exchange.getResponseBody().write("<html".getBytes());
			exchange.close();
		});
		broken.start();
		try {
			argomenti = start(ForumArgomenti.class, null);
			awaitTask();
		} finally {
			broken.stop(0);
			// Restarted in finally so later tests have a server even if the load throws.
			server = PortalServer.start();
		}
		assertEquals(argomenti.getString(R.string.ConnessioneError), alert());
		assertNull(list(argomenti));
		// The parse failure is reported to analytics from the AsyncTask thread.
		assertTrue(hits().contains("type=exception, description=Thread: AsyncTask"));
	}

	@Test
	public void aRotationWhileTheForumLoadsLeavesTheOldScreenAlone() throws Exception {
		server.notice = "Avviso";
		try {
			List<Runnable> held = holdTasks();
			ActivityController<ForumArgomenti> controller = Robolectric.buildActivity(ForumArgomenti.class).setup();
			// Recreating before the first task runs leaves that task's result to the destroyed
			// screen.
			controller.recreate();
			held.remove(0).run();
			idle();
			// No alert followed the old screen's progress dialog.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			// The second task belongs to the recreated screen: it fills the list, and then the
			// notice is alerted.
			held.remove(0).run();
			idle();
			assertEquals(5, list(controller.get()).getCount());
			assertEquals("Avviso", alert());
		} finally {
			server.notice = null;
		}
	}
}
