/*
 * Exposes six string fields to the ksoap2 library by position so an object can be turned into SOAP
 * properties and filled back from them. Index 0 to 5 must mean the same field in getProperty,
 * getPropertyInfo and setProperty, and getPropertyCount must stay 6.
 */
package pt.brileza.android.myteam.assetsmanagement.webservices;

import android.util.Log;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AccessObject implements KvmSerializable {

	private String operatorCode;
	private String operatorPassword;
	private String serviceKey;
	private String accessKey;
	private String license;
	private String store;

	@Override
	public Object getProperty(final int index) {
		Object retorno = null;

		switch (index) {
		case 0:
			retorno = operatorCode;
			break;
		case 1:
			retorno = operatorPassword;
			break;
		case 2:
			retorno = serviceKey;
			break;
		case 3:
			retorno = accessKey;
			break;
		case 4:
			retorno = license;
			break;
		case 5:
			retorno = store;
			break;
		}

		return retorno;
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(final int index, final Hashtable properties, final PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OperatorCode";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OperatorPassword";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ServiceKey";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AccessKey";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "License";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StoreCode";
			break;
		}
	}

	@Override
	public void setProperty(final int index, final Object value) {
		switch (index) {
		case 0:
			if (value == null)
				Log.v("AccessObject", "Why is value null?");

			operatorCode = value.toString();
			break;
		case 1:
			operatorPassword = value.toString();
			break;
		case 2:
			serviceKey = value.toString();
			break;
		case 3:
			accessKey = value.toString();
			break;
		case 4:
			license = value.toString();
			break;
		case 5:
			store = value.toString();
			break;
		}
	}

}
