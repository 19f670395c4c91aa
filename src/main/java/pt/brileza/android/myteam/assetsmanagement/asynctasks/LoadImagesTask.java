package pt.brileza.android.myteam.assetsmanagement.asynctasks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;

/**
 * Class that represents the asynchronous task that downloads the images needed for the app
 * 
 */
public class LoadImagesTask extends AsyncTask<Void, Integer, Integer> {
	
	private static final String TAG = "LoadImagesTask";
	
	private ProgressDialog mProgressDialog;
	
	private ArrayList<String> imagesFiles;
	
	private String imagesFolder;
	
	/**
	 * The dialog is dismissed on completion but is not null-checked when progress is published.
	 */
	public LoadImagesTask(final ProgressDialog progressDialog, final ArrayList<String> imagesFiles) {

		this.mProgressDialog = progressDialog;
		this.imagesFiles = imagesFiles;
		
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		
		// Each image is fetched from the login URL plus /images/Products/ plus the file name as
		// given, e.g. ".../images/Products/a.png".
		String urlString = VendorConfigurations.getInstance().getLoginUrl() + "/images/Products/";
		
		int numberOfImages = imagesFiles.size();
		Log.v(TAG, "Image files size: " + numberOfImages);
		
		// verify if the images folder exists
		imagesFolder = Environment.getExternalStorageDirectory() + File.separator +
				"Android" + File.separator + 
				"data" + File.separator + 
				"pt.brileza.android.myteam.assetsmanagement" + File.separator + 
				"images" + File.separator;
		
		// The folder is on external storage under the package name. It is created if absent;
		// otherwise its top-level files are deleted so only this run's downloads remain.
		// Subfolders are left alone.
		File folder = new File(imagesFolder);
		
		if (!folder.exists()) {
			
			folder.mkdirs();
			
		} else {
			
			// remove the previously downloaded images
			if (folder.isDirectory()) {
				
				File[] files = folder.listFiles();
				
				for (File f :files) {
					
					if (f.isFile()) {
						
						f.delete();
						
					}
					
				}
				
			}
			
		}
		
		// load all the images needed
		String imageFile = "";
		Bitmap image;
		for (int i = 0; i < numberOfImages; i++) {
			
			imageFile = imagesFiles.get(i);
			
			Log.v(TAG, "Image file: " + imageFile);
			
			// load image from the service
			image = downloadBitmap(urlString + imageFile);

			// update the progress bar
			publishProgress(i);
			
			// if image was successfully downloaded, saved it in storage; errors are ignored
			if (image != null) {
				
				// A failed download or save only skips that image; the loop always goes on to the
				// next entry.
				int save = saveDownloadedImage(imageFile, image);
				
				if (save == 0) {
					
					Log.v(TAG, "Image was successfully saved: " + imageFile);
					
				}
				
			}
			
		}
		
		// The result is always null; onPostExecute only dismisses the dialog.
		return null;
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		
		mProgressDialog.setProgress(progress[0]);
		
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		
		if (mProgressDialog != null) {
			
			mProgressDialog.dismiss();
			
		}
		
		super.onPostExecute(result);
	}
	
	/**
	 * Get the image from the Url and loads it into a Bitmap object;
	 * 
	 * @param urlString The URL string
	 * @return The Bitmap or null if an error occurs;
	 */
	private Bitmap downloadBitmap(final String urlString) {
		
		// MalformedURLException is an IOException, so a bad URL also yields null. decodeStream
		// also returns null when the body is not a decodable image.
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
	 * Saves the downloaded image into a new file in the images folder.
	 * 
	 * @param imageName The name of the image.
	 * @param image  The Bitmap object containing the image.
	 * @return 0 if the image was saved or -1 if an error occurred;
	 */
	private int saveDownloadedImage(final String imageName, final Bitmap image) {
		
		// verify image type
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		// The format is chosen by substring, not by extension: any name containing "png" is
		// written as PNG. Names matching neither png nor jpg/jpeg fall back to PNG but keep their
		// original name. Quality 100 has no effect on PNG.
		if (imageName.contains("png")) {
			// it's an image in png format
			image.compress(CompressFormat.PNG, 100, byteArrayOutputStream);
			
		} else if (imageName.contains("jpg") || imageName.contains("jpeg")){
			// it's an image in jpg format
			image.compress(CompressFormat.JPEG, 100, byteArrayOutputStream);
			
		} else {
			// ignore the type of file, just save file as a PNG file
			image.compress(CompressFormat.PNG, 100, byteArrayOutputStream);
			
		}
		
		// create new file for the image
		File newFile = new File(imagesFolder + imageName);
		try {
			// createNewFile returns false when the file already exists. That result is not
			// checked, so an existing file is overwritten below.
			newFile.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "An error occurred creating the new image file: " + imageName, e);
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
			Log.e(TAG, "The file was not found: " + imageName, e);
			return -1;
		}
		
	}
	
}
