/*
 * Sends the first string argument as notes for a mobile communication log on a background thread
 * and returns the webservice reply, or null when the send fails.
 */
package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.os.AsyncTask;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Class that represents the asynchronous task to send a mobile communication log;
 * 
 */
public class MobileCommunicationLogTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "MobileCommunicationLogTask";
	
	@Override
	protected String doInBackground(String... params) {
		
		WebServiceManager wsManager = WebServiceManager.getInstance();
		String notes = params[0];
		
        String response = null;
        // Any exception from the send is logged and swallowed, so the task still completes
        // normally, returning null.
        try {
        	response = wsManager.sendMobileCommunicationLog(notes);
        	Log.v(TAG, "Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Ignoring error... ", e);
        }
        return response;
	}

}
