package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope, written from this app's calls, not the real
 * library. writeRequest and readResponse are this stand-in's own plumbing for HttpTransportSE.
 * Request: soap:Envelope/soap:Body/method element; with dotNet the method element declares its
 * namespace as the default one (children inherit it), otherwise it is prefixed n0 and children are
 * unqualified. A KvmSerializable value becomes nested elements (xsi:type from addMapping when its
 * class is mapped), byte[] becomes base64 once MarshalBase64 is registered, null is xsi:nil.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public boolean dotNet;
	boolean base64;
	private Object bodyOut;
	private final Map<Class<?>, String[]> mappings = new HashMap<Class<?>, String[]>();

	/** Only VER11 is used. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@SuppressWarnings("rawtypes")
	public void addMapping(String namespace, String name, Class clazz) {
		mappings.put(clazz, new String[] { namespace, name });
	}

	public String writeRequest() {
		SoapObject method = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"" + ENV + "\"><soap:Body");
		if (encodingStyle != null)
			sb.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append('"');
		sb.append('>');
		String tag = dotNet ? method.name : "n0:" + method.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.namespace)).append("\">");
		for (PropertyInfo info : method.properties)
			writeElement(sb, info.name, info.value);
		return sb.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
	}

	private void writeElement(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name);
		if (value == null) {
			sb.append(" xsi:nil=\"true\"/>");
			return;
		}
		if (value instanceof KvmSerializable) {
			String[] type = mappings.get(value.getClass());
			if (type != null)
				sb.append(" xsi:type=\"n1:").append(type[1]).append("\" xmlns:n1=\"").append(escape(type[0])).append('"');
			sb.append('>');
			KvmSerializable kvm = (KvmSerializable) value;
			for (int i = 0; i < kvm.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, null, info);
				writeElement(sb, info.name, kvm.getProperty(i));
			}
		} else if (value instanceof byte[] && base64) {
			sb.append('>').append(Base64.encode((byte[]) value));
		} else {
			sb.append('>').append(escape(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads the answer into bodyIn; a soap Fault is set to bodyIn and thrown. */
	public void readResponse(InputStream in) throws IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, null);
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
						&& ENV.equals(parser.getNamespace())) {
					if (parser.nextTag() != XmlPullParser.START_TAG)
						return;
					String name = parser.getName();
					bodyIn = readValue(parser, name);
					if ("Fault".equals(name) && ENV.equals(parser.getNamespace())) {
						SoapObject fault = (SoapObject) bodyIn;
						bodyIn = new SoapFault(find(fault, "faultcode") + ": " + find(fault, "faultstring"));
						throw (SoapFault) bodyIn;
					}
					return;
				}
			}
			throw new IOException("No soap Body in the answer");
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	/** At a START_TAG; returns the element's text, or a SoapObject of its children (empty: no properties). */
	private Object readValue(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
		SoapObject object = new SoapObject(parser.getNamespace(), name);
		StringBuilder text = new StringBuilder();
		boolean complex = false;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				complex = true;
				object.addProperty(parser.getName(), readValue(parser, "anyType"));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return complex || text.toString().trim().length() == 0 ? object : text.toString();
	}

	private static Object find(SoapObject object, String name) {
		for (PropertyInfo info : object.properties)
			if (name.equals(info.name))
				return info.value;
		return null;
	}
}
