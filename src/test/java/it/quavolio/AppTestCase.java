package it.quavolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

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

	/** The analytics hits logged so far, one per line. */
	protected static String hits() {
		StringBuilder out = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) out.append(item.msg).append('\n');
		return out.toString();
	}
}
