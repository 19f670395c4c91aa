/*
 * Robolectric tests that show each dialog from fragments/utils in a Host activity and drive it as
 * a user would: fill fields, press OK, read the error view. Host implements three listeners and
 * records every answer as a string. A test can therefore prove both that a bad entry keeps the
 * dialog open and that nothing was handed on. show and ok idle the main looper after acting, so
 * fragment transactions and click effects finish before the assertions.
 */
package pt.brileza.android.myteam.assetsmanagement;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.CopiesNumberDialog;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.PrintersListFragment;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.RequestEmailDialog;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.SetValueDialog;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.ShipToDialog;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.TimePickerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs of fragments/utils, each shown from an activity that takes its answer. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/** An activity of the app's kind that implements the dialogs' listeners and keeps their answers. */
	public static class Host extends FragmentActivity implements RequestEmailDialog.OnEmailDefinedListener,
			ShipToDialog.OnShipToAssignedListener, CopiesNumberDialog.OnCopiesNumberDefinedListener {
		/**
		 * Each callback appends one entry in arrival order, so comparing answers.toString() checks
		 * both the content and the number of answers at once.
		 */
		final List<String> answers = new ArrayList<>();

		@Override
		public void onEmailAssigned(String email) {
			answers.add(email);
		}

		@Override
		public void OnShipToAssigned(String date, String address, String postalCode, String city, String fromAddress,
				String fromPostalCode, String fromCity) {
			answers.add(address + "|" + postalCode + "|" + city + "|" + fromAddress + "|" + fromPostalCode + "|" + fromCity);
		}

		@Override
		public void onCopiesNumberAssigned(int copies) {
			answers.add("copies " + copies);
		}
	}

	static Host host() {
		// setup() drives the activity through create, start and resume so that its fragment
		// manager can show dialogs.
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	static AlertDialog show(Host host, DialogFragment fragment) {
		fragment.show(host.getSupportFragmentManager(), "dialog");
		// show() only commits a fragment transaction; idling the main looper runs it, so getDialog
		// returns the created dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) fragment.getDialog();
	}

	static void type(AlertDialog dialog, int field, String text) {
		((EditText) dialog.findViewById(field)).setText(text);
	}

	/** Presses OK; returns the error shown, or null when the dialog closed. */
	static String ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView error = dialog.findViewById(R.id.errorView);
		// A refusal is a dialog still showing with its error view visible. Visibility is checked
		// because the error view holds its text even while hidden, as in CopiesNumberDialog.
		return dialog.isShowing() && error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
	}

	@Test
	public void emailIsRequired() {
		Host host = host();
		AlertDialog dialog = show(host, RequestEmailDialog.newInstance(null));

		assertEquals(host.getString(R.string.error_invalid_email), ok(dialog));
		type(dialog, R.id.copiesField, "ops@example.pt");
		// After a valid entry, ok returns null because the dialog has closed.
		assertEquals(null, ok(dialog));
		assertFalse(dialog.isShowing());
		// The empty e-mail was refused and never handed on.
		assertEquals("[ops@example.pt]", host.answers.toString());
	}

	@Test
	public void shipToNeedsPostalCodesOfFourAndThreeDigits() {
		Host host = host();
		// The destination postal code 1000 has no three-digit part, so it is refused while
		// 4000-123 passes. After 1000-001 is typed, the six fields arrive joined with | in the
		// order Host writes them.
		AlertDialog dialog = show(host, ShipToDialog.newInstance("Rua A 1", "1000", "Lisboa", "Armazem 2", "4000-123", "Porto"));

		assertEquals(host.getString(R.string.postal_code_not_valid), ok(dialog));
		assertTrue(host.answers.isEmpty());
		type(dialog, R.id.postalCodeField, "1000-001");
		assertEquals(null, ok(dialog));
		assertEquals("[Rua A 1|1000-001|Lisboa|Armazem 2|4000-123|Porto]", host.answers.toString());
	}

	@Test
	public void valueToPayMustFitTheDebtAndDiscountBeAPercentage() {
		Host host = host();
		// The to-pay field opens with 80.0, from the 80 passed in. 90 exceeds it and a discount of
		// 150 exceeds 100 percent, and each is refused with invalid_value. 50 with 15 closes the
		// dialog.
		AlertDialog dialog = show(host, SetValueDialog.newInstance("Pagamento", 80, 0, 10, "T", true, 0, "M"));
		assertEquals("80.0", ((EditText) dialog.findViewById(R.id.toPayField)).getText().toString());

		type(dialog, R.id.toPayField, "90");
		assertEquals(host.getString(R.string.invalid_value), ok(dialog));
		type(dialog, R.id.toPayField, "50");
		type(dialog, R.id.discountField, "150");
		assertEquals(host.getString(R.string.invalid_value), ok(dialog));
		type(dialog, R.id.discountField, "15");
		assertEquals(null, ok(dialog));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void timePickerAndPairedPrinters() {
		Host host = host();
		AlertDialog picker = show(host, TimePickerFragment.newInstance(TimePickerFragment.TYPE_CLIENT_OPEN_TIME, 9, 30));
		// The shadow exposes the hour and minute the picker was created with, here 9 and 30 from
		// newInstance.
		ShadowTimePickerDialog time = shadowOf((TimePickerDialog) picker);
		assertEquals(9, time.getHourOfDay());
		assertEquals(30, time.getMinute());

		// No paired device: the dialog says so.
		assertEquals(host.getString(R.string.error_paired_devices),
				((TextView) show(host, PrintersListFragment.newInstance()).findViewById(android.R.id.message)).getText().toString());

		// ShadowBluetoothDevice builds a device without real Bluetooth; making it the only bonded
		// device of the default adapter should make the list show exactly its name.
		BluetoothDevice apex = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(apex).setName("Apex3");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(apex));
		// A new instance is shown so that the list is read from the bonded set after the change.
		AlertDialog printers = show(host, PrintersListFragment.newInstance());
		assertEquals(1, printers.getListView().getAdapter().getCount());
		assertEquals("Apex3", printers.getListView().getAdapter().getItem(0));
	}
}
