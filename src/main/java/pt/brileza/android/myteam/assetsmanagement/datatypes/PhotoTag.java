/*
 * Serializable value object for a photo tag, holding its database ID, code, name, a numeric ID and
 * notes; its text form is just the name.
 */
package pt.brileza.android.myteam.assetsmanagement.datatypes;

import java.io.Serializable;

public class PhotoTag implements Serializable {
	/**
	 * Fixed so that serialized tags stay readable while the class's fields are unchanged.
	 */
	private static final long serialVersionUID = 398449292422487587L;
	
	private int dbID;
	private String code;
	private String name;
	private int salesupID;
	private String notes;


	public int getDbID() {
		return dbID;
	}
	public void setDbID(int dbID) {
		this.dbID = dbID;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSalesupID() {
		return salesupID;
	}
	public void setSalesupID(int salesupID) {
		this.salesupID = salesupID;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public PhotoTag(int dbID, String code, String name, int salesupID, String notes) {
		super();
		this.dbID = dbID;
		this.code = code;
		this.name = name;
		this.salesupID = salesupID;
		this.notes = notes;
	}


	/**
	 * Returns only the name, which may be null.
	 */
	@Override
	public String toString() {
		return name;
	}
	

}
