/*
 * Drives the licence setup screens as a first-run user would and checks that a refused licence
 * leaves the app unconfigured. Each test starts LoginActivity and takes the intent it started. It
 * builds SettingsFlipperActivity from that intent, then fills fields and presses continue.
 * LicensedApp.waitForDialog runs the main looper until the expected message shows, so the
 * background licence request can post its result.
 */
package pt.brileza.android.myteam.assetsmanagement;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.brileza.android.myteam.assetsmanagement.activities.LoginActivity;
import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.activities.SettingsFlipperActivity;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Activating an existing licence and requesting a new one; the licence host refuses both. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	@Test
	public void activatingExistingLicenceIsRefusedAndAppStaysUnconfigured() throws Exception {
		// First run: the login screen opens the setup on its welcome page.
		LoginActivity login = LicensedApp.start(LoginActivity.class);
		SettingsFlipperActivity setup = Robolectric.buildActivity(SettingsFlipperActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		setup.findViewById(R.id.fullButton).performClick();
		setup.findViewById(R.id.existingRadio).performClick();
		type(setup, R.id.licenseText, "LIC-1");

		// The key field is still empty, so the first continue is expected to stop on
		// mandatory_license_info; OK closes that dialog before the key is typed.
		setup.findViewById(R.id.continueButton).performClick();
		LicensedApp.waitForDialog(R.string.mandatory_license_info).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		type(setup, R.id.keyText, "KEY-1");
		setup.findViewById(R.id.continueButton).performClick();
		LicensedApp.waitForDialog(R.string.error_activating_license);
		// Both checks show that the refusal neither marks the app configured nor closes the setup
		// screen.
		assertFalse(Preferences.getConfigured(setup));
		assertFalse(setup.isFinishing());
	}

	@Test
	public void requestingNewLicenceFromMenuIsRefused() throws Exception {
		LoginActivity login = LicensedApp.start(LoginActivity.class);
		// The first-run setup intent is consumed here, so the next getNextStartedActivity returns
		// the one the menu item started.
		shadowOf(login).getNextStartedActivity(); // the first-run setup
		shadowOf(login).clickMenuItem(R.id.menu_activate_license);
		// Opened for activation: no welcome page, the form comes first.
		SettingsFlipperActivity setup = Robolectric.buildActivity(SettingsFlipperActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		setup.findViewById(R.id.newRadio).performClick();
		type(setup, R.id.codeText, "OP9");
		type(setup, R.id.passwordText, "secret");
		type(setup, R.id.nameText, "Nome");
		type(setup, R.id.mailText, "nome@example.com");
		type(setup, R.id.licensenumberText, "LIC-1");
		type(setup, R.id.accesskeyText, "KEY-1");

		// The phone is left empty on this attempt, so incomplete_settings is expected; OK closes
		// it before the phone is typed and continue is pressed again.
		setup.findViewById(R.id.continueButton).performClick();
		LicensedApp.waitForDialog(R.string.incomplete_settings).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		type(setup, R.id.phoneText, "910000009");
		setup.findViewById(R.id.continueButton).performClick();
		LicensedApp.waitForDialog(R.string.error_requesting_license);
		assertFalse(Preferences.getConfigured(setup));
	}

	private static void type(SettingsFlipperActivity setup, int field, String text) {
		((EditText) setup.findViewById(field)).setText(text);
	}
}
