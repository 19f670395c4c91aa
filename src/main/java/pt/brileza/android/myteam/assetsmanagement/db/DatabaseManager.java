package pt.brileza.android.myteam.assetsmanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pt.brileza.android.myteam.assetsmanagement.datatypes.Photo;
import pt.brileza.android.myteam.assetsmanagement.datatypes.PhotoTag;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;

/**
 * Class which does all the operations related to database.
 */
public class DatabaseManager {

    /**
     * SQL expression for the current time formatted as HH:MM.
     */
    public static final String TIME_NOW ="strftime('%H:%M',time('now'))";

    /**
     * The instance of database manager.
     */
    private static DatabaseManager dbManager = new DatabaseManager(Values.appContext);

    /**
     * The instance of database helper.
     */
    private DatabaseHelper dbHelper;

    /**
     * The instance of writable database object.
     */
    private SQLiteDatabase database;

    /**
     * The cursor used to make a specific query and parse its data.
     */
    private Cursor cursor;

    /**
     * The constructor of database manager, specifying a context to be recognized by the SQLite API.
     *
     * @param context The context of application.
     */
    private DatabaseManager(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Gets the instance of database manager, which will be unique to the application.
     *
     * @return The instance of database manager.
     */
    public static DatabaseManager getInstance() {
        return dbManager;
    }

    /**
     * Opens the database in writable mode.
     *
     * @throws SQLException If an error occurs trying to open database
     */
    public void open() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (SQLException e) {

            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred opening database.",e);

            throw e;
        }
    }

    /**
     * Closes the database.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Begins a transaction.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Finishes a transaction when it was successful.
     */
    public void finishTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Ends a transaction without marking it successful, so its changes are rolled back.
     */
    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Verifies the login with the database. The login it's made with the username and password
     * inserted in login application screen by the user.
     *
     * @param username The username inserted in login application screen by the user.
     * @param password The password inserted in login application screen by the user.
     * @return true if the application configurations were successfully loaded or false otherwise.
     */
    public boolean login(String username, String password) throws Exception {

        final String TAG = "DatabaseManager";

        String loginQuery = ConfigurationsDBValues.getLoginQuery(username, password);

        try {
            cursor = database.rawQuery(loginQuery, null);
        } catch (Exception e) {

            Log.e(TAG,"An error occurred logging in the application.",e);

            throw e;
        }

        if(isCursorNull(cursor)){
            return false;
        }

        cursor.moveToFirst();

        ConfigurationsDBValues.assignConfigurationValues(cursor, username, password);

        cursor.close();

        return true;
    }

    /**
     * Verifies if the username exists in database.
     *
     * @param username The username inserted in login application screen by the user.
     * @return true if a result was found for username and false otherwise.
     */
    public boolean checkUsername(String username)
            throws Exception {

        final String TAG = "DatabaseManager";

        //Create the query.
        String query = "select POS_OPERATORS_ID"
                + " from POS_OPERATORS"
                + " where USERNAME = ?";

        try {
            //Get the result.
            cursor = database.rawQuery(query, new String[]{String.valueOf(username)});
        } catch (Exception e) {

            Log.e(TAG,"An error occurred verifying the user.",e);

            throw e;
        }

        if(isCursorNull(cursor)) {
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Verifies if the database was already loaded, by checking whether the operators table
     * has any rows.
     *
     * @return true if there is already data in the database or false otherwise
     */
    public boolean isLoaded() {
        final String TAG = "DatabaseManager";
        String[] queryColumns = new String[]{"NAME"};
        try {
            Cursor cursor = database.query("POS_OPERATORS", queryColumns, null, null, null, null, null);
            //First it must be verified if there was any result
            if(isCursorNull(cursor)) {
                return false;
            }else{
                cursor.close();
                return true;
            }
        } catch (Exception e) {
            Log.i(TAG, "There are no results to present (no data).");
        }
        return false;
    }

    /**
     * An auxiliary method for verifying if there is result for the cursor. An empty cursor is closed.
     * @param cursor The cursor to verify.
     * @return true if the cursor is null or has no rows, false otherwise.
     */
    private boolean isCursorNull(Cursor cursor){
        if(cursor == null){
            return true;
        }

        if(cursor.getCount() == 0){
            cursor.close();
		return true;
        }

        return false;
    }

    /**
     * Verifies if the database was already opened.
     *
     * @return true if the database was already opened or false otherwise.
     */
    public boolean isOpen() {
        return database.isOpen();
    }

    /**
     * Deletes all the rows of every table.
     */
    public void clearDatabase() {
        for (int i = 0; i < DatabaseHelper.TABLES_NAME.length; i++) {
            database.delete(DatabaseHelper.TABLES_NAME[i], null, null);
        }
    }

    /**
     * Clear the database except for the tables received in the parameter.
     *
     * @param except Contains the names of the tables which will not be deleted.
     */
    public void clearDatabaseWithException(ArrayList<String> except) {
        for (int i = 0; i < DatabaseHelper.TABLES_NAME.length; i++) {
            if (!except.contains(DatabaseHelper.TABLES_NAME[i]))
                database.delete(DatabaseHelper.TABLES_NAME[i], null, null);
        }
    }

    /**
     * Sets a flag in all the upload tables saying that these rows were already synchronized with the
     * main database.
     */
    public void setDataSynchronized() throws Exception {

        ContentValues cv = new ContentValues();
        cv.put("SYNC_OK", 0);
        cv.put("ANDROID_NEW", 0);
        cv.put("ANDROID_UPDATE", 0);

        try {
            for (int i = 0; i < DatabaseHelper.UPLOAD_TABLES.length; i++) {
                database.update(DatabaseHelper.UPLOAD_TABLES[i], cv,
                        "ANDROID_NEW = 1 or ANDROID_UPDATE = 1", null);
            }
        } catch (Exception e) {

            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred setting data synchronized.",e);

            throw e;
        }
    }

    /**
     * Adds a row to the table specified as a parameter with the values received.
     * @param values Contains the valued which will be added to the table.
     * @param keys Contains the key names of the table specified as a parameter.
     * @param tableName The name of the table where the values should be added.
     */
    public void addElement(ArrayList<String> values, ArrayList<String> keys, String tableName) throws Exception {

        ContentValues cv = new ContentValues();
        for (int i = 0; i < keys.size(); i++) {
            cv.put(keys.get(i), values.get(i));
        }
        try {
            if (database.insert(tableName, null, cv) == -1) {
                throw new Exception();
            }
        } catch (Exception e) {
            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred inserting into " + tableName,e);

            throw e;
        }
    }

    /**
     * Executes the raw SQL query received and parses its result.
     *
     * @param rawQuery The SQL statement to be executed (SELECT ...).
     * @return an array list containing as first element an array of strings with the name of
     * the columns, followed by one array of values per result row; empty if there are no results.
     */
    public ArrayList<String[]> queryDatabase(String rawQuery) throws Exception {
        ArrayList<String[]> values = new ArrayList<String[]>();

        try {
            cursor = database.rawQuery(rawQuery, null);

            //There is no result from the query.
            if(isCursorNull(cursor)) {
                return values;
            }

            cursor.moveToFirst();

            //First line must be the column names
            values.add(cursor.getColumnNames());

            while (!cursor.isAfterLast()) {

                String[] line = new String[cursor.getColumnCount()];

                for (int j = 0, u = cursor.getColumnCount(); j < u; j++) {
                    line[j] = cursor.getString(j);
                }

                values.add(line);

                cursor.moveToNext();
            }

            cursor.close();

            return values;
        } catch (Exception e) {
            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred executing and parsing the raw query: " + rawQuery,e);

            throw e;
        }
    }

    /**
     * Verifies if there is any pending data to send to the application app server.
     *
     * @return true if there is no pending data to send to the application app server, or false
     * if there is pending data to send.
     */
    public boolean isSynchronized() throws Exception {
        final String[] COLUMN = new String[]{"SYNC_OK"};

        for (int i = 0; i < DatabaseHelper.UPLOAD_TABLES.length; i++) {
            String selection = "SYNC_OK = 1 and (ANDROID_NEW = 1 or ANDROID_UPDATE = 1)";
            try {

                 cursor = database.query(DatabaseHelper.UPLOAD_TABLES[i],
                        COLUMN, selection, null, null, null, null);

                 if (!isCursorNull(cursor)) {
                    cursor.close();
                    return false;
                }
            } catch (Exception e) {

                final String TAG = "DatabaseManager";
                Log.e(TAG,"An error occurred verifying if there is pending data to send.",e);

                throw e;
            }
        }

        cursor.close();

        return true;
    }

    /**
     * Deletes the rows with SYNC_OK = 0 from all tables and then sets SYNC_OK = 0 on every
     * remaining row, inside a transaction.
     */
    public void cleanCompleteLoading() throws Exception{

        final String TAG = "DatabaseManager";
        Log.v(TAG,"cleanCompleteLoading");

        beginTransaction();
        try {
            for (int i = 0; i < DatabaseHelper.TABLES_NAME.length; i++) {
                database.delete(DatabaseHelper.TABLES_NAME[i], "SYNC_OK = 0", null);
            }

            ContentValues cv = new ContentValues();
            cv.put("SYNC_OK", 0);
            //Set for all lines
            for (int i = 0; i < DatabaseHelper.TABLES_NAME.length; i++) {
                database.update(DatabaseHelper.TABLES_NAME[i], cv, null, null);
            }
            finishTransaction();
        } catch (Exception e) {

            Log.e(TAG,"An error occurred cleaning complete loading.",e);
            endTransaction();

            throw e;
        }
    }

    /**
     * Deletes the rows with SYNC_OK = 1 from all tables.
     */
    public void cleanIncompleteLoading()throws Exception {

        final String TAG = "DatabaseManager";
        Log.v(TAG,"cleanIncompleteLoading");

        try {
            for (int i = 0; i < DatabaseHelper.TABLES_NAME.length; i++) {
                database.delete(DatabaseHelper.TABLES_NAME[i], "SYNC_OK = 1", null);
            }
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Deletes the rows with SYNC_OK = 1 from the given tables.
     */
    public void cleanIncompleteLoadingParts(String[] tables)throws Exception {

        final String TAG = "DatabaseManager";
        Log.v(TAG,"cleanIncompleteLoading");

        try {
            for (int i = 0; i < tables.length; i++) {
                database.delete(tables[i], "SYNC_OK = 1", null);
            }
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Fetches the login url from the configurations table.
     *
     * @return The last LOGIN_URL value of the POS_CONFIGURATIONS table, or null if there are no rows.
     */
    public String getUrlLogin() throws Exception{
        String login = "";

        String query = "select LOGIN_URL"
                + " from POS_CONFIGURATIONS";

        try {
            cursor = database.rawQuery(query, null);
        } catch (Exception e) {

            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred getting the url login.",e);

            throw e;
        }

        if(isCursorNull(cursor)) {
            return null;
        }else{

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){

                login = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return login;
    }

    /**
     * Verifies the number of photos for the equipment id.
     *
     * @param equipment_id The equipment id.
     * @return The number of photos of the equipment.
     * @throws Exception If the query fails.
     */
    public int getPhotosNr(int equipment_id) throws Exception{

        String query = "select count(*) "
                + " from POS_PHOTOS"
                + " where ID_EQUIPMENT = " + equipment_id;

        try {
            cursor = database.rawQuery(query, null);
        } catch (Exception e) {

            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred verifying the nr oh photos from the BA " + equipment_id,e);

            throw e;
        }

        if (!isCursorNull(cursor)){

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }else{
            return 0;
        }
    }

    /**
     * Adds a photo into database.
     *
     * @return The row id of the inserted photo, or -1 if the insert failed.
     * @throws Exception If the insert throws.
     */
    public int addPhoto(String name, String extension, String date, String subject, int baID, String notes, String tag, int inventoryID) throws Exception{

        ContentValues cv = new ContentValues();
        cv.put("NAME",name);
        cv.put("EXTENSION",extension);
        cv.put("DATE",date);
        cv.put("SUBJECT",subject);
        cv.put("ID_EQUIPMENT",baID);
        cv.put("NOTES",notes);
        cv.put("TAG",tag);
        cv.put("INVENTORY_ID",inventoryID);

        long line;

        try {
            line = database.insert("POS_PHOTOS",null,cv);
        } catch (Exception e) {

            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred while inserting photo/doc into database: "+name+"."+extension,e);

            throw e;
        }
        return (int)line;
    }

    /**
     * Gets all the photos from tablet except the ones that were already sent to server.
     * @return The photos with SYNC_OK = 1; empty if the query fails.
     */
    public ArrayList<Photo> getPhotos() throws Exception{
        ArrayList<Photo> photos = new ArrayList<Photo>();

        String query = "select POS_PHOTOS_ID, NAME, EXTENSION, DATE, SUBJECT, ID_EQUIPMENT, NOTES, TAG, INVENTORY_ID "
                + " from POS_PHOTOS"
                + " where SYNC_OK = 1 ";

        try {
            cursor = database.rawQuery(query, null);
        } catch (Exception e) {

            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred getting the photos",e);

            return photos;
        }

        if (!isCursorNull(cursor)){

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                int dbID = cursor.getInt(0);
                String name = cursor.getString(1);
                String extension = cursor.getString(2);
                String date = cursor.getString(3);
                String subject= cursor.getString(4);
                int baID= cursor.getInt(5);
                String notes = cursor.getString(6);
                String tag = cursor.getString(7);
                int inventoryID = cursor.getInt(8);

                Photo photo = new Photo();
                photo.setSubject(subject);
                photo.setDate(date);
                photo.setName(name);
                photo.setExtension(extension);
                photo.setDbID(dbID);
                photo.setBaID(baID);
                photo.setNotes(notes);
                photo.setTag(tag);
                photo.setInventoryID(inventoryID);

                photos.add(photo);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return photos;
    }

    /**
     * Updates a photo after sent to server successfully.
     *
     * @throws Exception If the update fails.
     */
    public void updatePhoto(int dbID) throws Exception{

        ContentValues cv = new ContentValues();
        cv.put("SYNC_OK", 0);

        try {
            database.update("POS_PHOTOS", cv, "POS_PHOTOS_ID = " + dbID, null);
        } catch (Exception e) {

            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred while updating photo.",e);

            throw e;
        }
    }

    /**
     * Gets the all the existing photo tags.
     *
     * @return The photo tags; empty if the query fails.
     */
    public ArrayList<PhotoTag> getPhotoTags() throws Exception{
        ArrayList<PhotoTag> tags = new ArrayList<PhotoTag>();

        String query = "select POS_PHOTOS_TAG_ID, CODE, NAME, SALESUP_ID, NOTES "
                + " from POS_PHOTOS_TAG";

        try {
            cursor = database.rawQuery(query, null);
        } catch (Exception e) {

            final String TAG = "DatabaseManager";
            Log.e(TAG,"An error occurred getting the photo tags",e);

            return tags;
        }

        if (!isCursorNull(cursor)){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                int id = cursor.getInt(0);
                String code = cursor.getString(1);
                String name = cursor.getString(2);
                int salesup = cursor.getInt(3);
                String notes = cursor.getString(4);

                PhotoTag pT = new PhotoTag(id,code,name,salesup,notes);

                tags.add(pT);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return tags;
    }


}
