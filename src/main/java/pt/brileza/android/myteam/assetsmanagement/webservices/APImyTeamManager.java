/*
 * Sends the app's remote calls as hand-built SOAP 1.1 envelopes over HTTP POST, one public method
 * per remote operation. Each method joins getEnvelopeHeader, which has placeholders for the
 * operation element and its namespace, the already-filled credential block from getMainParameters,
 * its own body elements and a closing element. One String.format then fills the remaining
 * placeholders in order: operation name, namespace, body values, then the closing tag name.
 * callWebService posts the result and returns the raw response or null. The int-returning methods
 * parse that response and give -1 on null or a parse error.
 */
package pt.brileza.android.myteam.assetsmanagement.webservices;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;

public class APImyTeamManager {

	private static final String TAG = "APImyTeamManager";

	private static APImyTeamManager instance = new APImyTeamManager();

	/**
	 * The private constructor leaves getInstance as the only way to get the shared object.
	 */
	private APImyTeamManager() {

	}

	public static APImyTeamManager getInstance() {
		return instance;
	}

	/**
	 * Ends with the operation element left open; its two %s placeholders take the operation name
	 * and the namespace. Every caller must close that element and the Body and Envelope tags
	 * itself.
	 */
	private String getEnvelopeHeader() {
		String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		header += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ";
		header += "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
		header += "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		header += "<soap:Body> ";
		header += "<%s xmlns=\"%s\">";

		return header;
	}

	/**
	 * Replaces each of the five XML special characters with its entity, so "a<b & c" becomes
	 * "a&lt;b &amp; c"; null is returned as null, and String.format later writes it as the text
	 * "null".
	 */
	private static String escapeXml(final String value) {
		if (value == null)
			return null;

		final StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Reads licence, private key and session ID from Preferences on every call and formats them at
	 * once, so the later outer format only fills the header, body and closing placeholders.
	 */
	private String getMainParameters() {
		String params = "<Licence>%s</Licence>";
		params += "<PrivateKey>%s</PrivateKey>";
		params += "<AccessID>%s</AccessID>";

		return String.format(params, Preferences.getCurrentLicense(Values.appContext),
		    Preferences.getCurrentPrivateKey(Values.appContext), Preferences.getCurrentSessionID(Values.appContext));
	}

	/**
	 * Returns the whole response body as one string, or null on a timeout or any other exception;
	 * the connection is disconnected on every path through the finally block.
	 */
	public String callWebService(final String url, final String action, final String message) {
		// The envelope carries credentials, so its content is not logged
		Log.v(TAG, "Envelope sent.");
		Log.v(TAG, "To URL: " + url);
		HttpURLConnection conn = null;

		try {

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("soapaction", action);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The length counts UTF-8 bytes, not characters, so a body with "é" is one byte longer
			// than its character count.
			conn.setRequestProperty("Content-Length", Integer.toString(message.getBytes("UTF-8").length));
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			final DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
			printout.write(message.getBytes("UTF-8"));
			printout.flush();
			printout.close();

			final InputStream is = conn.getInputStream();

			// Get Response
			final BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			final StringBuffer respBuffer = new StringBuffer();
			String line;
			// readLine drops the original line endings, so each line is re-terminated with a
			// carriage return, including the last one.
			while ((line = rd.readLine()) != null) {
				respBuffer.append(line);
				respBuffer.append('\r');
			}

			// Closes the opened resources
			rd.close();

			return respBuffer.toString();

		}
		catch (final SocketTimeoutException sto) {
			Log.e(TAG, "The server is taking too much to answer.", sto);
			return null;
		}
		catch (final Exception e) {
			Log.e(TAG, "An error occurred accessing web service.", e);
			return null;
		}
		finally {
			if (conn != null) {
				Log.v(TAG, "Disconnecting connection...");
				conn.disconnect();
			}
		}
	}

	/**
	 * Sends its own credential fields instead of getMainParameters. Arguments fill placeholders by
	 * position, so the user and password fill User and Password, and licenseNumber fills the
	 * PrivateKey element. The user-supplied values are escaped first, and the response goes
	 * through Utils.normalizeToXML before it is returned.
	 */
	public String login(final String user, final String password, final String licenseNumber) {
		String message = getEnvelopeHeader() + "<Licence>%s</Licence>";
		message += "<MobileaccessKey>%s</MobileaccessKey>";
		message += "<DeviceId>%s</DeviceId>";
		message += "<User>%s</User>";
		message += "<Password>%s</Password>";
		message += "<PrivateKey>%s</PrivateKey>";
		message += "<appType>%s</appType>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_Login";
		String callID = "MobileAPI_Login";

		message = String.format(message, action, "http://www.api-vendor.example/", Preferences.getCurrentLicense(Values.appContext),
		    Preferences.getCurrentKey(Values.appContext), Preferences.getCurrentID(Values.appContext), escapeXml(user), escapeXml(password),
		    escapeXml(licenseNumber),
		    "MT.AM", callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return Utils.normalizeToXML(callWebService(url, "http://www.api-vendor.example/" + callID, message));
	}

	/**
	 * Same shape as cancelDocument, bankDeposit, createLoadStockDoc, createClient and
	 * createNewReceipt. The caller's XML goes through Utils.normalizeXML and is placed in the
	 * body, and the raw response string or null is returned.
	 */
	public String createInvoice(String document) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<DocXml>%s</DocXml>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_InvoiceCreate";
		String callID = "MobileAPI_InvoiceCreate";

		document = Utils.normalizeXML(document);

		message = String.format(message, action, "http://www.api-vendor.example/", document, callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	public String cancelDocument(String document) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<DocXml>%s</DocXml>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_InvoiceCancel";
		String callID = "MobileAPI_InvoiceCancel";

		document = Utils.normalizeXML(document);

		message = String.format(message, action, "http://www.api-vendor.example/", document, callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	public String bankDeposit(String deposit) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<DocXml>%s</DocXml>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_NewBankDeposit";
		String callID = "MobileAPI_NewBankDeposit";

		deposit = Utils.normalizeXML(deposit);

		message = String.format(message, action, "http://www.api-vendor.example/", deposit, callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	public String createLoadStockDoc(String document) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<DocXml>%s</DocXml>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_LoadStockCreate";
		String callID = "MobileAPI_LoadStockCreate";

		document = Utils.normalizeXML(document);

		message = String.format(message, action, "http://www.api-vendor.example/", document, callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	public String createClient(String client_data) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<CustomerXml>%s</CustomerXml>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_Customers_CreateCustomer";
		String callID = "MobileAPI_Customers_CreateCustomer";

		client_data = Utils.normalizeXML(client_data);

		message = String.format(message, action, "http://www.api-vendor.example/", client_data, callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	/**
	 * Builds a small Invoice payload that asks for the print counter to go up by one.
	 */
	public String incrementPrintsNumber(int InvoiceID) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<DocXml>%s</DocXml>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_InvoiceIncreasePrintingNumerator";
		String callID = "MobileAPI_InvoiceIncreasePrintingNumerator";

		String incrementXML = "<Invoice>";
		incrementXML += "<InvoiceID>" + InvoiceID + "</InvoiceID>";
		incrementXML += "<Increase>1</Increase>";
		incrementXML += "</Invoice>";

		incrementXML = Utils.normalizeXML(incrementXML);

		message = String.format(message, action, "http://www.api-vendor.example/", incrementXML, callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	public String assignsATCode(int InvoiceID, String atCode) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<DocXml>%s</DocXml>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_InvoiceAssignAtCode";
		String callID = "MobileAPI_InvoiceAssignAtCode";

		String assignAtCodeXML = "<Invoice>";
		assignAtCodeXML += "<InvoiceID>" + InvoiceID + "</InvoiceID>";
		assignAtCodeXML += "<ATCode>" + atCode + "</ATCode>";
		assignAtCodeXML += "</Invoice>";

		assignAtCodeXML = Utils.normalizeXML(assignAtCodeXML);

		message = String.format(message, action, "http://www.api-vendor.example/", assignAtCodeXML, callID);

		// This URL comes from Preferences.getApiDomain, while the other operations use
		// Utils.getAPIDomain.
		String url = Preferences.getApiDomain(Values.appContext) + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	public String getDocumentInformation(int InvoiceID) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<invoiceID>%s</invoiceID>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_InvoiceGetValidationKey";
		String callID = "MobileAPI_InvoiceGetValidationKey";

		message = String.format(message, action, "http://www.api-vendor.example/", String.valueOf(InvoiceID), callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	/**
	 * The first argument is the operation name and is kept as action and callID before the
	 * variable is reused for the envelope. Returns what XmlParser extracts from the response, or
	 * -1 when the call returns null or parsing throws.
	 */
	public int getOccasionalRequests(String message, String sellerID, String paramStore) {
		String action = message;
		String callID = message;

		message = getEnvelopeHeader() + getMainParameters();
		message += "<sellerCode>%s</sellerCode>";
		message += "<storeCode>%s</storeCode>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		message = String.format(message, action, "http://www.api-vendor.example/", escapeXml(sellerID), escapeXml(paramStore), callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		final String returnAnswer = callWebService(url, "http://www.api-vendor.example/" + callID, message);
		if (returnAnswer == null)
			return -1;

		Log.v(TAG, "Response: " + returnAnswer);

		XmlParser parser = new XmlParser(XmlParser.TYPE_OCCASIONAL_REQUESTS);

		try {
			return parser.parseResponse(returnAnswer);
		}
		catch (Exception e) {
			Log.e(TAG, "An error occurred loading the data.", e);
			return -1;
		}
	}

	/**
	 * Sends only the credential block, with the action as both operation and closing tag. The
	 * normalized response is handed to XMLParserAPI along with the target table name, and its
	 * count or -1 on failure is returned.
	 */
	public int getDataFromAPIMethod(String action, String activeTableName) {

		String callID = action;

		String message = getEnvelopeHeader() + getMainParameters();
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		message = String.format(message, action, "http://www.api-vendor.example/", callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		final String returnAnswer = callWebService(url, "http://www.api-vendor.example/" + callID, message);

		if (returnAnswer == null)
			return -1;

		XMLParserAPI parser = new XMLParserAPI();

		try {
			return parser.parseResponse(Utils.normalizeToXML(returnAnswer), activeTableName);
		}
		catch (Exception e) {
			Log.e(TAG, "An error occurred while adding the data to table: " + activeTableName, e);

			// At this moment there is no information
			return -1;
		}
	}

	/**
	 * Sends only the invoice ID, as a decimal string, besides the credentials and returns the raw
	 * response.
	 */
	public String getDocumentCreationResult(int InvoiceID) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<invoiceID>%s</invoiceID>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_InvoiceVerifyDoc";
		String callID = "MobileAPI_InvoiceVerifyDoc";

		message = String.format(message, action, "http://www.api-vendor.example/", String.valueOf(InvoiceID), callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	public String getSellerMessages() {
		final String message = getEnvelopeHeader() + getMainParameters()
		    + "</%s>" + "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_Operator_GetMessages";
		String callID = "MobileAPI_Operator_GetMessages";

		final String envelope = String.format(message, action, "http://www.api-vendor.example/", callID);

		final String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, envelope);
	}

	/**
	 * All three values are escaped before formatting and passed on unchanged, so latitude and
	 * longitude keep whatever number format the caller used.
	 */
	public String updateCustomerCoordinates(String customerID, String latitude, String longitude) {
		final String message = getEnvelopeHeader() + getMainParameters()
		    + "<CustomerID>%s</CustomerID>"
		    + "<Latitude>%s</Latitude>"
		    + "<Longitude>%s</Longitude>"
		    + "</%s>" + "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_Customers_UpdateCoordinates";
		String callID = "MobileAPI_Customers_UpdateCoordinates";

		final String envelope = String.format(message, action, "http://www.api-vendor.example/", escapeXml(customerID), escapeXml(latitude),
		    escapeXml(longitude), callID);

		final String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, envelope);
	}

	public String createNewReceipt(String document) {
		String message = getEnvelopeHeader() + getMainParameters();
		message += "<DocXml>%s</DocXml>";
		message += "</%s>";
		message += "</soap:Body> </soap:Envelope>";

		String action = "MobileAPI_NewReceipt";
		String callID = "MobileAPI_NewReceipt";

		document = Utils.normalizeXML(document);

		message = String.format(message, action, "http://www.api-vendor.example/", document, callID);

		String url = Utils.getAPIDomain() + "MobileAPI.asmx?wsdl";

		return callWebService(url, "http://www.api-vendor.example/" + callID, message);
	}

	/**
	 * 90 seconds, applied separately to connecting and to reading, so one call can wait up to
	 * about three minutes.
	 */
	private final int TIMEOUT = 90000; // Milisegundos
}
