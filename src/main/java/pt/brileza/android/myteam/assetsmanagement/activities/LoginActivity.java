package pt.brileza.android.myteam.assetsmanagement.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pt.brileza.android.myteam.assetsmanagement.asynctasks.CommunicationLogTask;
import pt.brileza.android.myteam.assetsmanagement.asynctasks.LoadTask;
import pt.brileza.android.myteam.assetsmanagement.asynctasks.MobileCommunicationLogTask;
import pt.brileza.android.myteam.assetsmanagement.asynctasks.ValidateAndroidTask;
import pt.brileza.android.myteam.assetsmanagement.asynctasks.ValidationReportTask;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.devicemanager.OSManager;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.DialogTwoButtons;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.myteam.assetsmanagement.utils.Compatibility;
import pt.brileza.android.myteam.assetsmanagement.utils.DatesUtils;
import pt.brileza.android.myteam.assetsmanagement.utils.Installation;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * 
 * Class that represents the login activity.
 *
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
	
    private static final String TAG = "LoginActivity";

    private DatabaseManager dbManager;
    private VendorConfigurations configs;
	
	private ProgressDialog progressDialog;
	
	private EditText usernameText;
	private EditText passwordText;
	private CheckBox rememberBox;
	private TextView versionView;
	
	private String username;
	private String password;
	
	private boolean justValidates = false;
	
	public static final int REQUEST_CONFIGURATIONS = 10;
	
	int PERMISSION_ALL = 1;
	String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CAMERA
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Values.appContext = this.getApplicationContext();

		usernameText = (EditText) findViewById(R.id.usernameText);
		passwordText = (EditText) findViewById(R.id.passwordText);
		rememberBox = (CheckBox) findViewById(R.id.rememberBox);
		versionView = (TextView) findViewById(R.id.versionView);

		// Runtime permissions are only requested from API 23 on.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!hasPermissions(this, PERMISSIONS)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
			}else{
				continueProgram();
			}
		}else{
			continueProgram();
		}
	}

	/**
	 * Called when the activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Values.appContext = this.getApplicationContext();

		// Permissions granted in the application settings (dialog 99) go on as a grant from the request does.
		if (dbManager == null && hasPermissions(this, PERMISSIONS)) {
			continueProgram();
		}

		// If the application didn't verify any ID yet, the device UUID is used.		
		if(Preferences.getCurrentID(getApplicationContext()).equals(Values.EMPTY_STRING)) {
	        final Installation installation = new Installation(this.getApplicationContext());
	        String uuid = installation.getDeviceUuid().toString();
		    Log.v(TAG, "Device uuid: " + uuid);
	        Preferences.setCurrentID(getApplicationContext(), uuid);
		}
		
		try {
			PackageInfo pInfo;
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String version = pInfo.versionName;
			Preferences.setCurrentVersion(getApplicationContext(), version);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Error accessing to application version.", e);
		}
		versionView.setText(Preferences.getCurrentVersion(this));
		boolean remember = Preferences.getRemember(getApplicationContext());
		rememberBox.setChecked(remember);
		if(remember) {
			usernameText.setText(Preferences.getCurrentUsername(getApplicationContext()));
			passwordText.setText(Preferences.getCurrentPassword(getApplicationContext()));
		}
		else {
			usernameText.setText("");
			passwordText.setText("");
		}
		
		// In the demo version, the credentials can not be input manually. And the remember field is also already checked.
		if(Preferences.getIsDemo(Values.appContext)) {
			usernameText.setEnabled(false);
			passwordText.setEnabled(false);
			rememberBox.setChecked(true);
			rememberBox.setClickable(false);
		} else {
			usernameText.setEnabled(true);
			passwordText.setEnabled(true);
			rememberBox.setClickable(true);
		}		
		
		Compatibility.invalidateOptionsMenu(this);
	}

	public void continueProgram(){

		// If the application didn't verify any ID yet, the device UUID is used.

		if(Preferences.getCurrentID(getApplicationContext()).equals(Values.EMPTY_STRING)) {
			final Installation installation = new Installation(this.getApplicationContext());
			String uuid = installation.getDeviceUuid().toString();
			Log.v(TAG, "Device uuid: " + uuid);
			Preferences.setCurrentID(getApplicationContext(), uuid);
		}

		try {
			PackageInfo pInfo;
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String version = pInfo.versionName;
			Preferences.setCurrentVersion(getApplicationContext(), version);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Error accessing to application version.", e);
		}

		dbManager = DatabaseManager.getInstance();
		configs = VendorConfigurations.getInstance();

		usernameText = (EditText) findViewById(R.id.usernameText);
		passwordText = (EditText) findViewById(R.id.passwordText);
		rememberBox = (CheckBox) findViewById(R.id.rememberBox);
		versionView = (TextView) findViewById(R.id.versionView);

		versionView.setText(Preferences.getCurrentVersion(this));

		if(!Preferences.getConfigured(getApplicationContext())) {
			Intent in = new Intent(this, SettingsFlipperActivity.class);
			in.putExtra("pt.brileza.gestechfieldservice.EXTRA_IS_ACTIVATION", false);
			startActivity(in);
		}

		dbManager.open();
		boolean remember = Preferences.getRemember(getApplicationContext());
		rememberBox.setChecked(remember);
		if(remember) {
			usernameText.setText(Preferences.getCurrentUsername(getApplicationContext()));
			passwordText.setText(Preferences.getCurrentPassword(getApplicationContext()));
		}
		else {
			usernameText.setText("");
			passwordText.setText("");
		}

		// In the demo version, the credentials can not be input manually. And the remember field is also already checked.
		if(Preferences.getIsDemo(Values.appContext)) {
			usernameText.setEnabled(false);
			passwordText.setEnabled(false);
			rememberBox.setChecked(true);
			rememberBox.setClickable(false);
		} else {
			usernameText.setEnabled(true);
			passwordText.setEnabled(true);
			rememberBox.setClickable(true);
		}

		Compatibility.invalidateOptionsMenu(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean allGranted = true;
		for (int i = 0, len = permissions.length; i < len; i++) {
			if (grantResults[i]==PackageManager.PERMISSION_DENIED) {
				allGranted = false;
			}
		}

		if (allGranted){
			Toast.makeText(getApplicationContext(),getString(R.string.permission_allgranted), Toast.LENGTH_SHORT).show();
			continueProgram();

		}else{
			displayTwoButtonsDialog(99, R.string.attention, R.string.permission_message, R.string.settings, R.string.btn_exit);

		}
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
        return createOptionsMenu(menu);
	}
	
	@Override  
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
        return createOptionsMenu(menu);
    }
	
	private boolean createOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_login, menu);
        
        menu.findItem(R.id.menu_send_report).setVisible(false);
        menu.findItem(R.id.menu_settings).setVisible(false);
        
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_activate_license:
			Intent in = new Intent(this, SettingsFlipperActivity.class);
			in.putExtra("pt.brileza.gestechfieldservice.EXTRA_IS_ACTIVATION", true);
			startActivityForResult(in, REQUEST_CONFIGURATIONS);
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, ConfigurationsActivity.class));
			return true;
		case R.id.menu_send_report:
			displayTwoButtonsDialog(5, R.string.attention, R.string.dialog_confirm_send_report, R.string.ok, R.string.cancel);
			return true;
		case R.id.menu_about:
			createAboutDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.loginButton:
			// Without the permissions the program did not go on (no database yet): they are asked for again.
			if(dbManager == null) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
				break;
			}
			gatherInformation();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if ((requestCode == REQUEST_CONFIGURATIONS) && (resultCode == RESULT_OK)) {
			usernameText.setText("");
			passwordText.setText("");
		}
	}
	
	/**
	 * Method that gathers the credentials.
	 */
	private void gatherInformation() {
	    
		Editable id = usernameText.getText();
		if(id != null && id.toString().trim().length() >= 1)
			username = id.toString().trim();
		else {
			displayErrorMessage(R.string.attention, R.string.wrong_credentials, false);
			return;
		}
		
		Editable pw = passwordText.getText();
		if(pw != null && pw.toString().trim().length() >= 1)
			password = pw.toString().trim();
		else {
			displayErrorMessage(R.string.attention, R.string.wrong_credentials, false);
			return;
		}
		
		Preferences.setCurrentUsername(getApplicationContext(), username);
		Preferences.setCurrentPassword(getApplicationContext(), password);
		boolean remember = rememberBox.isChecked();
		Preferences.setRemember(getApplicationContext(), remember);
		
		/*Validation of the last check for this device.*/
		/*--------------------------------------------------*/
		if(!Preferences.getIsDemo(getApplicationContext())) {
			int diffDays = DatesUtils.getDaysSince(Preferences.getDateLastValidation(getApplicationContext()));
			if(diffDays == -1) {
				Log.e(TAG, "An error occurred validating the last check.", null);
				justValidates = true;
				displayTwoButtonsDialog(7, R.string.attention, R.string.error_checking_last_validation, R.string.ok, R.string.cancel);
				return;
			} else if(diffDays > 5) {
				Log.e(TAG, "The validation time has expired: " + diffDays, null);
				justValidates = true;
				displayTwoButtonsDialog(7, R.string.attention, R.string.error_validation_time_expired, R.string.ok, R.string.cancel);
				return;
			}
		}
		/*--------------------------------------------------*/
		
		/*Validation of the existence of data on the database.*/
		/*--------------------------------------------------*/
		if(!dbManager.isLoaded()) {
			Log.v(TAG, "There is no data in the database!");
			displayTwoButtonsDialog(4, R.string.attention, R.string.no_data, R.string.ok, R.string.cancel);
			return;
		} else {
			/*Logging the user.*/
			boolean pw_valid = false;
			boolean un_valid = true;
			try {
				/*Password validation.*/
				un_valid = dbManager.checkUsername(username);
				if(un_valid)
					pw_valid = dbManager.login(username, password);
			} catch (Exception e) {
				Log.w(TAG, "Error solution: Present error message and do nothing!");
				displayErrorMessage(R.string.attention, R.string.error_logging, false);
				return;
			}

			if(un_valid && !pw_valid) {
				displayErrorMessage(R.string.attention, R.string.password_invalid, false);
				return;
			} else if(!un_valid) {
				Log.v(TAG, "The data in database corresponds to other vendor's data!");
				/*Verifying if the current data was already uploaded to avoid possible data loss!*/
				try { 
					boolean uploaded = dbManager.isSynchronized();
					if(!uploaded) {
						displayErrorMessage(R.string.attention, R.string.data_to_upload, false);
						return;
					}
				} catch (Exception e) {
					Log.e(TAG, "An error occurred verifying if database is synchronized.", e);
					displayErrorMessage(R.string.attention, R.string.error_performing_action, false);
					return;
				}
				/*Asking if should proceed with new seller's data.*/
				displayTwoButtonsDialog(4, R.string.attention, R.string.other_seller_data, R.string.ok, R.string.cancel);
				return;
			}
			else {
				
				/*Login is done. Let's move to the web page!*/				
				Intent i = new Intent(this, WebPageActivity.class);
				startActivity(i);
			}
		}
	}
	
	/**
	 * Method that performs the necessary steps for validation purposes.
	 */
	public void checkCredentials() {
		
		boolean connected = OSManager.isConnected(getApplicationContext());
		if(!connected) {
			Log.v(TAG, "The device does not have network connection.");
			displayErrorMessage(R.string.attention, R.string.no_connection, false);
			return;
		}

		/*Validation of the license on Online Service.*/
		boolean demo = Preferences.getIsDemo(getApplicationContext());
		if(demo) {
			Log.v(TAG, "It is a demo version. Let's simulate the validation.");
			validateTaskResult(0);
		} else {
			
			progressDialog = ProgressDialog.show(this, getResources().getText(R.string.validating_licence), 
					  							     getResources().getText(R.string.please_wait));
	
			ValidateAndroidTask validate = new ValidateAndroidTask(this);
			String license = Preferences.getCurrentLicense(getApplicationContext());
			String key = Preferences.getCurrentKey(getApplicationContext());
			
			try {
				validate.execute(license, key);
			} catch(Exception e) {
				Log.e(TAG, "An error occurred validating license. Continue anyway.", e);
				if(progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Method that sends an error report to the web service.
	 */
	public void sendReport() {
		
		progressDialog = ProgressDialog.show(this, getResources().getText(R.string.dialog_uploading), 
												 getResources().getText(R.string.dialog_sending_report));
		new SendErrorReportTask().execute();
	}
	
	/**
	 * Handles the result of the task for sending an error report to the Online Service.
	 * It presents the result showing as a message to the order.
	 * @param result Task result.
	 */
	public void sendReportTaskResult(int result) {
		
		if(progressDialog != null)
			progressDialog.dismiss();
		
		switch (result) {
		case 0:
			Toast.makeText(getApplicationContext(), getString(R.string.success_sending_report), Toast.LENGTH_SHORT).show();
			break;
		case -1:
		default:
			displayErrorMessage(R.string.attention, R.string.error_sending_report, false);
			break;
		}
	}
	
	/**
	 * Method that sends the device and application information.
	 */
	public void sendValidationReport() {
	
		ValidationReportTask task = new ValidationReportTask();
		String username = Preferences.getCurrentUsername(getApplicationContext());
		String license = Preferences.getCurrentLicense(getApplicationContext());
		String key = Preferences.getCurrentKey(getApplicationContext());
		try {
			Integer result = task.execute(username, license, key).get();
			if(result == 0)
				Toast.makeText(getApplicationContext(), R.string.success_invalid_validation, Toast.LENGTH_SHORT).show();
			else {
				Log.e(TAG, "Error number on validating report: ", null);
				Toast.makeText(getApplicationContext(), R.string.error_invalid_validation, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred sending the validation report.", e);
			Toast.makeText(getApplicationContext(), R.string.error_invalid_validation, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Handles the result of the task for validating the application.
	 * According to the result, the process will continue or stop the order.
	 * @param result Task result.
	 */
	public void validateTaskResult(int result) {
		
		if(progressDialog != null)
			progressDialog.dismiss();
		
		switch (result) {
			
			/*Success.*/
			/*--------------------------------------------------*/
			case 0:
			    
				/*If this validation was made in the intention of just validate the access credentials, we continue with the process after this validation.*/
				if(justValidates) {
					justValidates = false;
					gatherInformation();
					return;
				}
				
				/*Login validation.*/
				/*-------------------------------------------------*/
				progressDialog = ProgressDialog.show(this, getResources().getText(R.string.validating_credentials), 
															  getResources().getText(R.string.please_wait));
				
				Log.v(TAG, "Let's check the credentials.");
				CheckCredentialsTask task =  new CheckCredentialsTask();
				
				try {
					task.execute(username, password);
				} catch(Exception e){
					if(progressDialog != null)
						progressDialog.dismiss();
					displayErrorMessage(R.string.attention, R.string.error_checking_credentials, false);
					return;
				}
				/*--------------------------------------------------*/
				
				break;
			/*--------------------------------------------------*/
			
			/*Invalid device.*/
			/*--------------------------------------------------*/
			case -3:
				Log.v(TAG, "Validation result: invalid device.");
				displayTwoButtonsDialog(6, R.string.attention, R.string.invalid_device, R.string.yes, R.string.no);
				break;
			/*--------------------------------------------------*/
				
			/*Invalid/Inactive Online Service License.*/
			/*--------------------------------------------------*/
			case -1:
			case -2:
				Log.v(TAG, "Validation result: invalid license.");
				displayTwoButtonsDialog(6, R.string.attention, R.string.invalid_license, R.string.yes, R.string.no);
				break;
			/*--------------------------------------------------*/
				
			/*There was an error activating the Online Service license.*/
			/*-------------------------------------------------*/
			case -4:
			default:				
				Log.v(TAG, "Validation result: error activating license.");
				displayErrorMessage(R.string.attention, R.string.error_activating_license, false);
				break;
			/*-------------------------------------------------*/
		}
	}
	
	/**
	 * Handles the result of the task for checking the credentials.
	 * According to the result, the process will continue or stop the order.
	 * @param result Task result.
	 */
	public void checkCredentialsResult(int result) {
		
		if(progressDialog != null)
			progressDialog.dismiss();
		
		/*If it are invalid credentials*/
		/*--------------------------------------------------*/
		if(result == -1) {
			Log.w(TAG, "-1: Invalid key");
			displayErrorMessage(R.string.attention, R.string.invalid_access_key, false);
			return;
		}
		else if(result == -2) {
			Log.w(TAG, "-2: Licença inválida");
			displayErrorMessage(R.string.attention, R.string.invalid_licence, false);
			return;
		}
		else if(result == -3) {
			Log.w(TAG, "-3: Invalid Connection String");
			displayErrorMessage(R.string.attention, R.string.invalid_connection_string, false);
			return;
		}
		else if(result == -4) {
			Log.w(TAG, "-4: Operador Inválido");
			displayErrorMessage(R.string.attention, R.string.invalid_operator, false);
			return;
		}
		else if(result < -4) {
			Log.w(TAG, "Erro ao validar o operador");
			displayErrorMessage(R.string.attention, R.string.invalid_operator, false);
			return;
		}
		/*--------------------------------------------------*/
		
		/*Loading the data to the database.*/
		try {
			if(!dbManager.isOpen())
				dbManager.open();
			
			/*Cleaning a possible incomplete loading process.*/
			dbManager.cleanIncompleteLoading();
			
			/*The data is loaded (again).*/
			progressDialog = ProgressDialog.show(this, getResources().getText(R.string.dialog_loading), getResources().getText(R.string.dialog_wait));
			dbManager.close();
			Log.v(TAG, "Loading data...");
			try {
				new LoadTask(this).execute();
			} catch(Exception e) {
				if(progressDialog != null)
					progressDialog.dismiss();
				Log.e(TAG, "An error occurred loading the data from web service.", e);
				displayErrorMessage(R.string.attention, R.string.error_loading, false);
				return;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "An error occurred loading the data from web service.", e);
			if(progressDialog != null)
				progressDialog.dismiss();
			displayErrorMessage(R.string.attention, R.string.error_loading, false);
		}
	}
	
	/**
	 * Handles the result from the task for loading data to the database.
	 * If the loading was successful, the order will access to the main screen.
	 * Otherwise, a error message will be presented and nothing else will be done.
	 * 
	 * @param result Result from the loading.
	 */
	public void loadDataResult(int result) {
		
		if(progressDialog != null)
			progressDialog.dismiss();
		
		switch (result) {
			case 0:			
				/*Advising the application was loaded.*/
				new CommunicationLogTask().execute("CWT");
				
				/*Advising success in the Mobile Communication Log.*/
				String androidId = "Device id: " + Preferences.getCurrentID(Values.appContext);
				new MobileCommunicationLogTask().execute(androidId);
				
				Toast.makeText(getApplicationContext(), R.string.loading_successful, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, WebPageActivity.class);
				startActivity(intent);
				if(!dbManager.isOpen())
					dbManager.open();
				try {
					dbManager.login(username, password);
				} catch (Exception e) {
					Log.w(TAG, "Error solution: Present error message and do nothing!");
					displayErrorMessage(R.string.attention, R.string.error_logging, false);
				}
				break;
			case -6:
				Log.e(TAG, "SQL error.", null);
				displayErrorMessage(R.string.attention, R.string.error_loading, false);
				break;
			case -5:
				Log.e(TAG, "Pending data to integrate.", null);
				displayErrorMessage(R.string.attention, R.string.error_data_to_integrate, false);
				break;
			case -4:
				Log.e(TAG, "Extraction file not found.", null);
				displayErrorMessage(R.string.attention, R.string.error_file_not_found, false);
				break;
			case -3:
				Log.e(TAG, "Invalid access key.", null);
				displayErrorMessage(R.string.attention, R.string.error_invalid_access_key, false);
				break;
			case -2:
				Log.e(TAG, "Invalid license.", null);
				displayErrorMessage(R.string.attention, R.string.error_invalid_license, false);
				break;
			case -1:
				Log.e(TAG, "Invalid connection string.", null);
				displayErrorMessage(R.string.attention, R.string.error_loading, false);
				break;
			default:
				displayErrorMessage(R.string.attention, R.string.error_loading, false);
				break;
		}
	}
	
	/**
	 * Handles the result from the task for loading occasional requests/files.
	 * If loading was successful, the order will access to the main screen.
	 * Otherwise, a error message will be presented, but the app will still work.
	 * @param result occasional requests task result.
	 */
	public void loadOccasionalTaskResult(int result) {
		
		if(progressDialog != null)
			progressDialog.dismiss();
		
		/*Reporting any potential problem.*/
		if(result == 0) {
			Toast.makeText(this, getString(R.string.success_loading_occasional_requests), Toast.LENGTH_SHORT).show();
		} else {
			displayErrorMessage(R.string.attention, R.string.error_loading_occasional_requests, false);
		}
		
		boolean login = false;
		try {
			login = dbManager.login(username, password);
		} catch (Exception e) {
			Log.w(TAG, "Error solution: Present error message and do nothing!");
			displayErrorMessage(R.string.attention, R.string.error_logging, false);
			return;
		}
		
		/*Verifying if there was exceptions (if login was made without problems).*/
		if(!login) {
			Log.w(TAG, "It is not supposed to enter here! Every validations were done!\nPresent error message anyway...");
			displayErrorMessage(R.string.attention, R.string.error_logging, false);
			return;
		} else {
			Log.i(TAG, "Login successful");
			Intent i = new Intent(this, WebPageActivity.class);
			startActivity(i);
		}
	}
	
	/**
	 * AsyncTask that calls the operation to send an error report to the web service.
	 *
	 */
	private class SendErrorReportTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			String result = WebServiceManager.getInstance().sendErrorReport();
			
			if(result == null) {
				Log.e(TAG, "An error occurred sending the error report. Response of the server is null.", null);
				return -1;
			} else if(result.contains("<Error>0</Error>")) {
				Log.v(TAG, "Error report sent successfully.");
				return 0;
			} else {
				Log.e(TAG, "An error occurred sending error report: " + result, null);
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {	
			sendReportTaskResult(result);
		}
	}
	
	/**
	 * AsyncTask that calls the operation to check the credentials on the web service.
	 *
	 */
	private class CheckCredentialsTask extends AsyncTask<String, Void, Integer> {

		private String validUser = "<validuser>true";
		
		@SuppressLint("DefaultLocale")
		@Override
		protected Integer doInBackground(String... params) {
			
			/*Checking username.*/
			try {
				String result = WebServiceManager.getInstance().checkCredentials(params[0], params[1]);
				if(result == null) {
					return -50;
				} else {
					if(result.toLowerCase().contains("error")) {
						String[] seg = result.split("<Error>");
						seg = seg[1].split("</Error>");
						int error = Integer.parseInt(seg[0]);
						seg = result.split("<Message>");
						seg = seg[1].split("</Message>");
						
						/*If no error, let's try to check the password!*/
						if(error == 0) {
							
							/*Analyzing the username and password if they correspond to those in the web service.
							If they don't match, present error message on the login area as invalid password.*/
							seg = result.split("<codigo_operador>");
							seg = seg[1].split("</codigo_operador>");
							String user = seg[0];
							// Setting the username.
							configs.setUsername(user);
							Preferences.setCurrentUsername(getApplicationContext(), user);
							
							seg = result.split("<pass_operador>");
							seg = seg[1].split("</pass_operador>");
							String pw = seg[0];
							// Setting the password.
							configs.setPassword(pw);
							Preferences.setCurrentPassword(getApplicationContext(), pw);
							
							seg = result.split("<store>");
							seg = seg[1].split("</store>");
							String store = seg[0];
							// Setting the store.
							configs.setStore(store);
							Preferences.setCurrentStore(getApplicationContext(), store);
							
							seg = result.split("<id_operador>");
							seg = seg[1].split("</id_operador>");
							int vendor = Integer.parseInt(seg[0]);
							configs.setOperatorID(vendor);
						}
						
						return error;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "An error occurred reading the credentials answer.", e);
			}
			
			return -999;
		}
		
		@Override
		protected void onPostExecute(Integer result) {	
			checkCredentialsResult(result);
		}
	}
	
	/**
	 * This method is used to display an confirmation error dialog so that the user takes note in case of any error or exception.
	 * @param title The title of the dialog.
	 * @param content The content of the dialog.
	 * @param cancelable This parameter indicates if the dialog can be closed by clicking outside the dialog or if it has to be closed by the OK button.
	 */
	private void displayErrorMessage(int title, int content, boolean cancelable) {
		
		DialogFragment dialog = ErrorDialogFragment.newInstance(title, content, R.string.ok, cancelable);
		dialog.show(getSupportFragmentManager(), "errorDialog");
	}
	
	/**
	 * This method is used to present an dialog with two buttons.
	 * @param id Identifier of the dialog.
	 * @param title Title of the dialog.
	 * @param content Content message of the dialog.
	 * @param positive String to be showed on the positive button.
	 * @param negative String to be showed on the negative button.
	 */
	private void displayTwoButtonsDialog(int id, int title, int content, int positive, int negative) {
		
		DialogFragment dialog = DialogTwoButtons.newInstance(id, title, content, positive, negative);
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "twoButtonsDialog");
	}
	
	/**
	 * Method that handles the result of other dialogs.
	 * @param id Identifier of the dialog in which displayed the result (negated for the negative button).
	 */
	public void handleDialogResult(int id) {
		if(id == 4 || id == 7) {
			checkCredentials();
		} else if(id == 5) {
			sendReport();
		} else if(id == 6) {
			sendValidationReport();
		} else if(id == 99) {
			startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
		} else if(id == -99) {
			finish();
		}
	}
	
	/**
	 * Method that creates an alert dialog with the application information.
	 */
	private void createAboutDialog() {
		
		String message;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			
		    message = "Módulo de Certificação " + Preferences.getCurrentSalesupVersion(getApplicationContext());
		    
		    message += "\n\nVersão " + version + "\n\nProduzido por Examplesoft" + "\n\nID do Dispositivo: " 
		    + Preferences.getCurrentID(getApplicationContext()) + "\n\nLicença: " + Preferences.getCurrentLicense(getApplicationContext())
		    + "\n\nChave de Acesso: " + Preferences.getCurrentKey(getApplicationContext());
		 
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "An error occurred accessing to application version.", e);
			displayErrorMessage(R.string.attention, R.string.error_performing_action, false);
			return;
		}
		
		// Create the AlertDialog.
		
		/*Changing right-top icon*/
		/*--------------------------------------------------*/
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message)
		 	  .setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.ic_launcher);
		/*--------------------------------------------------*/
		
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
            		dialogInterface.dismiss();
            	}
        	});
		AlertDialog alert = dialog.create();
		alert.show();
	}
	
}
