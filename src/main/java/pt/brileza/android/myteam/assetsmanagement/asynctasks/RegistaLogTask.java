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
 * Class that represents the asynchronous task to register a log through the webservice;
 * 
 */
public class RegistaLogTask extends AsyncTask<String, Void, ErrorMessage> {

	private static final String TAG = "RegistaLogTask";
	private FragmentActivity parent;
	
	public RegistaLogTask(FragmentActivity parent) {
		
		this.parent = parent;
		
	}
	
	@Override
	protected ErrorMessage doInBackground(String... params) {
		
		// Expects at least four parameters in this order: codTipoLog, notas, gpsLat, gpsLog.
		String codTipoLog = params[0];
		String notas = params[1];
		String gpsLat = params[2];
		String gpsLog = params[3];
		
		WebServiceManager wsManager = WebServiceManager.getInstance();
		DatabaseManager dbManager = DatabaseManager.getInstance();
		
		String result = wsManager.registaLog(codTipoLog, notas, gpsLat, gpsLog);
		String response = Utils.normalizeToXML(result);
		
		Log.v(TAG, "Response: " + response);
		
		if (response == null) {
			
			// an error occurred
			Log.e(TAG, "An error occurred confirm divergence.", null);
			// -50 marks a null normalized response, kept apart from -999 for an unparsable one.
			return new ErrorMessage(1, -50, "Null response from the webservice.");
			
		} else {
			
			// get error, current state and message parameters from response
			
			// open database
			if (!dbManager.isOpen()) {
				dbManager.open();
			}
			
			// Error, Cs and Message must all be present, and Error and Cs must be integers. A
			// missing tag or a non-numeric value gives -999.
			try {
				// take error from response
				result = response.split("<Error>")[1].split("</Error>")[0];
				int error = Integer.parseInt(result);
				// get current state
				result = response.split("<Cs>")[1].split("</Cs>")[0];
				int cs = Integer.parseInt(result);
				
				// take message from response
				result = response.split("<Message>")[1].split("</Message>")[0];
				
				// Non-negative codes, zero included, get type 2 and negative codes type 1; both
				// carry the service message.
				if (error >= 0) {
					
					return new ErrorMessage(2, error, result);
					
				} else {
					
					return new ErrorMessage(1, error, result);
					
				}
				
			} catch (Exception e) {
				Log.e(TAG, "An error parsing response.", e);
				return new ErrorMessage(1, -999, "Error parsing the response.");
			}

			
		}
		
	}
	
	@Override
	protected void onPostExecute(ErrorMessage error) {
		
		// Only a WebPageActivity parent receives the result.
		if (parent instanceof WebPageActivity) {
			
			((WebPageActivity)parent).registerLogTaskResult(error);
			
		}

	}

}
