package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * Stand-in for ksoap2's KvmSerializable, written from this app's implementers (AccessObject,
 * SalesupAccessObject), not the real library. A value of this type is written as an element whose
 * children are its properties, named by getPropertyInfo (the Hashtable passed is null).
 */
@SuppressWarnings("rawtypes")
public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
