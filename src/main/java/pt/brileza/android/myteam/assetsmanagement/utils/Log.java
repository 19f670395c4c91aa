/*
 * Mirrors each log call to Android's logcat and appends a timestamped, level-prefixed line to a
 * text file in the app's external-storage data folder. The singleton instance is built while the
 * class initializes, so its constructor runs before any static method and prepares the file. It
 * creates the file if absent, or moves a file over 1 MiB to a single backup copy and starts a
 * fresh one. v, i, w and e format one line and pass it to write, which appends it to the file.
 * getLogString and getLogBackupString return the current and backup files as byte arrays.
 */
package pt.brileza.android.myteam.assetsmanagement.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Log {

	/**
	 * Assigned by the constructor during class initialization; write and getLogString both use
	 * this file.
	 */
	private static File logFile;
	private static String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/pt.brileza.android.myteam.assetsmanagement/log.txt";
	
	private static File logFileBackup;
	private static String filenameBackup = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/pt.brileza.android.myteam.assetsmanagement/log_backup.txt";
	
	/**
	 * Static fields initialize in source order, so filename and filenameBackup are already set
	 * when this runs the constructor.
	 */
	private static final Log logInstance = new Log();

	private Log() {
		try {
			logFile = new File(filename);
			logFileBackup = new File(filenameBackup);
			
			if (!logFile.exists()) {
				android.util.Log.v("LOG", "Will create a new file!");
				// Creates the missing folder chain first, since createNewFile fails when the
				// parent folder does not exist.
				logFile.getParentFile().mkdirs();
				logFile.createNewFile();
			} else {
				android.util.Log.v("TAG", "The file already exists!");
				long file_size = logFile.length();
				android.util.Log.v("LOG", "File size: "+file_size);
				// Rotate the log into the backup file once it grows past 1 MiB
				if(file_size > 1048576L) {
					// Only one earlier generation is kept: an existing backup is deleted so the
					// rename onto its path can succeed.
					if(!logFileBackup.exists()) {
						logFile.renameTo(logFileBackup);
					}
					else {
						logFileBackup.delete();
						logFile.renameTo(logFileBackup);
					}
					
					// Clears whatever is still at the log path so that createNewFile starts an
					// empty log.
					logFile.delete();
					
					logFile.createNewFile();
					
					// logFile is already assigned at this point, so this line is appended to the
					// new file even though class initialization is still running.
					Log.v("Log", "File size limit exceeded. Creating new file.");
				}
			}
		} catch (IOException e) {
			android.util.Log.e("Log", "Error creating the log file!");
		}
		
		// Also creates a templates folder under external storage during the same one-time setup.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PowerSales/Templates";
		
		try {
			File file = new File(path);
			if(!file.exists())
				file.mkdirs();
		} catch (Exception e) {
			Log.e("Log", "An error occurred while creating templates folder", e);
		}
		
	}

	public Log getInstance() {
		return logInstance;
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
		write("\nV:" + getCurrentDate() + " - " + tag + " - " + msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
		write("\nI:" + getCurrentDate() + " - " + tag + " - " + msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
		write("\nW:" + getCurrentDate() + " - " + tag + " - " + msg);
	}

	/**
	 * When e is non-null, a header line and then one line per stack frame follow the message; with
	 * null, only the message line is written.
	 */
	public static void e(String tag, String msg, Exception e) {
		android.util.Log.e(tag, msg);
		write("\nE:" + getCurrentDate() + " - " + tag + " - " + msg);
		if (e != null) {
			e.printStackTrace();
			StackTraceElement[] stackTrace = e.getStackTrace();
			write("\n\n\t\t*** Lets Print Stack Trace ***");
			for (StackTraceElement element : stackTrace) {
				write("\n"+element.toString());
			}
		}
	}
	
	public static String getPath() {
		return filename;
	}

	private static String getCurrentDate() {
		// A new formatter is built on each call; the pattern gives a four-digit year, month and
		// day separated by slashes, then 24-hour time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		return sdf.format(calendar.getTime());
	}

	/**
	 * Opens the file in append mode on each call and closes it through try-with-resources. Errors
	 * are only reported to logcat, so a failed write never reaches the caller.
	 */
	private static void write(String content) {
		try (FileOutputStream outputStream = new FileOutputStream(logFile, true);
				OutputStreamWriter output = new OutputStreamWriter(outputStream)) {
			output.write(content);
			output.flush();
		} catch (FileNotFoundException e) {
			android.util.Log.e("Log", "Error creating the log file!");
		} catch (IOException e) {
			android.util.Log.e("Log", "Error closing the log file writer!");
		}
	}
	
	/**
	 * Copies the file one byte at a time while available() reports more. On failure it logs
	 * through e(), which appends to this same file, and returns null.
	 */
	public static byte[] getLogString() {
		InputStream inputStream;
		try {
			inputStream = new FileInputStream(logFile);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while(inputStream.available() > 0)
				byteArrayOutputStream.write(inputStream.read());
			byte[] b = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			inputStream.close();
			return b;
		} catch (FileNotFoundException e) {
			e("Log", "File not found.", e);
		} catch (IOException e) {
			e("Log", "Error acessing log file.", e);
		}
		return null;
	}
	
	public static byte[] getLogBackupString() {
		InputStream inputStream;
		try {
			inputStream = new FileInputStream(logFileBackup);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while(inputStream.available() > 0)
				byteArrayOutputStream.write(inputStream.read());
			byte[] b = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			inputStream.close();
			return b;
		} catch (FileNotFoundException e) {
			e("Log", "File not found.", e);
		} catch (IOException e) {
			e("Log", "Error acessing log file backup.", e);
		} catch (Exception e) {
			e("Log", "An error occurred accessing file.", e);
		}
		
		return null;
	}
}
