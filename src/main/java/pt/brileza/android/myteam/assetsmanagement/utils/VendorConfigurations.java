/*
 * Holds one process-wide set of login, operator, warehouse, lic-prefixed and store values in a
 * single object created eagerly. Callers reach it through getInstance or getConfigs, which return
 * the same object. They fill it through the setters and read it through the getters, and a value
 * set anywhere is seen by every later reader. Each field starts at null or zero until its setter
 * runs, so reads must follow whatever code fills it.
 */
package pt.brileza.android.myteam.assetsmanagement.utils;

public class VendorConfigurations {
	
	private static final String TAG = "VendorConfigurations";

	/**
	 * Created during class initialisation, before either accessor can run, so neither accessor
	 * ever returns null.
	 */
	private static VendorConfigurations configs = new VendorConfigurations();

	private String loginUrl;
	private int operatorID;
	private String operatorName;
	private String opEmail;	
	private String opPhone;	
	private String opMobilePhone;
	private String warehouseCode;
	private int warehouseID;
	private String username;
	private String password;
	
	private int entityName;
	
	private String licName;
	private String licName2;
	private String licAddress1;
	private String licAddress2;
	private String licAddress3;
	private String licPhone;
	private String licNIF;
	
	private String store;
	
	/**
	 * Private, so configs is the only instance this class creates.
	 */
	private VendorConfigurations() {}

	/**
	 * getInstance and getConfigs both return the same field, so callers using either see identical
	 * state.
	 */
	public static VendorConfigurations getInstance()
	{
		return configs;
	}
	
	public static VendorConfigurations getConfigs() {
		return configs;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	/**
	 * Returns 0 until setOperatorID runs.
	 */
	public int getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(int operatorID) {
		this.operatorID = operatorID;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOpEmail() {
		return opEmail;
	}

	public void setOpEmail(String opEmail) {
		this.opEmail = opEmail;
	}

	public String getOpPhone() {
		return opPhone;
	}

	public void setOpPhone(String opPhone) {
		this.opPhone = opPhone;
	}

	public String getOpMobilePhone() {
		return opMobilePhone;
	}

	public void setOpMobilePhone(String opMobilePhone) {
		this.opMobilePhone = opMobilePhone;
	}

	public String getWarehouseCode() {
		return warehouseCode;
	}

	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}

	/**
	 * Returns 0 until setWarehouseID runs.
	 */
	public int getWarehouseID() {
		return warehouseID;
	}

	public void setWarehouseID(int warehouseID) {
		this.warehouseID = warehouseID;
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns whatever string was last set, or null if setPassword has not run.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns 0 until setEntityName runs.
	 */
	public int getEntityName() {
		return entityName;
	}

	public void setEntityName(int entityName) {
		this.entityName = entityName;
	}

	public String getLicName() {
		return licName;
	}

	public void setLicName(String licName) {
		this.licName = licName;
	}
	
	public String getLicName2() {
		return licName2;
	}

	public void setLicName2(String licName2) {
		this.licName2 = licName2;
	}

	public String getLicAddress1() {
		return licAddress1;
	}

	public void setLicAddress1(String licAddress1) {
		this.licAddress1 = licAddress1;
	}

	public String getLicAddress2() {
		return licAddress2;
	}

	public void setLicAddress2(String licAddress2) {
		this.licAddress2 = licAddress2;
	}

	public String getLicAddress3() {
		return licAddress3;
	}

	public void setLicAddress3(String licAddress3) {
		this.licAddress3 = licAddress3;
	}

	public String getLicPhone() {
		return licPhone;
	}

	public void setLicPhone(String licPhone) {
		this.licPhone = licPhone;
	}

	public String getLicNIF() {
		return licNIF;
	}

	public void setLicNIF(String licNIF) {
		this.licNIF = licNIF;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}
	
	
}
