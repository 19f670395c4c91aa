/*
 * Builds XML fragments as plain strings for web-service payloads: document headers, document
 * lines, payments, transport documents, stock-load documents, new customers, document
 * cancellations and deposit records. Every method except cancelDocumentString reads the cursor's
 * current row by fixed column position, so the query behind each cursor must select its columns in
 * exactly the order read here. The header builders open an Invoice element and don't close it, and
 * line and payment fragments come back as separate strings. Free text goes through xmlText, which
 * escapes it and turns null into empty. Store, operator and warehouse values come from Preferences
 * and the VendorConfigurations singleton rather than from the cursor.
 */
package pt.brileza.android.myteam.assetsmanagement.webservices;

import android.database.Cursor;

import java.util.Calendar;

import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;

public class MobileAPIStrings
{
	/**
	 * Reads columns 0 to 30 of the current row. The result starts with the document type and a
	 * colon before the Invoice tag, so type 3 gives "3:<Invoice>...". The Invoice element is left
	 * open.
	 */
	public static String createDocumentString(Cursor c)
	{
		String xmlStr="";
		
		int docType=c.getInt(0);			
		String invType=c.getString(1);
		String invSerie=c.getString(2);
		String docDate=c.getString(3);
		int customerID=c.getInt(4);			
		String notes=c.getString(5);
		String deliveryDate=c.getString(6);
		String logLocID=c.getString(7);
		String idAddress=c.getString(8);
		String customerName=c.getString(9); 
		String country=c.getString(10);		
		String addressDetail=c.getString(11);
		String city=c.getString(12);
		String address1=c.getString(13);
		String warehouse=c.getString(14);
		String globalTrDocument=c.getString(15);
		String routeCode=c.getString(16);
		String justCred=c.getString(17);
		int idDocOrigin=c.getInt(18);
		String originNumber=c.getString(19);
		int logisticOpID=c.getInt(20);

		int store=c.getInt(21);
		
		String deliveryHour = c.getString(22);
		String transpVehicle = c.getString(23);

		String statusI = c.getString(24);
		String statusF = c.getString(25);
		
		String idOrg = c.getString(26);
		String addressDetailS = c.getString(27);
		String cityS = c.getString(28);
		String deliveryDateAlt = c.getString(29);

		String dppostcode = c.getString(30); 

		VendorConfigurations vcfgs = VendorConfigurations.getInstance();

		//CALCULO HORÁRIO "FICTÍCIO"
		Calendar cal = Calendar.getInstance();
		// The ShipFrom DeliveryHour is the device clock plus five minutes, not a cursor column.
		// Calendar carries the overflow into the hour and day, so 23:58 becomes 00:03.
		cal.add(Calendar.MINUTE, 5); 
		
		String hour = "";
		String minutes = "";
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		
		// Pads to two digits by hand: hour 0 and minute 3 become "00" and "03", giving "00:03".
		if (h < 10) hour += "0";
		hour += Integer.toString(h);
		
		if (m < 10) minutes += "0";
		minutes += Integer.toString(m);
		
		String nowStr = hour + ":" + minutes;
		
		xmlStr+=docType+":<Invoice>";
		xmlStr+="<IdOrg>"+idOrg+"</IdOrg>";
		xmlStr+="<InvoiceType>"+invType+"</InvoiceType>";
		xmlStr+="<InvoiceSerie>"+invSerie+"</InvoiceSerie>";
		xmlStr+="<InvoiceBase>"+Preferences.getCurrentStore(Values.appContext)+"</InvoiceBase>";
		// InvoiceNo is always the literal "?" here; the number is not taken from the cursor.
		xmlStr+="<InvoiceNo>?</InvoiceNo>";
		xmlStr+="<InvoiceDate>"+docDate+"</InvoiceDate>";
		xmlStr+="<CustomerID>"+customerID+"</CustomerID>";
		
		xmlStr+="<SalesmanID>"+vcfgs.getOperatorID()+"</SalesmanID>";
		xmlStr+="<LogisticOpID>"+logisticOpID+"</LogisticOpID>";
		// A null note gives an empty element, but a null warehouse is written as "?", so the two
		// columns fall back differently.
		xmlStr+="<Notes>"+((notes==null)?"":xmlText(notes))+"</Notes>";
		xmlStr+="<Warehouse>"+((warehouse==null)?"?":warehouse)+"</Warehouse>";
		xmlStr+="<Statusi>"+statusI+"</Statusi>";
		xmlStr+="<Statusf>"+statusF+"</Statusf>";

		xmlStr+="<OriginNumber>"+((originNumber==null)?"":originNumber)+"</OriginNumber>";
		xmlStr+="<GlobalTrDocument>"+((globalTrDocument==null)?"":globalTrDocument)+"</GlobalTrDocument>";
		xmlStr+="<RouteCode>"+((routeCode==null)?"":routeCode)+"</RouteCode>";
		
		xmlStr+="<JustCred>"+((justCred==null)?"":xmlText(justCred))+"</JustCred>";
		xmlStr+="<IdDocOrigin>"+idDocOrigin+"</IdDocOrigin>";
		xmlStr+="<Origin>A</Origin>";
		//ENDEREÇO DE ENTREGA
		xmlStr+="<ShipTo>";
		// A date that is null or contains "1900" counts as missing. The alternative date from
		// column 29 is used instead, and if it is missing too the element is empty. This is
		// repeated for ShipFrom below, so the two blocks must change together.
		if(deliveryDate==null||deliveryDate.contains("1900"))
		{
			if(deliveryDateAlt==null||deliveryDateAlt.contains("1900"))
				xmlStr+="<DeliveryDate></DeliveryDate>";
			else
				xmlStr+="<DeliveryDate>"+deliveryDateAlt+"</DeliveryDate>";
		}
		else
		{
			xmlStr+="<DeliveryDate>"+deliveryDate+"</DeliveryDate>";
		}
		xmlStr+="<Address>";
		// ShipTo takes its address from columns 27, 28 and 30, while ShipFrom below uses columns
		// 11, 12 and 13. A null country falls back to "PT" in both.
		xmlStr+="<AddressDetail>"+((addressDetailS!=null)?xmlText(addressDetailS):"")+"</AddressDetail>"; 
		xmlStr+="<City>"+((cityS!=null)?xmlText(cityS):"")+"</City>";
		xmlStr+="<PostalCode>"+((dppostcode!=null)?xmlText(dppostcode):"")+"</PostalCode>";
		xmlStr+="<Country>"+((country!=null)?country:"PT")+"</Country>";
		xmlStr+="</Address>";
		xmlStr+="</ShipTo>";
		//ENDEREÇO DE RECOLHA
		xmlStr+="<ShipFrom>";
		if(deliveryDate==null||deliveryDate.contains("1900"))
		{
			if(deliveryDateAlt==null||deliveryDateAlt.contains("1900"))
				xmlStr+="<DeliveryDate></DeliveryDate>";
			else
				xmlStr+="<DeliveryDate>"+deliveryDateAlt+"</DeliveryDate>";
		}
		else
		{
			xmlStr+="<DeliveryDate>"+deliveryDate+"</DeliveryDate>";
		}
		
		xmlStr+="<DeliveryHour>"+nowStr+"</DeliveryHour>";
		xmlStr+="<Address>";
		xmlStr+="<BuildingNumber></BuildingNumber>";
		xmlStr+="<StreetName></StreetName>";		
		// addressDetail, city and address1 are joined with single spaces; xmlText writes a null
		// column as an empty string.
		xmlStr+="<AddressDetail>"+xmlText(addressDetail)+" "+xmlText(city)+" "+xmlText(address1)+"</AddressDetail>";			
		xmlStr+="<City></City>";
		xmlStr+="<PostalCode></PostalCode>";
		// Region is the fixed value "*" and the street fields stay empty.
		xmlStr+="<Region>*</Region>";
		xmlStr+="<Country>"+((country!=null)?country:"PT")+"</Country>";
		xmlStr+="</Address>";
		xmlStr+="</ShipFrom>";		
		
		return xmlStr;
	}
	
	/**
	 * Builds one Line element from columns 0 to 17, with the line number supplied by the caller.
	 * Doubles are written through Java's default conversion, so quantity 2 becomes "2.0" and
	 * 10000000 becomes "1.0E7".
	 */
	public static String createDocumentLinesString(Cursor c, int lineNumber)
	{
		String xmlStr="";
		
		String productCode=c.getString(0);
		String productDesc=c.getString(1);
		
		double qty=c.getDouble(2);
		
		String uom=c.getString(3);
		
		double unitPrice=c.getDouble(4);
		double descVal=c.getDouble(5);
		double desc1=c.getDouble(6);
		double desc2=c.getDouble(7);
		double desc3=c.getDouble(8);		
		String descr=c.getString(9);
		
		String tax=c.getString(10);
		String taxPerc=c.getString(11);
		String warehouse=c.getString(12);

		String spCondCode=c.getString(13);
		String promotionCode=c.getString(14);
		String contractCode=c.getString(15);
		
		int tabPrice=c.getInt(16);

		xmlStr+="<Line>";
		xmlStr+="<IdLnOrg>"+c.getString(17)+"</IdLnOrg>";		
		xmlStr+="<LineNumber>"+lineNumber+"</LineNumber>";
		xmlStr+="<ProductCode>"+productCode+"</ProductCode>";
		xmlStr+="<ProductDescription>"+xmlText(productDesc)+"</ProductDescription>";
		xmlStr+="<Quantity>"+qty+"</Quantity>";
		xmlStr+="<UnitOfMeasure>"+uom+"</UnitOfMeasure>";
		xmlStr+="<UnitPrice>"+unitPrice+"</UnitPrice>";
		// Description is always written empty.
		xmlStr+="<Description></Description>";
		xmlStr+="<Descval>"+descVal+"</Descval>";
		xmlStr+="<Desc1>"+desc1+"</Desc1>";
		xmlStr+="<Desc2>"+desc2+"</Desc2>";
		xmlStr+="<Desc3>"+desc3+"</Desc3>";
		xmlStr+="<Tax>";
		xmlStr+="<TaxType>IVA</TaxType>";
		xmlStr+="<TaxCountryRegion>PT</TaxCountryRegion>";
		// A null or empty tax code becomes "*".
		xmlStr+="<TaxCode>"+((tax==null||tax.isEmpty())?"*":tax)+"</TaxCode>";
		// A null percentage is written as 0; otherwise the column text is passed through
		// unchanged.
		xmlStr+="<TaxPercentage>"+((taxPerc==null)?0:taxPerc)+"</TaxPercentage>";
		xmlStr+="</Tax>";
		xmlStr+="<Warehouse>"+((warehouse==null)?"?":warehouse)+"</Warehouse>";
		xmlStr+="<SpConditionCode>"+((spCondCode==null)?"":spCondCode)+"</SpConditionCode>";
		xmlStr+="<PromotionCode>"+((promotionCode==null)?"":promotionCode)+"</PromotionCode>";
		xmlStr+="<ContractCode>"+((contractCode==null)?"":contractCode)+"</ContractCode>";
		// TabPrice comes from the integer column 16, which Cursor.getInt reads as 0 when the
		// column is null.
		xmlStr+="<TabPrice>"+tabPrice+"</TabPrice>";

		xmlStr+="</Line>";

		return xmlStr;
	}
	
	/**
	 * Each call wraps a single payment from columns 0 to 4 in its own PaymentTypes element. The
	 * type, date and value are written raw, while the check number and bank are escaped and empty
	 * when null.
	 */
	public static String createDocumentPaymentsString(Cursor c)
	{
		String xmlStr="";
		
		String invPayType=c.getString(0);
		String invPayDate=c.getString(1);
		double invPayValue=c.getDouble(2);
		String invPayCheckNumber=c.getString(3); 
		String invPayCheckBank=c.getString(4);
		
		xmlStr+="<PaymentTypes><PaymentType>"+invPayType+"</PaymentType>"; 
		xmlStr+="<DateValue>"+invPayDate+"</DateValue>";
		xmlStr+="<Value>"+invPayValue+"</Value>";
		xmlStr+="<CheckNo>"+((invPayCheckNumber==null)?"":xmlText(invPayCheckNumber))+"</CheckNo>";
		xmlStr+="<CheckBank>"+((invPayCheckBank==null)?"":xmlText(invPayCheckBank))+"</CheckBank>";
		xmlStr+="</PaymentTypes>";

		return xmlStr;
	}
	
	/**
	 * Builds a transport document header from columns 0 to 12, without the type prefix used by
	 * createDocumentString. The customer is the vendor's warehouse ID from VendorConfigurations,
	 * not a cursor column, and the Invoice element is left open.
	 */
	public static String createTransportDocumentString(Cursor c)
	{
		String xmlStr="";
		
		String invoiceType=c.getString(0); //Tipo de Documento
		String invoiceSerie=c.getString(1); //Série
		String docDate=c.getString(2); //Data do DocT
		String deliveryDate=c.getString(3); //Data entrega
		String addressDetail=c.getString(4); 
		String city=c.getString(5);
		String postalCode=c.getString(6);
		String deliveryDateTo=c.getString(7); //Data entrega
		String deliveryHourTo=c.getString(8); //Hora entrega
		String addressDetailTo=c.getString(9);
		String cityTo=c.getString(10);
		String postalCodeTo=c.getString(11);
		String originNumber=c.getString(12);
		
		VendorConfigurations vcfgs=VendorConfigurations.getInstance();
		
		xmlStr+="<Invoice>";
		xmlStr+="<InvoiceType>"+invoiceType+"</InvoiceType>";
		xmlStr+="<InvoiceSerie>"+((invoiceSerie==null)?"":invoiceSerie)+"</InvoiceSerie>";
		xmlStr+="<InvoiceBase>"+Preferences.getCurrentStore(Values.appContext)+"</InvoiceBase>";
		xmlStr+="<InvoiceNo>?</InvoiceNo>";
		xmlStr+="<InvoiceDate>"+docDate+"</InvoiceDate>";
		// CustomerID and Warehouse come from two different configuration values: the warehouse ID
		// and the warehouse code.
		xmlStr+="<CustomerID>"+vcfgs.getWarehouseID()+"</CustomerID>";
		xmlStr+="<SalesmanID>"+vcfgs.getOperatorID()+"</SalesmanID>";
		xmlStr+="<Notes></Notes>";
		xmlStr+="<Warehouse>"+vcfgs.getWarehouseCode()+"</Warehouse>";
		xmlStr+="<OriginNumber>"+((originNumber==null)?"":originNumber)+"</OriginNumber>";

		xmlStr+="<ShipTo>";
		// A null ShipTo delivery date gives an empty element; there is no "1900" check here.
		xmlStr+="<DeliveryDate>"+((deliveryDate==null)?"":deliveryDate)+"</DeliveryDate>";
		xmlStr+="<Address>";
		xmlStr+="<AddressDetail>"+((addressDetail==null)?"":xmlText(addressDetail))+"</AddressDetail>";
		xmlStr+="<City>"+((city==null)?"":xmlText(city))+"</City>";
		xmlStr+="<PostalCode>"+((postalCode==null)?"":xmlText(postalCode))+"</PostalCode>";
		// Country is fixed to "PT" for both addresses; the cursor supplies none.
		xmlStr+="<Country>PT</Country>";
		xmlStr+="</Address>";
		xmlStr+="</ShipTo>";
		xmlStr+="<ShipFrom>";
		// The ShipFrom date and hour below have no null guard, unlike the ShipTo date above. The
		// address values go through xmlText, which writes a null column as an empty string.
		xmlStr+="<DeliveryDate>"+deliveryDateTo+"</DeliveryDate>";
		xmlStr+="<DeliveryHour>"+deliveryHourTo+"</DeliveryHour>";
		xmlStr+="<Address>";
		xmlStr+="<BuildingNumber></BuildingNumber>";
		xmlStr+="<StreetName></StreetName>";
		xmlStr+="<AddressDetail>"+xmlText(addressDetailTo)+"</AddressDetail>";
		xmlStr+="<City>"+xmlText(cityTo)+"</City>";
		xmlStr+="<PostalCode>"+xmlText(postalCodeTo)+"</PostalCode>";
		xmlStr+="<Region>*</Region>";
		xmlStr+="<Country>PT</Country>";
		xmlStr+="</Address>";
		xmlStr+="</ShipFrom>";		

		return xmlStr;
	}
	
	/**
	 * Builds a transport line from columns 0 to 6. Discounts are written as fixed zeros, and the
	 * warehouse comes from configuration rather than from the row.
	 */
	public static String createTransportDocLineString(Cursor c, int lineNumber)
	{
		String xmlStr="";
		
		String productCode=c.getString(0);
		String productDesc=c.getString(1);
		
		double qty=c.getDouble(2);
		
		String uom=c.getString(3);
		
		double unitPrice=c.getDouble(4);
		String tax=c.getString(5);
		// The percentage is read as a double, so a null column comes out through Cursor.getDouble
		// rather than through a string check.
		double taxPerc=c.getDouble(6);
		
		VendorConfigurations vcfgs=VendorConfigurations.getInstance();
		
		xmlStr+="<Line>";
		xmlStr+="<LineNumber>"+lineNumber+"</LineNumber>";
		xmlStr+="<ProductCode>"+productCode+"</ProductCode>";
		xmlStr+="<ProductDescription>"+xmlText(productDesc)+"</ProductDescription>";
		xmlStr+="<Quantity>"+qty+"</Quantity>";
		xmlStr+="<UnitOfMeasure>"+uom+"</UnitOfMeasure>";
		xmlStr+="<UnitPrice>"+unitPrice+"</UnitPrice>";
		xmlStr+="<Description></Description>";
		xmlStr+="<Descval>0</Descval>";
		xmlStr+="<Desc1>0</Desc1>";
		xmlStr+="<Desc2>0</Desc2>";
		xmlStr+="<Desc3>0</Desc3>";
		xmlStr+="<Tax>";
		xmlStr+="<TaxType>IVA</TaxType>";
		xmlStr+="<TaxCountryRegion>PT</TaxCountryRegion>";
		// Same tax-code fallback as in createDocumentLinesString: null or empty gives "*".
		xmlStr+="<TaxCode>"+((tax==null||tax.isEmpty())?"*":tax)+"</TaxCode>";
		xmlStr+="<TaxPercentage>"+taxPerc+"</TaxPercentage>";
		xmlStr+="</Tax>";
		xmlStr+="<Warehouse>"+vcfgs.getWarehouseCode()+"</Warehouse>";
		xmlStr+="<SpConditionCode></SpConditionCode>";
		xmlStr+="<PromotionCode></PromotionCode>";
		xmlStr+="<ContractCode></ContractCode>";
		
		xmlStr+="</Line>";

		return xmlStr;
	}
	
	/**
	 * Builds a stock-load header from columns 0 to 5 and leaves the Invoice element open. Column 0
	 * fills TerminalID and column 1 fills SalesmanID.
	 */
	public static String createLoadStockDocString(Cursor c)
	{
		String xmlStr="";
		
		int salesmanID=c.getInt(0);
		int logisticOpID=c.getInt(1);
		
		String invoiceSeries=c.getString(2);
		String invoiceDate=c.getString(3);
		String notes=c.getString(4);
		String uniqueID=c.getString(5);
		
		xmlStr+="<Invoice>";
		xmlStr+="<TerminalID>"+salesmanID+"</TerminalID>";
		xmlStr+="<SalesmanID>"+logisticOpID+"</SalesmanID>";
		xmlStr+="<InvoiceSerie>"+invoiceSeries+"</InvoiceSerie>";
		xmlStr+="<InvoiceBase>"+Preferences.getCurrentStore(Values.appContext)+"</InvoiceBase>";
		xmlStr+="<InvoiceDate>"+invoiceDate+"</InvoiceDate>";
		// Notes go through xmlText, so a null note gives an empty element.
		xmlStr+="<Notes>"+xmlText(notes)+"</Notes>";
		xmlStr+="<UniqueID>"+uniqueID+"</UniqueID>";

		return xmlStr;
	}	
	
	/**
	 * A minimal line with only the number, the product code from column 0 and the quantity from
	 * column 1.
	 */
	public static String createLoadStockDocLinesString(Cursor c, int lineNumber)
	{
		String xmlStr="";
		
		String productCode=c.getString(0);
		double qty=c.getDouble(1);

		xmlStr+="<Line>";
		xmlStr+="<LineNumber>"+lineNumber+"</LineNumber>"; 
		xmlStr+="<ProductCode>"+productCode+"</ProductCode>";
		xmlStr+="<Quantity>"+qty+"</Quantity>";
		xmlStr+="</Line>";

		return xmlStr;
	}
	
	/**
	 * Builds a complete Customer element from columns 0 to 24. The store comes from Preferences
	 * and the salesman code from the configured username.
	 */
	public static String createNewClientString(Cursor c)
	{
		String xmlStr="";
		
		String customerID=null;
		String routeCode=c.getString(0);
		String customerName=c.getString(1);
		String customerFiscalName=c.getString(2);
		String customerFiscalCode=c.getString(3);
		
		String address=c.getString(4);
		String address1=(address==null)?"":address;
		String address2="";
		
		// address is split into two fields of up to 60 characters each
		if(address!=null&&address.length()>60)
		{
			address1=address.substring(0, 60);
			// For example, a 150-character address gives characters 0 to 59 in address1 and 60 to
			// 119 in address2, and the last 30 are dropped. A 70-character address leaves 10
			// characters in address2. Anything of 60 characters or fewer stays whole in address1,
			// with address2 empty.
			address2=(address.length()>120)?address.substring(60, 120) :address.substring(60);
		}
		
		String city=c.getString(5);
		String postalCode=c.getString(6);
		String phone1=c.getString(7);

		String contactPerson1=c.getString(8);
		String email=c.getString(9);
		int isNational=c.getInt(10);

		String customerRestDay=c.getString(11);
		String customerWorkSchedule=c.getString(12);
		String customerVisitSchedule=c.getString(13);
		String deliveryDay=c.getString(14);
		String deliveryHour=c.getString(15);

		int restMon = c.getInt(16);
		int restTue = c.getInt(17);
		int restWed = c.getInt(18);
		int restThu = c.getInt(19);
		int restFri = c.getInt(20);
		int restSat = c.getInt(21);
		int restSun = c.getInt(22);

		String openHour = c.getString(23);
		String closeHour = c.getString(24);
		
		VendorConfigurations vcfgs=VendorConfigurations.getInstance();

			//CLIENTE
		xmlStr+="<Customer>";
		xmlStr+="<CustomerCode>"+((customerID==null)?"":customerID)+"</CustomerCode>";
		xmlStr+="<Store>"+Preferences.getCurrentStore(Values.appContext)+"</Store>";
		xmlStr+="<SalesmanCode>"+vcfgs.getUsername()+"</SalesmanCode>";
		// RouteCode is written unescaped and without a null check, unlike the text fields around
		// it.
		xmlStr+="<RouteCode>"+routeCode+"</RouteCode>";
		xmlStr+="<CustomerName>"+xmlText(customerName)+"</CustomerName>";
		xmlStr+="<FiscalName>"+((customerFiscalName==null)?"":xmlText(customerFiscalName))+"</FiscalName>";
		xmlStr+="<FiscalCode>"+xmlText(customerFiscalCode)+"</FiscalCode>";
		xmlStr+="<Address1>"+xmlText(address1)+"</Address1>";
		xmlStr+="<Address2>"+xmlText(address2)+"</Address2>";
		xmlStr+="<PostalCode>"+((postalCode==null)?"":xmlText(postalCode))+"</PostalCode>";
		xmlStr+="<City>"+((city==null)?"":xmlText(city))+"</City>";
		xmlStr+="<Phone1>"+((phone1==null)?"":xmlText(phone1))+"</Phone1>";
		xmlStr+="<Phone2></Phone2>";
		xmlStr+="<ContactPerson1>"+((contactPerson1==null)?"":xmlText(contactPerson1))+"</ContactPerson1>";
		xmlStr+="<ContactPerson2></ContactPerson2>";
		xmlStr+="<Email>"+((email==null)?"":xmlText(email))+"</Email>";
		// PriceTable is fixed at 1 and CommConditions at "*"; neither comes from the cursor.
		xmlStr+="<PriceTable>1</PriceTable>";
		xmlStr+="<IsNational>"+isNational+"</IsNational>" ;
		xmlStr+="<CommConditions>*</CommConditions>";
		xmlStr+="<WeeklyRest>"+((customerRestDay==null)?"":xmlText(customerRestDay))+"</WeeklyRest>";
		xmlStr+="<WorkSchedule>"+((customerWorkSchedule==null)?"":xmlText(customerWorkSchedule))+"</WorkSchedule>";
		xmlStr+="<VisitSchedule>"+((customerVisitSchedule==null)?"":xmlText(customerVisitSchedule))+"</VisitSchedule>";
		xmlStr+="<DeliveryDay>"+((deliveryDay==null)?"":xmlText(deliveryDay))+"</DeliveryDay>";
		xmlStr+="<DeliveryHour>"+((deliveryHour==null)?"":xmlText(deliveryHour))+"</DeliveryHour>";
		
		// The seven rest-day flags are written as the integers read from columns 16 to 22.
		xmlStr+="<RestMon>"+ restMon +"</RestMon>";
		xmlStr+="<RestTue>"+ restTue +"</RestTue>";
		xmlStr+="<RestWed>"+ restWed +"</RestWed>";
		xmlStr+="<RestThu>"+ restThu +"</RestThu>";
		xmlStr+="<RestFri>"+ restFri +"</RestFri>";
		xmlStr+="<RestSat>"+ restSat +"</RestSat>";
		xmlStr+="<RestSun>"+ restSun +"</RestSun>";

		xmlStr+="<OpenHour>"+ ((openHour==null)?"":xmlText(openHour)) +"</OpenHour>";
		xmlStr+="<CloseHour>"+ ((closeHour==null)?"":xmlText(closeHour)) +"</CloseHour>";

		xmlStr+="</Customer>";		

		return xmlStr;
	}
	
	
	/**
	 * Takes its values as arguments, not from a cursor. The serial becomes the Id, the date is
	 * written unchanged and only the reason is escaped.
	 */
	public static String cancelDocumentString(int serial, String date, String reason)
	{
		String xmlStr="";
		
		xmlStr+="<InvoiceCancel>";
		xmlStr+="<Id>"+String.valueOf(serial)+"</Id>";
		xmlStr+="<CancelDate>"+date+"</CancelDate>";
		xmlStr+="<CancelReason>"+xmlText(reason)+"</CancelReason>";
		xmlStr+="</InvoiceCancel>";
		
		return xmlStr;
	}
	
	/**
	 * Writes a single DEP start tag whose attributes hold columns 0 to 10. The tag ends with ">"
	 * and is never closed here.
	 */
	public static String depositInfoString(Cursor c)
	{
		String xmlStr="";
		
		xmlStr+="<DEP ";
		
		// Each text column is passed straight to Utils.normalizeXML, not through xmlText, so nulls
		// are not mapped to empty here.
		String tipo =  Utils.normalizeXML(c.getString(0));
		String serie = Utils.normalizeXML(c.getString(1));
		
		String numero = Utils.normalizeXML(c.getString(2));
		String data = Utils.normalizeXML(c.getString(3));
		String designacao = Utils.normalizeXML(c.getString(4));
		String notas = Utils.normalizeXML(c.getString(5));
		
		String codContaEntra = Utils.normalizeXML(c.getString(6));
		String codContaSai = Utils.normalizeXML(c.getString(7));
		double valorNumerario = c.getDouble(8);
		String moeda = Utils.normalizeXML(c.getString(9));
		double cambio = c.getDouble(10);

		
		xmlStr+="TIPO=\"" + tipo + "\" ";
		xmlStr+="SERIE=\"" + serie + "\" ";
		
		xmlStr+="NUMERO=\"" + numero + "\" ";
		xmlStr+="DATA=\"" + data + "\" ";
		xmlStr+="DESIGNACAO=\"" + designacao + "\" ";
		xmlStr+="NOTAS=\"" + notas + "\" ";
		
		xmlStr+="CODCONTAENTRA=\"" + codContaEntra + "\" ";
		xmlStr+="CODCONTASAI=\"" + codContaSai + "\" ";
		// The amount and exchange rate are doubles written through the default conversion, so 5
		// becomes "5.0".
		xmlStr+="VALORNUMERARIO=\"" + String.valueOf(valorNumerario) + "\" ";
		xmlStr+="MOEDA=\"" + moeda + "\" ";
		xmlStr+="CAMBIO=\"" + cambio + "\">";

		return xmlStr;
	}

	/**
	 * Escapes through Utils.normalizeXML. Null is returned as an empty string, so a null column
	 * gives an empty element rather than the text null.
	 */
	private static String xmlText(String value)
	{
		return (value==null)?"":Utils.normalizeXML(value);
	}
}
