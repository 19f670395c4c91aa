/*
 * Central table of constants the rest of the app reads by name: Intent action and extra keys, tab
 * identifiers, web service addresses, namespaces and operation names, occurrence and report type
 * codes, and on-device folder paths. A sender and a receiver agree on a key only while both use
 * the same constant. The static final String and int fields set from literals are compile-time
 * constants that Java copies into each class using them, so changing one needs those classes
 * rebuilt. The two PATH fields are built at class initialisation instead. EMPTY_STRING, initTime,
 * endTime and appContext are not final, so they are mutable state shared by every caller in the
 * process.
 */
package pt.brileza.android.myteam.assetsmanagement.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Has only static members, so code uses it through the class name without creating an instance.
 */
public class Values {

	public static final int ACTION_SELECT_TYPE_DOCUMENT = 100;
	
	/**
	 * Keys for objects carried in Intent extras. A receiver finds an object only by passing the
	 * same string the sender used. The values look like class names, but nothing ties them to
	 * those classes, so moving a class does not change its key.
	 */
	public static final String EXTRA_ACTIVITY_OBJECT = "pt.brileza.android.myteam.assetsmanagement.datatypes.activity.Activity";
	public static final String EXTRA_CUSTOMER_OBJECT = "pt.brileza.android.myteam.assetsmanagement.datatypes.Customer";
	public static final String EXTRA_ROUTE_OBJECT = "pt.brileza.android.myteam.assetsmanagement.datatypes.Route";
	public static final String EXTRA_OCCURRENCE_OBJECT = "pt.brileza.android.myteam.assetsmanagement.datatypes.occurrences.Occurrence";
	public static final String EXTRA_OPERATION_OBJECT = "pt.brileza.android.myteam.assetsmanagement.datatypes.Operation";
	public static final String EXTRA_WAYBILL_OBJECT = "pt.brileza.android.myteam.assetsmanagement.datatypes.documents.Waybill";
	public static final String EXTRA_PRODUCT_OBJECT = "pt.brileza.android.myteam.assetsmanagement.datatypes.documents.Product";
	public static final String EXTRA_RECEIPT_PAYMENT_OBJECT = "pt.brileza.android.myteam.assetsmanagement.datatypes.documents.ReceiptPayment";
	
	/**
	 * Uses a different prefix from the keys above. Only the full string matters for lookup, so the
	 * prefix has no effect beyond making the key distinct.
	 */
	public static final String EXTRA_SALELINE_OBJECT = "pt.brileza.gestechfieldservice.datatypes.documents.SaleLine";
	
	/**
	 * Extra keys for scalar values and flags. Two keys with the same string would overwrite each
	 * other when put into the same Intent, so a new key needs a string not already used here.
	 */
	public static final String EXTRA_TOTAL = "pt.brileza.gestechfieldservice.EXTRA_TOTAL";
	public static final String EXTRA_HEADER1 = "pt.brileza.gestechfieldservice.EXTRA_HEADER1";
	public static final String EXTRA_HEADER2 = "pt.brileza.gestechfieldservice.EXTRA_HEADER2";
	public static final String EXTRA_COPIES_NUMBER = "pt.brileza.gestechfieldservice.EXTRA_COPIES_NUMBER";
	public static final String EXTRA_JUSTIFICATION_MESSAGE = "pt.brileza.gestechfieldservice.EXTRA_JUSTIFICATION_MESSAGE";
	public static final String EXTRA_ERROR_MESSAGE = "pt.brileza.gestechfieldservice.EXTRA_ERROR_MESSAGE";
	public static final String EXTRA_EDIT_LINE = "pt.brileza.gestechfieldservice.EXTRA_EDIT_LINE";
	public static final String EXTRA_ONLY_IN_STOCK = "pt.brileza.gestechfieldservice.EXTRA_ONLY_IN_STOCK";
	public static final String EXTRA_ONLY_CONTRACT_PRODUCTS = "pt.brileza.gestechfieldservice.EXTRA_ONLY_CONTRACT_PRODUCTS";
	public static final String EXTRA_IS_ACTIVATION = "pt.brileza.gestechfieldservice.EXTRA_IS_ACTIVATION";
	public static final String EXTRA_DEPOSIT_UNIQUEID = "pt.brileza.gestechfieldservice.EXTRA_DEPOSIT_UNIQUEID";
	public static final String EXTRA_COPY_FROM_SALE_ID = "pt.brileza.gestechfieldservice.EXTRA_COPY_FROM_SALE_ID";
	public static final String EXTRA_VALUE_DISCOUNT = "pt.brileza.gestechfieldservice.EXTRA_VALUE_DISCOUNT";
	public static final String EXTRA_TYPE_ACTION_COPY = "pt.brileza.gestechfieldservice.EXTRA_TYPE_ACTION_COPY";
	public static final String EXTRA_DOCUMENT = "pt.brileza.gestechfieldservice.EXTRA_DOCUMENT";
	public static final String EXTRA_EMAIL = "pt.brileza.gestechfieldservice.EXTRA_EMAIL";
	public static final String EXTRA_JUST_VIEW = "pt.brileza.gestechfieldservice.EXTRA_JUST_VIEW";
	public static final String EXTRA_LOAD_VIEW = "pt-brileza.gestechfieldservice.EXTRA_LOAD_VIEW";
	public static final String EXTRA_SELECTED_TAB = "pt.brileza.gestechfieldservice.EXTRA_SELECTED_TAB";
	public static final String EXTRA_SEARCH_KEYWORD = "pt.brileza.gestechfieldservice.EXTRA_SEARCH_KEYWORD";
	public static final String EXTRA_SEARCH_SEGMENT = "pt.brileza.gestechfieldservice.EXTRA_SEARCH_SEGMENT";
	public static final String EXTRA_SEARCH_SEGMENT_TYPE = "pt.brileza.gestechfieldservice.EXTRA_SEARCH_SEGMENT_TYPE";
	public static final String EXTRA_SEND_DOCUMENTS = "pt.brileza.gestechfieldservice.EXTRA_SEND_DOCUMENTS";
	public static final String EXTRA_AMOUNT = "pt.brileza.gestechfieldservice.EXTRA_AMOUNT";
	public static final String EXTRA_PVP = "pt.brileza.gestechfieldservice.EXTRA_PVP";
	public static final String EXTRA_DISCOUNT_DEFAULT = "pt.brileza.gestechfieldservice.EXTRA_DISCOUNT_DEFAULT";
	public static final String EXTRA_PRICE_DEFAULT = "pt.brileza.gestechfieldservice.EXTRA_PRICE_DEFAULT";
	public static final String EXTRA_PRICE_MAX = "pt.brileza.gestechfieldservice.EXTRA_PRICE_MAX";
	public static final String EXTRA_PRICE_MIN = "pt.brileza.gestechfieldservice.EXTRA_PRICE_MIN";

	/**
	 * Latitude and longitude travel as two separate extras, so a reader needs both keys to rebuild
	 * one position.
	 */
	public static final String EXTRA_GPS_LATITUDE = "pt.brileza.gestechfieldservice.EXTRA_GPS_LATITUDE";
	public static final String EXTRA_GPS_LONGITUDE = "pt.brileza.gestechfieldservice.EXTRA_GPS_LONGITUDE";
	public static final String EXTRA_QUERY = "pt.brileza.gestechfieldservice.EXTRA_QUERY";
	public static final String EXTRA_FORM_ID = "pt.brileza.gestechfieldservice.EXTRA_FORM_ID";

	/*-------------Data-------------*/
	public static final String EXTRA_CUSTOMER_ID = "pt.brileza.gestechfieldservice.EXTRA_CUSTOMER_ID";
	/**
	 * Identifier and name extras for records passed between screens.
	 */
	public static final String EXTRA_ENTITY_ID = "pt.brileza.gestechfieldservice.EXTRA_ENTITY_ID";
	public static final String EXTRA_SALE_ID = "pt.brileza.gestechfieldservice.EXTRA_SALE_ID";
	public static final String EXTRA_ROUTE_ID = "pt.brileza.gestechfieldservice.EXTRA_ROUTE_ID";
	public static final String EXTRA_WAYBILL_ID = "pt.brileza.gestechfieldservice.EXTRA_WAYBILL_ID";
	public static final String EXTRA_CUSTOMER_NAME = "pt.brileza.gestechfieldservice.EXTRA_CUSTOMER_NAME";
	public static final String EXTRA_OPERATOR_NAME = "pt.brileza.gestechfieldservice.EXTRA_OPERATOR_NAME";
	/**
	 * The stored key ends in EXTRA_OP_ID rather than the constant's own name. Lookups match this
	 * string, so code that spells the key out must use that form.
	 */
	public static final String EXTRA_OPERATOR_ID = "pt.brileza.gestechfieldservice.EXTRA_OP_ID";
	public static final String EXTRA_OP_STOCK = "pt.brileza.gestechfieldservice.EXTRA_OP_STOCK";
	public static final String EXTRA_SALELN_ID = "pt.brileza.gestechfieldservice.EXTRA_SALELN_ID";
	public static final String EXTRA_PRODUCT_ID = "pt.brileza.gestechfieldservice.EXTRA_PRODUCT_ID";
	public static final String EXTRA_PRODUCT_NAME = "pt.brileza.gestechfieldservice.EXTRA_PRODUCT_NAME";
	public static final String EXTRA_PRODUCT_CODE = "pt.brileza.gestechfieldservice.EXTRA_PRODUCT_CODE";
	public static final String EXTRA_DISCOUNT1 = "pt.brileza.gestechfieldservice.EXTRA_DISCOUNT1";
	public static final String EXTRA_SUBJECT = "pt.brileza.gestechfieldservice.EXTRA_SUBJECT";
	public static final String EXTRA_VALUE_UNPAID = "pt.brileza.gestechfieldservice.EXTRA_VALUE_UNPAID";
	public static final String EXTRA_SALE_NUMBER = "pt.brileza.gestechfieldservice.EXTRA_SALE_NUMBER";
	public static final String EXTRA_PROMO_PACK_ID = "pt.brileza.gestechfieldservice.EXTRA_PROMO_PACK_ID";
	public static final String EXTRA_AGENDA_DAY = "pt.brileza.gestechfieldservice.EXTRA_AGENDA_DAY";

	/* myTeam */
	public static final String EXTRA_OCCURRENCE_ID = "pt.brileza.gestechfieldservice.EXTRA_OCCURRENCE_ID";
	/**
	 * Extra keys for occurrences, their type id and code, and opportunities.
	 */
	public static final String EXTRA_TYPE_ID = "pt.brileza.gestechfieldservice.EXTRA_TYPE_ID";
	public static final String EXTRA_TYPE_CODE = "pt.brileza.gestechfieldservice.EXTRA_TYPE_CODE";
	public static final String EXTRA_OCCURRENCE_TYPE = "pt.brileza.gestechfieldservice.EXTRA_OCCURRENCE_TYPE";
	public static final String EXTRA_OPPORTUNITY_ID = "pt.brileza.gestechfieldservice.EXTRA_OPPORTUNITY_ID";
	public static final String EXTRA_LOAD_INFO = "pt.brileza.gestechfieldservice.EXTRA_LOAD_INFO";
	
	public static final int LOAD_CHUNK_LIMIT = 2000;

	//myTeam Assets Management Jobs/Occurrences IDs
	public static final int GENERAL_OCCURRENCE_TYPE = 0;
	/**
	 * The four occurrence type codes 0 to 3 are distinct, so each code identifies one type by
	 * equality. Declaration order does not follow numeric order: NO_BUY_TYPE is 1 and
	 * NO_VISIT_TYPE is 2.
	 */
	public static final int NO_VISIT_TYPE = 2;
	public static final int NO_BUY_TYPE = 1;
	public static final int IS_RETURN_TYPE = 3;

	/**
	 * Intent action strings. ACTION_LOAD_INFO and EXTRA_LOAD_INFO end alike, but their full
	 * strings differ, so they never match each other.
	 */
	public static final String ACTION_UPLOAD_INFO = "pt.brileza.android.myteam.assetsmanagement.ACTION_UPLOAD_INFO";
	public static final String ACTION_LOAD_INFO = "pt.brileza.android.myteam.assetsmanagement.ACTION_LOAD_INFO";
	public static final String ACTION_LOAD_CONFIGS = "pt.brileza.android.myteam.assetsmanagement.ACTION_LOAD_CONFIGS";
	public static final String ACTION_LOAD_DEMO_CONFIGS = "pt.brileza.android.myteam.assetsmanagement.ACTION_LOAD_DEMO_CONFIGS";
	
	// Tabs for each activity
	public static final String TAB_VISITS = "Visits";
	/**
	 * Tab identifiers are matched by exact string, so any stored or compared value must use the
	 * same spelling and case as these literals.
	 */
	public static final String TAB_OCCURRENCES = "Occurrences";
	public static final String TAB_OPPORTUNITIES = "Opportunties";
	public static final String TAB_FOLLOWUPS = "FollowUps";
	public static final String TAB_DETAILS = "Details";
	public static final String TAB_STOCK = "Stock";
	public static final String TAB_OPENDOCS = "OpenDocs";
	public static final String TAB_RESUME = "Resume";
	public static final String TAB_CATALOG = "Catalog";
	public static final String TAB_PROFILE = "Profile";
	public static final String TAB_FORMS = "Forms";
	public static final String TAB_MESSAGES = "Messages";
	public static final String TAB_WEBPAGE = "WebPage";
	public static final String TAB_CALENDAR = "Calendar";
	public static final String TAB_CLIENTS = "Clients";
	public static final String TAB_NEWS = "News";
	public static final String TAB_ACTIVITIES = "Activities";
	public static final String TAB_DOCUMENTS = "Documents";
	public static final String TAB_ROUTES = "Routes";

	/*----------Configurations----------*/

	public static final String CONF_APP_TYPE = "MT.AM"; //App Type
	public static final String CONF_APP_NAME = "myTeam Assets Management"; //App Name

	/**
	 * Not final, so it is read at run time rather than inlined, and any code may reassign it,
	 * which changes what every later reader sees.
	 */
	public static String EMPTY_STRING = ""; 
	/**
	 * Serves as the first folder under the external storage root in both PATH fields below, so
	 * changing it moves both paths.
	 */
	public static final String FOLDER_NAME = "Android";
	
	/**
	 * The string differs from the constant's name. Lookups use the string, so renaming the
	 * constant is harmless, but changing the string makes lookups find different data.
	 */
	public static final String MYTEAM_ASSETS_MANAGEMENT_PREFERENCES = "GESTECH_FIELDSERVICE_PREFERENCES";

	/**
	 * The "?wsdl" query asks an ASMX service for its WSDL description. This value has no leading
	 * slash, while API_DOMAIN and API_DOMAIN_TEST both end in one.
	 */
	public static final String API_WEBSERVICE = "MobileAPI.asmx?wsdl";
	public static final String API_NAMESPACE = "http://www.vendor.example/";
	/**
	 * SOAP operation names sent under API_NAMESPACE. Each must match the server's operation name
	 * exactly, case included.
	 */
	public static final String API_METHOD_LOGIN = "MobileAPI_Login";	
	public static final String API_METHOD_CREATE_CUSTOMER = "MobileAPI_Customers_CreateCustomer";
	public static final String API_METHOD_NEW_RECEIPT = "MobileAPI_NewReceipt";
	public static final String API_METHOD_GET_VALIDATION_KEY = "MobileAPI_InvoiceGetValidationKey";
	public static final String API_METHOD_NEW_BANK_DEPOSIT = "MobileAPI_NewBankDeposit";
	public static final String API_METHOD_UPLOAD_OPERATOR_PHOTO = "uploadOperatorPhoto";
	public static final String API_METHOD_GET_STOCK= "MobileAPI_Invoice_GetStock";
	public static final String API_METHOD_UPLOAD_MYTEAM_DOCUMENT = "uploadMyTeamDocument";
	
	/**
	 * Operation names for the invoice steps. The server, not this class, decides how the steps
	 * relate.
	 */
	public static final String API_METHOD_INVOICE_INCREASE_PRINTING = "MobileAPI_InvoiceIncreasePrintingNumerator";
	public static final String API_METHOD_VERIFY_DOC = "MobileAPI_InvoiceVerifyDoc";
	public static final String API_METHOD_INVOICE_ASSIGN_AT_CODE = "MobileAPI_InvoiceAssignAtCode";
	public static final String API_METHOD_INVOICE_CREATE = "MobileAPI_InvoiceCreate";
	public static final String API_METHOD_INVOICE_CANCEL = "MobileAPI_InvoiceCancel";
	
	public static final String API_METHOD_GET_OPERATOR_MESSAGES = "MobileAPI_Operator_GetMessages";
	
	// Update Customer Geographic Coordinates
	public static final String API_METHOD_UPDATE_CUST_COORD = "MobileAPI_Customers_UpdateCoordinates";
	
	// Create occasional request
	public static final String API_METHOD_LOAD_OCCASIONAL_REQUESTS = "MobileAPI_GetOccasionalRequestsAsDataset";
	public static final String API_METHOD_LOAD_STOCK_CREATE = "MobileAPI_LoadStockCreate";
	public static final String API_METHOD_GET_CHECKS = "MobileAPI_GetChecks";

	// WebService Data Sync API
	public static final String API_DOMAIN = "http://mycloud.vendor.example/webservices/myteamapi/";
	/**
	 * The live and test domains differ in scheme as well as host, so switching between them also
	 * changes whether HTTPS is used. Both end in a slash, so any appended path stays the same.
	 */
	public static final String API_DOMAIN_TEST = "https://test.vendor.example/webservices/myteamapi/";
	
	/**
	 * Built once, when the class is initialised, from the external storage root at that moment. A
	 * later change to that root is not reflected. For example, this gives "<external
	 * root>/Android/data/pt.brileza.android.myteam.assetsmanagement/images/". Both paths end
	 * with a separator, so a file name can be appended directly.
	 */
	public static final String PATH_TO_ACTIVITYS_IMAGES_FOLDER = Environment.getExternalStorageDirectory() + File.separator + FOLDER_NAME + File.separator + "data" + File.separator + "pt.brileza.android.myteam.assetsmanagement" +File.separator + "images" + File.separator;
	/**
	 * Parent of the images folder above: the same prefix, stopping at the package folder. The
	 * images path therefore equals this value plus "images" and a separator.
	 */
	public static final String PATH_TO_OPERATOR_PHOTO = Environment.getExternalStorageDirectory() + File.separator + FOLDER_NAME + File.separator + "data" + File.separator + "pt.brileza.android.myteam.assetsmanagement" +File.separator;
	
	/**
	 * Begins with a slash and carries no host, so it needs a base address placed in front of it.
	 */
	public static final String MYTEAM_ASSETS_MANAGEMENT_MOBILE_WEBSERVICE = "/webservices/MyTeamAssetsManagementMobileAPI.asmx?wsdl";
	
	// Materials stock service
	public static final String SOGENAVE_DOMAIN = "http://infosap.customer.example/Materiais/"; 
	/**
	 * Service file, namespace and operation for the materials stock service, kept apart from the
	 * main API constants.
	 */
	public static final String SOGENAVE_WEBSERVICE = "MateriaisSapService.asmx?wsdl";
	public static final String SOGENAVE_NAMESPACE = "http://tempuri.org/";
	public static final String SOGENAVE_METHOD_GET_STOCK = "GetMateriais";
	
	// WebService App Configurations
	public static final String CONF_DOMAIN = "https://ws1.vendor.example/LicenceMobileServices/"; //App WebService domain
	public static final String CONF_WEBSERVICE = "/Licence_WebService.asmx?wsdl";
	/**
	 * Defined as a reference to API_NAMESPACE, so both always hold the same value, and editing
	 * API_NAMESPACE changes both.
	 */
	public static final String CONF_NAMESPACE = API_NAMESPACE;
	/**
	 * License check, license request and demo configuration operations of the configuration
	 * service.
	 */
	public static final String CONF_METHOD_LICENSE = "checkAndroidLicense_ReturnConfig";
	public static final String CONF_METHOD_REQUEST_LICENSE = "askForLicenseToMobileUser";
	public static final String CONF_METHOD_DEMO = "getPWSDemoConfigurations";
	public static final String CONF_STR_KEY = "CONF_KEY_PLACEHOLDER";
	public static final String CONF_SEND_EMAIL = "sendEmail";
	public static final String CONF_MOBILE_COMMUNICATION_LOG = "mobileCommunicationLog";
	
	// WebService Automation Tasks
	public static final String TASK_AUTOMATION_NAMESPACE = "http://www.tasks.example/";
	/**
	 * The task automation service has its own namespace. The two sheet type strings below are
	 * grouped with this service.
	 */
	public static final String TASK_AUTOMATION_WEBSERVICE = "/webservices/WebServiceTaskAutomation.asmx?wsdl";
	public static final String METHOD_ADD_NEW_TASK_AUTOMATION = "AddNewTask";
	public static final String TYPE_SELLER_SHEETS = "SELLER_SHEET";
	public static final String TYPE_CUSTOMER_SHEETS =  "CUSTOMERS_SHEET"; 
	
	// SALES API
	public static final String SALES_WEBSERVICE = "/webservices/webservicesalesuppda.asmx?wsdl";
	/**
	 * Same literal as SOGENAVE_NAMESPACE, but a separate constant. Unlike CONF_NAMESPACE, editing
	 * one leaves the other unchanged.
	 */
	public static final String SALES_NAMESPACE = "http://tempuri.org/";
	public static final String SALES_STR_KEY = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
	public static final String SALES_METHOD_DOWNLOAD = "Get_Data_WithFileName";
	/**
	 * Chunked variant of the download operation above. Both names are fixed strings, and callers
	 * choose between them.
	 */
	public static final String SALES_METHOD_DOWNLOAD_IN_CHUNKS = "Get_Data_WithFileName_InChunks";
	public static final String SALES_METHOD_GET_PRODUCT_STOCK = "Mobile_GetProductStock";
	public static final String SALES_METHOD_SEND_HTML_EMAIL = "Service_SendMailHTML";
	public static final String SALES_METHOD_UPLOAD = "Upload_iPad_Data";
	public static final String SALES_METHOD_COMMUNICATION_LOG = "Mobile_InsertCommunicationLog";

	/*----------Data Files----------*/
	public static final String DATA_CONFIGURATIONS = "mtam-v0/POSData_Configurations.sql";
	
	/*-----------Base Server Paths---------------*/
		
	public static final String MAIL_AGENT_EMAIL = "support@vendor.example";
	public static final String GMW_REGISTA_LOG = "RegistaLogTecnico";
	/**
	 * Server-relative paths with leading and trailing slashes. PATH_TO_IMAGES is PATH_TO_LOGO with
	 * "Products/" added, so a file name can be appended to either.
	 */
	public static final String PATH_TO_LOGO = "/images/";
	public static final String PATH_TO_IMAGES = "/images/Products/";
		
	/*------ Methods ------ */
	public static final String METHOD_CHECK_CREDENTIALS = "Mobile_GetOperatorData";
	public static final String METHOD_SEND_ERROR_REPORT = "sendAndroidErrorReportWithBackup";
	
	/**
	 * Non-final and shared by all callers. It stays zero until some code assigns it.
	 */
	public static long initTime = 0;
	
	/*----------------REPORT TYPES-------------*/
	
	
	public static final String REPORT_OPENDOCS = "Report_Opendocs";
	/**
	 * Report type strings are distinct from one another, so each names one report kind by
	 * equality.
	 */
	public static final String REPORT_STOCK = "Report_Stock";
	public static final String REPORT_RESUME = "Report_Resume";
	public static final String REPORT_DOCUMENTS = "Report_Documents";
	public static final String REPORT_DEPOSITS = "Report_Deposits";

	//Execution Time
	public static long endTime = 0;
	
	/**
	 * Null until some code assigns it, so a reader must handle null or run after that assignment.
	 */
	public static Context appContext = null;
	
}
