/*
 * Uploads collected data as an XML DATASET document to the web service on a background thread.
 * When the reply reports no error, it marks the local data as synchronized inside a database
 * transaction. doInBackground fetches the web service and database singletons, opens the database
 * if it is closed, runs uploadData and then closes the database. The integer result is 0 on
 * success, -10 when there is nothing to send and -1 on any failure; onPostExecute only logs that
 * the upload finished.
 */
package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Async Task to upload the data collected.
 * 
 */
public class UploadTask extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = "UploadTask";
    
    private DatabaseManager dbManager;
    private WebServiceManager wsManager;
    private FragmentActivity parent;

    
    
    /**
     * Constructor for this class.
     * 
     * @param fragmentActivity The parent.
     */
    public UploadTask(FragmentActivity fragmentActivity) {
        parent = fragmentActivity;
    }

    /**
     * Runs in a background thread. 
     */
    @Override
    protected Integer doInBackground(Void... params) {
        
        // Both managers are assigned here rather than in the constructor, so uploadData works only
        // after doInBackground has set them.
        wsManager = WebServiceManager.getInstance();
        dbManager = DatabaseManager.getInstance();
        
        if (!dbManager.isOpen()) {
            dbManager.open();
        }
       
        int result = uploadData();
        
        // uploadData catches its own exceptions, so this close is reached after each of its return
        // codes.
        dbManager.close();

        return result;
    }
    

    /**
     * Runs on the UI thread after doInBackground(Params...).
     */
    @Override
    protected void onPostExecute(Integer result) {
        
        Log.i(TAG, "The uploading of the data has finished!");
    }
    
    
    /**
     * Send data to the WebServices.
     */
    private int uploadData() {
        
        String response = "";
        VendorConfigurations.getInstance();
        
        try {
           
            String xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            
            xmlData+= "<DATASET>";
            
            xmlData+="</DATASET>";
            
            Log.v(TAG, "Will start sending data: " + xmlData);
            
            // An empty DATASET element means there is nothing to send, so the method returns -10
            // without contacting the service.
            if (!xmlData.contains("<DATASET></DATASET>")) {
                
                response = wsManager.sendData(xmlData);
                
                // The literal "Error=anyType{}" in the reply is read as no error. Otherwise the
                // code is the trimmed text after "Error=" within the part before the first
                // semicolon; for example, "Error=5; Message=x" gives 5 and a return of -1. Text
                // that is not a number goes to the NumberFormatException handler.
                if (!response.contains("Error=anyType{}")) {
                    response = response.split(";")[0];
                    response = response.substring(response.indexOf("Error=")+6).trim();
                    if (Integer.parseInt(response) != 0) {
                        Log.e(TAG, "Error: " + response, null);
                        
                        
                        return -1;
                    }
                }
                // This is reached only when the reply carries no error or code 0, so data is
                // marked synchronized only after an accepted upload.
                dbManager.beginTransaction();
                dbManager.setDataSynchronized();
                dbManager.finishTransaction();
                
                return 0;
            } else {
                Log.v(TAG, "There is not data to send.");
                
                return -10;
            }
            
        } catch (NumberFormatException e) {
            Log.e(TAG, "Error parsing the error value: " + response, e);
            
            return -1;
            
        } catch (Exception e) {
            Log.e(TAG, "An error occurred uploading the data.", e);
            
            Log.w(TAG, "Present an error message and leave.");
            return -1;
        }
    }


    
    
}
