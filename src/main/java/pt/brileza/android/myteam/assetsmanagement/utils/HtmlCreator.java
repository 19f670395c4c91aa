/*
 * Builds HTML e-mail bodies as plain strings, reading seller and operator details from the
 * VendorConfigurations singleton on each call. getStartMainDocumentStruct opens the document, the
 * stylesheet and a set of nested layout tables, and leaves a div open. The fragment methods
 * (headers, totals, notes, disclosures, product sheet) each return a self-contained table meant to
 * be appended inside that div. getEndMainDocumentStruct then closes every element the start method
 * opened and adds a sign-off row, so the two must be used as a pair, start first. createEmail is
 * separate and returns a complete document of its own.
 */
package pt.brileza.android.myteam.assetsmanagement.utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds no instance state, so every method can be called on the one shared instance, and results
 * depend only on arguments, the vendor configuration and, for the statement header, the clock.
 */
public class HtmlCreator{

	/**
	 * Created eagerly in the static block when the class loads, so getInstance never has to check
	 * for null or synchronise.
	 */
	private static HtmlCreator htmlCreator;
	private static final String TAG = HtmlCreator.class.getSimpleName();
	
	static{
		htmlCreator = new HtmlCreator();
	}
	
	public static HtmlCreator getInstance(){
		return htmlCreator;
	}
	
	
	/**
	 * Returns only the opening half of a document; none of the tables or divs opened here are
	 * closed, so the string is not valid HTML until the caller appends getEndMainDocumentStruct.
	 */
	public String getStartMainDocumentStruct(){
		String email = "";
		email += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
		email += "<html>";
		email += "<head>";
		email += "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">";
		email += "</head>";
		email += "<body dir=\"auto\">";
		// This div stays open until the second-to-last closing tag in getEndMainDocumentStruct.
		email += "<div>";
	    
		email += "<style type=\"text/css\">"; 
		email += "#outlook a{ padding:0; }";
	    email += "body{ width:100% !important; }";
	    email += ".ReadMsgBody{ width:100%; }";
	    email += ".ExternalClass{ width:100%; }";
	    email += "body{ -webkit-text-size-adjust:none; }";
	    email += "body{ margin:0; padding:0; }";
	    email += "img{ border:0; height:auto; line-height:100%; outline:none; text-decoration:none; }";
	    email += "table td{ font-family: Arial, Helvetica neue, sans-serif; font-size: 11pt; font-weight: normal; border-collapse:collapse; }";
	    email += "#backgroundTable{ height:100% !important; margin:0; padding:0; width:100% !important; }";
	    
	    email += "body,#backgroundTable{ /*@editable*/background-color:#e8e8e8; }";
	    email += "#templateContainer{ /*@editable*/border:1px solid #DDDDDD; }";
	    email += "#templateContainer,.bodyContent{ /*@editable*/background-color:#FFFFFF; }";
	    email += ".bodyContent div{ /*@editable*/color:#505050; /*@editable*/font-family:Arial; /*@editable*/font-size:11px; /*@editable*/line-height:150%; /*@editable*/text-align:left; }";
	    email += ".bodyContent div a:link,.bodyContent div a:visited,.bodyContent div a .yshortcuts { /*@editable*/color:#336699; /*@editable*/font-weight:normal;/*@editable*/text-decoration:underline;}";
	    email += ".bodyContent img{display:inline;height:auto;}";
	    // Repeats the selector from the earlier background rule; under CSS cascade order the later
	    // rule wins, so the page background ends up white rather than the gray set above.
	    email += "body,#backgroundTable{ background-color:#FFFFFF;}";
	    email += ".bordasimples{    border-collapse: collapse;}";
	    email += "table.bordasimples tr td {border:1px solid #D0D7E5;}";
	    email += "th{ font-family: Arial, Helvetica neue, sans-serif; font-size: 11pt; font-weight: normal;color: #fff; text-decoration: none;background:#1D7FC0 url(tr_back.gif) repeat-x;}";
	    email += "</style>";
	    
		email += "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"100%\" width=\"100%\" id=\"backgroundTable\">";
		email += "<tbody>";
		email += "<tr>";
		email += "<td align=\"left\" valign=\"top\" >";
		email += "<br/>";
		// The content column is fixed at 750 pixels wide, centred inside the full-width background
		// table.
		email += "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"750\" id=\"templateBody\">";
		
		email += "<tbody>";
		email += "<tr>";
		email += "<td valign=\"top\" class=\"bodyContent\" style=\"width:100%; \">";
		// This table, with 25-pixel cell padding, gets two rows: the first holds the caller's
		// fragments, and the second, added by getEndMainDocumentStruct, holds the sign-off.
		email += "<table border=\"0\" cellpadding=\"25\" cellspacing=\"0\" width=\"100%\">";
		email += "<tbody>";
		email += "<tr>";
	    email += "<td valign=\"top\">";
		// Left open on purpose; everything the caller appends after this string lands inside this
		// div.
		email += "<div>";
	    
		return email;
	}
	    

	/**
	 * Closes tags in the reverse order that getStartMainDocumentStruct opened them, inserting a
	 * sign-off row before unwinding the outer tables.
	 */
	public String getEndMainDocumentStruct(){
	    VendorConfigurations vendor = VendorConfigurations.getInstance();
	    String email = "";
	    
	    // Closes the open content div, its cell and the first row of the padded table.
	    email += "</div>";
	    email += "</td>";
	    email += "</tr>";
	    
	    // Starts the second row of the padded table, which holds the closing greeting.
	    email += "<tr>";
	    email += "<td>";
	    email += "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"2\">";
	    email += "<tbody>";
	    email += "<tr>";
	    
	    
	    email += "<td>";
	    email += "Com os melhores cumprimentos,";
	    // A null operator name becomes an empty string, but the line break is still written, so
	    // the sign-off keeps its line count.
	    email += "<br>" + (vendor.getOperatorName()!= null?vendor.getOperatorName():"");
	    // The two licence names are joined by a space, so if both are null the line holds a single
	    // space.
	    email += "<br>" + (vendor.getLicName()!=null?vendor.getLicName():"") +" "+ (vendor.getLicName2()!=null?vendor.getLicName2():"");
	    email += "<br><br><br>";
	    email += "</td>";
	    
	    
	    email += "</tr>";
	    email += "</tbody>";
	    email += "</table>";
	    email += "</td>";
	    email += "</tr>";
	    // Each remaining pair unwinds, in turn, the padded table, the 750-pixel body table and the
	    // background table, before the opening div, body and html close.
	    email += "</tbody></table>";
	    email += "</td></tr>";
	    email += "</tbody></table>";
	    email += "</td></tr>";
	    email += "</tbody></table>";
	    email += "</div>";
	    email += "</body>";
	    email += "</html>";
	    
	    return email;
	}
	
	
	/**
	 * Lays out a two-column table: licence name, address lines, phone and tax number on the left,
	 * the logo image on the right.
	 */
	public String getHeader(){

	    VendorConfigurations vendor = VendorConfigurations.getInstance();
	    // The logo URL is formed by appending a fixed image path to the vendor's login URL.
	    String logoLink = vendor.getLoginUrl()+"/images/logo.png";
		String ret = "";
		
		ret+="<table border=\"0\" width=\"100%\">";
		ret+="<tbody>";
		ret+="<tr>";
		
		
		ret+="<td style=\"padding-bottom:50px;\" width=\"50%\">";
		ret+="<b>"+(vendor.getLicName() == null ? "" : vendor.getLicName()) +" "+ (vendor.getLicName2() == null ? "" : vendor.getLicName2())+"<br><br></b>" ;
	    // Each address line always gets its own break, even when its value is null and printed as
	    // empty, so the block keeps the same height.
	    ret+="<br>"+(vendor.getLicAddress1() == null ? "" : vendor.getLicAddress1()); 
	    ret+="<br>"+(vendor.getLicAddress2() == null ? "" : vendor.getLicAddress2());
	    ret+="<br>"+(vendor.getLicAddress3() == null ? "" : vendor.getLicAddress3());
	    ret+="<br>Contatos: "+(vendor.getLicPhone() == null ? "" : vendor.getLicPhone());
	    ret+="<br>Contribuinte: "+(vendor.getLicNIF() == null ? "" : vendor.getLicNIF());
	    ret+="</td>";
	    ret+="<td valign=\"top\" style=\"valign:top; text-align:right\">";
	    ret+="<img src=\""+logoLink+"\" style=\"valign:top; max-height:120px; max-width:200px\">";
	    ret+="</td>";
		
	    ret+="</tr>";
	    
		ret+="</tbody>";
		ret+="</table>";
		
		return ret;
	}
	
	
	/**
	 * Writes every argument into the markup exactly as given, with no null fallback, in four rows:
	 * type and number with date, a rule, client details, and seller with delivery date, followed
	 * by the value line.
	 */
	public String getSalesDocumentHeader(String documentType, String docNumber, String docDate, 
										String clientName, String clientAddress, String clientLocality, 
										String clientNif, String deliveryDate, String value, String valueType){
		String ret = "";
	    VendorConfigurations vendor = VendorConfigurations.getInstance();
	   
	    
	    ret+="<table border=\"0\" width=\"100%\">";
		ret+="<tbody>";
		
		
		
		ret+="<tr>";
			ret+="<td ><b>"+documentType+" N\u00ba "+docNumber+"</b></td>";
			ret+="<td style=\"text-align:right; \">Data: "+docDate+"</td>";
		ret+="</tr>";
		ret+="<tr>";
			ret+="<td colspan=\"2\" style=\"padding-bottom:15px;\"><hr></td>";
		ret+="</tr>";
		ret+="<tr>";
			ret+="<td colspan=\"2\">Cliente: <b>"+clientName+"</b>";
			ret+="<br>Morada: "+clientAddress;
			ret+="<br>Localidade: "+clientLocality;
			ret+="<br>NIF: "+clientNif;
			ret+="</td>";
		ret+="</tr>";
		ret+="<tr>";
		
		// The seller name comes from the vendor singleton, not from a parameter.
		ret+="<td style=\"padding-top:20px;\" >Vendedor: "+vendor.getOperatorName()+"</td>";
		ret+="<td style=\"text-align:right; padding-top:20px;\">Data de Entrega: <b>"+deliveryDate+"</b></td>";
		ret+="</tr>";
		ret+="<tr>";
		// valueType labels the amount; for example valueType "Total" and value "12,50" render as
		// "Total: <b>12,50</b>".
		ret+="<td colspan=\"2\" >"+valueType+": <b>"+value+"</b></td>";
		ret+="</tr>";
		
		ret+="</tbody>";
		ret+="</table>";
		
		ret+="<br>";
		
		return ret;
	}
	
	
	public String getPaymentDocumentHeader(String documentType, String reference, String docDate, String value,
			String clientName, String clientAddress, String clientLocality, String clientNif){
		String ret = "";
	    VendorConfigurations vendor = VendorConfigurations.getInstance();

	    
	    ret+="<table border=\"0\" width=\"100%\">";
		ret+="<tbody>";
		
		ret+="<tr>";
		ret+="<td><b>"+documentType+" N\u00ba "+reference+"</b></td>";
		ret+="<td style=\"text-align:left; width:200px;\">Data: "+docDate+"</td>";
		ret+="</tr>";
		ret+="<tr>";
		ret+="<td colspan=\"3\" style=\"padding-bottom:15px;\"><hr></td>";
		ret+="</tr>";
		ret+="<tr>";
		ret+="<td colspan=\"4\">Cliente: <b>"+clientName+"</b>";
		ret+="<br>Morada: "+clientAddress;
		ret+="<br>Localidade: "+clientLocality;
		ret+="<br>NIF: "+clientNif;
		ret+="</td>";
		ret+="</tr>";
		ret+="<tr>";
		ret+="<td style=\"padding-top:20px;\">Vendedor: "+vendor.getOperatorName()+"</td>";
		ret+="</tr>";
		
		ret+="</tbody>";
		ret+="</table>";
		
		ret+="<br>";
		
		
		return ret;
	}
	
	
	/**
	 * Builds a current-account statement header stamped with today's date, taken from the device
	 * clock at the moment of the call.
	 */
	public String getCurrentStatementHeader(String clientCode, String clientName, String clientAddress, String clientLocality, String clientNif){
		
		Calendar date = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so one is added to get the calendar month number.
		int year = date.get(Calendar.YEAR),
			month = date.get(Calendar.MONTH)+1,
			day = date.get(Calendar.DAY_OF_MONTH);
		String mes_ini = "", dia_ini = "", data = "";
		
		// Prefixes a zero for single-digit values, so month 3 prints as "03" and day 5 as "05".
		if(month<10)
			mes_ini = "0";
		if (day<10)
			dia_ini = "0";

		
		// The result is year-month-day, with a four-digit year and two-digit month and day joined
		// by hyphens.
		data += year+"-"+mes_ini+month+"-"+dia_ini+day;		
		
		
		String ret = "";
	    VendorConfigurations vendor = VendorConfigurations.getInstance();
	    
	    
	    ret+="<table border=\"0\" width=\"100%\">";
		ret+="<tbody>";
		
		ret+="<tr>";
		ret+="<td><b>CONTA CORRENTE</b></td>";
		ret+="<td style=\"text-align:right; \">Data: "+data+"</td>";
		ret+="</tr>";
		ret+="<tr>";
		ret+="<td colspan=\"3\" style=\"padding-bottom:15px;\"><hr></td>";
		ret+="</tr>";
		ret+="<tr>";
		// Client code and name are joined with " - ", e.g. code "C001" and name "Ana" render as
		// "C001 - Ana".
		ret+="<td colspan=\"4\">Cliente: <b>"+clientCode+" - "+clientName+"</b>";
		ret+="<br>Morada: "+clientAddress;
		ret+="<br>Localidade: "+clientLocality;
		ret+="<br>NIF: "+clientNif;
		ret+="</td>";
		ret+="</tr>";
		ret+="<tr>";
		ret+="<td style=\"padding-top:20px;\">Vendedor: "+vendor.getOperatorName()+"</td>";
		ret+="</tr>";
		
		ret+="</tbody>";
		ret+="</table>";
		
		ret+="<br>";
		
		return ret;
	    
	}
	
	
	/**
	 * Writes the three amounts side by side in centred cells, each followed by " EUR"; the strings
	 * are used as given, so any number formatting is up to the caller.
	 */
	public String getReceiptTotal(String value, String discount, String total){
		
		String ret = "";
		
		ret+="<table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" style=\"\">";
		ret+="<tbody>";
		ret+="<tr>";
		
		
		ret+="<td align=\"center\"><b>Valor: </b><b>"+value+" EUR</b></td>";
		ret+="<td align=\"center\"><b>Desconto: </b><b>"+discount+" EUR</b></td>";
		ret+="<td align=\"center\"><b>Total: </b><b>"+total+" EUR</b></td>";
		
		ret+="</tr>";
		
		ret+="</tbody>";
		ret+="</table>";
		
		ret+="<br><br>";
		
		return ret;
	}
	
	
	/**
	 * Returns a fixed notice table with no inputs, used in place of a receipt disclaimer under
	 * sales or payment content.
	 */
	public String getReceiptDisclosure(){
		String ret = "";
		ret+="<table width=\"100%\" cellspacing=\"0\" cellpadding=\"2\">";
	    ret+="<tbody>";
	    ret+="<tr>";
	    ret+="<td align=\"center\">Enviado via e-mail";
	    ret+="<br>Este documento n\u00e3o serve de recibo";
	    ret+="</td>";
	    ret+="</tr>";
	    ret+="</tbody>";
	    ret+="</table>";
	    ret+="<br><br>";
	    
	    return ret;
	}
	
	
	public String getSaleNotes(String notes){
		String ret = "";
	    
	    // A null note gives an empty string, so nothing is added; an empty but non-null note still
	    // produces the table with just the "Notas:" label.
	    if(notes!=null){
	    	ret+="<table width=\"100%\" cellspacing=\"0\" cellpadding=\"2\">";
	        ret+="<tbody>";
	        ret+="<tr>";
	        ret+="<td><b>Notas:</b> "+notes;
	        ret+="</td>";
	        ret+="</tr>";
	        ret+="</tbody>";
	        ret+="</table>";
	        ret+="<br><br>";
	    }
	    
	    return ret;
	}

	
	public String getSaleDisclosure(String infarmed){
		String ret = "";
		ret+="<table width=\"100%\" cellspacing=\"0\" cellpadding=\"2\">";
	    ret+="<tbody>";
	    ret+="<tr>";
	    ret+="<td align=\"center\">Enviado via e-mail";
	    ret+="<br>Este documento n\u00e3o serve de fatura";
	    ret+="</td>";
	    ret+="</tr>";
	    ret+="<tr>";
	    // The second row prints the infarmed argument unchanged, centred under the fixed notice.
	    ret+="<td align=\"center\">"+infarmed;
	    ret+="</td>";
	    ret+="</tr>";
	    ret+="</tbody>";
	    ret+="</table>";
	    ret+="<br><br>";
	    
	    return ret;
	}

	
	
	/**
	 * Builds a product sheet from two tables: a title bar with the product image, then a grid
	 * whose header row is the price plus one column per subDesctitle entry, over a single row of
	 * values.
	 */
	public String getProductDetails(String img, String code, String name, String barcode, double Price, 
							ArrayList<String> subDesctitle, ArrayList<String>subDescvalue){
		   
		VendorConfigurations vendor = VendorConfigurations.getInstance();
		
		String ret = "";
		ret+="<h1 align=\"center\"><b>FICHA DE PRODUTO</b></h1>";
		ret+="<table width=\"100%\" class=\"bordasimples\" cellspacing=\"0\" cellpadding=\"0\">";
		ret+="<tbody>";
        ret+="<tr height=\"30\" style='font-family: Arial, Helvetica neue, sans-serif; font-size: 15pt; font-weight: normal;color: #fff; text-decoration: none;background:#1D7FC0 url(tr_back.gif) repeat-x;'>";
        // Falls back to fixed placeholder text when the barcode or the name is null, so the title
        // bar is never left blank.
        ret+="<th align=\"center\" ><b>"+(barcode ==null?"C\u00f3digo N\u00e3o Definido":barcode)+" - "+(name ==null?"Nome N\u00e3o Definido":name)+"</b></th>";
        ret+="</tr>";
        ret+="<tr style='border:1px solid #D0D7E5; font-size: 12pt;'>";
        // A null image name selects the file "_.jpg" in the same products folder under the login
        // URL.
        if(img==null){
        	ret+="<td align=\"center\"><img src=\""+vendor.getLoginUrl()+"/images/Products/"+"_.jpg\"></td>";
        }else{
        	ret+="<td align=\"center\"><img src=\""+vendor.getLoginUrl()+"/images/Products/"+img+"\"></td>";
        }
        
        ret+="</tr>";
        ret+="</tbody>";
        ret+="</table>";
        ret+="<br><br><br><br>";
        
        ret+="<table width=\"100%\" class=\"bordasimples\" cellspacing=\"0\" cellpadding=\"7\">";
	        ret+="<tbody>";
	        ret+="<tr height=\"30\" style='font-family: Arial, Helvetica neue, sans-serif; font-size: 15pt; font-weight: normal;color: #fff; text-decoration: none;background:#1D7FC0 url(tr_back.gif) repeat-x;'>";
	        
	        	ret+="<th align=\"center\"><b>Pre\u00e7o</b></th>";
	        	// One header cell per title follows the fixed price header, so the grid has
	        	// subDesctitle.size() + 1 columns.
	        	for(int i=0 ; i<subDesctitle.size() ; i++){
	        		ret+="<th align=\"center\"><b>"+ subDesctitle.get(i) +"</b></th>";
	        	}
	        	
	        ret+="</tr>";
	        ret+="<tr style='border:1px solid #D0D7E5; font-size: 12pt;'>";
	        	
	        	// The double is turned into text by Java string concatenation, so 12.5 prints as
	        	// "12.5" and 10 as "10.0", with no currency or rounding.
	        	ret+="<td align=\"left\">"+Price+"</td>";
	        	
	        	for(int i=0 ; i<subDescvalue.size() ; i++){
	        		ret+="<td align=\"center\">"+subDescvalue.get(i)+"</td>";
	        	}
	        	// Pad missing values so every title column has a cell
	        	if(subDescvalue.size() < subDesctitle.size()){
	        		// For example, with 3 titles and 1 value, this adds 2 "N/A" cells, so the
	        		// value row has 1 + 3 cells like the header row.
	        		for(int i=subDescvalue.size() ;i<subDesctitle.size() ;i++ ){
	        			ret+="<td align=\"center\">N/A</td>";
	        		}
	        	}
	        ret+="</tr>";
	        
	        ret+="</tbody>";
        ret+="</table>";
        ret+="<br><br>";
	    
	    return ret;
	}
	
	/**
	 * Returns a complete standalone document reporting one movement whose two amounts differ; it
	 * carries its own head and styles, so it is not wrapped with the start and end methods.
	 */
	public String createEmail(int mov_id, String nr_doc, String data_doc, double pwsa, double bo){
		String ret = "";
	    
		VendorConfigurations vendor = VendorConfigurations.getInstance();
		
		ret+="<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
		ret+="<html>";
		ret+="<head>";
		ret+="<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">";
		ret+="</head>";
		
		ret+="<style type=\"text/css\">";
		ret+="#outlook a{ padding:0; } ";
		ret+="body{ width:100% !important; } ";
		ret+=".ReadMsgBody{ width:100%; } ";
		ret+="ExternalClass{ width:100%; } ";
		ret+="body{ -webkit-text-size-adjust:none; } ";
		ret+="body{ margin:0; padding:0; } ";
		ret+="img{ border:0; height:auto; line-height:100%; outline:none; text-decoration:none; }";
		ret+="table td{ font-family: Arial, Helvetica neue, sans-serif; font-size: 10pt; font-weight: normal; border-collapse:collapse; }";
		ret+="#backgroundTable{ height:100% !important; margin:0; padding:0; width:100% !important; } ";
		ret+="body, #backgroundTable{ /*@editable*/ background-color:#fff; } ";
		ret+="#templateContainer{ /*@editable*/ border:1px solid #DDDDDD; } ";
		ret+="#templateContainer,.bodyContent{ /*@editable*/background-color:#FFFFFF; } ";
		ret+=".bodyContent div{ /*@editable*/color:#505050; /*@editable*/font-family:Arial; /*@editable*/font-size:14px; /*@editable*/line-height:150%; /*@editable*/text-align:left; } ";
		ret+=".bodyContent div a:link,.bodyContent div a:visited,.bodyContent div a .yshortcuts { /*@editable*/ color:#336699; /*@editable*/font-weight:normal; /*@editable*/text-decoration:underline; }";
		ret+=".bodyContent img{ display:inline; height:auto; } ";
		ret+="body,#backgroundTable{ background-color:#fff; } ";
		ret+=".bordasimples{ border-collapse: collapse; } ";
		ret+="table.bordasimples tr td { border:1px solid #D0D7E5; } ";
		ret+="th{ font-family: Arial, Helvetica neue, sans-serif; font-size: 10pt; font-weight: normal; color: #fff; text-decoration: none; background:#336699 url(tr_back.gif) repeat-x; }";
		ret+="</style></head>";
		
		ret+="<body leftmargin=\"0\" marginwidth=\"0\" topmargin=\"0\" marginheight=\"0\" offset=\"0\"> <center>";
		ret+="<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"100%\" width=\"100%\" id=\"backgroundTable\">";
		
		ret+="<tr>";
		ret+="<td align=\"center\" valign=\"top\"><br>";
		// Uses a fixed absolute logo address instead of the login-URL logo used by getHeader.
		ret+="<img src=\"http://services1.vendor.example/webservices/Licence_API_WebService/images/gestechfieldservice_logo.jpg\" />";
		ret+="<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"600\" id=\"templateBody\">";
		
		ret+="<tr>";
		ret+="<td valign=\"top\" class=\"bodyContent\">";
		ret+="<table border=\"0\" cellpadding=\"25\" cellspacing=\"0\" width=\"100%\">";
		
		ret+="<tr>";
		ret+="<td valign=\"top\">";
		ret+="<div>";
		
		ret+="<b>Informa-se a Softcorp que o seguinte documento foi criado com diferen\u00e7a de valores entre o gestechfieldservice.Android e o BackOffice:</b><br><br>";
		// A single-row grid: movement id, document number, document date, then the two amounts
		// being compared.
		ret+="<table width=\"100%\" class=\"bordasimples\" cellspacing=0 cellpadding=\"3\">";
		ret+="<tr height=30>";
		ret+="<th align=\"center\"><b>ID</b></th><th align=\"center\"><b>N\u00ba DOC</b></th>";
		ret+="<th align=\"center\"><b>DATA</b></th><th align=\"center\"><b>VALOR PWSA</b></th><th align=\"center\"><b>VALOR BO</b></th>";
		ret+="</tr>";
		ret+="<tr>";
		ret+="<td align=\"center\">"+mov_id+"</td>";
		ret+="<td align=\"center\">"+nr_doc+"</td>";
		ret+="<td align=\"center\">"+data_doc+"</td>";
		// Both amounts are doubles printed by string concatenation (e.g. 10.0) and followed by the
		// euro sign.
		ret+="<td align=\"center\">"+pwsa+"\u20ac</td>";
		ret+="<td align=\"center\">"+bo+"\u20ac</td>";
		ret+="</tr>";
		ret+="</table><br><br>";
		
		ret+="<b>Por favor, verifiquem a situa\u00e7\u00e3o para que esta seja regularizada.</b><br><br>";
		ret+="Com os melhores cumprimentos,<br>"+vendor.getOperatorName()+"<br>";
		// The operator e-mail line is added only when the address is non-null.
		ret+=(vendor.getOpEmail() == null? "" : vendor.getOpEmail()+"<br>");
		// The mobile number is left out when it is null or equal to the office phone, where a null
		// office phone is compared as an empty string.
		ret+=(vendor.getOpMobilePhone() == null || vendor.getOpMobilePhone().equals(vendor.getOpPhone()==null?"":vendor.getOpPhone())? "" : vendor.getOpMobilePhone()+"<br>");
		// Unlike the other sign-offs, the two licence names are joined here with no separator.
		ret+=(vendor.getLicName() == null ? "" : vendor.getLicName()) +(vendor.getLicName2() == null ? "" : vendor.getLicName2());
		ret+="<br>";
		
		ret+="</div></td></tr>";
		ret+="</table></td></tr>";
		ret+="</table>";
		ret+="<br>" ;		
		ret+="</td></tr>";
		ret+="</table>";
		ret+="</center></body></html>";
				
		return ret;
		
	}
	
}
