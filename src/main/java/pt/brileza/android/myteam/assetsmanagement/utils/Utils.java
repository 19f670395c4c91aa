package pt.brileza.android.myteam.assetsmanagement.utils;

import java.net.URLEncoder;
import java.text.Normalizer;

import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Text helpers for the data sent to and received from the web services.
 */
public class Utils {

	private static final String TAG = "Utils";

	/**
	 * Encodes a value (UTF-8, URL style) before it is sent.
	 * @return The encoded value, or null if it could not be encoded.
	 */
	public static String betterEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "An error occurred encoding the value.", e);
			return null;
		}
	}

	/**
	 * Turns entity-escaped XML back into XML. &amp; goes last, so "&amp;lt;" gives "&lt;".
	 */
	public static String normalizeToXML(String value) {
		if(value == null)
			return null;
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	/**
	 * Escapes a text to be placed inside an XML element, as the envelopes of WebServiceManager do.
	 */
	public static String normalizeXML(String value) {
		return WebServiceManager.escapeXml(value);
	}

	/**
	 * Prepares the HTML body of an e-mail: characters outside ASCII become numeric HTML
	 * entities, so accents survive whatever encoding the mail goes through.
	 */
	public static String normalizeHTMLtoSend(String html) {
		if(html == null)
			return null;
		StringBuilder sb = new StringBuilder(html.length());
		for (int i = 0; i < html.length(); i += Character.charCount(html.codePointAt(i))) {
			int c = html.codePointAt(i);
			if(c > 127)
				sb.append("&#").append(c).append(';');
			else
				sb.append((char) c);
		}
		return sb.toString();
	}

	/**
	 * Removes the accents of a text (for the printers), keeping upper and lower case.
	 */
	public static String normalizeStringMaintainCase(String value) {
		if(value == null)
			return null;
		return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * @return The API domain from the preferences, ending with '/'.
	 */
	public static String getAPIDomain() {
		String domain = Preferences.getApiDomain(Values.appContext);
		if(!domain.endsWith("/"))
			domain += "/";
		return domain;
	}
}
