/*
 * Exercises the forum's reading screens against the stub portal server. It covers the category
 * list with header rows, search from the category and topic lists, a topic's question list with
 * pull-to-refresh, a thread with image rows, the image gallery pager, and the model classes' JSON
 * parsers. Activities are started through the base class, and each test waits for their background
 * tasks before asserting. The refresh checks add data to the server's shared questions before
 * swiping.
 */
package it.quavolio.forum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import it.quavolio.AppTestCase;
import it.quavolio.R;
import it.quavolio.forum.model.CategoryItem;
import it.quavolio.forum.model.MessageItem;
import it.quavolio.forum.model.TopicItem;
import stubserver.PortalServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumReadTest extends AppTestCase {
	@Before
	public void realDraw() {
		ShadowView.setUseRealDrawTraversals(true);
	}

	@After
	public void noRealDraw() {
		ShadowView.setUseRealDrawTraversals(false);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The search widget is the action view of the toolbar's search item, not a view in the layout.
	 */
	private static SearchView search(android.app.Activity activity) {
		Toolbar toolbar = activity.findViewById(R.id.my_awesome_toolbar);
		return (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
	}

	/**
	 * Clearing the query before tapping close makes the tap close the search, which must bring the
	 * normal adapter back.
	 */
	private static void closeSearch(SearchView searchView) {
		searchView.setQuery("", false);
		searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
	}

	/**
	 * The topic screen is opened the same way the category list opens it, with a serializable
	 * CategoryItem in the "argomento" extra.
	 */
	private static ForumDomandeDaArgomento topic(String id, String title) {
		CategoryItem topic = new CategoryItem();
		topic.id = id;
		topic.title = title;
		Intent intent = new Intent().putExtra("argomento", topic);
		return start(ForumDomandeDaArgomento.class, intent);
	}

	@Test
	public void categoriesListArgumentsUnderHeadersAndOpenThem() throws Exception {
		ForumArgomenti argomenti = start(ForumArgomenti.class, null);
		awaitTask();
		// Five entries mix headers and arguments in one adapter; the view-holder tag tells them
		// apart, with type 0 for a header and 2 for an argument.
		assertEquals(5, argomenti.adapter.getCount());
		View header = argomenti.adapter.getView(0, null, argomenti.listView);
		assertEquals("Pelle", text(header, R.id.ForumArgomentiNome));
		assertEquals(0, ((ForumArgomentiViewHolder) header.getTag()).type);
		// Passing the header view as convertView checks that an argument row still comes back with
		// its own text and type 2.
		View row = argomenti.adapter.getView(1, header, argomenti.listView);
		assertEquals("Acne e impurità della pelle giovane", text(row, R.id.ForumArgomentiNome));
		assertEquals(2, ((ForumArgomentiViewHolder) row.getTag()).type);
		// After 500 ms of main-looper time the application's latest popup window must be showing.
		idle500();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// Position 0 is a header, so a tap starts nothing; position 1 opens the topic whose id is
		// "1".
		argomenti.listView.performItemClick(null, 0, 0);
		assertNull(shadowOf(argomenti).getNextStartedActivity());
		argomenti.listView.performItemClick(null, 1, 1);
		Intent intent = shadowOf(argomenti).getNextStartedActivity();
		assertEquals(ForumDomandeDaArgomento.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", ((CategoryItem) intent.getSerializableExtra("argomento")).id);
	}

	/**
	 * Runs main-looper tasks that fall due within the next 500 ms of virtual time.
	 */
	private static void idle500() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	@Test
	public void searchFromCategoriesListsMatchesAndCloses() throws Exception {
		ForumArgomenti argomenti = start(ForumArgomenti.class, null);
		awaitTask();
		SearchView searchView = search(argomenti);
		// Submitting a query swaps in the search adapter; its one hit opens the thread screen with
		// the argument and question ids as plain string extras.
		searchView.setQuery("PUNTI", true);
		awaitTask();
		assertSame(argomenti.searchAdapter, argomenti.listView.getAdapter());
		assertEquals(1, argomenti.searchAdapter.getCount());
		argomenti.listView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(argomenti).getNextStartedActivity();
		assertEquals(ForumDomande.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("argomento"));
		assertEquals("103", intent.getStringExtra("domanda"));

		// A query with no hits shows the no-message alert and leaves the search adapter in place.
		searchView.setQuery("nessuna corrispondenza", true);
		awaitTask();
		assertEquals(argomenti.getString(R.string.DomandaNoMessage), alert());
		assertSame(argomenti.searchAdapter, argomenti.listView.getAdapter());
		dismissAlert();

		// Closing the search sets the search adapter to null and restores the category adapter, so
		// position 4 maps to category "3" again.
		closeSearch(searchView);
		assertNull(argomenti.searchAdapter);
		assertSame(argomenti.adapter, argomenti.listView.getAdapter());
		argomenti.listView.performItemClick(null, 4, 4);
		assertEquals("3", ((CategoryItem) shadowOf(argomenti).getNextStartedActivity().getSerializableExtra("argomento")).id);
	}

	@Test
	public void topicListsQuestionsRefreshesSearchesAndAdds() throws Exception {
		ForumDomandeDaArgomento topic = topic("1", "Acne e impurità della pelle giovane");
		awaitTask();
		// The toolbar title is cut to its first 20 characters plus "...", so "Acne e impurità
		// della pelle giovane" becomes "Acne e impurità dell...".
		assertEquals("Acne e impurità dell...", ((Toolbar) topic.findViewById(R.id.my_awesome_toolbar)).getTitle());
		assertEquals(2, topic.adapter.getCount());
		View row = topic.adapter.getView(0, null, topic.listView);
		assertEquals("Punti neri sul naso", text(row, R.id.ForumDomandeTitolo));
		assertEquals("Esiste un detergente adatto ai punti neri?", text(row, R.id.ForumDomandeContenutoParziale));
		assertEquals("10/03/2026 11:00:00", text(row, R.id.ForumDomandeData));
		// Each row shows title, preview, first-message date and message count, all as text.
		assertEquals("1", text(row, R.id.ForumDomandeNumeroElementi));

		SearchView searchView = search(topic);
		searchView.setQuery("brufoli", true);
		awaitTask();
		// Search inside a topic uses the topic's own search adapter, and its hit opens thread 101
		// of argument 1.
		assertEquals(1, topic.searchAdapter.getCount());
		topic.listView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(topic).getNextStartedActivity();
		assertEquals(ForumDomande.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("argomento"));
		assertEquals("101", intent.getStringExtra("domanda"));

		// A refresh during the search shows the refreshed list, and taps open its rows.
		server.questions.add(new JSONObject("{id:'200',argID:'1',titolo:'Nuova',messaggi:[{id:'200',utente:'Eva',"
				+ "oggetto:'Nuova',corpo:'Testo',data:'01/06/2026 08:00:00'}]}"));
		// The new question is added to the server's list first, so after the swipe the list holds
		// 3 with the newest at position 0.
		swipeDown(topic.swipeRefresh);
		awaitTask();
		assertEquals(3, topic.adapter.getCount());
		assertEquals("Nuova", topic.adapter.getItem(0).title);
		assertFalse(topic.swipeRefresh.isRefreshing());
		assertSame(topic.adapter, topic.listView.getAdapter());
		// The question that was first before the refresh, id 103, is now at position 1, so taps
		// follow the refreshed order.
		topic.listView.performItemClick(null, 1, 1);
		assertEquals("103", shadowOf(topic).getNextStartedActivity().getStringExtra("domanda"));
		closeSearch(searchView);
		assertSame(topic.adapter, topic.listView.getAdapter());

		// From a topic, add opens the send form with only the argument id and no "domanda", so it
		// posts a new question rather than a reply.
		shadowOf(topic).clickMenuItem(R.id.action_add);
		intent = shadowOf(topic).getNextStartedActivity();
		assertEquals(ForumSendDomanda.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("argomento"));
		assertFalse(intent.hasExtra("domanda"));
	}

	@Test
	public void threadShowsMessagesImagesRefreshesAndReplies() throws Exception {
		// Unlike the topic screen, the thread screen takes its argument and question ids as plain
		// strings.
		Intent open = new Intent().putExtra("argomento", "1").putExtra("domanda", "101");
		ForumDomande thread = start(ForumDomande.class, open);
		awaitTask();
		assertEquals(2, thread.adapter.getCount());
		View first = thread.listView.getChildAt(0);
		assertEquals("Brufoli sul mento", text(first, R.id.textOggetto));
		assertEquals("Giulia", text(first, R.id.textUser));
		assertEquals("Inserito: 03/02/2026 09:15:00", text(first, R.id.textData));
		// row3 is the image line: gone for a message without images, visible with a count text for
		// one with an image.
		assertEquals(View.GONE, first.findViewById(R.id.row3).getVisibility());
		View second = thread.listView.getChildAt(1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.row3).getVisibility());
		assertEquals("1 immagine allegata", text(second, R.id.textImg));

		// A drag with offset 100 opens nothing, while offset 0 acts as a tap and opens the gallery
		// with the message's image URLs.
		drag(thread, second.findViewById(R.id.row3), 100);
		assertNull(shadowOf(thread).getNextStartedActivity());
		drag(thread, second.findViewById(R.id.row3), 0);
		Intent gallery = shadowOf(thread).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(Arrays.asList(PortalServer.IMAGES + "seed.png"), gallery.getStringArrayListExtra("urls"));

		// Appending a third message to the server's copy of question 101 makes the swipe refresh
		// show 3 rows.
		server.question("1", "101").getJSONArray("messaggi").put(new JSONObject("{id:'300',utente:'Giulia',"
				+ "oggetto:'Grazie',corpo:'Grazie dottore',data:'05/02/2026 10:00:00'}"));
		swipeDown(thread.swipeRefresh);
		awaitTask();
		assertEquals(3, thread.adapter.getCount());

		// From a thread, add passes both ids, making the post a reply to question 101.
		shadowOf(thread).clickMenuItem(R.id.action_add);
		Intent reply = shadowOf(thread).getNextStartedActivity();
		assertEquals(ForumSendDomanda.class.getName(), reply.getComponent().getClassName());
		assertEquals("1", reply.getStringExtra("argomento"));
		assertEquals("101", reply.getStringExtra("domanda"));
	}

	@Test
	public void galleryPagesShowTheDownloadedImages() throws Exception {
		// Two copies of one server image URL give a pager with two pages.
		ArrayList<String> urls = new ArrayList<String>(Collections.nCopies(2, PortalServer.IMAGES + "seed.png"));
		GalleryActivity gallery = start(GalleryActivity.class, new Intent().putStringArrayListExtra("urls", urls));
		android.support.v4.view.ViewPager pager = gallery.findViewById(R.id.viewer);
		assertEquals(2, pager.getAdapter().getCount());
		// The images arrive asynchronously, so this waits until both pages exist and each holds a
		// drawable.
		await(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1)).getDrawable() != null);
		// The width of 16 shows the second page holds the decoded downloaded bitmap.
		assertEquals(16, ((android.graphics.drawable.BitmapDrawable) ((ImageView) pager.getChildAt(1)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void parsersReadLevelsArgumentsAndImages() throws Exception {
		// Parsing flattens categories into one list: each category becomes a level-0 header with
		// an empty id, followed by its arguments at level 2. One category with one argument plus
		// an empty one gives 3 entries.
		ArrayList<Object> categories = CategoryItem.parseCategories(new JSONArray(
				"[{nome:'A',argomenti:[{argID:'7',nome:'B'}]},{nome:'C',argomenti:[]}]"));
		assertEquals(3, categories.size());
		CategoryItem header = (CategoryItem) categories.get(0);
		CategoryItem argument = (CategoryItem) categories.get(1);
		assertEquals("", header.id);
		assertEquals(0, header.level);
		assertEquals("7", argument.id);
		assertEquals(2, argument.level);
		assertEquals(0, ((CategoryItem) categories.get(2)).level);

		// Topic parsing keeps argID when present, leaves argId null when absent, and turns numMess
		// into a string.
		ArrayList<Object> topics = TopicItem.parseTopics(new JSONArray("[{id:'1',argID:'4',corpoPreview:'p',titolo:'t',"
				+ "numMess:3,dataPrimoMsg:'d'},{id:'2',corpoPreview:'p',titolo:'t',numMess:1,dataPrimoMsg:'d'}]"));
		assertEquals("4", ((TopicItem) topics.get(0)).argId);
		assertEquals("3", ((TopicItem) topics.get(0)).messageCount);
		assertNull(((TopicItem) topics.get(1)).argId);

		// One message template is reused, varied only in its date, so the three items sort
		// differently.
		String message = "id:'1',utente:'u',oggetto:'o',corpo:' c ',dataInserimento:'Inserito: 02/01/2026 10:00:00'";
		// An img array gives URLs plus a count text, an img string is kept as the text with no
		// URLs, and a missing img leaves both null; the body is trimmed.
		ArrayList<Object> messages = MessageItem.parseMessages(new JSONArray("[{" + message + ",img:[{url:'a'},{url:'b'}]},{"
				+ message.replace("02/01", "01/01") + ",img:'3 immagini'},{" + message.replace("10:00", "09:00") + "}]"));
		MessageItem shown = (MessageItem) messages.get(0);
		MessageItem hidden = (MessageItem) messages.get(1);
		MessageItem none = (MessageItem) messages.get(2);
		assertEquals("c", shown.body);
		assertEquals("2 immagini allegate", shown.imagesText);
		assertEquals(Arrays.asList("a", "b"), shown.imageUrls);
		assertEquals("3 immagini", hidden.imagesText);
		assertNull(hidden.imageUrls);
		assertNull(none.imagesText);
		assertNull(none.imageUrls);

		// Messages order by insertion date: 01/01 10:00, then 02/01 09:00, then 02/01 10:00.
		// Sorting therefore yields hidden, none, shown.
		assertTrue(shown.compareTo(hidden) > 0);
		assertTrue(none.compareTo(shown) < 0);
		assertEquals(0, shown.compareTo(shown));
		ArrayList<MessageItem> sorted = new ArrayList<MessageItem>(Arrays.asList(shown, none, hidden));
		Collections.sort(sorted);
		assertEquals(Arrays.asList(hidden, none, shown), sorted);
	}
}
