/*
 * Covers the forum's writing side: the image attachment screen, recovery of a camera photo after
 * the process is gone, and file closing by thumbnail loads. It also covers the send form's checks,
 * recreation and upload, replies and refused sends, plus the media library's sampling and
 * capture-result helpers. Forms are filled through their views and sent from the toolbar, and
 * results are read back from the stub server's stored questions and images. Question counts are
 * taken before sends to locate new entries or show that refused sends stored nothing.
 */
package it.quavolio.forum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import it.quavolio.AppTestCase;
import it.quavolio.R;
import it.quavolio.forum.model.CategoryItem;
import it.quavolio.forum.task.SendQuestionTask;
import it.quavolio.model.ImageItem;
import it.quavolio.util.BitmapCache;
import it.quavolio.util.ImageLoadTask;
import it.majinb.library.BitmapUtils;
import it.majinb.library.MediaResult;
import it.majinb.library.MediaUtils;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumWriteTest extends AppTestCase {
	/**
	 * Returns null while the row's ImageView holds no bitmap drawable yet, so it can be polled
	 * inside a wait.
	 */
	private static Bitmap thumbnail(ListView list, int position) {
		Drawable drawable = ((ImageView) list.getChildAt(position).findViewById(R.id.img)).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/**
	 * Null-safe so it can run inside a wait; true only when the top-left pixel is exactly red.
	 */
	private static boolean red(Bitmap bitmap) {
		return bitmap != null && bitmap.getPixel(0, 0) == Color.RED;
	}

	@Test
	public void attachedImagesAreAddedViewedDeletedAndReturned() throws Exception {
		Intent open = new Intent().putParcelableArrayListExtra("img", new ArrayList<ImageItem>());
		ForumSendDomandaGallery gallery = start(ForumSendDomandaGallery.class, open);
		ListView list = gallery.findViewById(android.R.id.list);
		// Three add requests are made: a picked file, a null answer and a cancelled result; only
		// the first two add rows.
		shadowOf(gallery).clickMenuItem(R.id.action_add);
		answerCapture(gallery, imageFile("scelta.png", 200, 100));
		shadowOf(gallery).clickMenuItem(R.id.action_add);
		answerCapture(gallery, null);
		shadowOf(gallery).clickMenuItem(R.id.action_add);
		shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, list.getAdapter().getCount());
		await(() -> list.getChildCount() == 2 && red(thumbnail(list, 0)) && red(thumbnail(list, 1)));
		assertEquals("scelta.png", ((TextView) list.getChildAt(0).findViewById(R.id.nome)).getText().toString());
		// The thumbnail is scaled to the library's fixed dimension, while the viewer below still
		// shows the full 200-pixel width.
		assertEquals(MediaUtils.getDimensionPx(), thumbnail(list, 0).getWidth());

		list.performItemClick(list.getChildAt(0), 0, 0);
		PhotoViewerActivity viewer = follow(gallery, PhotoViewerActivity.class);
		Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.photoviewer)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertTrue(red(shown));

		// After a context-menu delete, Back returns RESULT_OK with the remaining list in "img";
		// the stored name ends in .jpg although the source was a PNG.
		contextMenuFirstItem(list.getChildAt(0));
		assertEquals(1, list.getAdapter().getCount());
		gallery.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		ArrayList<ImageItem> images = shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("img");
		assertEquals(1, images.size());
		assertTrue(images.get(0).name.endsWith(".jpg"));
	}

	@Test
	public void aPhotoTakenWhileTheAppWasGoneIsAdded() throws Exception {
		Intent open = new Intent().putParcelableArrayListExtra("img", new ArrayList<ImageItem>());
		ActivityController<ForumSendDomandaGallery> controller = Robolectric.buildActivity(ForumSendDomandaGallery.class, open).setup();
		shadowOf(controller.get()).clickMenuItem(R.id.action_add);
		// The chooser's first initial intent is the camera intent, and its EXTRA_OUTPUT is where
		// the photo must land.
		ShadowActivity.IntentForResult chooser = shadowOf(controller.get()).getNextStartedActivityForResult();
		Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		Bundle saved = new Bundle();
		// State is saved and the activity destroyed, then the library's static pending camera URI
		// is cleared by reflection, so the rebuilt activity can only find the URI in its saved
		// state.
		controller.pause().stop().saveInstanceState(saved).destroy();
		Field pending = MediaUtils.class.getDeclaredField("cameraUri");
		pending.setAccessible(true);
		pending.set(null, null); // a new process
		ForumSendDomandaGallery gallery = Robolectric.buildActivity(ForumSendDomandaGallery.class, open).setup(saved).get();
		// Null data with RESULT_OK is a camera shot, so the added item's URI must equal the
		// camera's output URI.
		gallery.onActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
		ImageItem photo = (ImageItem) ((ListView) gallery.findViewById(android.R.id.list)).getAdapter().getItem(0);
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo.uri);
	}

	@Test
	public void thumbnailLoadsCloseTheImageFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Uri image = imageFile("foto.png", 50, 50);
		// Counts this process's open file descriptors before the loads, using the Linux /proc
		// view.
		int open = new File("/proc/self/fd").list().length;
		// Twenty loads run to completion; allowing 10 extra descriptors covers unrelated ones,
		// while one leaked descriptor per load would exceed it.
		for (int i = 0; i < 20; i++) new ImageLoadTask(context, null, new BitmapCache(context)).execute(image).get();
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	private static void fill(Activity form, int field, String text) {
		((TextView) form.findViewById(field)).setText(text);
	}

	@Test
	public void askChecksFieldsSurvivesRecreationThenSendsQuestionWithImages() throws Exception {
		ActivityController<ForumSendDomanda> controller =
				Robolectric.buildActivity(ForumSendDomanda.class, new Intent().putExtra("argomento", "2")).setup();
		ForumSendDomanda form = controller.get();
		// On an empty form, Send asks for the subject first and then for the message, one alert at
		// a time.
		shadowOf(form).clickMenuItem(R.id.action_send);
		assertEquals(form.getString(R.string.domOggetto), alert());
		dismissAlert();
		fill(form, R.id.txtOggetto, "Macchie");
		shadowOf(form).clickMenuItem(R.id.action_send);
		assertEquals(form.getString(R.string.domMessage), alert());
		dismissAlert();
		fill(form, R.id.txtMsg, "Ho delle macchie sulle braccia");
		((SwitchCompat) form.findViewById(R.id.allowPrivateData)).setChecked(true);

		// Attach opens the gallery for a result; the gallery's result code and intent are then
		// handed to the form by hand with receiveResult.
		form.findViewById(R.id.attachImg).performClick();
		Intent toGallery = shadowOf(form).getNextStartedActivityForResult().intent;
		ForumSendDomandaGallery gallery = start(ForumSendDomandaGallery.class, toGallery);
		shadowOf(gallery).clickMenuItem(R.id.action_add);
		answerCapture(gallery, imageFile("braccio.png", 1200, 1600));
		gallery.onBackPressed();
		shadowOf(form).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

		// Recreation must keep the typed subject, the switch state and the one attached image.
		form = controller.recreate().get();
		assertEquals("Macchie", ((TextView) form.findViewById(R.id.txtOggetto)).getText().toString());
		assertTrue(((SwitchCompat) form.findViewById(R.id.allowPrivateData)).isChecked());
		assertEquals(1, form.images.size());
		int questions = server.questions.size();
		shadowOf(form).clickMenuItem(R.id.action_send);
		awaitTask();
		assertEquals(form.getString(R.string.domInvioSuccesso), alert());
		dismissAlert();
		// Dismissing the success alert finishes the form.
		assertTrue(form.isFinishing());

		assertEquals(questions + 1, server.questions.size());
		JSONObject question = server.questions.get(questions);
		JSONObject message = question.getJSONArray("messaggi").getJSONObject(0);
		assertEquals("2", question.getString("argID"));
		assertEquals("Macchie", message.getString("oggetto"));
		// With name and email left empty, the message is stored as anonymous with "[n.d.]" as
		// email, and the checked switch becomes mostraImmagini true.
		assertEquals(form.getString(R.string.anonimo), message.getString("utente"));
		assertEquals("[n.d.]", message.getString("email"));
		assertTrue(message.getBoolean("mostraImmagini"));
		// The stored upload is decoded back: the 1200-wide source arrives 640 wide, and a pixel
		// near its middle must still be almost pure red, with the bounds allowing for compression
		// error.
		byte[] uploaded = server.images.get(message.getJSONArray("immagini").getString(0));
		Bitmap image = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		assertEquals(640, image.getWidth());
		assertTrue(Color.red(image.getPixel(320, 400)) > 240 && Color.green(image.getPixel(320, 400)) < 16);

		// The new question then shows first in argument 2's topic list.
		ForumDomandeDaArgomento topic = start(ForumDomandeDaArgomento.class, new Intent().putExtra("argomento", category("2")));
		awaitTask();
		assertEquals("Macchie", topic.adapter.getItem(0).title);
	}

	private static CategoryItem category(String id) {
		CategoryItem category = new CategoryItem();
		category.id = id;
		category.title = "Dermatite";
		return category;
	}

	@Test
	public void replyReachesTheThreadAndFailureRestoresOrientation() throws Exception {
		ForumSendDomanda form = start(ForumSendDomanda.class, new Intent().putExtra("argomento", "2").putExtra("domanda", "104"));
		fill(form, R.id.txtNome, "Anna");
		fill(form, R.id.txtEmail, "anna@example.it");
		fill(form, R.id.txtOggetto, "Re: Prurito");
		fill(form, R.id.txtMsg, "Con i guanti va meglio");
		shadowOf(form).clickMenuItem(R.id.action_send);
		awaitTask();
		assertEquals(form.getString(R.string.domInvioSuccesso), alert());
		// A reply is appended to existing thread 104, giving it two messages that carry the typed
		// name and email.
		JSONArray thread = server.question("2", "104").getJSONArray("messaggi");
		assertEquals(2, thread.length());
		assertEquals("Anna", thread.getJSONObject(1).getString("utente"));
		assertEquals("anna@example.it", thread.getJSONObject(1).getString("email"));
		dismissAlert();

		// Setting the server's closed message makes the send fail; the finally block clears it so
		// other tests are unaffected.
		server.closedMessage = "Forum chiuso";
		try {
			form = start(ForumSendDomanda.class, new Intent().putExtra("argomento", "2"));
			fill(form, R.id.txtOggetto, "Domanda");
			fill(form, R.id.txtMsg, "Testo");
			int orientation = form.getRequestedOrientation();
			shadowOf(form).clickMenuItem(R.id.action_send);
			awaitTask();
			assertEquals("Forum chiuso", alert());
			// While the failure alert is up, the requested orientation differs from before;
			// dismissing it restores the original and leaves the form open.
			assertNotEquals(orientation, form.getRequestedOrientation());
			dismissAlert();
			assertEquals(orientation, form.getRequestedOrientation());
			assertFalse(form.isFinishing());
		} finally {
			server.closedMessage = null;
		}
	}

	@Test
	public void sendFailsOnARefusedRequestImageOrMessage() throws Exception {
		int questions = server.questions.size();
		// Each case refuses one thing: argument id 77, an empty message, or an image limit of 10
		// bytes. The other cases use Integer.MAX_VALUE so the image limit never applies.
		String[][] cases = {{"77", "Testo", "2147483647"}, {"1", "Testo", "10"}, {"1", "", "2147483647"}};
		for (String[] refused : cases) {
			ForumSendDomanda form = start(ForumSendDomanda.class, new Intent().putExtra("argomento", "1"));
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("ArgID", refused[0]);
			params.put("msgId", "0");
			params.put("headerStr", "Oggetto");
			params.put("detailStr", refused[1]);
			params.put("author_nameStr", "Eva");
			params.put("author_emailStr", "[n.d.]");
			params.put("enableImages", "false");
			ArrayList<ImageItem> images = new ArrayList<ImageItem>();
			images.add(new ImageItem(imageFile("foto.png", 50, 50)));
			server.maxImageBytes = Integer.parseInt(refused[2]);
			// Building the task straight from a parameter map skips the form's own field checks,
			// so only the server's refusals are exercised.
			new SendQuestionTask(form).execute(params, images);
			awaitTask();
			assertEquals(form.getString(R.string.domForum), alert());
			dismissAlert();
		}
		// None of the refused sends may have stored a question.
		assertEquals(questions, server.questions.size());
	}

	@Test
	public void sampleSizeHalvesWhileTheImageStaysLargeEnough() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// Per these cases, the size halves while the pixel count exceeds the cap and the halved
		// image stays at least the requested size. For 4000x3000 at 640 that gives 2000x1500, then
		// 1000x750 at 4, and stops because 500x375 would fall under 640. An 800x600 image whose
		// 480000 pixels equal the cap is never halved.
		assertEquals(4, BitmapUtils.calculateInSampleSize(options, 640, 640 * 960));
		assertEquals(32, BitmapUtils.calculateInSampleSize(options, 64, 64 * 64));
		assertEquals(1, BitmapUtils.calculateInSampleSize(options, 3000, 640 * 960));
		options.outWidth = 800;
		options.outHeight = 600;
		assertEquals(1, BitmapUtils.calculateInSampleSize(options, 640, 640 * 960));
		assertEquals(1, BitmapUtils.calculateInSampleSize(options, 100, 800 * 600));
	}

	@Test
	public void captureResultIsOtherRequestCanceledPickedOrCamera() throws Exception {
		ForumSendDomandaGallery gallery = start(ForumSendDomandaGallery.class,
				new Intent().putParcelableArrayListExtra("img", new ArrayList<ImageItem>()));
		// The capture call opens a chooser for a result, and the checks below read answers with
		// that chooser's request code.
		MediaUtils.startImageCapture(gallery, "QuavoLio", "foto.jpg");
		ShadowActivity.IntentForResult chooser = shadowOf(gallery).getNextStartedActivityForResult();
		int request = chooser.requestCode;
		// handleActivityResult gives null for another request code, a canceled result for
		// RESULT_CANCELED, and the data URI, not from the camera, for a pick.
		assertNull(MediaUtils.handleActivityResult(1, Activity.RESULT_OK, null, gallery));
		assertTrue(MediaUtils.handleActivityResult(request, Activity.RESULT_CANCELED, null, gallery).canceled);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		MediaResult result = MediaUtils.handleActivityResult(request, Activity.RESULT_OK, new Intent().setData(picked), gallery);
		assertFalse(result.canceled);
		assertFalse(result.fromCamera);
		assertEquals(picked, result.uri);
		// RESULT_OK with null data is read as a camera shot, whose URI is the camera's
		// EXTRA_OUTPUT ending in the requested file name.
		result = MediaUtils.handleActivityResult(request, Activity.RESULT_OK, null, gallery);
		Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertTrue(result.fromCamera);
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), result.uri);
		assertEquals("foto.jpg", result.uri.getLastPathSegment());
	}
}
