/*
 * Sends a base64-encoded photo string to the web service on a background thread and turns the
 * reply into an ErrorMessage for the activity that started the task. doInBackground normalizes the
 * reply to XML, then reads the numeric code between the Error tags and the text between the
 * Message tags. onPostExecute runs on the UI thread and hands the result over only when the
 * activity is a WebPageActivity.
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
 * Async Task to upload the base 64 operator photo.
 * 
 */
public class UploadOperatorPhoto extends AsyncTask<String, Void, ErrorMessage> {

    private static final String TAG = "UploadOperatorPhoto";
    
    private DatabaseManager dbManager;
    private FragmentActivity parent;

    
    
    /**
     * Constructor for this class.
     * 
     * @param fragmentActivity The parent.
     */
    public UploadOperatorPhoto(FragmentActivity fragmentActivity) {
        parent = fragmentActivity;
    }

    /**
     * Runs in a background thread. 
     */
    @Override
    protected ErrorMessage doInBackground(String... params) {
        
        // Only the first argument is read, and it is read outside the try block, so the task must
        // be executed with at least one string.
        String base64StringOperatorPhoto = params[0];
        String responseString = Utils.normalizeToXML( WebServiceManager.getInstance().uploadOperatorPhoto(base64StringOperatorPhoto) );
        
        Log.v(TAG, "Response: " + responseString);
        // The first ErrorMessage argument is 1 on the failure paths and 2 on the success path; -50
        // is the code used when no reply came back at all.
        if (responseString == null) { 
            Log.e(TAG, "An error occurred uploading operator photo.", null);
            return new ErrorMessage(1, -50, "Null response from the webservice");
            
        } else {
            try {
                
                // Getting the error code
                String errorCode_Str = responseString.split("<Error>")[1].split("</Error>")[0];
                int errorCode = Integer.parseInt(errorCode_Str);
                
                // Getting the error message.
                String errorMessage = responseString.split("<Message>")[1].split("</Message>")[0];
                
                // Zero and positive codes count as success, and only negative codes are reported
                // as failures.
                if (errorCode >= 0) {    
                    return new ErrorMessage(2, errorCode, errorMessage);
                } else {
                    // An error occurred.
                    return new ErrorMessage(1, errorCode, errorMessage);
                }
                    
            } catch (Exception e) {
                
                // An error occurred.
                Log.e(TAG, "An error parsing response.", e); 
                // A reply that cannot be parsed yields null instead of an ErrorMessage, so
                // uploadOperatorPhotoTaskResult must cope with a null argument.
                return null;
            }
        }
    }
    


    
    /**
     * Runs on the UI thread after doInBackground(Params...).
     */
    @Override
    protected void onPostExecute(ErrorMessage result) {
        
        if (parent instanceof WebPageActivity) {
            ((WebPageActivity) parent).uploadOperatorPhotoTaskResult(result);
        }

    }
    
    
}
