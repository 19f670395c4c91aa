/*
 * Lists Bluetooth devices by name in an alert dialog, or shows an error message with an OK button
 * when the list is empty. The list either comes from newInstance(Set), which marks the fragment as
 * already filled, or is read from the default adapter's bonded devices when the dialog is built.
 * Choosing a name closes the dialog.
 */
package pt.brileza.android.myteam.assetsmanagement.fragments.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.Set;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;

/**
 * Creates a dialog with the list of paired devices
 */
public class PrintersListFragment extends DialogFragment {

	private static final String TAG = "PrintersListFragment";
	private ArrayList<BluetoothDevice> mDevices;
	private BluetoothAdapter mBtAdapter;
	private String[] mPairedDevicesArray = null;
	/**
	 * True only when devices were supplied through newInstance(Set); onCreateDialog then skips the
	 * adapter query.
	 */
	private boolean alreadyFilled = false;

	/**
	 * Construct a new instance
	 */
	public PrintersListFragment() {
	}

	public static PrintersListFragment newInstance() {
		return new PrintersListFragment();
	}

	public static PrintersListFragment newInstance(Set<BluetoothDevice> devices) {
		PrintersListFragment pLF = new PrintersListFragment();
		pLF.setAlreadyFilled(true);
		pLF.setDevices(devices);

		return pLF;
	}

	public void setAlreadyFilled(boolean alreadyFilled) {
		this.alreadyFilled = alreadyFilled;
	}

	public void setDevices(Set<BluetoothDevice> devices) {
		// Copied into a list so that a dialog row index can be mapped back to its device.
		mDevices = new ArrayList<BluetoothDevice>(devices);
	}

	/**
	 * Creates a dialog with the list of the paired devices
	 */
	@Override
	public Dialog onCreateDialog(Bundle args) {

		if (!alreadyFilled) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			mDevices = new ArrayList<BluetoothDevice>(pairedDevices);
		}

		// If there are paired devices add each name to the array
		if (mDevices.size() > 0) {
			// Names are filled in list order, so row i of the dialog corresponds to
			// mDevices.get(i). The array stays null for an empty list, which selects the message
			// dialog below.
			mPairedDevicesArray = new String[mDevices.size()];
			int i = 0;
			for (BluetoothDevice device : mDevices) {
				mPairedDevicesArray[i++] = device.getName();
			}
			// mBtAdapter is set only when the bonded devices were queried here, so a supplied list
			// skips cancelDiscovery.
			if (mBtAdapter != null){
				mBtAdapter.cancelDiscovery();
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.paired_devices);

		if (mPairedDevicesArray == null) {
			builder.setMessage(R.string.error_paired_devices);
			builder.setPositiveButton(R.string.ok,
					new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			builder.setItems(mPairedDevicesArray,
					new DialogInterface.OnClickListener() {
						// which is the tapped row, used to index mDevices in the same order as the
						// names.
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								String address = mDevices.get(which).getAddress();
							} catch (Exception e) {
								Log.e(TAG,
										"An error occurred getting the selected device address",
										e);
							}
						}
					});
		}
		return builder.create();
	}
}
