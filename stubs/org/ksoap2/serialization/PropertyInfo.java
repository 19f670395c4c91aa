package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's PropertyInfo, written from this app's calls, not the real library: a
 * named value of a SoapObject. The type is kept but not written.
 */
public class PropertyInfo {

	public static final Class<?> STRING_CLASS = String.class;

	public String name;
	public Object type;
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
