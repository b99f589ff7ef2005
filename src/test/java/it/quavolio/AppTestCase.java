package it.quavolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.PortalServer;

/** Starts the stub server for each test class, and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static PortalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PortalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Each test has its own files folder; FileProvider keeps the folders of the first in a static cache. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the given one asked to start last. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the background tasks that start from now on, in order, until the test runs each one. */
	protected static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** Waits until no progress dialog shows, as a task ends. */
	protected static void awaitTask() throws Exception {
		await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return !(dialog instanceof ProgressDialog && dialog.isShowing());
		});
	}

	/** The message of the alert dialog showing last, or null. */
	protected static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	protected static void dismissAlert() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A finger put on the view's centre, moved up by dy (none: a tap), then lifted. */
	protected static void drag(Activity activity, android.view.View view, int dy) {
		android.view.View window = activity.getWindow().getDecorView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 10; step <= dy; step += 10) {
			window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step, android.view.MotionEvent.ACTION_MOVE, x, y - step, 0));
		}
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + dy + 50, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
		idle();
	}

	/** A finger dragged down the view, as a pull to refresh. */
	protected static void swipeDown(android.view.View view) {
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 10; y <= 1000; y += 30) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 1000, android.view.MotionEvent.ACTION_UP, x, 1000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/** A real PNG image file of the given size, red all over, in the app's cache. */
	protected static Uri imageFile(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		writeImage(new FileOutputStream(file), width, height);
		return Uri.fromFile(file);
	}

	private static void writeImage(OutputStream out, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Answers the image chooser that the activity started: with the picked image, or (picked null)
	 * with a photo that the camera wrote into the file it was given.
	 */
	protected static void answerCapture(Activity activity, Uri picked) throws Exception {
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (picked == null) {
			Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
			Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			writeImage(activity.getContentResolver().openOutputStream(output), 300, 200);
		}
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
		idle();
	}

	/** Picks the first item of the context menu that a long press on the view opens. */
	protected static void contextMenuFirstItem(android.view.View view) {
		view.performLongClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
	}

	/** The analytics hits logged so far, one per line. */
	protected static String hits() {
		StringBuilder out = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) out.append(item.msg).append('\n');
		return out.toString();
	}
}
