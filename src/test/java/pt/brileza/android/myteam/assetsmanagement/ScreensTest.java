/*
 * Drives four screens one at a time under Robolectric, with the app context set before each test:
 * the settings screen, the barcode reader buttons, the day view and the month calendar adapter.
 * Any data a screen needs is inserted through row, which goes through DatabaseManager.addElement.
 * The database is emptied after each test, so rows from one test never reach the next. Dialog and
 * toast texts are read through the LicensedApp helpers and Robolectric shadows.
 */
package pt.brileza.android.myteam.assetsmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pt.brileza.android.myteam.assetsmanagement.activities.ConfigurationsActivity;
import pt.brileza.android.myteam.assetsmanagement.activities.DayScreenActivity;
import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.activities.ReadBarcodeActivity;
import pt.brileza.android.myteam.assetsmanagement.calendar.CalendarAdapter;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, barcode reader screen, day screen and month calendar, each started directly. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void appStarted() {
		// LoginActivity sets it before any of these screens could open.
		Values.appContext = LicensedApp.app();
	}

	/**
	 * Opens before clearing because a test may never have opened the database. row leaves it open,
	 * so it is closed here.
	 */
	@After
	public void cleanDatabase() {
		DatabaseManager db = DatabaseManager.getInstance();
		db.open();
		db.clearDatabase();
		db.close();
	}

	/** One row through the app's own insert (values bound, not written into SQL). */
	static void row(String table, String... keysAndValues) throws Exception {
		// Arguments alternate key and value. An odd count throws at keysAndValues[i + 1] for the
		// last key. Keys and values go to addElement as two parallel lists in the same order.
		ArrayList<String> keys = new ArrayList<>(), values = new ArrayList<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			keys.add(keysAndValues[i]);
			values.add(keysAndValues[i + 1]);
		}
		DatabaseManager db = DatabaseManager.getInstance();
		// Opened on each call and left open, so rows can be added before or after any other
		// database use in a test.
		db.open();
		db.addElement(values, keys, table);
	}

	@Test
	public void settingsSaveOnlyWithAKnownBackupDomain() throws Exception {
		// The checkbox click turns the backup domain option on (the test later reads it back as
		// true), which makes saving depend on a known domain.
		ConfigurationsActivity screen = LicensedApp.start(ConfigurationsActivity.class);
		((CheckBox) screen.findViewById(R.id.backupDomainCheckbox)).performClick();
		((EditText) screen.findViewById(R.id.carPlateField)).setText("12-AB-34");
		((Spinner) screen.findViewById(R.id.printerSpinner)).setSelection(2);

		// With no domain known, saving is refused: an error dialog shows, the plate is not stored
		// and the screen stays open.
		screen.findViewById(R.id.saveButton).performClick();
		LicensedApp.waitForDialog(R.string.error_backup_domain_undefined);
		assertEquals("", Preferences.getCarPlate(screen));
		assertFalse(screen.isFinishing());

		// The backup domain comes with the operator's configuration on login.
		row("POS_OPERATORS", "USERNAME", "OP1", "PASSWORD", "1234", "NAME", "Operador 1");
		row("POS_CONFIGURATIONS", "BACKUP_DOMAIN", "http://127.0.0.1:9/backup");
		assertTrue(DatabaseManager.getInstance().login("OP1", "1234"));

		// After a successful login with a BACKUP_DOMAIN row, the same unchanged values save: a
		// toast shows, the checkbox, plate and printer position 2 are stored, and the screen
		// finishes.
		screen.findViewById(R.id.saveButton).performClick();
		assertEquals(screen.getString(R.string.success_saving_configurations), ShadowToast.getTextOfLatestToast());
		assertTrue(Preferences.getUseBackupDomain(screen));
		assertEquals("12-AB-34", Preferences.getCarPlate(screen));
		assertEquals(2, Preferences.getPrinter(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void scanButtonsAskTheScannerAndToastItsResult() {
		ReadBarcodeActivity screen = LicensedApp.start(ReadBarcodeActivity.class);
		// The layout's root holds the two scan buttons, product mode first and QR mode second.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

		buttons.getChildAt(0).performClick();
		// Each click starts the scanner for a result, so its intent is taken from the
		// started-for-result queue.
		ShadowActivity.IntentForResult bar = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", bar.intent.getAction());
		assertEquals("PRODUCT_MODE", bar.intent.getStringExtra("SCAN_MODE"));
		buttons.getChildAt(1).performClick();
		ShadowActivity.IntentForResult qr = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("QR_CODE_MODE", qr.intent.getStringExtra("SCAN_MODE"));

		// A result for the QR request is turned into a toast showing the content and the format.
		shadowOf(screen).receiveResult(qr.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "5601234567890").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
		assertEquals("Content:5601234567890 Format:QR_CODE", ShadowToast.getTextOfLatestToast());

		// No scanner app installed: the screen says so in its dialog instead.
		shadowOf(LicensedApp.app()).checkActivities(true);
		// With activity checks on, Robolectric refuses any intent that no installed activity
		// handles, so the click shows the screen's dialog instead of a scanner.
		buttons.getChildAt(0).performClick();
		assertEquals(screen.getString(R.string.no_connection), LicensedApp.dialogMessage());
		// Its OK searches the market for the scanner app.
		shadowOf(LicensedApp.app()).checkActivities(false);
		// Checks are turned off again so the market intent can start. The queue is emptied so the
		// next started activity read is the one that OK opens.
		shadowOf(screen).clearNextStartedActivities();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the button's posted work before the started activity is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("market://search?q=pname:com.google.zxing.client.android", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void dayScreenShowsOperatorAndDayWithNoAppointments() {
		// The extras carry the operator name and the day shown in the header. No appointment rows
		// exist, so the empty message shows and the list is hidden.
		Intent intent = new Intent(LicensedApp.app(), DayScreenActivity.class)
				.putExtra(Values.EXTRA_OPERATOR_NAME, "Operador 1").putExtra(Values.EXTRA_AGENDA_DAY, "2024-09-15");
		DayScreenActivity screen = Robolectric.buildActivity(DayScreenActivity.class, intent).setup().get();

		assertEquals("Operador 1", ((TextView) screen.findViewById(R.id.opNameView)).getText().toString());
		assertEquals("2024-09-15", ((TextView) screen.findViewById(R.id.dayView)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_appointments).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.appointmentList).getVisibility());
	}

	@Test
	public void calendarLaysOutTheMonthFromMondayAndHighlightsTheSelectedDay() {
		// 1 September 2024 is a Sunday: six blank cells, then day 1 in the last column.
		CalendarAdapter adapter = new CalendarAdapter(LicensedApp.app(), new GregorianCalendar(2024, Calendar.SEPTEMBER, 15));
		GridView grid = new GridView(LicensedApp.app());
		// The grid has 42 cells, six rows of seven. Weeks start on Monday, so 1 September sits at
		// index 6 and day d sits at index d + 5. That puts day 15 at 20 and day 30 at 35, and
		// leaves index 36 onward blank.
		String[] cells = new String[adapter.getCount()];
		int[] backgrounds = new int[cells.length];
		for (int i = 0; i < cells.length; i++) {
			View cell = adapter.getView(i, null, grid);
			cells[i] = ((TextView) cell.findViewById(R.id.date)).getText().toString();
			// A cell without a background counts as 0, so a missing drawable fails the comparisons
			// below instead of throwing.
			backgrounds[i] = cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
		}

		assertEquals(42, cells.length);
		assertEquals("[, , , , , , 1, 2]", Arrays.toString(Arrays.copyOf(cells, 8)));
		assertEquals("30", cells[35]);
		assertEquals("", cells[36]);
		assertEquals("15", cells[20]);
		// Only the day of the calendar passed in gets the focused drawable. Day 16 and day 1 keep
		// the default one.
		assertEquals(R.drawable.item_calendar_focused, backgrounds[20]);
		assertEquals(R.drawable.item_calendar_default, backgrounds[21]);
		assertEquals(R.drawable.item_calendar_default, backgrounds[6]);
	}
}
