/*
 * A singleton that turns app requests into SOAP 1.1 calls to several remote services and hands
 * back each reply as a string, or null when a call fails. Most methods fill a hand-written
 * envelope with String.format and post it through callWebService over HttpURLConnection. The
 * upload calls, getDemoConfigs and requestLicense build their requests with kSOAP2 and send them
 * through HttpTransportSE. The encoded key and licence are cached in shared fields: some methods
 * fill them only when empty, and others overwrite them on every call. The base address comes from
 * the preferences, using the backup domain when that flag is set and the current domain otherwise.
 */
package pt.brileza.android.myteam.assetsmanagement.webservices;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;

/**
 * Class to make communications with web service (using HTTP).
 *
 */
public class WebServiceManager {
	/** The object we will use to make all the communications. */
	private static WebServiceManager webServiceManager = new WebServiceManager();
	/**
	 * Static and set to "Android" on every getInstance call. The constructor and instance field
	 * are private, so no instance method can run before this value is set; loadData and
	 * loadDataInChunks send it in the folder element.
	 */
	private static String folderVersion;
	
	/** An integer to define the timeout time when communicating. */
	private final int TIMEOUT = 120000; //120 seconds of timeout.

	/** A TAG for logging purposes. */
	private static final String TAG = "WebServiceManager";
	
	/**
	 * Cached output of Utils.betterEncode for the stored key. loadData, loadDataInChunks,
	 * sendData, sendHTMLEmail and getProductStock fill it only while it or encLic is null, so a
	 * changed key reaches them only after checkCredentials, sendCommunicationLog,
	 * sendMobileCommunicationLog or registaLog has run, because those always re-encode it.
	 */
	private String encKey = null;
	/**
	 * Paired with encKey and refreshed under the same rules. Callers that find either field null
	 * re-encode both, so the two always come from the same pass.
	 */
	private String encLic = null;
	
	/**
	 * Private constructor for the singleton pattern.
	 */
	private WebServiceManager() {
	}

	/**
	 * Returns the only object of this class
	 * @return The instance of "WebServiceManager".
	 */
	public static WebServiceManager getInstance() {
		// The assignment is repeated on every call; it is not a one-time initialisation, so
		// anything that changes folderVersion is reset here.
		folderVersion = "Android";		
		return webServiceManager;
	}

	/**
	 * Method to load the data from a file name.
	 * @param fileName The file to load.
	 * @return -1 if not successful, otherwise the result of parsing the
	 * 			loaded data.
	 */
	public int loadInfoFromService(String fileName) {		
		// A null here covers both failed encoding and any network or I/O failure inside
		// callWebService. In either case -1 is returned and nothing is parsed.
		String dataLoaded = loadData(fileName);
		
		if (dataLoaded == null) {
			return -1;
		}
		
		// The parser is built fresh on each call, so no parse state carries over between loads.
		XmlParser xmlp = new XmlParser(XmlParser.TYPE_GENERAL_DATA);
		
		// Starts at -1 so that a parser exception also ends in -1; callers cannot tell a parse
		// failure from a load failure.
		int result = -1;
		
		try {
			result = xmlp.parseResponse(dataLoaded);
		} catch (Exception e) {
			Log.e(TAG, "An error occurred loading the data." , e);
		}
		
		return result;
	}
	
	/**
	 * Method to load the data from a file name, in chunks.
	 * @param fileName The file to load.
	 * @param begin The beginning of the chunk.
	 * @param end The end of the chunk.
	 * @return -1 if not successful, otherwise the result of parsing the
	 * 			loaded data.
	 */
	public int loadInfoInChunks(String fileName, int begin, int end) {		
		// Same flow as loadInfoFromService; only the request differs, because it carries the chunk
		// bounds.
		String dataLoaded = loadDataInChunks(fileName, begin, end);
		
		if (dataLoaded == null) {
			return -1;
		}
		
		XmlParser xmlp = new XmlParser(XmlParser.TYPE_GENERAL_DATA);
		
		int result = -1;
		
		try {
			result = xmlp.parseResponse(dataLoaded);
		} catch (Exception e) {
			Log.e(TAG, "An error occurred loading the data." , e);
		}
		
		return result;
	}
	
	/**
	 * Builds the Get_Data_WithFileName request, posts it through callWebService and returns the
	 * raw reply text, not parsed. It returns null if encoding fails or the call fails.
	 */
	public String loadData(String fileName) {
		// Lazy fill of the shared cache. If both fields are already set, the preferences are not
		// read again, so a key stored later is not seen here.
		if(encKey == null || encLic == null) {
			encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
			encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));	
		}
		
		// Checked again after the fill, because betterEncode can leave either value null. In that
		// case no request is sent.
		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethodReference = "Get_Data_WithFileName";
		String namespace = "http://tempuri.org/";
		String domain = "/webservices/webservicesalesuppda.asmx?wsdl";
		// Sent as-is in the strKey element. The same literal is repeated in every method that
		// talks to these services.
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		// Holds nine %s slots, in this order: method name, namespace, access, licence, seller,
		// store, file name, folder, closing method name. The argument list below must keep exactly
		// this order and count.
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?> " +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " +
				"<strKey>" + webServiceNumericCode + "</strKey> " + 
				"<strAccess>%s</strAccess> " +
				"<strLicence>%s</strLicence> " +
				"<vendedor>%s</vendedor> " +
				"<estabelecimento>%s</estabelecimento> " +
				"<filename>%s</filename> " +
				"<folder>%s</folder> " +
			"</%s> " + 
		"</soap:Body> </soap:Envelope>";
		
		// For example, fileName "items.xml" becomes
		// <filename>items.xml</filename><folder>Android</folder> in the body.
		String envelope = String.format(envelopeFormat, webMethodReference, namespace, encKey, encLic, 
				Preferences.getCurrentUsername(Values.appContext), Preferences.getCurrentStore(Values.appContext), fileName, folderVersion, webMethodReference);
		
		// The relative service path is appended to the chosen base. With the backup flag on, the
		// request goes to the backup domain plus "/webservices/…asmx?wsdl".
		domain = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + domain;
		
		// The SOAP action is the namespace joined directly to the method name, with nothing in
		// between.
		return callWebService(domain, namespace + webMethodReference, envelope);
	}
	
	/**
	 * Same as loadData but calls the chunked method and adds begin and end elements. Both bounds
	 * are passed to the server unchecked.
	 */
	public String loadDataInChunks(String fileName, int begin, int end) {
		if(encKey == null || encLic == null) {
			encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
			encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));	
		}
		
		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethodReference = "Get_Data_WithFileName_InChunks";
		String namespace = "http://tempuri.org/";
		String domain = "/webservices/webservicesalesuppda.asmx?wsdl";
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?> " +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " +
				"<strKey>" + webServiceNumericCode + "</strKey> " + 
				"<strAccess>%s</strAccess> " +
				"<strLicence>%s</strLicence> " +
				"<vendedor>%s</vendedor> " +
				"<estabelecimento>%s</estabelecimento> " +
				"<filename>%s</filename> " +
				"<folder>%s</folder> " +
				"<begin>%s</begin> " +
				"<end>%s</end> " +
			"</%s> " + 
		"</soap:Body> </soap:Envelope>";
		
		// The two ints fill %s slots, so they print as plain decimals. For example, begin 0 and
		// end 500 give <begin>0</begin><end>500</end>.
		String envelope = String.format(envelopeFormat, webMethodReference, namespace, encKey, encLic, 
				Preferences.getCurrentUsername(Values.appContext), Preferences.getCurrentStore(Values.appContext), fileName, folderVersion, begin, end, webMethodReference);
		
		domain = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + domain;
		
		return callWebService(domain, namespace + webMethodReference, envelope);
	}
	
	/**
	 * Gets the envelope header in the format to be used with the web services. 
	 * @return The envelope header string.
	 */
	private String getEnvelopeHeader() {
		String result = "";
		
		result += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		result += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ";
		result += "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
		result += "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		result += "<soap:Body> ";		
		result += "<%s xmlns=\"%s\">";
		
		return result;
	}
	
	/**
	 * Escapes the XML special characters of a text value placed in an envelope.
	 * @param value The text value.
	 * @return The escaped text, or null if the value is null.
	 */
	public static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The capacity is only a starting size; the builder grows as the entities lengthen the
		// text.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Makes a web service call to get the data.
	 * @param url The URL to call to.
	 * @param soapAction The SOAP action.
	 * @param envelope The SOAP envelope to send.
	 * @return The server response, or null on error.
	 */
	private String callWebService(String url, String soapAction, String envelope) {
		HttpURLConnection conn = null;
		
		try {
			Log.v(TAG, "To URL: " + url);
			
			URL wsURL = new URL(url);
			conn = (HttpURLConnection) wsURL.openConnection();
			// Both the connect and the read wait up to 120000 ms, so one call can block for
			// several minutes. It must not run on the UI thread.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");			
			// HTTP header names are case-insensitive, so the lower-case name is read the same as
			// SOAPAction.
			conn.setRequestProperty("soapaction", soapAction);
			
			// The charset declared here matches the UTF-8 bytes written below. Changing one
			// without the other would corrupt non-ASCII text.
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
		
			// Send the soap Envelope
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			// Writes the UTF-8 bytes directly. The stream is closed before the response is read,
			// which ends the request body.
			outputStream.write(envelope.getBytes("UTF-8"));
			outputStream.flush();
			outputStream.close();
			
			InputStream in = null;
			
			// Calling getResponseCode makes the request go out and reads the status line. An error
			// status with no body gives a null stream, and the reader constructor then throws
			// NullPointerException, which the general catch turns into null.
			if (conn.getResponseCode() >= 400) {
				in = conn.getErrorStream();
			} else {
				in = conn.getInputStream();
			}			
				
			// The reader has no explicit charset, so the reply is decoded with the platform
			// default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				
			StringBuffer buffer = new StringBuffer();
			String line;
		    
			// readLine strips \n, \r\n or \r, and each line is re-joined with '\r'. For example, a
			// reply of lines "a" and "b" becomes "a\rb\r", with a trailing carriage return.
			while ((line = reader.readLine()) != null) {
				buffer.append(line).append('\r');
			}
				
			reader.close();
							
			return buffer.toString();
		} catch (SocketTimeoutException e) {
			// Raised when either 120-second limit runs out. It is logged separately and still
			// returns null, like other failures.
			Log.e(TAG, "The server is taking too much to answer.", e);
			return null;
		} catch (Exception e) {
			Log.e(TAG, "An error occurred accessing web service.", e);
			return null;
		} finally {
			// conn stays null only if URL parsing or openConnection threw. Otherwise it is always
			// disconnected, on success and on failure alike.
			if (conn != null) {
				Log.v(TAG, "Disconnecting connection...");
				conn.disconnect();
			}
		}
	}
	
	
	/**
	 * Logs an operator in through the mobile API. It always re-encodes the key and licence into
	 * the shared fields, which also refreshes the cache used by the lazily filling methods. It
	 * returns the raw reply, or null.
	 */
	public String checkCredentials(String username, String password) {
		String authenticationKey = Preferences.getCurrentKey(Values.appContext);
		String licence = Preferences.getCurrentLicense(Values.appContext);
		
		encKey = Utils.betterEncode(authenticationKey);
		encLic = Utils.betterEncode(licence);
		
		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethodReference = "Mobile_GetOperatorData";
		// This call uses a different namespace and service path from the data calls, so the SOAP
		// action differs too.
		String namespace = "http://www.vendor.example/";
		String domain = "/webservices/MyTeamAssetsManagementMobileAPI.asmx?wsdl";
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?> " +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " +
					"<strKey>" + webServiceNumericCode + "</strKey> " +
					"<strAccess>%s</strAccess> " +
					"<strLicence>%s</strLicence> " +
					"<operador>%s</operador> " +
					"<password>%s</password> " +					
				"</%s> " + 
				"</soap:Body> " +
				"</soap:Envelope>";
		
		// Seven arguments fill seven slots. The user name and password pass through escapeXml, so
		// characters such as & or < cannot break the envelope.
		String envelope = String.format(envelopeFormat, 
				webMethodReference, namespace, encKey, encLic, escapeXml(username), escapeXml(password),
				webMethodReference);
		
		domain = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + domain;
		
		String result = callWebService(domain, namespace + webMethodReference, envelope);
		
		// The full reply is logged at verbose level, and null is logged as the text "null".
		Log.v(TAG, "Response: " + result);
		return result;
	}
	
	/**
	 * Call to upload data to the server.
	 * @param uploadString The data to send.
	 * @return The server response or error code.
	 */
	public String sendData(String uploadString) {
		
		// The payload is normalised before it is converted to bytes, so the server receives the
		// normalised form.
		uploadString = Utils.normalizeToXML(uploadString);

		//Construction of the access parameter
		if(encKey == null || encLic == null) {
			encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
			encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));	
		}
		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		//The data parameter	
		byte[] data;
		try {
			// UTF-8 support is required on every Java platform, so the catch branch is not
			// expected to run.
			data = uploadString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.e(TAG, "An error occurred getting upload string bytes.", e1);
			return null;
		}
		
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "Upload_iPad_Data";
		final String URL = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + "/webservices/webservicesalesuppda.asmx?wsdl";
		final String SOAPACTION = NAMESPACE + METHOD_NAME;
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		// Properties are set by position: 0 is the operator ID, 1 the numeric code, 2 the encoded
		// key. The licence is not placed into this object.
		SalesupAccessObject credentials = new SalesupAccessObject();
		
		credentials.setProperty(0, VendorConfigurations.getInstance().getOperatorID());
		credentials.setProperty(1, webServiceNumericCode);
		credentials.setProperty(2, encKey);
		
		// Wraps the credentials as an element named Access and gives its class as the type, so the
		// mapping registered below decides how it is serialised.
		PropertyInfo accessPI = new PropertyInfo();
	    accessPI.setName("Access");
	    accessPI.setValue(credentials);
	    accessPI.setType(credentials.getClass());

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);			
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Registering MarshalBase64 lets the byte[] Data property be written as base64 text
		// instead of failing serialisation.
		final MarshalBase64 marshal = new MarshalBase64();  
        marshal.register(envelope);
        // Sets the SOAP encoding style on the envelope.
        envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		request.addProperty(accessPI);
		request.addProperty("Data", data);		
		
		envelope.setOutputSoapObject(request);
		// Maps the PDAServiceCredentials type in this namespace to SalesupAccessObject, so the
		// Access element is written as that type.
		envelope.addMapping(NAMESPACE, "PDAServiceCredentials",SalesupAccessObject.class);
		// dotNet makes kSOAP2 write the request the way .NET ASMX services expect, with child
		// elements qualified by the method namespace.
		envelope.dotNet = true;

		
		try {	
			HttpTransportSE transport = new HttpTransportSE(URL);
			transport.debug = true;
			// Sends the request and stores the parsed reply body in envelope.bodyIn. Network and
			// parse errors throw into the catch below.
			transport.call(SOAPACTION, envelope);			
			
			// On a SOAP fault the stack trace is printed. The cast that follows then throws
			// ClassCastException, which the catch logs, so a fault still ends in null.
			if(envelope.bodyIn instanceof SoapFault)
			{
				SoapFault result  = (SoapFault) envelope.bodyIn;

				result.printStackTrace();
			}
			
			SoapObject result = (SoapObject)envelope.bodyIn;
			
			if(result!=null)
			{	
				// Only the first child of the reply is returned, as its string form.
				return result.getProperty(0).toString();
			}
			else
			{	
				Log.e(TAG, "An error occurred accessing to the webservice: result is null on checkCredentials.", null);
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred accessing to the webservice.", e);
		}
		
		// Reached only after an exception has been logged.
		return null;
	}
	
	/**
	 * Call to upload documents information to the server.
	 * @param uploadString The data to send.
	 * @return The server response or error code.
	 */
	public String sendDocuments(String uploadString) {
		Log.v(TAG, "Will send documents: " + uploadString);
		
		//Construction of the access parameter
		String encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
		String encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));	

		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		//The data parameter	
		byte[] data;
		try {
			data = uploadString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.e(TAG, "An error occurred getting documents string bytes.", e1);
			return null;
		}
		
		// Documents go to the same Upload_iPad_Data method as sendData and sendClients. Only the
		// Data payload tells them apart.
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "Upload_iPad_Data";
		final String URL = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + "/webservices/webservicesalesuppda.asmx?wsdl";
		final String SOAPACTION = NAMESPACE + METHOD_NAME;
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		SalesupAccessObject credentials = new SalesupAccessObject();
		
		credentials.setProperty(0, VendorConfigurations.getInstance().getOperatorID());
		credentials.setProperty(1, webServiceNumericCode);
		credentials.setProperty(2, encKey);
		
		PropertyInfo accessPI = new PropertyInfo();
	    accessPI.setName("Access");
	    accessPI.setValue(credentials);
	    accessPI.setType(credentials.getClass());

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);			
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		final MarshalBase64 marshal = new MarshalBase64();  
        marshal.register(envelope);
        envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		request.addProperty(accessPI);
		request.addProperty("Data", data);		
		
		envelope.setOutputSoapObject(request);
		envelope.addMapping(NAMESPACE, "PDAServiceCredentials",SalesupAccessObject.class);
		envelope.dotNet = true;

		
		try {	
			HttpTransportSE transport = new HttpTransportSE(URL);
			transport.debug = true;
			transport.call(SOAPACTION, envelope);			
			
			if(envelope.bodyIn instanceof SoapFault)
			{
				SoapFault result  = (SoapFault) envelope.bodyIn;

				// As in sendData, a fault only prints here. The cast below then throws, and the
				// method returns null through the catch.
				result.printStackTrace();
			}
			
			SoapObject result = (SoapObject)envelope.bodyIn;
			
			if(result!=null)
			{	
				return result.getProperty(0).toString();
			}
			else
			{	
				Log.e(TAG, "An error occurred accessing to the webservice: result is null on checkCredentials.", null);
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred accessing to the webservice.", e);
		}
		
		return null;
	}
	
	/**
	 * Call to upload new clients to the server.
	 * @param uploadString The data to send.
	 * @return The server response or error code.
	 */
	public String sendClients(String uploadString) {
		
		//Construction of the access parameter
		String encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
		// Local values again hide the cached fields, so a failed encoding here does not clear or
		// change them.
		String encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));	


		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		//The data parameter	
		byte[] data;
		try {
			data = uploadString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.e(TAG, "An error occurred getting clients string bytes.", e1);
			return null;
		}
		

		
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "Upload_iPad_Data";
		final String URL = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + "/webservices/webservicesalesuppda.asmx?wsdl";
		final String SOAPACTION = NAMESPACE + METHOD_NAME;
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		SalesupAccessObject credentials = new SalesupAccessObject();
		
		credentials.setProperty(0, VendorConfigurations.getInstance().getOperatorID());
		credentials.setProperty(1, webServiceNumericCode);
		credentials.setProperty(2, encKey);
		
		PropertyInfo accessPI = new PropertyInfo();
	    accessPI.setName("Access");
	    accessPI.setValue(credentials);
	    accessPI.setType(credentials.getClass());

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);			
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		final MarshalBase64 marshal = new MarshalBase64();  
        marshal.register(envelope);
        envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		request.addProperty(accessPI);
		request.addProperty("Data", data);		
		
		envelope.setOutputSoapObject(request);
		envelope.addMapping(NAMESPACE, "PDAServiceCredentials",SalesupAccessObject.class);
		envelope.dotNet = true;

		
		try {	
			HttpTransportSE transport = new HttpTransportSE(URL);
			transport.debug = true;
			transport.call(SOAPACTION, envelope);			
			
			if(envelope.bodyIn instanceof SoapFault)
			{
				SoapFault result  = (SoapFault) envelope.bodyIn;

				result.printStackTrace();
			}
			
			SoapObject result = (SoapObject)envelope.bodyIn;
			
			if(result!=null)
			{	
				return result.getProperty(0).toString();
			}
			else
			{	
				Log.e(TAG, "An error occurred accessing to the webservice: result is null on sendClients.", null);
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred accessing to the webservice.", e);
		}
		
		return null;
	}
	
	/**
	 * Gets the configuration for the demo client.
	 * @param paramString The language.
	 * @return The server response or error code.
	 */
	public String getDemoConfigs(String paramString) {
		
		final String NAMESPACE = "http://www.vendor.example/";
		final String METHOD_NAME = "getPWSDemoConfigurations";
		// A fixed licensing host, not taken from the preferences, so the backup-domain flag has no
		// effect on this call.
		final String URL = "https://ws1.licensing.example/LicenceMobileServices//Licence_WebService.asmx?wsdl";
		final String SOAPACTION = NAMESPACE + METHOD_NAME;		
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);		
		request.addProperty("language", paramString);
		request.addProperty("appType", "MT.AM");
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		
		envelope.dotNet = true;
		
		try {	
			HttpTransportSE transport = new HttpTransportSE(URL);
			transport.debug = true;
			transport.call(SOAPACTION, envelope);			
						
			// If bodyIn holds a SoapFault, this cast throws and the catch makes the method return
			// null.
			SoapObject result = (SoapObject)envelope.bodyIn;
			
			if(result != null) {
				return result.getProperty(0).toString();
			} else {
				Log.e(TAG, "An error occurred accessing to the webservice: result is null on getDemoConfigs.", null);
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred accessing to the webservice.", e);
		}
		
		return null;
	}		
	
	/**
	 * Validates the license
	 * @param customerLicence The license.
	 * @param mobileKey The mobile key to use on the license.
	 * @return return The server response or error code.
	 */
	public String validateLicense(String customerLicence, String mobileKey) {
		
		
		String webMethodReference = "checkAndroidLicense_ReturnConfig";
		String namespace = "http://www.vendor.example/";
		String domain = "https://ws1.licensing.example/LicenceMobileServices//Licence_WebService.asmx?wsdl";
		String communicationKey = "YOUR_LICENCE_COMM_KEY";
		
		String envelopeFormat = 
				getEnvelopeHeader() +
				"<appName>MT.AM</appName>" +
				"<idAndroid>" + Preferences.getCurrentID(Values.appContext) + "</idAndroid>" +
				"<customerLicense>" + escapeXml(customerLicence) + "</customerLicense>" +
				"<versionApp>" + Preferences.getCurrentVersion(Values.appContext) + "</versionApp>" +
				"<strKey>"+ communicationKey + "</strKey>" +
				"<accessKey>" + escapeXml(mobileKey) + "</accessKey>" +
				"</%s>" + 
				"</soap:Body>" +
				"</soap:Envelope>";
		
		// Only three arguments: the header's two slots plus the closing tag. Every other value is
		// already part of the text.
		String envelope = String.format(envelopeFormat, webMethodReference, namespace, webMethodReference);
		
		String result = callWebService(domain, namespace + webMethodReference, envelope);
		
		return result;
	}
	
	/**
	 * Requests a license.
	 * @param name The name of the client.
	 * @param email The clients email
	 * @param number The phone number
	 * @param licence The license
	 * @param mobileKey The mobile key.
	 * @param code The user code.
	 * @param password The password.
	 * @return The server response or error code.
	 */
	@SuppressLint("DefaultLocale")
	public String requestLicense(String name, String email, String number, String licence, String mobileKey, String code, String password) {
		// System.getProperty can return null, and concatenation then yields the text "null API
		// Level: …" rather than throwing.
		String osVersionFormated = System.getProperty("os.version") + " API Level: " + android.os.Build.VERSION.SDK_INT;
		
        String deviceFormated = android.os.Build.MODEL;
        
        if(osVersionFormated.length() > 60) 
        	osVersionFormated += "API Level: " + android.os.Build.VERSION.SDK_INT;
        
        // Anything longer than 60 characters is cut to its first 59; a value of exactly 60 is kept
        // whole. For example, a 75-character string keeps indices 0 to 58.
        osVersionFormated = (osVersionFormated.length() > 60 ? osVersionFormated.substring(0, 59) : osVersionFormated);
        // The device model is limited the same way, with the same 59-character cut.
        deviceFormated = (deviceFormated.length() > 60 ? deviceFormated.substring(0, 59) : deviceFormated);
		
		final String NAMESPACE = "http://www.vendor.example/";
		final String METHOD_NAME = "askForLicenseToMobileUser";
		final String URL = "https://ws1.licensing.example/LicenceMobileServices//Licence_WebService.asmx?wsdl";
		final String SOAPACTION = NAMESPACE + METHOD_NAME;
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("comunicationKey", Utils.betterEncode("YOUR_LICENCE_COMM_KEY"));
		request.addProperty("appType", "MT.AM");
		request.addProperty("appVersion", Preferences.getCurrentVersion(Values.appContext));
		request.addProperty("osType", "Android");
		request.addProperty("osVersion", osVersionFormated);
		request.addProperty("deviceType", deviceFormated);
		request.addProperty("code", code);
		request.addProperty("password", Utils.betterEncode(password));
		// The store is fixed to "NA" for this request.
		request.addProperty("store", "NA");
		request.addProperty("deviceId", Preferences.getCurrentID(Values.appContext));
		request.addProperty("license", Utils.betterEncode(licence));
		request.addProperty("mobileKey", Utils.betterEncode(mobileKey));
		request.addProperty("name", name);
		request.addProperty("email", email);
		request.addProperty("phone", number);
		// toUpperCase without a locale uses the default one, which the DefaultLocale lint
		// suppression covers. For example, "pt" becomes "PT".
		request.addProperty("userLanguage", Locale.getDefault().getLanguage().toUpperCase());
		
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		
		envelope.dotNet = true;
		
		try {
			HttpTransportSE transport = new HttpTransportSE(URL);			
            transport.debug = true;
            transport.call(SOAPACTION, envelope);
						
			// A SoapFault reply makes this cast throw. The exception is logged and the method
			// returns null.
			SoapObject result = (SoapObject)envelope.bodyIn;
			
			if(result != null) {
				String resultData = result.getProperty(0).toString();		
				return resultData;
			} else {
				Log.e(TAG, "An error occurred accessing to the webservice: result is null on requestLicense.", null);
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred accessing to the webservice.", e);
		}
		
		return null;
	}			
	
	/**
	 * Sends an error report to the licence servers.
	 * @return The server response or error code.
	 */
	public String sendErrorReport() {		
		// The log bytes are base64-encoded, so markup characters in the log cannot break the
		// envelope.
		String message = Base64.encode(Log.getLogString());
		String backup = "";
		
		byte[] b = Log.getLogBackupString();
		
		// Without backup bytes, the backup element is sent empty.
		if(b != null)
			backup = Base64.encode(b);
					
		// The selected domain is only reported as a value; the request itself goes to the fixed
		// URL below.
		String domain = Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
		String webMethod = "sendAndroidErrorReportWithBackup";
		final String URL = "https://ws1.licensing.example/LicenceMobileServices//Licence_WebService.asmx?wsdl";
		final String SOAPACTION = "http://www.vendor.example/" + webMethod;	
		
		String envelopeFormat = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\">" + 
					"<appName>%s</appName>" +
					"<androidID>%s</androidID>" +
					"<sellerCode>%s</sellerCode>" +
					"<estab>%s</estab>" +
					"<serverAddress>%s</serverAddress>" +
					"<serverAccess>%s</serverAccess>" +
					"<serverLicence>%s</serverLicence>" +
					"<message>%s</message>" +
					"<version>%s</version>" +
					"<key>%s</key>" +
					" <backup>%s</backup>" +
				"</%s>" + 
				"</soap:Body> </soap:Envelope>";

		// Fourteen arguments for fourteen slots, in the order of the elements above. Inserting a
		// field means adding it at the same position in both places.
		String envelope = String.format(envelopeFormat, webMethod, "http://www.vendor.example/",
				"MT.AM",
				Preferences.getCurrentID(Values.appContext),
				VendorConfigurations.getInstance().getUsername(),
				Preferences.getCurrentStore(Values.appContext),
				domain, Preferences.getCurrentKey(Values.appContext), Preferences.getCurrentLicense(Values.appContext),
				message,
				Preferences.getCurrentVersion(Values.appContext),
				"YOUR_LICENCE_COMM_KEY",
				backup,
				webMethod);
		
		return callWebService(URL, SOAPACTION, envelope);
	}	
	
	/**
	 * Records an operation with the main data service. It always re-encodes and caches the key and
	 * licence, and builds the body from the shared header.
	 */
	public String sendCommunicationLog(String operation) {
		
		VendorConfigurations confs = VendorConfigurations.getInstance();
		
		String authenticationKey = Preferences.getCurrentKey(Values.appContext);
		String licence = Preferences.getCurrentLicense(Values.appContext);
		
		encKey = Utils.betterEncode(authenticationKey);
		encLic = Utils.betterEncode(licence);
		
		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethodReference = "Mobile_InsertCommunicationLog";
		String namespace = "http://tempuri.org/";
		String domain = "/webservices/webservicesalesuppda.asmx?wsdl";
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		// The encoded values, version, seller and terminal ID are joined into the format string.
		// Only the operation text is passed as a formatted argument.
		String envelopeFormat = getEnvelopeHeader() +
				"<strKey>" + webServiceNumericCode + "</strKey>" + 
				"<strAccess>" + encKey + "</strAccess>" +
				"<strLicence>" + encLic + "</strLicence>" +
				"<versionApp>" + Preferences.getCurrentVersion(Values.appContext) + "</versionApp>" +
				"<operation>%s</operation>" +
				"<sellerCode>" + confs.getUsername() + "</sellerCode>" +
				"<idTerminal>" + confs.getOperatorID() + "</idTerminal>" +
			"</%s>" + 
		"</soap:Body>" +
		"</soap:Envelope>";
		
		// Four arguments: the method name and namespace for the header, the escaped operation, and
		// the closing name.
		String envelope = String.format(envelopeFormat, webMethodReference, namespace, escapeXml(operation), webMethodReference);
		
		domain = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + domain;
		
		return callWebService(domain, namespace + webMethodReference, envelope);
	}
	
	/* ########################################## */
	/* ############ MOBILE API CALLS ############ */
	/* ########################################## */
	
	public String sendMobileCommunicationLog(String notes) {
		
		VendorConfigurations confs = VendorConfigurations.getInstance();
		
		String authenticationKey = Preferences.getCurrentKey(Values.appContext);
		String licence = Preferences.getCurrentLicense(Values.appContext);
		
		encKey = Utils.betterEncode(authenticationKey);
		encLic = Utils.betterEncode(licence);
		
		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethodReference = "mobileCommunicationLog";
		String namespace = "http://www.vendor.example/";
		String domain = "/LicenceMobileServices//Licence_WebService.asmx?wsdl";
		
		String envelopeFormat = getEnvelopeHeader() +
				"<webServiceCommkey>YOUR_MOBILE_LOG_COMM_KEY</webServiceCommkey>" + 
				"<Request>" +
				"<AppType>MT.AM</AppType>" +
				"<OStype>Android</OStype>" +
				"<OSVersion>" + Build.VERSION.SDK_INT +"</OSVersion>" +
				"<deviceType>NA</deviceType>" +
				"<AppVersion>" + Preferences.getCurrentVersion(Values.appContext) + "</AppVersion>" +
				"<OperatorCode>" + confs.getUsername() + "</OperatorCode>" +
				"<OperatorStore>" + Preferences.getCurrentStore(Values.appContext) + "</OperatorStore>" +
				"<AccessKey>" + Preferences.getCurrentKey(Values.appContext) + "</AccessKey>" +
				"<License>" + Preferences.getCurrentLicense(Values.appContext) + "</License>" +
				"<mobileKey></mobileKey>" +
				"<webDomainAddress>" + Preferences.getCurrentDomain(Values.appContext) + "</webDomainAddress>" +
				"<webUrlLogin>" + Preferences.getApiDomain(Values.appContext) + "</webUrlLogin>" +
				"<Notes>%s</Notes>" +
				"</Request>" +
			"</%s>" + 
		"</soap:Body>" +
		"</soap:Envelope>";
		
		// The notes are free text, so they are passed as an argument rather than into the format
		String envelope = String.format(envelopeFormat, webMethodReference, namespace, escapeXml(notes), webMethodReference);
		
		// The host is fixed, so this call ignores both the current-domain and backup-domain
		// preferences.
		domain = "https://ws1.licensing.example" + domain;
		
		return callWebService(domain, namespace + webMethodReference, envelope);
	}
	
	/* ############################################## */
	/* ########## TASK AUTOMATION API CALLS ######### */
	/* ############################################## */
	
	public String addNewTask(String task, String id) {
		VendorConfigurations confs = VendorConfigurations.getInstance();
		
		String envelopeParameters =
				"<TASKAUTOMATION>" +
					"<ACCESSKEY>%s</ACCESSKEY>" + 
					"<USER>%s</USER>" +
					"<PWD>%s</PWD>" +
					"<TASK>%s</TASK>" +
					"<ID1>%s</ID1>" +
				"</TASKAUTOMATION>";
		
		// The key and password are encoded; the user, task and id are inserted as given before
		// normalizeXML runs over the whole block.
		String parameters = String.format(envelopeParameters, 
					Utils.betterEncode(Preferences.getCurrentKey(Values.appContext)), 		
					confs.getUsername(), 
					Utils.betterEncode(confs.getPassword()), 
					task, 
					id);
		parameters = Utils.normalizeXML(parameters);
		
		String envelopeFormat = 	"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
									"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
									"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
									"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
									"<soap:Body> <%s xmlns=\"%s\">" +
									"<strKey>%s</strKey>" +
									"<parameters>" +
									"%s" +
									"</parameters>" +
								"</%s>" +
								"</soap:Body> </soap:Envelope>";

		// Only the current domain is used here; the backup-domain flag is not consulted.
		String environment = Preferences.getCurrentDomain(Values.appContext);
		String webMethod = "AddNewTask";
		
		final String URL = environment + "/webservices/WebServiceTaskAutomation.asmx?wsdl";
		final String SOAPACTION = "http://www.taskvendor.example/" + webMethod;
		// strKey carries the encoded fixed key, and the task namespace is used for both the
		// element and the SOAP action.
		String envelope = String.format(envelopeFormat, webMethod, "http://www.taskvendor.example/",
				Utils.betterEncode("YOUR_TASK_AUTOMATION_KEY"), 	
				parameters, 
				webMethod);

		return callWebService(URL, SOAPACTION, envelope);
	}
	
	/**
	 * Sends an HTML mail through the data service, filling the shared encoded fields lazily. The
	 * subject is wrapped in CDATA, while the recipients and body are inserted as given.
	 */
	public String sendHTMLEmail(String recipients, String subject, String mail) {
		VendorConfigurations confs = VendorConfigurations.getInstance();
		
		if(this.encKey == null || this.encLic == null) {
			this.encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
			this.encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
		}
		
		if (this.encKey == null || this.encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethod = "Service_SendMailHTML";
		final String NAMESPACE = "http://tempuri.org/";
		final String URL = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + "/webservices/webservicesalesuppda.asmx?wsdl";
		
		// CDATA keeps markup in the subject from being parsed as part of the envelope.
		subject = "<![CDATA[" + subject + "]]>";
		
		//The service wants for the numeric code
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?> " +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " +
					"<Key>" + webServiceNumericCode + "</Key> " +
					"<strAccess>%s</strAccess> " +
					"<strLicence>%s</strLicence> " +
					"<sellerID>%s</sellerID> " +
					"<recipients>%s</recipients> " +
					"<subject>%s</subject> " +					
					"<mail>%s</mail> " +	
				"</%s> " + 
				"</soap:Body> </soap:Envelope>";

		// The operator ID is converted with String.valueOf, so a null ID becomes the text "null".
		String envelope = String.format(envelopeFormat, webMethod, NAMESPACE,
				this.encKey, this.encLic, String.valueOf(confs.getOperatorID()), recipients, subject, mail, webMethod);		
		
		Log.v(TAG, "To URL: " + URL);
		
		return callWebService(URL, NAMESPACE + webMethod , envelope);
	}
	
	/**
	 * Makes a WebService call to get the stock value of the product
	 * @param productID The ID of the product
	 * @return The available stock.
	 */
	public String getProductStock(String productID) {
		VendorConfigurations confs = VendorConfigurations.getInstance();
		
		// These locals hold the raw preference values and hide the fields. They are encoded only
		// when the cache is empty.
		String encKey = Preferences.getCurrentKey(Values.appContext);
		String encLic = Preferences.getCurrentLicense(Values.appContext);
		
		if(this.encKey == null || this.encLic == null) {
			this.encKey = Utils.betterEncode(encKey);
			this.encLic = Utils.betterEncode(encLic);
		}
		
		if (this.encKey == null || this.encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethod = "Mobile_GetProductStock";
		final String NAMESPACE = "http://tempuri.org/";
		final String URL = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + "/webservices/webservicesalesuppda.asmx?wsdl";
		
		//The service wants for the numeric code
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " +
					"<strKey>" + webServiceNumericCode + "</strKey> " +
					"<strAccess>%s</strAccess> " +
					"<strLicence>%s</strLicence> " +
					"<operatorID>%s</operatorID> " +
					"<productID>%s</productID> " +					
				"</%s> " + 
				"</soap:Body> </soap:Envelope>";

		// Uses this.encKey and this.encLic, the cached encoded values, never the raw locals above.
		String envelope = String.format(envelopeFormat, webMethod, NAMESPACE,
				this.encKey, this.encLic, 
				String.valueOf(confs.getOperatorID()), productID,
				webMethod);		
		
		Log.v(TAG, "To URL: " + URL);
		
		return callWebService(URL, NAMESPACE + webMethod , envelope);
	}
	
	/* ########################################## */
	/* ############ Communications API Calls #### */
	/* ########################################## */
	
	public String sendEmail(String message, String subject, String destination,
			String cc, String bcc, String bodyFormat, String importance, String from) {
		
		String webMethod = "sendEmail";
		final String NAMESPACE = "http://www.vendor.example/";
		// The concatenation yields a path with a double slash, matching the licensing URL used by
		// the other calls.
		final String URL = "https://ws1.licensing.example/LicenceMobileServices/" + "/Licence_WebService.asmx?wsdl";
		
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " + 
					"<email>%s</email> " +
					"<subject>%s</subject> " +	
					"<emailDestination>%s</emailDestination> " +
					"<emailCC>%s</emailCC> " +	
					"<emailBCC>%s</emailBCC> " +	
					"<bodyFormat>%s</bodyFormat> " +	
					"<importance>%s</importance> " +
					"<from>%s</from>" +
				"</%s> " + 
				"</soap:Body> </soap:Envelope>";

		// A null argument concatenates to "<![CDATA[null]]>", so the server receives the word null
		// rather than an empty element.
		String envelope = String.format(envelopeFormat, webMethod, NAMESPACE,
				"<![CDATA[" + message + "]]>",
				"<![CDATA[" + subject + "]]>",
				"<![CDATA[" + destination + "]]>",
				"<![CDATA[" + cc + "]]>",
				"<![CDATA[" + bcc + "]]>",
				"<![CDATA[" + bodyFormat + "]]>",
				"<![CDATA[" + importance + "]]>",
				"<![CDATA[" + from + "]]>",
				webMethod);		
		
		// The whole envelope, including the message body, is written to the verbose log.
		Log.v(TAG, "Envelope sent: " + envelope);
		Log.v(TAG, "To URL: " + URL);
		
		return callWebService(URL, NAMESPACE + webMethod , envelope);
	}	
	
	
	/* ########################################## */
	/* ####### Mobile APP Upload Document Call #### */
	/* ########################################## */
	
	public String uploadDocument(String equipmentId, String fileName, String fileExtension, String fileContent, String docDate, String docSubject, String docNotes, String tag, String processId) {
		
		VendorConfigurations confs = VendorConfigurations.getInstance();
		
		String encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
		String encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
		
		String isPhoto = "0";
		
		// The test ignores case: for example, "PNG" or "Jpeg" set isPhoto to "1". A null extension
		// throws NullPointerException before any request is made.
		if(fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg"))
			isPhoto = "1";
		
		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethod = "uploadMyTeamDocument";
		final String NAMESPACE = "http://www.vendor.example/";
		final String URL = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + "/webservices/MyTeamAssetsManagementMobileAPI.asmx?wsdl";
		
		//The service wants for the numeric code
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " +
					"<strKey>" + webServiceNumericCode + "</strKey> " +
					"<strAccess>%s</strAccess> " +
					"<strLicence>%s</strLicence> " +
					"<UserCode>%s</UserCode> " +
					"<idEquipamento>%s</idEquipamento> " +					
					"<fileName>%s</fileName> " +
					"<fileExtension>%s</fileExtension> " +	
					"<docDate>%s</docDate> " +	
					"<docSubject>%s</docSubject> " +	
					"<docNotes>%s</docNotes> " +	
					"<ownerDocType>%s</ownerDocType> " +	
					"<fileContent>%s</fileContent> " +
					"<e_foto>%s</e_foto>" +
					"<tag>%s</tag>" +
					"<idProcesso>%s</idProcesso>" +
				"</%s> " + 
				"</soap:Body> </soap:Envelope>";

		// Seventeen arguments fill seventeen slots. The file name, subject and notes are escaped,
		// ownerDocType is fixed to "E", and the file content, tag and process id are inserted as
		// given.
		String envelope = String.format(envelopeFormat, webMethod, NAMESPACE,
				encKey, encLic, confs.getUsername(), equipmentId,
				escapeXml(fileName), fileExtension, docDate, escapeXml(docSubject), escapeXml(docNotes), "E", fileContent, isPhoto, tag, processId,
				webMethod);
		
		String response = callWebService(URL, NAMESPACE + webMethod , envelope);
		
		Log.v(TAG, "Response: " + response);
		
		return response;
	}
	
	/* ########################################## */
	/* ######## Mobile APP Technician Log Call #### */
	/* ########################################## */
	
	public String registaLog(String codTipoLog, String notas , String gpsLat, String gpsLog) {
		
		// The configuration is taken from getConfigs here, while the other methods use
		// getInstance.
		VendorConfigurations confs = VendorConfigurations.getConfigs();
		
		String encKey = (Preferences.getCurrentKey(Values.appContext));
		String encLic = (Preferences.getCurrentLicense(Values.appContext));
		
		this.encKey = Utils.betterEncode(encKey);
		this.encLic = Utils.betterEncode(encLic);
		
		if (this.encKey == null || this.encLic == null) {
			Log.w(TAG, "An error occurred encrypting the data!");
			return null;
		}
		
		String webMethod = "RegistaLogTecnico";
		final String NAMESPACE = "http://www.vendor.example/";
		final String URL = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + "/webservices/MyTeamAssetsManagementMobileAPI.asmx?wsdl";
		
		//The service wants for the numeric code
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?> " +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " +
					"<strKey>" + webServiceNumericCode + "</strKey> " +
					"<strAccess>%s</strAccess> " +
					"<strLicence>%s</strLicence> " +
					"<operatorID>%s</operatorID> " +
					"<codTipoLog>%s</codTipoLog> " +	
					"<notas>%s</notas> " +
					"<gpsLat>%s</gpsLat> " +	
					"<gpsLog>%s</gpsLog> " +
				"</%s> " + 
				"</soap:Body> </soap:Envelope>";

		
		// Only the notes are escaped. The type code and both GPS strings are inserted as given,
		// and the operator ID is printed through %s.
		String envelope = String.format(envelopeFormat, webMethod, NAMESPACE, this.encKey, this.encLic, confs.getOperatorID(), codTipoLog, escapeXml(notas), gpsLat, gpsLog,
				webMethod);
		
		String response = callWebService(URL, NAMESPACE + webMethod , envelope);
		
		Log.v(TAG, "Response: " + response);
		
		return response;
	}
	
	
	/**
	 * Uploads the operator's photo content through the mobile API. It uses fresh local encodings,
	 * leaves the cache untouched, and returns and logs the raw reply.
	 */
	public String uploadOperatorPhoto(String fileContent) {
		VendorConfigurations confs = VendorConfigurations.getInstance();
		
		String encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
		String encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
		
		if (encKey == null || encLic == null) {
			
			Log.w(TAG, "An error occurred encrypting the data!");
			
			return null;
		}
		
		String webMethod = "uploadOperatorPhoto";
		final String NAMESPACE = "http://www.vendor.example/";
		final String URL = (Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext)) + "/webservices/MyTeamAssetsManagementMobileAPI.asmx?wsdl";
		
		//The service wants for the numeric code
		String webServiceNumericCode = "037004023062054004003050004019023008002004018062035004021021004019050014007021";
		
		String envelopeFormat = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body> <%s xmlns=\"%s\"> " +
					"<strKey>" + webServiceNumericCode + "</strKey> " +
					"<strAccess>%s</strAccess> " +
					"<strLicence>%s</strLicence> " +
					"<operatorID>%s</operatorID> " +
					"<fileContent>%s</fileContent> " +
				"</%s> " + 
				"</soap:Body> </soap:Envelope>";

		// The content goes into fileContent exactly as passed, so the caller must supply text that
		// fits inside an XML element.
		String envelope = String.format(envelopeFormat, webMethod, NAMESPACE,
				encKey, encLic, confs.getOperatorID(), fileContent, 
				webMethod);
		
		String response = callWebService(URL, NAMESPACE + webMethod , envelope);
		
		Log.v(TAG, "Response: " + response);
		
		return response;
	}
}
