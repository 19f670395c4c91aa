/*
 * Sends an email built from eight string arguments through the webservice on a background thread
 * and maps the normalized XML reply to an ErrorMessage. A null reply gives code -50. A reply
 * without a parsable <ERROR> integer or without a <DESCRIPTION> gives -999. Otherwise the parsed
 * code and description are returned, marked 2 when the code is 0 and 1 for any other value.
 */
package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.ErrorMessage;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Class that represents the asynchronous task to send an generic email;
 * 
 */
public class SendGenericEmailTask extends AsyncTask<String, Void, ErrorMessage> {

	private static final String TAG = "SendGenericEmailTask";

	private FragmentActivity parent;
	
	public SendGenericEmailTask(FragmentActivity parent) {
		
		this.parent = parent;
		
	}
	
	@Override
	protected ErrorMessage doInBackground(String... params) {
		
		WebServiceManager wsManager = WebServiceManager.getInstance();
		DatabaseManager dbManager = DatabaseManager.getInstance();
		
		// All eight arguments are required, in the order this call takes them. Fewer throws
		// ArrayIndexOutOfBoundsException, which nothing here catches.
		String result = wsManager.sendEmail(params[0], params[1], params[2], params[3],
				params[4], params[5], params[6], params[7]);
		String response = Utils.normalizeToXML(result);
		
		if (response == null) {
			
			// an error occurred
			Log.e(TAG, "An error occurred sending email.", null);
			return new ErrorMessage(1, -50, "Null response from the webservice.");
			
		} else {
			
			// get error and description parameters from response
			
			try {
				
				// take error from response
				result = response.split("<ERROR>")[1].split("</ERROR>")[0];
				
				// open database
				if (!dbManager.isOpen()) {
					// The database is opened only after an opening <ERROR> tag has been found in
					// the reply.
					dbManager.open();
				}
				
				int error = Integer.parseInt(result);
				
				// take message from response
				result = response.split("<DESCRIPTION>")[1].split("</DESCRIPTION>")[0];
				
				// Any positive code also counts as failure, unlike the upload task, which accepts
				// zero or more.
				if (error == 0) {
					
					return new ErrorMessage(2, error, result);
					
				} else {
					
					return new ErrorMessage(1, error, result);
					
				}
				
			} catch (Exception e) {
				Log.e(TAG, "An error occurred parsing the response. " + e.toString(), e);
				return new ErrorMessage(1, -999, "An error occurred parsing the response.");
			}

			
		}
		
	}
	
	@Override
	protected void onPostExecute(ErrorMessage error) {

	}

}
