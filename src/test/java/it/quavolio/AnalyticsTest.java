/*
 * Checks what the app reports to analytics by reading the lines logged under the Analytics tag.
 * One test covers screen start and stop around a button event. The other covers exceptions
 * reported by hand and exceptions left uncaught on a worker thread. For the uncaught case it
 * clears the static tracker, so that getTracker builds a new one whose crash handler wraps a
 * recording default handler. The test then checks that this handler logs a fatal hit and still
 * passes the throwable on.
 */
package it.quavolio;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Screen starts and stops, events, and caught and uncaught exceptions, as the analytics stand-in logs them. */
public class AnalyticsTest extends AppTestCase {
	@Test
	public void screensReportStartAndStopAndEventsTheirFields() {
		ActivityController<Contatti> controller = Robolectric.buildActivity(Contatti.class).setup();
		assertTrue(hits().endsWith("activity start it.quavolio.Contatti\n"));
		controller.get().sendMailButton.performClick();
		assertTrue(hits().contains("hit {type=event, category=ui_action, action=button_press, label=infomail}"));
		controller.pause().stop();
		assertTrue(hits().endsWith("activity stop\n"));
	}

	@Test
	public void caughtExceptionIsNonFatalAndUncaughtIsFatalThenHandedOn() throws Exception {
		// A caught exception becomes a non-fatal hit whose description names the thread, the
		// exception and the first stack frame.
		QuavoLioApplication.reportException(RuntimeEnvironment.getApplication(), new IllegalStateException("prova"));
		assertTrue(hits().contains("hit {type=exception, description=Thread: " + Thread.currentThread().getName()
				+ ", Exception: java.lang.IllegalStateException: prova\n\tat it.quavolio.AnalyticsTest."));
		assertTrue(hits().endsWith(", fatal=false}\n"));

		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		Field tracker = QuavoLioApplication.class.getDeclaredField("analyticsTracker");
		tracker.setAccessible(true);
		// Clearing the field makes getTracker build a new tracker. Its crash handler then wraps
		// the recording handler, which must be installed first.
		tracker.set(null, null);
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			QuavoLioApplication.getTracker();
			Thread worker = new Thread(() -> {
				throw new ArithmeticException("divisione per zero");
			}, "lavoro");
			worker.start();
			worker.join();
		} finally {
			// Restores the process-wide default handler so later tests see the usual one.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
		assertTrue(hits().contains("description=Thread: lavoro, Exception: java.lang.ArithmeticException: divisione per zero"));
		assertTrue(hits().endsWith(", fatal=true}\n"));
		// Shows the app's handler passed the crash on to the handler it replaced.
		assertEquals("divisione per zero", handedOn.get(0).getMessage());
	}
}
