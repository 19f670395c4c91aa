/*
 * Sends an HTML email through the webservice on a background thread and turns the XML reply into
 * an ErrorMessage. Recipient, subject and body are the first three arguments, and the subject and
 * body are normalized before sending. Only an <Error> value of 0 yields first value 2 and code 0.
 * Missing arguments, a null or malformed reply, or any nonzero code all yield first value 1 and
 * code -1.
 */
package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import pt.brileza.android.myteam.assetsmanagement.utils.ErrorMessage;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Class that represents the asynchronous task to send an email;
 * 
 */
public class SendEmailTask extends AsyncTask<String, Void, ErrorMessage> {

	private static final String TAG = "ATCodeDialog";

	private FragmentActivity parent;
	
	private WebServiceManager wsManager;
	
	public SendEmailTask(FragmentActivity parent) {
		
		this.parent = parent;
		
	}
	
	@Override
	protected ErrorMessage doInBackground(String... params) {
		
		// get the parameters
		String emailTo = "";
		String subject = "";
		String message = "";

		// An argument array shorter than three throws inside this try, so the failure result is
		// returned before any network call.
		try {
			emailTo = params[0];
			subject = params[1];
			subject = Utils.normalizeToXML(subject);
			
			message = params[2];
			message = Utils.normalizeXML(Utils.normalizeHTMLtoSend(message));
			
		} catch (Exception e) {
			Log.e(TAG, "An error occurred while getting the parameters.", e);
			return new ErrorMessage(1, -1, null);
		}
		
		wsManager = WebServiceManager.getInstance();
		
		// send email using the service
		String response = wsManager.sendHTMLEmail(emailTo, subject, message);
		
		Log.v(TAG, "Response: " + response);
		
		// parse response from the webservice
		try {
			
			Log.v(TAG, "Parsing response...");
			
			String result = response.split("<Error>")[1].split("</Error>")[0];
			
			int error = Integer.parseInt(result);
			
			if (error == 0) {
				
				// the email was send successfully
				return new ErrorMessage(2, 0, null);
				
			} else {
				
				// there was an error
				
				// get the error message that follows the error code
				result = response.split("<Error>")[1].split("<Message>")[1].split("</Message>")[0];
				
				// The text comes from the first <Message> after the opening <Error> tag. For
				// example, "<Error>5</Error><Message>Bad address</Message>" gives "Bad address",
				// but the code itself is reported as -1.
				return new ErrorMessage(1, -1, result);
				
			}
			
		} catch (Exception e) {
			// A null response arrives here as a NullPointerException from split.
			Log.e(TAG, "An error occurred while parsing response.", e);
		}
		
		return new ErrorMessage(1, -1, null);
	}
	
	@Override
	protected void onPostExecute(ErrorMessage error) {
		
	}

}
