/*
 * Sends a file name, the file content and an email body to the web service's license request on a
 * background thread. The task returns 0 when the reply reports no error and -1 otherwise. It does
 * not override onPostExecute, so the result only exists as the task's return value.
 */
package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.os.AsyncTask;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Async Task to request a new license.
 * 
 */
public class ValidationReportTask extends AsyncTask<String, Void, Integer> {

    private static final String TAG = "ValidationReportTask";

    
    /**
     * Runs in a background thread. 
     */
    @Override
    protected Integer doInBackground(String... params) {
        
        WebServiceManager wsManager = WebServiceManager.getInstance();
        
        String fileName = params[0];
        String fileContent = params[1];
        String emailBody = params[2];
        
        String responseString = wsManager.requestLicense(fileName, fileContent, emailBody, "", "", "", "");
        if (responseString == null) { 
            Log.e(TAG, "An error occurred requesting a new license.", null);
            
            return -1;
            
        } else {
            
            // Success is recognized only by the literal "Error=anyType{}" appearing in the reply;
            // any other reply text is logged and counted as a failure.
            if (responseString.contains("Error=anyType{}")) {
                Log.v(TAG, "License requested successfully.");
                
            } else {
                Log.e(TAG, "Error requesting license: " + responseString, null);
                return -1;
            }
        }

        return 0;
    }

}
