/*
 * Settings screen that loads the stored backup-domain flag, car plate and printer choice into its
 * widgets. On save it writes them back through Preferences and mirrors the printer choice into the
 * shared ApexConfigurations instance. onClick routes the cancel and save buttons, and save runs
 * gatherInformation, which may stop early with an error dialog and leave every stored value
 * untouched. The spinner listener callbacks only log, because the selection is read once at save
 * time.
 */
package pt.brileza.android.myteam.assetsmanagement.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import pt.brileza.android.myteam.assetsmanagement.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.print.ApexConfigurations;

public class ConfigurationsActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = "ConfigurationsActivity";

	private EditText carPlateView;
	private CheckBox backupDomainBox;
	private Spinner printerSpinner;

	private boolean useBackupDomain;
	private String carPlate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configurations);
		backupDomainBox = (CheckBox) findViewById(R.id.backupDomainCheckbox);
		carPlateView = (EditText) findViewById(R.id.carPlateField);
		printerSpinner = (Spinner) findViewById(R.id.printerSpinner);

		useBackupDomain = Preferences
				.getUseBackupDomain(getApplicationContext());
		carPlate = Preferences.getCarPlate(getApplicationContext());
		carPlateView.setText(carPlate);
		// The checkbox is only changed when the stored flag is true, so a stored false leaves the
		// checkbox in the state the layout gives it.
		if (useBackupDomain)
			backupDomainBox.setChecked(useBackupDomain);

		// The stored printer value is used directly as a spinner position, and gatherInformation
		// stores positions, so the two stay in step.
		printerSpinner.setSelection(Preferences
				.getPrinter(getApplicationContext()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelButton:
			finish();
			break;

		case R.id.saveButton:
			gatherInformation();
			break;

		default:
			break;
		}
	}

	private void gatherInformation() {
		// Backup Domain
		boolean backupDomain = backupDomainBox.isChecked();

		// The check runs before any write. If backup is requested but no backup domain is stored
		// (null or equal to Values.EMPTY_STRING), the dialog is shown and nothing is saved,
		// including the plate and the printer.
		if (backupDomain) {
			String domain = Preferences
					.getBackupDomain(getApplicationContext());
			if (domain == null || Values.EMPTY_STRING.equals(domain)) {
				showDialog(R.string.attention,
						R.string.error_backup_domain_undefined, R.string.ok,
						false);
				return;
			}
		}

		Preferences.setUseBackupDomain(getApplicationContext(), backupDomain);

		// Car Plate
		Editable plateEditable = carPlateView.getText();
		String plate = null;

		// A null Editable leaves the previously stored plate as it was.
		if (plateEditable != null) {
			plate = plateEditable.toString();
			Preferences.setCarPlate(getApplicationContext(), plate);
		}

		// Printer
		int position = printerSpinner.getSelectedItemPosition();
		Preferences.setPrinter(getApplicationContext(), position);
		ApexConfigurations apexConfs = ApexConfigurations.getInstance();

		// Positions map to printer flags: 0 clears both, 1 sets only Apex3, and 2 sets only Apex4.
		// Any other position changes no flag, although the position was already stored above.
		switch (position) {
		case 0: // No Printer
			apexConfs.setApex3(false);
			apexConfs.setApex4(false);
			break;

		case 1: // Printer Apex3
			apexConfs.setApex3(true);
			apexConfs.setApex4(false);
			break;

		case 2: // Printer Apex4
			apexConfs.setApex3(false);
			apexConfs.setApex4(true);
			break;
		}

		Toast.makeText(this,
				getString(R.string.success_saving_configurations),
				Toast.LENGTH_SHORT).show();
		// Finishing only after all writes means the toast is shown for a complete save.
		finish();
	}

	/**
	 * Wraps ErrorDialogFragment creation, and the fixed tag "errorDialog" names the fragment in
	 * the support fragment manager.
	 */
	private void showDialog(int title, int message, int button,
			boolean wasGuided) {
		ErrorDialogFragment ed = ErrorDialogFragment.newInstance(title,
				message, button, wasGuided);
		ed.show(getSupportFragmentManager(), "errorDialog");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Log.v(TAG, "Selection only matters on saving.");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.v(TAG, "No printer selected.");
	}
}
