/*
 * Android activity that runs first-time setup as pages in a ViewFlipper: an optional welcome page,
 * then a page where the user either activates an existing license or requests a new one. The
 * continue button checks the network, then picks `requestLicense` or `activate` based on which
 * radio button is checked. Each flow shows the shared `progressDialog`, does its network work off
 * the UI thread, dismisses the dialog and reports through `createDialog`. A successful activation
 * is handled in `validateTaskResult`, which clears the local database and finishes.
 * `getDemoConfigs` fetches demo credentials into `Preferences`, then clears the database and
 * finishes the same way.
 */
package pt.brileza.android.myteam.assetsmanagement.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.Locale;

import pt.brileza.android.myteam.assetsmanagement.asynctasks.ValidateAndroidTask;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.devicemanager.OSManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

public class SettingsFlipperActivity extends FragmentActivity implements
		OnClickListener {
	private static final String TAG = "SettingsFlipperActivity";

	private ViewFlipper flipper;
	/**
	 * Read from the launching intent; when true, the welcome page is removed and the back button
	 * closes the activity.
	 */
	private boolean isActivation = false;
	private RadioButton existingRadio;
	private RadioButton newRadio;

	/**
	 * These form fields are assigned in `requestLicense` and stay null until it first runs;
	 * `RequestLicenseTask.onPostExecute` clears them after a successful request.
	 */
	private EditText codeText;
	private EditText passwordText;
	private EditText nameText;
	private EditText mailText;
	private EditText phoneText;
	private EditText licenseNumberText;
	private EditText accesskeyText;

	/**
	 * Shared by all three network flows: it is reassigned when a flow starts and dismissed in that
	 * flow's completion or start-failure path, always null-checked first.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_flipper);

		flipper = (ViewFlipper) findViewById(R.id.flipperWid);

		Intent i = getIntent();
		// A missing extra defaults to false, which keeps the welcome page.
		isActivation = i.getBooleanExtra(
				"pt.brileza.gestechfieldservice.EXTRA_IS_ACTIVATION", false);
		if (isActivation) {
			Log.v(TAG, "Will remove the welcome layout");
			// With the welcome layout removed, the license page becomes the first child, so the
			// flipper opens on it.
			flipper.removeView(findViewById(R.id.welcomeLayout));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fullButton:
			// Animations are set before every flip so that forward moves slide in from the right
			// and backward moves from the left.
			flipper.setInAnimation(this, R.anim.in_from_right);
			flipper.setOutAnimation(this, R.anim.out_to_left);
			flipper.showNext();
			break;

		case R.id.backButton:
			// In activation mode there is no welcome page behind this one, so the activity closes
			// instead.
			if (isActivation) {
				finish();
			}

			flipper.setInAnimation(this, R.anim.in_from_left);
			flipper.setOutAnimation(this, R.anim.out_to_right);
			flipper.showPrevious();
			break;

		case R.id.continueButton:
			// Connectivity is checked here before reading the radios; both `requestLicense` and
			// `activate` check it again after validating their inputs.
			if (!OSManager.isConnected(getApplicationContext())) {
				Log.v(TAG, "The device does not have network connection.");
				createDialog(R.string.attention, R.string.no_connection);
				break;
			}

			// The radios are looked up on each click; if neither is checked, the click does
			// nothing.
			existingRadio =
					(RadioButton) findViewById(R.id.existingRadio);
			newRadio = (RadioButton) findViewById(R.id.newRadio);

			if (newRadio.isChecked()) {
				requestLicense();
			} else if (existingRadio.isChecked()) {
				activate();
			}

			break;

		}
	}

	/**
	 * Public with a single `View` parameter, which is the signature Android needs for a handler
	 * named in a layout's onClick attribute. It shows the form that matches the chosen radio and
	 * hides the other.
	 */
	public void onRadioButtonClicked(View view) {
		switch (view.getId()) {
		case R.id.existingRadio:
			findViewById(R.id.existingLayout).setVisibility(
					LinearLayout.VISIBLE);
			findViewById(R.id.newLayout).setVisibility(
					LinearLayout.GONE);
			break;

		case R.id.newRadio:
			findViewById(R.id.newLayout).setVisibility(
					LinearLayout.VISIBLE);
			findViewById(R.id.existingLayout).setVisibility(
					LinearLayout.GONE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super stops the system back key from closing setup, so
		// leaving depends on the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    Log.v(TAG, "Do nothing!");
		    return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void getDemoConfigs() {
		progressDialog = ProgressDialog.show(this, getResources().getText(
				R.string.dialog_loading), getResources().getText(
				R.string.loading_demo_configs));

		GetDemoConfigsTask task = new GetDemoConfigsTask();
		// The catch only covers failures thrown while starting the task; failures inside it come
		// back as -1 through `onPostExecute`.
		try {
			task.execute();
		} catch (Exception e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Log.e(TAG, "An error occurred loading demo configurations.", e);
			createDialog(R.string.attention, R.string.error_loding_demo_configs);
		}
	}

	private class GetDemoConfigsTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// The default locale's language code, such as "pt", is sent so the server can localise
			// its reply.
			String response = WebServiceManager.getInstance().getDemoConfigs(
					Locale.getDefault().getLanguage());

			// The response carries credentials, so only its presence is logged
			Log.v(TAG, "Response received: " + (response != null));

			if (response == null) {
				Log.e(TAG, "An error occurred getting demo configurations.",
						null);
				return -1;
			} else {
				// Splitting on both '=' and ';' turns key=value pairs into one flat array with
				// keys at even indices and values at odd ones. For example, "Error=0;A=x;B=d"
				// becomes [Error, 0, A, x, B, d], so the status value is at index 1 and the reads
				// begin at index 5, skipping the second pair.
				String[] results = response.split("[=;]");

				try {
					// A non-zero status returns -1. A missing status or too few fields throws, and
					// the catch below also returns -1.
					if (Integer.parseInt(results[1]) == 0) {
						int i = 5;

						// Values are read at indices 5, 7, 9, 11, 13, 15 and 17, one per pair, in
						// the fixed order the server sends them.
						String domain = results[i];
						i = i + 2;
						String license = results[i];
						i = i + 2;
						String key = results[i];
						i = i + 2;
						String username = results[i];
						i = i + 2;
						String password = results[i];
						i = i + 2;
						String store = results[i];
						i = i + 2;
						String apiDomain = results[i];

						// Nothing is written to `Preferences` until all seven values have been
						// extracted, so a short response leaves existing settings unchanged.
						Context context = getApplicationContext();
						Preferences.setCurrentDomain(context, domain);
						Preferences.setCurrentLicense(context, license);
						Preferences.setCurrentKey(context, key);
						Preferences.setCurrentUsername(context, username);
						Preferences.setCurrentPassword(context, password);
						Preferences.setRemember(context, true);
						Preferences.setCurrentStore(context, store);
						Preferences.setConfigured(context, true);
						Preferences.setIsDemo(context, true);
						Preferences.setApiDomain(context, apiDomain);
					} else {
						return -1;
					}

				} catch (Exception e) {
					Log.e(TAG,
							"An error occurred parsing the response.", e);
					return -1;
				}
			}
			// Returns 0 only when every value was stored; a null response, a non-zero status and a
			// parse failure all return -1.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (result == 0) {
				applyDemoConfigs();
			} else {
				createDialog(R.string.attention,
						R.string.error_loding_demo_configs);
			}
		}

	}

	/**
	 * Clears the local database so records from an earlier configuration are not mixed with the
	 * demo account. A failure here is only logged, and the success toast and `finish` still
	 * follow.
	 */
	private void applyDemoConfigs() {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		try {
			dbManager.open();
			dbManager.clearDatabase();
			dbManager.close();
		} catch (Exception e) {
			Log.e(TAG,
					"An error occurred clearing database on demo configs loading.",
					e);
		}

		Toast.makeText(getApplicationContext(),
				R.string.success_loading_demo_configs, Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	/**
	 * Reads the license and key, trims them and rejects either one when null or blank, checking
	 * the network only after both pass. The key is masked in the log, and the work is handed to
	 * `ValidateAndroidTask` with the license first and the key second.
	 */
	private void activate() {
		EditText licenseText = (EditText) findViewById(R.id.licenseText);
		EditText keyText = (EditText) findViewById(R.id.keyText);

		String license;
		String key;

		// Guards against the layout lacking either field, in which case activation cannot proceed.
		if (licenseText == null || keyText == null) {
			createDialog(R.string.attention, R.string.error_activating_license);
			return;
		}

		// Get license
		Editable licenseEditable = licenseText.getText();
		if (licenseEditable == null
				|| licenseEditable.toString().trim().length() <= 0) {
			createDialog(R.string.attention, R.string.mandatory_license_info);
			return;
		} else {
			license = licenseEditable.toString().trim();
		}

		// Get key
		Editable keyEditable = keyText.getText();
		if (keyEditable == null
				|| keyEditable.toString().trim().length() <= 0) {
			createDialog(R.string.attention, R.string.mandatory_license_info);
			return;
		} else {
			key = keyEditable.toString().trim();
		}

		// Check if is connected to the network
		if (!OSManager.isConnected(getApplicationContext())) {
			Log.v(TAG, "The device does not have network connection.");
			createDialog(R.string.attention, R.string.no_connection);
			return;
		}

		Log.v(TAG, "Activating license:");
		Log.v(TAG, "License: " + license);
		Log.v(TAG, "Access key: ****");

		// The title and message resources are the same ones the demo-configuration flow uses.
		progressDialog = ProgressDialog.show(this, getResources().getText(
				R.string.dialog_loading), getResources().getText(
				R.string.loading_demo_configs));
		ValidateAndroidTask task = new ValidateAndroidTask(SettingsFlipperActivity.this);
		try {
			task.execute(license, key);
		} catch (Exception e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Log.e(TAG, "An error occurred validating user license.", e);
			createDialog(R.string.attention, R.string.error_activating_license);
		}
	}

	/**
	 * Public entry point for the activation outcome. It always dismisses the progress dialog
	 * first, then maps the code: 0 means success, -1 or -2 a license error, -3 a device error, and
	 * any other value a generic activation error.
	 */
	public void validateTaskResult(int result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		switch (result) {
		case 0:
			// The result is set before `finish` so the activity that launched this one receives
			// RESULT_OK.
			setResult(RESULT_OK);
			Log.v(TAG, "License was successfully validated.");

			DatabaseManager dbManager;
			try {
				dbManager = DatabaseManager.getInstance();
				dbManager.open();
				dbManager.clearDatabase();
				dbManager.close();
			} catch (Exception e) {
				// A failed clear is logged but does not block success, so older records may
				// remain.
				Log.e(TAG,
						"An error occurred clearing the database.. Hoping there is no old data...",
						e);
			}

			Toast.makeText(getApplicationContext(),
					getString(R.string.success_loading_demo_configs),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		case -1:
		case -2:
			createDialog(R.string.attention, R.string.error_validating_license);
			break;
		case -3:
			createDialog(R.string.attention, R.string.error_validating_device);
			break;
		default:
			createDialog(R.string.attention, R.string.error_activating_license);
			break;
		}
	}

	/**
	 * Assigns the form fields, then checks them in the order name, code, password, e-mail, phone,
	 * license and access key. The first one that is null or blank after trimming stops the request
	 * with the incomplete-settings dialog, and the network check only runs after all seven pass.
	 */
	private void requestLicense() {
		codeText = (EditText) findViewById(R.id.codeText);
		passwordText = (EditText) findViewById(R.id.passwordText);
		nameText = (EditText) findViewById(R.id.nameText);
		mailText = (EditText) findViewById(R.id.mailText);
		phoneText = (EditText) findViewById(R.id.phoneText);
		licenseNumberText = (EditText) findViewById(R.id.licensenumberText);
		accesskeyText = (EditText) findViewById(R.id.accesskeyText);

		String name;
		String mail;
		String phone;
		String license;
		String access;
		String code;
		String password;

		// Get the name
		Editable nameEditable = nameText.getText();
		if (nameEditable == null
				|| nameEditable.toString().trim().length() < 1) {
			createDialog(R.string.attention, R.string.incomplete_settings);
			return;
		} else {
			name = nameEditable.toString().trim();
		}

		// Get code
		Editable codeEditable = codeText.getText();
		if (codeEditable == null
				|| codeEditable.toString().trim().length() < 1) {
			createDialog(R.string.attention, R.string.incomplete_settings);
			return;
		} else {
			code = codeEditable.toString().trim();
		}

		// Get password
		Editable passwordEditable = passwordText.getText();
		if (passwordEditable == null
				|| passwordEditable.toString().trim().length() < 1) {
			createDialog(R.string.attention, R.string.incomplete_settings);
			return;
		} else {
			password = passwordEditable.toString().trim();
		}

		// Get the e-mail
		Editable mailEditable = mailText.getText();
		if (mailEditable == null
				|| mailEditable.toString().trim().length() < 1) {
			createDialog(R.string.attention, R.string.incomplete_settings);
			return;
		} else {
			mail = mailEditable.toString().trim();
		}

		// Get the phone
		Editable phoneEditable = phoneText.getText();
		if (phoneEditable == null
				|| phoneEditable.toString().trim().length() < 1) {
			createDialog(R.string.attention, R.string.incomplete_settings);
			return;
		} else {
			phone = phoneEditable.toString().trim();
		}

		// Get the license
		Editable licenseEditable = licenseNumberText.getText();
		if (licenseEditable == null
				|| licenseEditable.toString().trim().length() < 1) {
			createDialog(R.string.attention, R.string.incomplete_settings);
			return;
		} else {
			license = licenseEditable.toString().trim();
		}

		// Get the access key
		Editable accessEditable = accesskeyText.getText();
		if (accessEditable == null
				|| accessEditable.toString().trim().length() < 1) {
			createDialog(R.string.attention, R.string.incomplete_settings);
			return;
		} else {
			access = accessEditable.toString().trim();
		}

		if (!OSManager.isConnected(getApplicationContext())) {
			Log.v(TAG, "The device does not have network connection.");
			createDialog(R.string.attention, R.string.no_connection);
			return;
		}

		progressDialog = ProgressDialog.show(this, getResources().getText(
				R.string.processing_request), getResources().getText(
				R.string.dialog_processing_request));

		try {
			// The argument order (name, mail, phone, license, access, code, password) must match
			// the `params` indices read in `RequestLicenseTask.doInBackground`.
			new RequestLicenseTask().execute(name, mail, phone, license,
					access, code, password);
		} catch (Exception e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			createDialog(R.string.attention, R.string.error_requesting_license);
		}
	}

	private class RequestLicenseTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// `params[0]` through `params[6]` arrive in the order passed to `execute` in
			// `requestLicense`.
			String response = WebServiceManager.getInstance().requestLicense(
					params[0], params[1], params[2], params[3], params[4],
					params[5], params[6]);

			if (response == null) {
				Log.e(TAG, "An error occurred requesting a new license.", null);
				return -1;
			}

			// Substring tests run in this order, so a response containing "Error=0" counts as
			// success whatever else it contains. Codes not listed here, such as "Error=-4", fall
			// through to -1.
			if (response.contains("Error=0")) {
				Log.v(TAG, "License requested successfully.");
				return 0;
			} else if (response.contains("Error=-2")) {
				Log.v(TAG, response);
				return -2;
			} else if (response.contains("Error=-3")) {
				Log.v(TAG, response);
				return -3;
			} else if (response.contains("Error=-5")) {
				Log.v(TAG, response);
				return -5;
			} else {
				Log.e(TAG, "Error requesting license: " + response, null);
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// On success all seven fields are emptied. They are non-null here because
			// `requestLicense` assigned them before starting this task.
			if (result == 0) {
				createDialog(R.string.processing_request,
						R.string.success_requesting_license);

				codeText.setText("");
				passwordText.setText("");
				nameText.setText("");
				mailText.setText("");
				phoneText.setText("");
				licenseNumberText.setText("");
				accesskeyText.setText("");
			} else if (result == -2) {
				createDialog(R.string.attention, R.string.error_invalid_license);
			} else if (result == -3) {
				createDialog(R.string.attention,
						R.string.error_invalid_access_key);
			} else if (result == -5) {
				createDialog(R.string.attention,
						R.string.error_invalid_operator);
			} else {
				createDialog(R.string.attention,
						R.string.error_requesting_license);
			}
		}

	}

	/**
	 * Both arguments are string resource ids. The only button dismisses the dialog and triggers no
	 * further action, so the user stays on the current page.
	 */
	private void createDialog(int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SettingsFlipperActivity.this);
		builder.setMessage(message).setTitle(title);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
