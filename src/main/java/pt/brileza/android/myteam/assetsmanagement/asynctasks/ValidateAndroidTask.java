/*
 * Validates a license and key pair with the web service on a background thread and stores the
 * configuration from a successful reply in Preferences. The number inside the Error element
 * decides the outcome. Code 0 records the validation date, the domain, the API domain, whether the
 * API is used and any CertificationModule value, while other codes are returned without storing
 * anything. When started from SettingsFlipperActivity, a successful check also saves the license
 * and key as current, sets the stored username, password and store to null, and marks the app
 * configured. A null reply or a parse failure yields -4, and onPostExecute passes the code to a
 * LoginActivity or SettingsFlipperActivity parent.
 */
package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import pt.brileza.android.myteam.assetsmanagement.activities.LoginActivity;
import pt.brileza.android.myteam.assetsmanagement.activities.SettingsFlipperActivity;
import pt.brileza.android.myteam.assetsmanagement.utils.DatesUtils;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Async Task to validate the license of this device.
 * 
 */
public class ValidateAndroidTask extends AsyncTask<String, Void, Integer> {

    private static final String TAG = "ValidateAndroidTask";
    
    private FragmentActivity parent;

    
    
    /**
     * Constructor for this class.
     * 
     * @param fragmentActivity The parent.
     */
    public ValidateAndroidTask(FragmentActivity fragmentActivity) {
        parent = fragmentActivity;
    }

    /**
     * Runs in a background thread. 
     */
    @Override
    protected Integer doInBackground(String... params) {

        WebServiceManager wsManager = WebServiceManager.getInstance();
        
        // The license comes first and the key second; with fewer than two arguments this throws
        // before the try block is reached.
        String license = params[0];
        String key = params[1];
        
        
        
        String responseString = wsManager.validateLicense(license, key);
        Log.v(TAG, "Response: " + responseString);
        if (responseString == null) { 
            Log.e(TAG, "An error occurred getting demo configurations.", null);
            return -4;
        } 
        
        // Normal response
        else {

            try {

                // Getting the error code
                String errorCode_Str = responseString.split("<Error>")[1].split("</Error>")[0];
                int errorCode = Integer.parseInt(errorCode_Str);
                
                // Only code 0 changes stored preferences; any other value, positive or negative,
                // is passed straight to the caller.
                if (errorCode == 0) {

                    // Saving the date of this validation.
                    String dateLastValidation = DatesUtils.getCurrentDate("yyyy-MM-dd");
                    Log.v(TAG, "Last time checked: " + dateLastValidation);
                    Preferences.setDateLastValidation(Values.appContext, dateLastValidation);
                    
                    
                    // Element 1 of this split is the whole reply after the first closing Error
                    // tag, which is then broken into tokens for the domain values.
                    String[] demoOperations = responseString.split("<Error>")[1].split("</Error>");
                    
                    
                    

                    // Getting the domain
                    String[] domainAux = demoOperations[1].split("[<>]");
                    // Splitting on both angle brackets alternates between text and tag names, so
                    // each value sits at a fixed index that depends on the exact order of elements
                    // in the reply. A shorter reply throws ArrayIndexOutOfBoundsException, which
                    // the catch turns into -4.
                    String domain = domainAux[6];
                    
                    // Getting the API domain
                    String apiDomain = domainAux[24];
                    
                    

                    
                    Context context = Values.appContext;
                    
                
                    Preferences.setCurrentDomain(context, domain);
                    Preferences.setApiDomain(context, apiDomain);
                    
                    Log.v(TAG, " --- Assigning received configurations --- ");
                    Log.v(TAG, "Domain: " + domain);
                    Log.v(TAG, "API domain: " + apiDomain);
                    
                    // An empty token between two tags gives an empty API domain, which switches
                    // API use off; any non-empty value switches it on.
                    if (apiDomain == null || apiDomain.length() == 0) {
                        Preferences.setUseAPI(context, false);
                        
                        Log.v(TAG, "Use API: false");
                        
                        
                    } else {
                        Preferences.setUseAPI(context, true);
                        Log.v(TAG, "Use API: true");
                    }
                    
                    
                    // Getting license info
                    String[] licenseInfoAux = responseString.split("<CertificationModule>");
                    // The CertificationModule element is optional; without it the split yields a
                    // single element and the stored version is left unchanged.
                    if (licenseInfoAux.length > 1) {

                        String certificationModule = licenseInfoAux[1].split("</CertificationModule>")[0];
                        Preferences.setCurrentSalesupVersion(context, certificationModule);
                    } 
                    
                    // If the license tested was the one set in the settings
                    if (parent instanceof SettingsFlipperActivity) {
                        // Only the settings screen commits the tested license and key as current,
                        // and it also sets the stored credentials and store to null at the same
                        // time.
                        Preferences.setCurrentLicense(context, license);                    
                        Preferences.setCurrentKey(context, key);
                        Preferences.setCurrentUsername(context, null);
                        Preferences.setCurrentPassword(context, null);
                        Preferences.setCurrentStore(context, null);
                        
                        Preferences.setConfigured(context, true);
                        Preferences.setIsDemo(context, false);
                        Preferences.setRemember(context, true);
                    }
                }

                // A nonzero code reaches onPostExecute unchanged, while a zero code arrives only
                // after every preference above has been written.
                return errorCode;

            } catch (Exception e) {

                Log.e(TAG, "An error occurred parsing the response.", e);
                return -4;
            }

        }
    }

    
    /**
     * Runs on the UI thread after doInBackground(Params...).
     */
    @Override
    protected void onPostExecute(Integer result) {

        // If we're in the login activity
        if (parent instanceof LoginActivity) {
            ((LoginActivity)parent).validateTaskResult(result);
        } 
        
        // If is the Settings dialog
        if (parent instanceof SettingsFlipperActivity) {
            ((SettingsFlipperActivity)parent).validateTaskResult(result);
        }
    }

}
