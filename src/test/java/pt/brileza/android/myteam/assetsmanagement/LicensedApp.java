package pt.brileza.android.myteam.assetsmanagement;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: what a user, the host and a successful licence activation would have done.
 * The preferences set here are the ones ValidateAndroidTask leaves after a valid licence answer;
 * the tests start behind the licence check, which stays in force in the app.
 */
public final class LicensedApp {

	public static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA };

	private LicensedApp() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Permissions granted as the user grants them. */
	public static void grantPermissions() {
		shadowOf(app()).grantPermissions(PERMISSIONS);
	}

	/** Starts the back end replacement on a free port of 127.0.0.1, with its own data file; it stores what it receives in folder. */
	public static BackendServer startServer(File folder) throws Exception {
		return BackendServer.start(0, new File("stubs/backend/backend-data.txt"), folder);
	}

	/** The preferences a successful activation leaves, with DOMAIN pointing at the server. */
	public static void activated(BackendServer server, String lastValidation) {
		Preferences.setConfigured(app(), true);
		Preferences.setIsDemo(app(), false);
		Preferences.setCurrentLicense(app(), "LIC-TEST");
		Preferences.setCurrentKey(app(), "KEY-TEST");
		Preferences.setDateLastValidation(app(), lastValidation);
		Preferences.setCurrentDomain(app(), server == null ? "http://127.0.0.1:9" : "http://127.0.0.1:" + server.getPort());
	}

	public static String daysAgo(int days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	public static <T extends Activity> T start(Class<T> type) {
		grantPermissions();
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not reached");
	}

	/** The text of the latest dialog shown, or null. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			return null;
		TextView message = dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Waits for a dialog showing the given text. */
	public static AlertDialog waitForDialog(int text) throws InterruptedException {
		String expected = app().getString(text);
		waitFor(() -> expected.equals(dialogMessage()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Waits for the activity to start another one and returns its intent. */
	public static Intent waitForStarted(Activity activity, Class<?> type) throws InterruptedException {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
				started[0] = next;
			return started[0] != null;
		});
		return started[0];
	}
}
