/*
 * Starts an external scanner app through the scan intent action, in product or QR mode, and shows
 * the returned content and format in a toast. scanBar and scanQR are view callbacks that both use
 * request code READ_BARCODE_ACTIVITY, which onActivityResult matches. When no app handles the scan
 * action, a two-button dialog offers to open a store search for the scanner app. The database
 * manager is opened in onCreate and again in each onResume, and closed in each onPause.
 */
package pt.brileza.android.myteam.assetsmanagement.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;

public class ReadBarcodeActivity extends FragmentActivity {

	private final static String TAG = "ReadBarcodeActivity";

	private ProgressDialog progressDialog;

	private DatabaseManager dbManager;
	private VendorConfigurations configs;
	private String action;
	private String text = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_barcode);

		dbManager = DatabaseManager.getInstance();
		// onResume runs right after onCreate and calls open again.
		dbManager.open();
		configs = VendorConfigurations.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dbManager.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dbManager.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.v(TAG, "--- ON DESTROY ---");
	}

	public void onClick(final View view) {
		int id = view.getId();

		switch (id) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity directly and reports the key as handled, so the default back
		// handling does not run.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	private static final int READ_BARCODE_ACTIVITY = 99;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only results for this screen's scan request are handled. A cancelled scan, or any result
		// other than RESULT_OK, is ignored without a message.
		if (requestCode == READ_BARCODE_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				// The extras "SCAN_RESULT" and "SCAN_RESULT_FORMAT" carry the decoded text and the
				// name of its format.
				String content = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				Toast toast = Toast
						.makeText(
								this,
								"Content:" + content + " Format:" + format,
								Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	/**
	 * type names the flow that opened the dialog, and only READ_BARCODE_ACTIVITY gives the
	 * positive button an action.
	 */
	private void createDialog(final int title, final int message,
			final int type, int buttonA, int buttonB) {
		// create dialog...
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title).setMessage(message);

		// define the positive button
		builder.setPositiveButton(buttonA,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.dismiss();
						if (type == READ_BARCODE_ACTIVITY) {
							// The market: URI asks a store app to search for the scanner package.
							// If no app can open it, the failure is only logged.
							Uri marketUri = Uri
									.parse("market://search?q=pname:com.google.zxing.client.android");
							Intent marketIntent = new Intent(
									Intent.ACTION_VIEW, marketUri);
							try {
								startActivity(marketIntent);
							} catch (ActivityNotFoundException e) {
								Log.e(TAG, "Activity not found", e);
							}
						}
					}
				});

		// define the negative button
		builder.setNegativeButton(buttonB,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int id) {
						dialog.dismiss();
						switch (type) {
						case READ_BARCODE_ACTIVITY:
							break;
						}
					}
				});

		// create and display it...
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The two overloads pass the message to ErrorDialogFragment.newInstance either as a string
	 * resource id or as literal text, and show it under the tag "errorDialog".
	 */
	private void displayErrorMessage(int title, int message, int button,
			boolean wasGuided) {

		ErrorDialogFragment ed = ErrorDialogFragment.newInstance(title,
				message, button, wasGuided);
		ed.show(getSupportFragmentManager(), "errorDialog");
	}

	private void displayErrorMessage(int title, String message, int button,
			boolean wasGuided) {

		ErrorDialogFragment ed = ErrorDialogFragment.newInstance(title,
				message, button, wasGuided);
		ed.show(getSupportFragmentManager(), "errorDialog");
	}

	public void scanBar(final View v) {
		try {
			Intent intent = new Intent(ACTION_SCAN);
			// The SCAN_MODE extra selects the kind of code to read: this method asks for product
			// mode and scanQR asks for QR mode.
			intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
			// startActivityForResult throws ActivityNotFoundException when no installed app
			// handles the action. The exception is caught so the install dialog appears instead.
			startActivityForResult(intent, READ_BARCODE_ACTIVITY);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Activity not found", e);
			// The positive (ok) button opens the store search, and the negative (no) button only
			// closes the dialog.
			createDialog(R.string.attention, R.string.no_connection, READ_BARCODE_ACTIVITY,
					R.string.ok, R.string.no);
		}
	}

	public void scanQR(final View v) {
		try {
			Intent intent = new Intent(ACTION_SCAN);
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, READ_BARCODE_ACTIVITY);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Activity not found", e);
			createDialog(R.string.attention, R.string.no_connection, READ_BARCODE_ACTIVITY,
					R.string.ok, R.string.no);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		}

		return super.onOptionsItemSelected(item);
	}

}
