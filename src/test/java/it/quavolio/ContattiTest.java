/*
 * Tests the contacts screen. The info mail button must open a chooser wrapping a send intent to
 * the configured address. Registration must validate the fields in order and require the privacy
 * box. It must store the address on the stub server once, and a repeat must show the server's
 * message. The last test holds the background request across a rotation and checks that the old
 * screen shows no result alert.
 */
package it.quavolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContattiTest extends AppTestCase {
	@Test
	public void infoMailStartsAChooserToTheAddress() {
		HomePage home = start(HomePage.class, null);
		home.contattiButton.performClick();
		Contatti contatti = follow(home, Contatti.class);
		contatti.sendMailButton.performClick();
		Intent chooser = shadowOf(contatti).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {contatti.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void registrationChecksFieldsThenIsStoredOnce() throws Exception {
		Contatti contatti = start(Contatti.class, null);
		contatti.registerButton.performClick();
		// With every field empty, the first check to fail is the name.
		assertEquals(contatti.getString(R.string.ContattiNomeError), alert());
		dismissAlert();
		contatti.nameField.setText("Lucia");
		contatti.surnameField.setText("Bianchi");
		contatti.professionField.setText("Farmacista");
		contatti.emailField.setText("lucia@example.it");
		contatti.registerButton.performClick();
		assertEquals(contatti.getString(R.string.contattiAllowError), alert());
		dismissAlert();
		// Nothing reaches the server until the privacy box is ticked.
		assertTrue(server.newsletter.isEmpty());

		contatti.privacyCheckBox.setChecked(true);
		contatti.registerButton.performClick();
		awaitTask();
		assertEquals(contatti.getString(R.string.ContattiSendRegisterSuccesso), alert());
		assertTrue(server.newsletter.contains("lucia@example.it"));
		dismissAlert();

		contatti.registerButton.performClick();
		awaitTask();
		// Registering the same address again shows the server's text in place of the success
		// string.
		assertEquals("Indirizzo già iscritto alla newsletter", alert());
	}

	@Test
	public void aRotationDuringTheRegistrationLeavesTheOldScreenAlone() throws Exception {
		// Tasks are held so the registration request runs only after the screen has been
		// recreated.
		List<Runnable> held = holdTasks();
		ActivityController<Contatti> controller = Robolectric.buildActivity(Contatti.class).setup();
		Contatti contatti = controller.get();
		contatti.nameField.setText("Marco");
		contatti.surnameField.setText("Neri");
		contatti.professionField.setText("Medico");
		contatti.emailField.setText("marco@example.it");
		contatti.privacyCheckBox.setChecked(true);
		contatti.registerButton.performClick();
		controller.recreate();
		// Runs the held registration request once the old screen is gone.
		held.remove(0).run();
		idle();
		assertTrue(server.newsletter.contains("marco@example.it"));
		// No alert followed the old screen's progress dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
