package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;
import pt.brileza.android.myteam.assetsmanagement.webservices.APImyTeamManager;

/*
 * Class that represents the asynchronous task to increment the number of prints;
 */
public class IncrementPrintingTask extends AsyncTask<Integer, Void, Integer> {

	private static final String TAG = "IncrementPrintingTask";

	private FragmentActivity parent;
	
	public IncrementPrintingTask(FragmentActivity parent) {
		
		this.parent = parent;
		
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		
		// Only params[0] is used. The service result is normalized before the VALUE element is
		// taken from it.
		String result = APImyTeamManager.getInstance().incrementPrintsNumber(params[0]);
		String response = Utils.normalizeToXML(result);
		
		if (response == null) {
			
			// an error occurred
			Log.e(TAG, "An error occurred incrementing the number of prints.", null);
			// -1 is returned both for a null response and for a response without an integer VALUE,
			// so callers cannot tell the two apart.
			return -1;
			
		} else {
			
			try {
				// get increment parameter from response
				result = response.split("<VALUE>")[1].split("</VALUE>")[0];
				
				// parse increment
				return Integer.parseInt(result);
			} catch (Exception e) {
				Log.e(TAG, "An error occurred parsing the response.", e);
				return -1;
			}
			
		}
		
	}
	
	/**
	 * Does nothing on the main thread; the count is only available through get().
	 */
	@Override
	protected void onPostExecute(Integer result) {

	}
	
}
