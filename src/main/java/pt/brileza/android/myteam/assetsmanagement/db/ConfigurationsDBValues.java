/*
 * Defines the SQLite table and column names for operators, photos, photo tags and configurations,
 * the statements that create those tables, and the login lookup. getLoginQuery builds a select
 * over operators joined with configurations for a given username and password.
 * assignConfigurationValues then reads the resulting row by column position into the shared
 * VendorConfigurations instance and the preferences. The two methods must change together, because
 * the column order of the select is the order in which the cursor is read.
 */
package pt.brileza.android.myteam.assetsmanagement.db;

import android.database.Cursor;

import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;

public class ConfigurationsDBValues {
	
	/*
	 * Constant field names
	 */
	public static final String OPERATORS_TABLE_NAME 	= "POS_OPERATORS";
	public static final String O_POS_OPERATORS_ID	= "POS_OPERATORS_ID";
	public static final String O_OPERATORID			= "OPERATOR_ID";
	public static final String O_USERNAME			= "USERNAME";
	public static final String O_PASSWORD			= "PASSWORD";
	public static final String O_NAME				= "NAME";
	public static final String O_WAREHOUSE			= "WAREHOUSE";
	public static final String O_WAREHOUSE_ID		= "WAREHOUSE_ID";
	public static final String O_STORE				= "STORE";
	public static final String O_OP_EMAIL			= "OP_EMAIL";
	public static final String O_OP_MOBILE_PHONE	= "OP_MOBILE_PHONE";
	public static final String O_OP_PHONE			= "OP_PHONE";
	
	/**
	 * Each create statement here ends with DatabaseHelper's SYNC_OK column, defaulting to 1.
	 */
	public static final String CREATE_OPERATORS_TABLE 	= "create table "
		+ OPERATORS_TABLE_NAME 	
		+ " ("
		+ O_POS_OPERATORS_ID + " integer primary key autoincrement, "
		+ O_OPERATORID + " integer, "		
		+ O_USERNAME + " text, "
		+ O_PASSWORD + " text, "
		+ O_NAME + " text, "
		+ O_WAREHOUSE + " text, "
		+ O_WAREHOUSE_ID + " integer default 0, "
		+ O_STORE + " text, "
		+ DatabaseHelper.SYNC_OK + " integer default 1"
		+ ")";
	
	public static final String PHOTOS_TABLENAME 	= "POS_PHOTOS";
	public static final String P_POS_PHOTOS_ID	= "POS_PHOTOS_ID";
	public static final String P_NAME			= "NAME";
	public static final String P_EXTENSION		= "EXTENSION";
	public static final String P_DATE			= "DATE";
	public static final String P_SUBJECT		= "SUBJECT";
	public static final String P_ID_EQUIPMENT	= "ID_EQUIPMENT";
	public static final String P_NOTES			= "NOTES";
	public static final String P_TAG			= "TAG";
	public static final String P_INVENTORY_ID	= "INVENTORY_ID";
	
	/**
	 * Every column except the key has a default, so an insert that gives only some values fills
	 * the rest with empty text, zero or, for the date, the current timestamp.
	 */
	public static final String CREATE_PHOTOS_TABLE 	= "create table "
		+ PHOTOS_TABLENAME 	
		+ "("
		+ P_POS_PHOTOS_ID + " integer primary key autoincrement, "
		+ P_NAME + " text default '', "		
		+ P_EXTENSION + " text default '', "
		+ P_DATE + " text default CURRENT_TIMESTAMP, "
		+ P_SUBJECT + " text default '', "
		+ P_ID_EQUIPMENT + " integer default 0, "
		+ P_NOTES + " text default '', "
		+ P_TAG + " text default '', "
		+ P_INVENTORY_ID + " integer default 0, "
		+ DatabaseHelper.SYNC_OK + " integer default 1"
		+ ")";
	
	public static final String PHOTO_TAG_TABLENAME = "POS_PHOTOS_TAG";
 	public static final String PT_PHOTOS_TAG_ID		= "POS_PHOTOS_TAG_ID";
 	public static final String PT_SALESUPID	= "SALESUP_ID";
 	public static final String PT_CODE			= "CODE";
 	public static final String PT_NAME			= "NAME";
 	public static final String PT_NOTES		= "NOTES";
 	
 	/**
 	 * The tag table's columns line up with the fields of PhotoTag: key, numeric ID, code, name and
 	 * notes.
 	 */
 	public static final String CREATE_POS_PHOTO_TAG 	= "create table "
 			+ PHOTO_TAG_TABLENAME 	
		+ "("
		+ PT_PHOTOS_TAG_ID + " integer primary key autoincrement, "
		+ PT_SALESUPID + " integer default 0,"		
		+ PT_CODE + " text default '', "
		+ PT_NAME + " text default '', "
		+ PT_NOTES + " text default '', "
		+ DatabaseHelper.SYNC_OK + " integer default 1"
		+ ") ";
 	
 	
	
	public static final String CONFIGURATIONS_TABLENAME = "POS_CONFIGURATIONS";
	public static final String CONF_POS_CONFIGURATIONS_ID 	= "POS_CONFIGURATIONS_ID";
	public static final String CONF_BACKUP_DOMAIN		= "BACKUP_DOMAIN";
	public static final String CONF_ENTITY_NAME 		= "ENTITY_NAME";
	public static final String CONF_LOGIN_URL			= "LOGIN_URL";
	public static final String CONF_LIC_SOCIAL_VALUE	= "LIC_SOCIAL_VALUE";
	public static final String CONF_LIC_NIF				= "LIC_NIF";
	public static final String CONF_LIC_PHONE			= "LIC_PHONE";
	public static final String CONF_LIC_ADDRESS3		= "LIC_ADDRESS3";
	public static final String CONF_LIC_ADDRESS2		= "LIC_ADDRESS2";
	public static final String CONF_LIC_ADDRESS1		= "LIC_ADDRESS1";
	public static final String CONF_LIC_NAME2			= "LIC_NAME2";
	public static final String CONF_LIC_NAME1			= "LIC_NAME1";
	public static final String CONF_LIC_COMM_REG		= "LIC_COMM_REG";
	
	public static final String CREATE_POS_CONFIGURATIONS  	= "create table "
		+ CONFIGURATIONS_TABLENAME 	
		+ " ("
		+ CONF_POS_CONFIGURATIONS_ID + " integer primary key autoincrement, "
		+ CONF_LIC_NAME1 + " text, "
		+ CONF_LIC_NAME2 + " text, "
		+ CONF_LIC_ADDRESS1 + " text, "
		+ CONF_LIC_ADDRESS2 + " text, "
		+ CONF_LIC_ADDRESS3 + " text, "
		+ CONF_LIC_PHONE + " text, "
		+ CONF_LIC_NIF + " text, "
		+ CONF_LIC_COMM_REG + " text, "
		+ CONF_LIC_SOCIAL_VALUE + " text, "
		+ DatabaseHelper.SYNC_OK + " integer default 1"
		+ ") ";
	

	
	/**
	 * Builds the query text with the username and password inlined as quoted literals after
	 * passing through escapeLiteral. The select yields eighteen columns, and
	 * assignConfigurationValues reads them in this exact order.
	 */
	public static String getLoginQuery (final String u, final String p) {
		
		String aux =  "select o." + O_NAME + ", ";
		aux += "o." + O_OPERATORID + ", ";
		aux += "o." + O_WAREHOUSE + ", ";
		aux += "o." + O_WAREHOUSE_ID + ", ";
		
		aux += "c." + CONF_BACKUP_DOMAIN + ", ";
		aux += "c." + CONF_ENTITY_NAME + ", ";
		aux += "c." + CONF_LOGIN_URL + ", ";
		
		aux += "c." + CONF_LIC_NAME1 + ", ";
		aux += "c." + CONF_LIC_NAME2 + ", ";
		aux += "c." + CONF_LIC_ADDRESS1 + ", ";
		aux += "c." + CONF_LIC_ADDRESS2 + ", ";
		aux += "c." + CONF_LIC_ADDRESS3 + ", ";
		aux += "c." + CONF_LIC_PHONE + ", ";
		aux += "c." + CONF_LIC_NIF + ", ";
		
		aux += "o." + O_STORE + ", ";
		aux += "o." + O_OP_EMAIL + ", ";
		aux += "o." + O_OP_PHONE + ", ";
		aux += "o." + O_OP_MOBILE_PHONE + " ";
		
		// With no ON condition, each matching operator row is paired with every configuration row;
		// if the configurations table is empty, the operator row still comes back with null
		// configuration columns.
		aux += " from " + OPERATORS_TABLE_NAME + " as o left join "
			+ CONFIGURATIONS_TABLENAME + " as c";
		aux +=	" where o." + O_USERNAME + " = '" + escapeLiteral(u) + "'"
			+	" and o." + O_PASSWORD + " = '" + escapeLiteral(p) + "'";
		return aux;
	}
	
	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeLiteral (final String value) {
		// Doubling turns it's into it''s, which SQL reads back as it's. A null argument returns
		// null, which getLoginQuery's concatenation then writes as the text null between the
		// quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Expects the cursor to be positioned on a row of the getLoginQuery result already. The
	 * username and password come from the arguments, not the cursor, and the other values come
	 * from columns 0 to 17.
	 */
	public static void assignConfigurationValues (final Cursor c, final String u, final String p) {
		VendorConfigurations vc = VendorConfigurations.getInstance();
		vc.setUsername(u);
		vc.setPassword(p);
		
		// index goes up after each read, so inserting, removing or reordering a read shifts every
		// later column; the reads must follow the select list exactly.
		int index = 0;
		vc.setOperatorName(c.getString(index++));
		vc.setOperatorID(c.getInt(index++));
		vc.setWarehouseCode(c.getString(index++));
		vc.setWarehouseID(c.getInt(index++));
		
		// The backup domain is written to the preferences through the application context rather
		// than to the singleton.
		Preferences.setBackupDomain(Values.appContext, c.getString(index++));
		vc.setEntityName(c.getInt(index++));
		vc.setLoginUrl(c.getString(index++));
		
		vc.setLicName(c.getString(index++));
		vc.setLicName2(c.getString(index++));
		vc.setLicAddress1(c.getString(index++));
		vc.setLicAddress2(c.getString(index++));
		vc.setLicAddress3(c.getString(index++));
		vc.setLicPhone(c.getString(index++));
		vc.setLicNIF(c.getString(index++));
		
		vc.setStore(c.getString(index++));
		vc.setOpEmail(c.getString(index++));
		vc.setOpPhone(c.getString(index++));
		vc.setOpMobilePhone(c.getString(index++));
		
	}	

}
