/*
 * Typed getters and setters over one private SharedPreferences store, each pairing a fixed key
 * constant with the default returned when that key was never written. Every accessor goes through
 * the generic getString, getBoolean and getInt helpers or the matching put helpers. Each of these
 * opens the store again from the Context it is given. Every setter opens a new editor, stores one
 * value and calls commit, so the change is saved before the setter returns. Defaults vary by key:
 * string keys use Values.EMPTY_STRING, session, status and task-automation ints use -1, printer
 * uses 0, and remember, demo and mandatory waybill start as true.
 */
package pt.brileza.android.myteam.assetsmanagement.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {
	/**
	 * These strings are the names stored on the device; renaming one makes existing installs read
	 * the default instead of the saved value.
	 */
	private static final String DOMAIN = "DOMAIN";
	private static final String BACKUP_DOMAIN = "BACKUP_DOMAIN";
	private static final String API_DOMAIN = "API_DOMAIN";
	private static final String USE_BACKUP_DOMAIN = "USE_BACKUP_DOMAIN";
	private static final String USE_API = "USE_API";
	private static final String KEY_ACCESS = "KEY_ACCESS";
	private static final String LICENSE = "LICENSE";
	private static final String STORE = "STORE";
	private static final String SESSION_ID = "SESSION_ID";
	private static final String PRIVATE_KEY = "PRIVATE_KEY";
	private static final String USERNAME = "USERNAME";
	private static final String PASSWORD = "PASSWORD";
	private static final String ANDROID_ID = "ANDROID_ID";
	private static final String APP_VERSION = "APP_VERSION";
	private static final String SALESUP_VERSION = "SALESUP_VERSION";
	private static final String REMEMBER = "REMEMBER";
	private static final String CONFIGURED = "CONFIGURED";
	private static final String IS_DEMO = "IS_DEMO";
	private static final String DATE_LAST_VALIDATION = "DATE_LAST_VALIDATION";
	private static final String MANDATORY_WAYBILL = "MANDATORY_WAYBILL";
	private static final String CAR_PLATE = "CAR_PLATE";
	private static final String PRINTER = "PRINTER";
	private static final String ANDROID_STATUS = "ANDROID_STATUS";
	private static final String TASK_AUTOMATION_KEY = "TASK_AUTOMATION_KEY";
	private static final String TASK_AUTOMATION_ID = "TASK_AUTOMATION_ID";

	public static SharedPreferences getPreferences(Context context) {
		// All values live in this one named store, so changing the name would leave previously
		// saved values unreachable. MODE_PRIVATE creates the file for this app's own use.
		return context.getSharedPreferences("GESTECH_FIELDSERVICE_PREFERENCES", Context.MODE_PRIVATE);
	}

	/**
	 * Each call returns a new editor, so changes made through separate editors are committed
	 * separately.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static String getCurrentDomain(Context context) {
		return getString(context, DOMAIN, Values.EMPTY_STRING);
	}

	public static void setCurrentDomain(Context context, String domain) {
		putString(context, DOMAIN, domain);
	}

	public static String getBackupDomain(Context context) {
		return getString(context, BACKUP_DOMAIN, Values.EMPTY_STRING);
	}

	public static void setBackupDomain(Context context, String domain) {
		putString(context, BACKUP_DOMAIN, domain);
	}

	public static String getApiDomain(Context context) {
		return getString(context, API_DOMAIN, Values.EMPTY_STRING);
	}

	public static void setApiDomain(Context context, String domain) {
		putString(context, API_DOMAIN, domain);
	}

	public static boolean getUseBackupDomain(Context context) {
		return getBoolean(context, USE_BACKUP_DOMAIN, false);
	}

	public static void setUseBackupDomain(Context context, boolean useBackupDomain) {
		putBoolean(context, USE_BACKUP_DOMAIN, useBackupDomain);
	}

	public static boolean getUseAPI(Context context) {
		return getBoolean(context, USE_API, false);
	}

	public static void setUseAPI(Context context, boolean useAPI) {
		putBoolean(context, USE_API , useAPI);
	}
	
	public static String getCurrentKey(Context context) {
		return getString(context, KEY_ACCESS, Values.EMPTY_STRING);
	}

	public static void setCurrentKey(Context context, String key) {
		putString(context, KEY_ACCESS, key);
	}

	public static String getCurrentLicense(Context context) {
		return getString(context, LICENSE, Values.EMPTY_STRING);
	}

	public static void setCurrentLicense(Context context, String license) {
		putString(context, LICENSE, license);
	}

	public static String getCurrentStore(Context context) {
		return getString(context, STORE, Values.EMPTY_STRING);
	}

	public static void setCurrentStore(Context context, String store) {
		putString(context, STORE, store);
	}

	/**
	 * -1 when no session was saved. Storing -1 through setCurrentSessionID reads back the same as
	 * never having stored one.
	 */
	public static int getCurrentSessionID(Context context) {
		return getInt(context, SESSION_ID, -1);
	}

	public static void setCurrentSessionID(Context context, int sessionID) {
		putInt(context, SESSION_ID, sessionID);
	}

	public static String getCurrentPrivateKey(Context context) {
		return getString(context, PRIVATE_KEY, Values.EMPTY_STRING);
	}

	public static void setCurrentPrivateKey(Context context, String privateKey) {
		putString(context, PRIVATE_KEY, privateKey);
	}

	public static String getCurrentUsername(Context context) {
		return getString(context, USERNAME, Values.EMPTY_STRING);
	}

	public static void setCurrentUsername(Context context, String username) {
		putString(context, USERNAME, username);
	}

	public static String getCurrentPassword(Context context) {
		return getString(context, PASSWORD, Values.EMPTY_STRING);
	}

	public static void setCurrentPassword(Context context, String password) {
		putString(context, PASSWORD, password);
	}

	public static String getCurrentID(Context context) {
		return getString(context, ANDROID_ID, Values.EMPTY_STRING);
	}

	public static void setCurrentID(Context context, String currentID) {
		putString(context, ANDROID_ID, currentID);
	}

	public static String getCurrentVersion(Context context) {
		return getString(context, APP_VERSION, Values.EMPTY_STRING);
	}

	public static void setCurrentVersion(Context context, String appVersion) {
		putString(context, APP_VERSION, appVersion);
	}

	public static String getCurrentSalesupVersion(Context context) {
		return getString(context, SALESUP_VERSION, Values.EMPTY_STRING);
	}

	public static void setCurrentSalesupVersion(Context context, String salesupVersion) {
		putString(context, SALESUP_VERSION, salesupVersion);
	}

	/**
	 * Defaults to true, so a new install reads remember as set before setRemember is ever called.
	 */
	public static boolean getRemember(Context context) {
		return getBoolean(context, REMEMBER, true);
	}

	public static void setRemember(Context context, boolean remember) {
		putBoolean(context, REMEMBER, remember);
	}

	public static boolean getConfigured(Context context) {
		return getBoolean(context, CONFIGURED, false);
	}

	public static void setConfigured(Context context, boolean configured) {
		putBoolean(context, CONFIGURED, configured);
	}

	/**
	 * Also defaults to true: until setIsDemo(false) is committed, the stored state reads as demo.
	 */
	public static boolean getIsDemo(Context context) {
		return getBoolean(context, IS_DEMO, true);
	}

	public static void setIsDemo(Context context, boolean isDemo) {
		putBoolean(context, IS_DEMO, isDemo);
	}
	
	public static String getDateLastValidation(Context context) {
		return getString(context, DATE_LAST_VALIDATION, Values.EMPTY_STRING);
	}

	public static void setDateLastValidation(Context context, String date) {
		putString(context, DATE_LAST_VALIDATION, date);
	}
	
	/**
	 * Defaults to true when the key is absent.
	 */
	public static boolean isMandatoryWaybill(Context context) {
		return getBoolean(context, MANDATORY_WAYBILL, true);
	}

	public static void setMandatoryWaybill(Context context, boolean mandatoryWaybill) {
		putBoolean(context, MANDATORY_WAYBILL, mandatoryWaybill);
	}
	
	public static String getCarPlate(Context context) {
		return getString(context, CAR_PLATE, Values.EMPTY_STRING);
	}

	public static void setCarPlate(Context context, String carplate) {
		putString(context, CAR_PLATE, carplate);
	}
	
	/**
	 * Defaults to 0, unlike the other int keys, which use -1 for "not set".
	 */
	public static int getPrinter(Context context) {
		return getInt(context, PRINTER, 0);
	}
	
	public static void setPrinter(Context context, int printer) {
		putInt(context, PRINTER, printer);
	}

	/**
	 * SharedPreferences throws ClassCastException if this key was last stored with a non-String
	 * type, so each key must keep a single type across these helpers.
	 */
	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	/**
	 * commit writes to storage synchronously before returning. A null value is treated by the
	 * editor as removing the key, so a later getString returns the default.
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getEditor(context);

		editor.putString(key, value);

		editor.commit();
	}

	/**
	 * Returns defaultValue only when the key is absent; a stored false is returned as false.
	 */
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	/**
	 * Each call commits one boolean on its own; several flags set in a row cause one synchronous
	 * write each.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);

		editor.putBoolean(key, value);

		editor.commit();
	}

	/**
	 * An int stored here must be read back through getInt; reading it with getString or getBoolean
	 * throws ClassCastException.
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getEditor(context);

		editor.putInt(key, value);

		editor.commit();
	}
	
	/**
	 * -1 when no status was saved, the same convention as the session id.
	 */
	public static int getCurrentAndroidStatus(Context context) {
		return getInt(context, ANDROID_STATUS, -1);
	}

	public static void setCurrentAndroidStatus(Context context, int status) {
		putInt(context, ANDROID_STATUS, status);
	}
	
	/**
	 * -1 until setTaskAutomationKey is called, like the task automation id below.
	 */
	public static int getTaskAutomationKey(Context context) {
		return getInt(context, TASK_AUTOMATION_KEY, -1);
	}

	public static void setTaskAutomationKey(Context context, int key) {
		putInt(context, TASK_AUTOMATION_KEY, key);
	}
	
	public static int getTaskAutomationID(Context context) {
		return getInt(context, TASK_AUTOMATION_ID, -1);
	}

	public static void setTaskAutomationID(Context context, int id) {
		putInt(context, TASK_AUTOMATION_ID, id);
	}
}
