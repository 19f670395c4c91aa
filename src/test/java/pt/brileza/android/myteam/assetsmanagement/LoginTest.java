/*
 * Runs the login screen against a local BackendServer started once for the class, with its files
 * in a temporary folder. It checks online loading, offline login and the age of the last licence
 * validation. loginScreen writes the activated preferences and empties the database before each
 * scenario. emptyDatabase empties it again after each test because DatabaseManager is a shared
 * singleton. askToLoad logs in, waits for no_data and calls validateTaskResult(0) so the app goes
 * on to ask the server for the operator's data.
 */
package pt.brileza.android.myteam.assetsmanagement;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import pt.brileza.android.myteam.assetsmanagement.activities.LoginActivity;
import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.activities.WebPageActivity;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online login loads the operator's data, offline login works on loaded data, and a validation
 * too old is refused. The licence host refuses; a valid licence answer is stood in for by
 * LoginActivity.validateTaskResult(0), what ValidateAndroidTask hands back for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static File folder;
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One folder and one server serve every test; the server writes communication.log into
		// this folder.
		folder = Files.createTempDirectory("backend").toFile();
		server = LicensedApp.startServer(folder);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The database is shared by every test of the run: leave it empty. */
	@After
	public void emptyDatabase() {
		DatabaseManager.getInstance().open();
		// Runs after every test, pass or fail, so the next test's row checks start from empty
		// tables.
		DatabaseManager.getInstance().clearDatabase();
	}

	@Test
	public void onlineLoginLoadsOperatorData() throws Exception {
		LoginActivity login = loginScreen(LicensedApp.daysAgo(0));
		// No data: dialog 4 -> OK -> licence validation, refused by the licence host.
		logIn(login, "OP1", "1234");
		LicensedApp.waitForDialog(R.string.no_data).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LicensedApp.waitForDialog(R.string.error_activating_license);

		// With a wrong password the server answers invalid_operator, and no operator row is
		// stored.
		askToLoad(login, "OP1", "9999");
		LicensedApp.waitForDialog(R.string.invalid_operator);
		assertEquals(Collections.emptyList(), values("select USERNAME from POS_OPERATORS"));

		askToLoad(login, "OP1", "1234");
		// Success shows in three ways: WebPageActivity starts, the toast appears, and the server's
		// rows are stored. Those rows are one operator, the configuration name with its & intact,
		// and three photo tags in SALESUP_ID order.
		LicensedApp.waitForStarted(login, WebPageActivity.class);
		assertTrue(ShadowToast.showedToast(login.getString(R.string.loading_successful)));
		assertEquals(Arrays.asList("OP1"), values("select USERNAME from POS_OPERATORS"));
		assertEquals(Arrays.asList("Exemplo & Filhos"), values("select LIC_NAME1 from POS_CONFIGURATIONS"));
		assertEquals(Arrays.asList("FRENTE", "TRAS", "PLACA"), values("select CODE from POS_PHOTOS_TAG order by SALESUP_ID"));
		File log = new File(folder, "communication.log");
		// The server writes its log on its own thread, so waitFor polls until the expected fields
		// for OP1 appear.
		LicensedApp.waitFor(() -> log.exists() && read(log).contains("|CWT|OP1|1"));
	}

	/** A row the app's tables cannot hold stops the load: error shown, nothing kept. */
	@Test
	public void onlineLoginStopsOnUnstorableRow() throws Exception {
		File data = new File(folder, "new-column.txt");
		// The second row carries a COLOR column on POS_PHOTOS_TAG; the load is expected to fail
		// there and to keep not even the operator row before it.
		Files.write(data.toPath(), "POS_OPERATORS|OPERATOR_ID=1|USERNAME=OP1|PASSWORD=1234|STORE=LOJA1\nPOS_PHOTOS_TAG|CODE=LADO|COLOR=azul\n".getBytes("UTF-8"));
		BackendServer other = BackendServer.start(0, data, folder);
		try {
			LoginActivity login = loginScreen(LicensedApp.daysAgo(0));
			// Set after loginScreen, this replaces the domain that activated pointed at the shared
			// server.
			Preferences.setCurrentDomain(login, "http://127.0.0.1:" + other.getPort());
			askToLoad(login, "OP1", "1234");
			LicensedApp.waitForDialog(R.string.error_loading);
			DatabaseManager.getInstance().open();
			assertEquals(Collections.emptyList(), values("select USERNAME from POS_OPERATORS"));
		} finally {
			// Stopped in finally so a failed assertion does not leave the second server running.
			other.stop();
		}
	}

	@Test
	public void offlineLoginOnLoadedData() throws Exception {
		LoginActivity login = loginScreen(LicensedApp.daysAgo(0));
		askToLoad(login, "OP1", "1234");
		LicensedApp.waitForStarted(login, WebPageActivity.class);

		// The operator's data is loaded, so these logins are checked offline. A blank password
		// gives wrong_credentials, and a wrong one gives password_invalid. Another operator gives
		// other_seller_data, and the right pair opens WebPageActivity.
		logIn(login, "OP1", " ");
		LicensedApp.waitForDialog(R.string.wrong_credentials);
		logIn(login, "OP1", "9999");
		LicensedApp.waitForDialog(R.string.password_invalid);
		logIn(login, "OP2", "5678");
		LicensedApp.waitForDialog(R.string.other_seller_data);
		logIn(login, "OP1", "1234");
		LicensedApp.waitForStarted(login, WebPageActivity.class);
	}

	@Test
	public void oldOrUnreadableValidationRevalidatesLicence() throws Exception {
		// A validation six days old is refused with error_validation_time_expired; its OK starts a
		// revalidation, which the licence host refuses.
		LoginActivity login = loginScreen(LicensedApp.daysAgo(6));
		logIn(login, "OP1", "1234");
		LicensedApp.waitForDialog(R.string.error_validation_time_expired).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LicensedApp.waitForDialog(R.string.error_activating_license);

		// A date that cannot be parsed gives error_checking_last_validation, and no activity is
		// started.
		Preferences.setDateLastValidation(login, "unreadable");
		logIn(login, "OP1", "1234");
		LicensedApp.waitForDialog(R.string.error_checking_last_validation);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The login screen of an activated app, with an empty database. */
	private static LoginActivity loginScreen(String lastValidation) {
		LicensedApp.activated(server, lastValidation);
		LoginActivity login = LicensedApp.start(LoginActivity.class);
		// Cleared after the activity starts, so the first login in each test finds no data.
		DatabaseManager.getInstance().clearDatabase();
		return login;
	}

	private static void logIn(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.usernameText)).setText(username);
		((EditText) login.findViewById(R.id.passwordText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	/** The online login's path on an empty database: login -> dialog 4 -> (licence valid) the server is asked. */
	private static void askToLoad(LoginActivity login, String username, String password) throws Exception {
		logIn(login, username, password);
		LicensedApp.waitForDialog(R.string.no_data);
		// Called directly on the test thread in place of the refused validation, so the load
		// request follows at once.
		login.validateTaskResult(0);
	}

	/** The first column of the query's rows, read through the app's DatabaseManager. */
	private static List<String> values(String query) throws Exception {
		List<String> values = new ArrayList<String>();
		List<String[]> rows = DatabaseManager.getInstance().queryDatabase(query);
		// The loop starts at 1, so the first array queryDatabase returns is never collected; only
		// the first column of each later row is kept.
		for (int i = 1; i < rows.size(); i++)
			values.add(rows.get(i)[0]);
		return values;
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			// A log file that is missing or unreadable reads as empty, so waitFor keeps polling
			// instead of throwing.
			return "";
		}
	}
}
