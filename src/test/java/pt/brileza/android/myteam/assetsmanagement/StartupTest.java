/*
 * Starts LoginActivity under Robolectric in each state the app can be found in: never activated,
 * activated through LicensedApp.activated, with a permission refused, and with permissions granted
 * later in the system settings. Each test reads what the activity starts next, what dialog it
 * shows, or whether it finishes. The last test checks the About dialog's text.
 */
package pt.brileza.android.myteam.assetsmanagement;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pt.brileza.android.myteam.assetsmanagement.activities.LoginActivity;
import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.activities.SettingsFlipperActivity;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void firstRunOpensSetupOnItsWelcomePage() {
		// Without activation, the login screen at once starts the setup flipper, which opens on
		// its welcome page.
		LoginActivity login = LicensedApp.start(LoginActivity.class);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(SettingsFlipperActivity.class.getName(), next.getComponent().getClassName());
		SettingsFlipperActivity setup = Robolectric.buildActivity(SettingsFlipperActivity.class, next).setup().get();
		ViewFlipper flipper = setup.findViewById(R.id.flipperWid);
		assertEquals(R.id.welcomeLayout, flipper.getCurrentView().getId());
	}

	@Test
	public void configuredAppShowsLoginWithVersion() {
		// Activated today, so the login screen stays: nothing is started, and the version and the
		// login button show.
		LicensedApp.activated(null, LicensedApp.daysAgo(0));
		LoginActivity login = LicensedApp.start(LoginActivity.class);

		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertEquals("1.0", ((TextView) login.findViewById(R.id.versionView)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginButton).getVisibility());
	}

	@Test
	public void refusedPermissionAsksForSettingsOrExit() {
		LicensedApp.activated(null, LicensedApp.daysAgo(0));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A single refused entry, here the second, is enough to bring up the permission dialog.
		login.onRequestPermissionsResult(1, LicensedApp.PERMISSIONS, new int[] { 0, -1, 0, 0, 0 });
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(login.getString(R.string.permission_message), LicensedApp.dialogMessage());
		// Login pressed while refused: the permissions are asked for again.
		ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
		((EditText) login.findViewById(R.id.usernameText)).setText("OP1");
		((EditText) login.findViewById(R.id.passwordText)).setText("1234");
		login.findViewById(R.id.loginButton).performClick();
		// A new request object shows that pressing login while a permission is refused asks for
		// permissions again instead of logging in.
		assertNotSame(asked, shadowOf(login).getLastRequestedPermission());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// After the negative button's work runs, the login activity is finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void permissionsGrantedInSettingsGoOnToSetup() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		// Not activated and one permission refused: the dialog's positive button leads to this
		// app's details in the system settings.
		login.onRequestPermissionsResult(1, LicensedApp.PERMISSIONS, new int[] { -1, 0, 0, 0, 0 });
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
		// Emptied so the next read shows only what the return from settings starts.
		shadowOf(login).clearNextStartedActivities();

		// Coming back from settings with the permissions granted moves on to setup once. A further
		// pause and resume starts nothing more.
		controller.pause().stop();
		LicensedApp.grantPermissions();
		controller.restart().resume();
		assertEquals(SettingsFlipperActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		controller.pause().resume();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aboutShowsVersionAndDeviceId() {
		LicensedApp.activated(null, LicensedApp.daysAgo(0));
		LoginActivity login = LicensedApp.start(LoginActivity.class);
		String deviceId = Preferences.getCurrentID(login);
		// The device id is 36 characters long. The About dialog shows it together with version 1.0
		// and the text LIC-TEST.
		assertEquals(36, deviceId.length());

		shadowOf(login).clickMenuItem(R.id.menu_about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(about);
		String text = ((TextView) about.findViewById(android.R.id.message)).getText().toString();
		assertTrue(text, text.contains("1.0"));
		assertTrue(text, text.contains(deviceId));
		assertTrue(text, text.contains("LIC-TEST"));
	}
}
