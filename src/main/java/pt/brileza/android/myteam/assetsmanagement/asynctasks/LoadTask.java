package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pt.brileza.android.myteam.assetsmanagement.activities.LoginActivity;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;
import pt.brileza.android.myteam.assetsmanagement.webservices.APImyTeamManager;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Class that represents the asynchronous task that downloads data called by the login activity
 * 
 */
public class LoadTask extends AsyncTask<Void, Void, Integer> {
	
	private static final String TAG = "LoadTask";
	/**
	 * Entries are loaded in order, each in its own transaction; the first negative result stops
	 * the remaining entries.
	 */
	private static final String[] files = {
		"mtam-v0/POSData_Configurations.sql",
	};

	private DatabaseManager dbManager;
	private WebServiceManager wsManager;
	private APImyTeamManager apiManager;
	
	private FragmentActivity parent;

	/**
	 * Constructs a new task with the given parent/handler;
	 * 
	 * @param parent The handler activity
	 */
	public LoadTask(FragmentActivity parent) {
		
		this.parent = parent;
		
		// instantiate the objects used
		dbManager = DatabaseManager.getInstance();
		wsManager = WebServiceManager.getInstance();
		
	}
	
	/**
	 * Loads the data from the webservices into the database and downloads the logo image.
	 * <p>
	 * @return 0 if everything was ok or a negative value if an error occurred; 
	 */
	@Override
	protected Integer doInBackground(Void... param) {
		
		// Durations are logged in whole seconds by integer division: 2500 ms logs 2.
		long start = System.currentTimeMillis();
		long duration;
		
		try {
			
			// open database
			if (!dbManager.isOpen()) {
				dbManager.open();
			}
			
			// All data is wiped before loading, so a failed load leaves the database with the files
			// loaded before it. onPostExecute then runs the incomplete-loading cleanup.
			Log.v(TAG, "To ensure data is not corrupted after loading, let's delete all the data before");
			// clear database
			dbManager.clearDatabase();
			
			int result = 0;
			String file = "";
			
			// load data from the webservices
			for (int i = 0; i < files.length; i ++) {
				
				file = files[i];
				
				Log.i(TAG, "Will load data from: " + file);
				
				// create one transaction for each file
				dbManager.beginTransaction();
				
				// load data from the webservice
				result = wsManager.loadInfoFromService(file);
				
				// A negative service result is returned unchanged as the task result, skipping the
				// logo step.
				if (result < 0) {
					
					Log.w(TAG, "Error loading data: " + file);
					
					// there was an error with this file - dont't continue with the other
					// and drop what it stored
					dbManager.endTransaction();
					return result;
					
				} else {
					
					// finish the transaction
					dbManager.finishTransaction();
					
				}
				
			}
			
			VendorConfigurations vendorConfigs = VendorConfigurations.getInstance();

			// get the path of the app data directory
			String imagesPath = Environment.getExternalStorageDirectory() + File.separator +
					"Android" + File.separator + 
					"data" + File.separator + 
					"pt.brileza.android.myteam.assetsmanagement" + File.separator;
			
			// get the Login Url from configurations
			String loginUrl = vendorConfigs.getLoginUrl();
			String urlString = null;
			// The configured login URL takes precedence over the one stored in the database. If
			// neither exists, the logo step is skipped and the load still returns 0.
			if (loginUrl == null) {
				loginUrl = dbManager.getUrlLogin();
				if (loginUrl != null) {
					urlString = loginUrl + "/images/";
				}
			} else {
				urlString = loginUrl + "/images/";
			}
			
			if (urlString != null) {
			
				// get the BRAND logo
				
				// verify if the image already exists and if yes, delete it
				File imageFile = new File(imagesPath + "logo.png");
				if (imageFile.exists()) {
					
					if (imageFile.isFile()) {
						
						imageFile.delete();
						
					}
					
				}
					
				// load image from the service
				Bitmap image = downloadBitmap(urlString + "logo.png");
					
				// if image was successfully downloaded, saved it in storage; errors are ignored
				if (image != null) {
					
					// Saved in the app data folder itself, not in the images subfolder used by
					// LoadImagesTask.
					int save = saveDownloadedImage(imagesPath + "logo.png", image);
					
					if (save == 0) {
					
						Log.v(TAG, "Image was successfully saved: " + imagesPath + "logo.png");
					
					}
					
				}
			
			}
			
			
			Log.i(TAG, "Data loaded with success!");
			
		} catch (Exception e) {
			
			// Any exception, including from opening or clearing the database, gives -1.
			Log.e(TAG, "An error occurred loading the data.", e);
			return -1;
		}
		
		duration = (System.currentTimeMillis() - start) / 1000;
		Log.v(TAG, "Duration of loading: " + duration);
		
		return 0;
	}
	
	/**
	 * This method is executed in the main thread when doInBackground() method is completed;
	 * 
	 * @param result the result from doInBackground();
	 */
	@Override
	protected void onPostExecute(Integer result) {
		
		long start = System.currentTimeMillis();
		long duration;
		
		try {
			// Every non-zero result, whether a service error or -1, takes the incomplete-loading
			// cleanup.
			if (result == 0) {
				
				dbManager.cleanCompleteLoading();
				
			} else {
				
				dbManager.cleanIncompleteLoading();
				
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred during cleaning of the loading.", e);
		}
			
		// close database
		dbManager.close();
			
		duration = (System.currentTimeMillis() - start) / 1000;
		Log.v(TAG, "Duration of cleaning: " + duration);
		
		// Only a LoginActivity parent receives the result; any other parent gets no callback.
		if (parent instanceof LoginActivity) {
			
			((LoginActivity)parent).loadDataResult(result);
			
		}
		
	}
	
	/**
	 * Get the image from the Url and loads it into a Bitmap object;
	 * 
	 * @param urlString The URL string
	 * @return The Bitmap or null if an error occurs;
	 */
	private Bitmap downloadBitmap(final String urlString) {
		
		try {
			
			// get image from the webservice
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			
			// decode the stream into a Bitmap
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			
			return myBitmap;
			
		} catch (IOException e) {
			
			e.printStackTrace();
			Log.e(TAG, "Error downloading image: " + urlString, e);
			return null;
			
		} 
		
	}

	/**
	 * Saves the downloaded image into a new file at the given path.
	 * 
	 * @param imagePath The path of the image.
	 * @param image  The Bitmap object containing the image.
	 * @return 0 if the image was saved or -1 if an error occurred;
	 */
	private int saveDownloadedImage(final String imagePath, final Bitmap image) {
		
		// use PNG as image type
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Always PNG, whatever the source URL; the quality argument is ignored for PNG.
		image.compress(CompressFormat.PNG, 100, byteArrayOutputStream);

		// create new file for the image
		File newFile = new File(imagePath);
		try {
			newFile.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "An error occurred creating the new image file: " + imagePath, e);
			return -1;
		}
		
		// write image to the file
		try {
			
			FileOutputStream fileOutputStream = new FileOutputStream(newFile);
			try {
				
				fileOutputStream.write(byteArrayOutputStream.toByteArray());
				fileOutputStream.close();
				
				return 0;
				
			} catch (IOException e) {
				Log.e(TAG, "Error writing the image to the file.", e);
				try {
					fileOutputStream.close();
				} catch (IOException closeError) {
				}
				return -1;
			}
			
		} catch (FileNotFoundException e) {
			Log.e(TAG, "The file was not found: " + imagePath, e);
			return -1;
		}
		
	}

}
