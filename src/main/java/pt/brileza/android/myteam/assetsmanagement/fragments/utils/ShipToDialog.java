/*
 * A dialog that shows a destination address and a loading address, each with postal code and city,
 * prefilled from the values given to newInstance. It checks the input when OK is pressed or when
 * Enter or Done is used in any field. If the input passes, it returns the values and a computed
 * date to the host activity. newInstance stores the six strings as arguments. onCreateDialog reads
 * them back, computes the date, fills the fields and wires the key listeners, and onStart then
 * replaces the OK button's click handling. The host activity must implement
 * OnShipToAssignedListener, and onAttach enforces this.
 */
package pt.brileza.android.myteam.assetsmanagement.fragments.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;

public class ShipToDialog extends DialogFragment {

	private static final String TAG = "ShipToDialog";

	/**
	 * Set in onAttach to the host activity; gatherValue calls it only after the input passes every
	 * check.
	 */
	private OnShipToAssignedListener mListener;

	private EditText addressField;
	private EditText postalCodeField;
	private EditText cityField;

	private EditText loadingAddressField;
	private EditText loadingPostalCodeField;
	private EditText loadingCityField;
	/**
	 * These six strings only seed the fields; gatherValue reads the fields again rather than using
	 * them.
	 */
	private String address;
	private String postalCode;
	private String city;
	private String fromAddress;
	private String fromPostalCode;
	private String fromCity;

	/**
	 * Computed once in onCreateDialog, so every OnShipToAssigned call sends the date from when the
	 * dialog was built.
	 */
	private int toMonth;
	private int toDay;
	private int toYear;
	private String toDate;

	private TextView errorView;

	public interface OnShipToAssignedListener {
		/**
		 * date is yyyy-MM-dd; the destination address, postal code and city come first, then the
		 * loading address, postal code and city.
		 */
		public void OnShipToAssigned(String date, String address, String postalCode, String city, String fromAddress, String fromPostalCode, String fromCity);
	}

	/**
	 * Values go into the arguments Bundle so they survive the fragment being recreated;
	 * onCreateDialog reads them back under the same keys.
	 */
	public static ShipToDialog newInstance(String address, String postalCode, String city, String fromAddress, String fromPostalCode, String fromCity) {
		ShipToDialog f = new ShipToDialog();

		// Supply values as an argument.
		Bundle args = new Bundle();
		args.putString("address", address);
		args.putString("postalCode", postalCode);
		args.putString("city", city);
		args.putString("fromAddress", fromAddress);
		args.putString("fromPostalCode", fromPostalCode);
		args.putString("fromCity", fromCity);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement the interface fails here, and the exception
			// is rethrown with a clearer message.
			mListener = (OnShipToAssignedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnShipToAssignedListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read the initial values from the arguments
		address = getArguments().getString("address");
		postalCode = getArguments().getString("postalCode");
		city = getArguments().getString("city");
		fromAddress = getArguments().getString("fromAddress");
		fromPostalCode = getArguments().getString("fromPostalCode");
		fromCity = getArguments().getString("fromCity");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Inflate custom dialog
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_ship_to, null);

		// Set Delivery Date
		final Calendar c = Calendar.getInstance();
		// The five minutes are added before the day is read, so a dialog opened at 23:57 carries
		// the next day's date.
		c.add(Calendar.MINUTE, 5);
		toDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
		toMonth = c.get(Calendar.MONTH) + 1;
		toYear = c.get(Calendar.YEAR);
		// Zero-padded to yyyy-MM-dd: month 3 and day 7 give "-03-07".
		toDate = "" + toYear + "-" + ((toMonth < 10) ? "0" : "") + toMonth + "-" + ((toDay < 10) ? "0" : "") + toDay;

		// Find the input views
		addressField = (EditText) v.findViewById(R.id.addressField);
		postalCodeField = (EditText) v.findViewById(R.id.postalCodeField);
		cityField = (EditText) v.findViewById(R.id.cityField);
		loadingAddressField = (EditText) v.findViewById(R.id.loadingAddressField);
		loadingPostalCodeField = (EditText) v.findViewById(R.id.loadingPostalCodeField);
		loadingCityField = (EditText) v.findViewById(R.id.loadingCityField);
		errorView = (TextView) v.findViewById(R.id.errorView);

		// Set values
		addressField.setText(this.address);
		postalCodeField.setText(this.postalCode);
		cityField.setText(this.city);
		loadingAddressField.setText(this.fromAddress);
		loadingPostalCodeField.setText(this.fromPostalCode);
		loadingCityField.setText(this.fromCity);

		// Override OnEditorAction-enter default mechanism
		addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either a hardware Enter key or the keyboard's Done action triggers validation.
				// Returning false leaves the event unconsumed, so the default handling still runs.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		// Each of the six fields gets the same listener, so Enter in any field checks the whole
		// form.
		postalCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		cityField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		loadingAddressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		loadingPostalCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		loadingCityField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});

		// Set View on Alert
		builder.setView(v);

		// Set title and positive button
		builder.setTitle(R.string.attention).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			// The empty handler is still needed so the builder creates a positive button, which
			// onStart then takes over.
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Do nothing here; the button's click behaviour is replaced in onStart
			}
		});

		// Return alert
		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog's buttons are available only once it has been shown, which is why this runs
		// after super.onStart.
		AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			Button positive = d.getButton(Dialog.BUTTON_POSITIVE);
			// Setting the button's own View listener bypasses the automatic dismiss of
			// AlertDialog, so the dialog stays open when validation fails; gatherValue dismisses
			// it only on success.
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gatherValue();
				}
			});
		}
	}

	/**
	 * The length check plus the pattern let only four digits, a hyphen and three digits pass:
	 * "1000-001" is valid, and "1000" fails at the length check.
	 */
	private boolean isValidCodePostal(String codPostal) {
		if (codPostal.length() != 8) {
			return false;
		}
		Pattern padrao = Pattern.compile("^[0-9]{4}(?:-[0-9]{3})?$");
		Matcher matcher = padrao.matcher(codPostal);
		return (matcher.matches()) ? true : false;
	}

	/**
	 * Gather value from the fields and perform validations
	 */
	private void gatherValue() {
		// Trimming makes whitespace-only input count as empty.
		String address = addressField.getText().toString().trim();
		String postalCode = postalCodeField.getText().toString().trim();
		String city = cityField.getText().toString().trim();

		String fromAddress = loadingAddressField.getText().toString().trim();
		String fromPostalCode = loadingPostalCodeField.getText().toString().trim();
		String fromCity = loadingCityField.getText().toString().trim();

		// Once a check fails, each later check is skipped through "&& goodInput". errorView
		// therefore shows the message of the first rule broken, in this order: required text
		// fields, empty postal codes, then postal code format.
		boolean goodInput = true;

		// Both addresses and both cities must be non-empty; the postal codes are checked
		// separately so they get their own message.
		if (address == null || address.length() == 0 || city == null || city.length() == 0 || fromAddress == null || fromAddress.length() == 0 || fromCity == null || fromCity.length() == 0) {
			Log.w(TAG, "Inserted values' not valid.");
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(R.string.insert_ship_to_values);
			goodInput = false;
		} 

		if ((postalCode == null || postalCode.length() == 0) && goodInput) {
			Log.w(TAG, "Inserted postal code is not valid.");
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(R.string.postal_code_not_valid);
			goodInput = false;
		}
		if ((fromPostalCode == null || fromPostalCode.length() == 0) && goodInput) {
			Log.w(TAG, "Inserted postal code is not valid.");
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(R.string.postal_code_not_valid);
			goodInput = false;
		}

		// For example, "1000001" fails here because it has no hyphen.
		if (!isValidCodePostal(postalCode) && goodInput) {
			Log.w(TAG, "Inserted postal code is not valid.");
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(R.string.postal_code_not_valid);
			goodInput = false;
		}
		// goodInput is not cleared in this branch, but the else-if below runs only when this check
		// also passes, so success means all checks passed.
		if (!isValidCodePostal(fromPostalCode) && goodInput) {
			Log.w(TAG, "Inserted postal code is not valid.");
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(R.string.postal_code_not_valid);
		} else if (goodInput) {
			// Dismiss dialog if validation OK
			this.dismiss();

			// Return data to parent activity
			mListener.OnShipToAssigned(toDate, address, postalCode, city, fromAddress, fromPostalCode, fromCity);
		}
	}
}
