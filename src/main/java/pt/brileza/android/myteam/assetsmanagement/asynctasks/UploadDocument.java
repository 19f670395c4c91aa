/*
 * Uploads a document with its metadata through the webservice on a background thread, then hands
 * the parsed outcome to the parent when it is a WebPageActivity. Nine string arguments are read by
 * position, and the shared database is opened first if it is closed. The normalized XML reply is
 * split on its <Error> and <Message> tags. A null reply gives code -50, a code of zero or more is
 * marked 2 and a negative one 1, and an unparsable reply gives a null result.
 */
package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import pt.brileza.android.myteam.assetsmanagement.activities.WebPageActivity;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.ErrorMessage;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Class that represents the asynchronous task to upload a document through the webservice;
 * 
 */
public class UploadDocument extends AsyncTask<String, Void, ErrorMessage> {

	private static final String TAG = "UploadDocument";
	private DatabaseManager dbManager;
	private FragmentActivity parent;
	
	public UploadDocument(FragmentActivity parent) {
		
		this.parent = parent;
		
	}
	
	@Override
	protected ErrorMessage doInBackground(String... params) {
		
		// Arguments must come in this order, and fewer than nine throws before the database or
		// network is touched.
		String equipmentId = params[0];
		String fileName = params[1];
		String fileExtension  = params[2];
		String fileContent= params[3];
		String docDate  = params[4];
		String docSubject = params[5];
		String docNotes = params[6];
		String tag = params[7];
		String processId = params[8];
		
		dbManager = DatabaseManager.getInstance();
		
		// open database
		if (!dbManager.isOpen()) {
			dbManager.open();
		}
		
		WebServiceManager wsManager = WebServiceManager.getInstance();
		
		String result = wsManager.uploadDocument(equipmentId, fileName, fileExtension, fileContent, docDate, docSubject, docNotes, tag, processId);
		String response = Utils.normalizeToXML(result);
		
		Log.v(TAG, "Response: " + response);
		
		if (response == null) {
			
			// an error occurred
			Log.e(TAG, "An error occurred uploading document.", null);
			return new ErrorMessage(1, -50, "Null response from the webservice");
			
		} else {
			
			// get error and message parameters from response

			try {
				
				// take error from response
				result = response.split("<Error>")[1].split("</Error>")[0];
				// Non-integer error text throws NumberFormatException, which is handled below the
				// same way as a missing tag.
				int error = Integer.parseInt(result);
				
				// take message from response
				result = response.split("<Message>")[1].split("</Message>")[0];
				
				if (error >=0) {
					
					return new ErrorMessage(2, error, result);
					
				} else {
					
					return new ErrorMessage(1, error, result);
					
				}
				
			} catch (Exception e) {
				Log.e(TAG, "An error parsing response.", e);
				return null;
			}

			
		}
		
	}
	
	@Override
	protected void onPostExecute(ErrorMessage error) {
		
		// Any other parent type receives nothing, and a null result is passed on as it is.
		if (parent instanceof WebPageActivity) {
			
			((WebPageActivity)parent).uploadDocumentsResult(error);
			
		}

	}

}
