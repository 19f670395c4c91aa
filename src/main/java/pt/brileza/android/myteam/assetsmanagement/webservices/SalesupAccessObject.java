/*
 * Lets ksoap2 read and write the terminal id, service key and access key by position, so index 0,
 * 1 and 2 always refer to the same field here and in the element names TerminalId, ServiceKey and
 * AccessKey.
 */
package pt.brileza.android.myteam.assetsmanagement.webservices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Class representing a SOAP object to contain the terminalID, service and access key
 */
public class SalesupAccessObject implements KvmSerializable {

	private String terminalID, serviceKey, accessKey;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return terminalID;
		case 1:
			return serviceKey;
		case 2:
			return accessKey;
		}
		// Any index outside 0 to 2 has no property and yields null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TerminalId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ServiceKey";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AccessKey";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object sValue) {
		switch (index) {
		case 0:
			// sValue must not be null, since toString is called on it; an index outside 0 to 2 is
			// ignored.
			terminalID = sValue.toString() ;
			return   ; 
			
		case 1:
			serviceKey = sValue.toString() ;
			return ; 
			
		case 2:
			accessKey = sValue.toString();
			return; 
		}
	}
}
