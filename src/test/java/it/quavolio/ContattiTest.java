package it.quavolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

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
		assertEquals(contatti.getString(R.string.ContattiNomeError), alert());
		dismissAlert();
		contatti.nameField.setText("Lucia");
		contatti.surnameField.setText("Bianchi");
		contatti.professionField.setText("Farmacista");
		contatti.emailField.setText("lucia@example.it");
		contatti.registerButton.performClick();
		assertEquals(contatti.getString(R.string.contattiAllowError), alert());
		dismissAlert();
		assertTrue(server.newsletter.isEmpty());

		contatti.privacyCheckBox.setChecked(true);
		contatti.registerButton.performClick();
		awaitTask();
		assertEquals(contatti.getString(R.string.ContattiSendRegisterSuccesso), alert());
		assertTrue(server.newsletter.contains("lucia@example.it"));
		dismissAlert();

		contatti.registerButton.performClick();
		awaitTask();
		assertEquals("Indirizzo già iscritto alla newsletter", alert());
	}
}
