/*
 * Opens and creates the app's SQLite database through SQLiteOpenHelper, which calls onCreate,
 * onUpgrade or onDowngrade by comparing the stored version with DATABASE_VERSION. Creation runs
 * the statements in CREATE_QUERIES and then the patch scripts from version 0. Upgrades run the
 * Patches scripts for each version step in one transaction. A downgrade drops the tables in
 * TABLES_NAME and creates them again.
 */
package pt.brileza.android.myteam.assetsmanagement.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;

public class DatabaseHelper extends SQLiteOpenHelper {
	 private static final String DATABASE_NAME = "myteamassetsmanagement.db";
	 /**
	  * Raising this number makes the helper call onUpgrade with the stored and new versions the
	  * next time the database is opened.
	  */
	 private static final int DATABASE_VERSION = 1;
	 
	 private static final String TAG = "DatabaseHelper";
	 public static final String SQL_VERSION  = "mtam-v0";
	 public static final String SYNC_OK = "SYNC_OK";
	 public static final String ANDROID_NEW = "ANDROID_NEW";
	 public static final String ANDROID_DELETE = "ANDROID_DELETE";
	 public static final String ANDROID_UPDATE = "ANDROID_UPDATE";
	
	 public static final String [] UPLOAD_TABLES = {		 
		 };
	 
	 public static final String[] TABLES_NAME = {
		 ConfigurationsDBValues.OPERATORS_TABLE_NAME,
		 ConfigurationsDBValues.CONFIGURATIONS_TABLENAME,
		 ConfigurationsDBValues.PHOTOS_TABLENAME,
		 ConfigurationsDBValues.PHOTO_TAG_TABLENAME
	 };
	
	 /**
	  * Only these statements run on creation; tables not listed here exist only if a patch script
	  * creates them.
	  */
	 public static final String[] CREATE_QUERIES = {
		 ConfigurationsDBValues.CREATE_OPERATORS_TABLE,
		 ConfigurationsDBValues.CREATE_POS_CONFIGURATIONS
	 };
	
	 public DatabaseHelper(Context context){
		 // The context's private database folder holds the database.
		 super (context, DATABASE_NAME, null, DATABASE_VERSION);
	 }
	
	 @Override
	 public void onCreate(SQLiteDatabase db) {  
		 Log.v(TAG, "Creating tables...");
		 db.beginTransaction();

		 for (int i = 0; i < CREATE_QUERIES.length; i++) {
			 db.execSQL(CREATE_QUERIES[i]);  
		 }
		 
		 db.setTransactionSuccessful();
		 db.endTransaction();
      
		 // Runs the patch scripts for version 0 only, since the loop in onUpgrade starts at 0 and
		 // stops below 1.
		 onUpgrade(db, 0, DATABASE_VERSION);
	 }
	 
	 /**
	  * Runs the patch scripts of every version from oldVersion up to newVersion.
	  */
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				 + newVersion + ". Will run the corresponding scripts.");

		 Patches patches = Patches.getInstance();

		 db.beginTransaction();
		
		 // Runs getScripts for each version from oldVersion up to newVersion minus one: going from
		 // 1 to 3 runs the scripts of versions 1 and 2, in that order. A null array means that
		 // step has nothing to run.
		 for (int currentVersion = oldVersion; currentVersion < newVersion; currentVersion++) {
			
			 String[] scripts = patches.getScripts( currentVersion  );
			
			 if (scripts != null) {
				 for (int j = 0; j < scripts.length; j++) {
					 Log.v( TAG, "Will execute script:" + scripts[j] );
					 db.execSQL(scripts[j]);
				 }
			 }
		 }

		 db.setTransactionSuccessful();
		 db.endTransaction();
	 }
  
	 /**
	  * Drops all tables and creates them again, unless the app context is not set.
	  */
	 @Override
	 public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 Log.w(TAG, "Downgrading database from version " + oldVersion + " to "
				 + newVersion + ". Will delete db.");

		 // With a null context nothing is dropped or created, and the database is left as it was.
		 if (Values.appContext == null) {
			 Log.v(TAG, "App context is null.");			
		 }
		 else {
			 Log.v(TAG, "App context is not null.");
			
			 for (int tableIndex = 0; tableIndex < TABLES_NAME.length; tableIndex++) {
				 String drop = "drop table if exists " + TABLES_NAME[tableIndex];
				 db.execSQL(drop);
			 }	

			 // Recreates the tables from CREATE_QUERIES and runs the version 0 patches again.
			 onCreate(db);
		 }		
	 }
}
