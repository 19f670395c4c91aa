/*
 * Holds one photo record as a plain mutable bean: three int identifiers and six text fields. Each
 * field is reached only through its own getter and setter, and none of them checks what is set.
 */
package pt.brileza.android.myteam.assetsmanagement.datatypes;

public class Photo {

	private int dbID;
	private int baID;
	private int inventoryID;
	private String subject;
	/**
	 * The date is kept as text; no format is checked or parsed here.
	 */
	private String date;
	private String name;
	private String extension;
	private String notes;
	private String tag;


	public int getDbID() {
		return dbID;
	}
	public void setDbID(int dbID) {
		this.dbID = dbID;
	}
	public int getBaID() {
		return baID;
	}
	public void setBaID(int baID) {
		this.baID = baID;
	}
	public int getInventoryID() {
		return inventoryID;
	}
	public void setInventoryID(int inventoryID) {
		this.inventoryID = inventoryID;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * A new Photo has every int at 0 and every String at null until the setters fill them.
	 */
	public Photo() {
		super();
	}
}
