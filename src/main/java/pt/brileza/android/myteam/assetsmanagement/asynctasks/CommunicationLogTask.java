/*
 * Sends the first string argument as a communication log through the shared webservice manager on
 * a background thread, logs the raw reply and returns it unchanged as the task result.
 */
package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.os.AsyncTask;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Class that represents the asynchronous task to register/update a communications log;
 * 
 */
public class CommunicationLogTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "CommunicationLogTask";
	
	public static final String VALIDATE_DEVICE = "VDEV";
	public static final String TOTAL_DATA_LOAD = "CWT";
	
	@Override
	protected String doInBackground(String... params) {
		
		// Only params[0] is read, so executing with no arguments throws here.
		String response = WebServiceManager.getInstance().sendCommunicationLog(params[0]);
		
		Log.v(TAG, "Response: " + response);
		
		return response;
		
	}
	
}
