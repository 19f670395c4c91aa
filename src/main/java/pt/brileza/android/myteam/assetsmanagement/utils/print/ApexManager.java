package pt.brileza.android.myteam.assetsmanagement.utils.print;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import welvatro.connection.ConnectionBase;
import welvatro.connection.Connection_Bluetooth;
import welvatro.printer.DocumentExPCL_LP;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;

/**
 * This class does all the work for setting up and managing connection with the
 * APEX, configures the connection and provides methods to support the sending of data to a connected APEX. 
 * It has a thread for connecting with a device, which also handles all
 * outgoing transmissions.
 */
public class ApexManager {

	public static final int MESSAGE_STATE_CONNECTED = 20;
	public static final int MESSAGE_STATE_DISCONNECTED = 21;
	public static final int MESSAGE_PRINT_FAILS = 22;
	public static final int MESSAGE_PRINT_SUCCESS = 23;
	public static final int MESSAGE_CONNECTION_FAILED = 24;

	private static final String TAG = "ApexManager";
	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private ApexConfigurations apexConfigs;

	public ApexManager(Context context, Handler handler) {
		mHandler = handler;
		apexConfigs = ApexConfigurations.getInstance();
	}

	/**
	 * Any previous connection is closed first, so at most one ConnectThread is held.
	 */
	public synchronized void connect(String device) {
		Log.v(TAG, "Connect to: " + device);

		// Cancel any thread attempting to make a connection
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		// Start the thread to connect with the given device
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}

	public synchronized void stop() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
	}

	/**
	 * The thread is read under the lock, but the write runs outside it. This needs connect() to
	 * have been called and the connection to have opened.
	 */
	public void write(String msg) {
		ConnectThread r;
		synchronized (this) {
			r = mConnectThread;
		}
		r.write(msg);
	}
	
	/**
	 * Sends handler code 11. connectionFailed sends 14, connectionEstablished sends 10, and write
	 * reports 13 on success or 12 with the exception.
	 */
	public void closeConnection() {
		Log.v(TAG, "Closing socket and stopping the running thread.");
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		Message msg = mHandler.obtainMessage(11);
		Bundle bundle = new Bundle();
		bundle.putString("toast",
				"Unable to connect device");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	private void connectionFailed() {
		Message msg = mHandler.obtainMessage(14);
		Bundle bundle = new Bundle();
		bundle.putString("toast",
				"Unable to connect device");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	private void connectionEstablished() {
		Message msg = mHandler.obtainMessage(10);
		Bundle bundle = new Bundle();
		bundle.putString("toast",
				"Unable to connect device");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * This thread runs while attempting to make an outgoing connection with a
	 * device. It runs straight through; the connection either succeeds or
	 * fails.
	 */
	private class ConnectThread extends Thread {
		
		private volatile ConnectionBase conn;
		private volatile boolean canceled;
		private final String mmDevice;
		private String mSocketType;
		

		public ConnectThread(String device) {
			mmDevice = device;
		}

		/**
		 * Ends once the connection is opened. The open connection stays in conn, and later write
		 * calls use it on the caller's thread.
		 */
		public void run() {
			// Make a connection to the printer
			Log.v(TAG, "Establishing connection to APEX: " + mmDevice);
			try {
				// This is a blocking call and will only return on a
				// successful connection or an exception
				conn = Connection_Bluetooth.createClient(mmDevice);
				conn.open();
			} catch (Exception e) {
				Log.e(TAG, "An error occurred connecting to APEX printer.", e);
				connectionFailed();
				return;
			}
			// Cancelled while opening: the connection is closed here, as cancel() could not.
			if (canceled) {
				cancel();
				return;
			}
			Log.v(TAG, "Connection successfully established.");
			connectionEstablished();
		}

		public void write(String msg) {
			try {
				// The logo image is printed between the text parts, wherever
				// the text contains <LOGOTYPE>
				String[] subStrings = msg.split("<LOGOTYPE>");
				String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/PowerSales/logo.png";
				for (int i = 0; i < subStrings.length; i++) {
					DocumentExPCL_LP man_doc = new DocumentExPCL_LP(apexConfigs.getTextFont());
					man_doc.writeText(subStrings[i]);
					byte[] man_document_data = man_doc.getDocumentData();
					conn.write(man_document_data);
					if (i < subStrings.length -1) {
						DocumentExPCL_LP logoDoc = new DocumentExPCL_LP(apexConfigs.getTextFont());
						logoDoc.writeImage(filepath,
								apexConfigs.getWidth());
						byte[] logoData = logoDoc.getDocumentData();
						conn.write(logoData);
					}
				}
				/* Share the sent message back to the UI Activity */
				mHandler.obtainMessage(13, -1, -1, msg).sendToTarget();
			} catch (Exception e) {
				Log.e(TAG, "Exception during write", e);
				mHandler.obtainMessage(12, -1, -1, e).sendToTarget();
			}
		}

		public void cancel() {
			canceled = true;
			try {
				conn.close();
			} catch (Exception e) {
				Log.e(TAG, "close() of connect " + mSocketType + " socket failed", e);
			}
		}
	}
}
