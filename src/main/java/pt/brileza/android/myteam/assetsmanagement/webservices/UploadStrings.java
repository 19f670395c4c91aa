/*
 * Turns the current row of an Android Cursor into one XML element string for a web-service upload,
 * with one static builder per kind of record: occurrences, no-visit and no-buy reports, client
 * edits, documents and their lines, new clients, receipts with their lines and payments, contacts,
 * follow-ups, activities, cancellations, and forms with their answers. Each builder reads columns
 * by position, so the caller must position the cursor on a row whose columns come in exactly the
 * order that method reads. Most free-text values are passed through Utils.normalizeXML before
 * being placed between double quotes. Several builders also read the current store from
 * Preferences using Values.appContext, and the username from the VendorConfigurations singleton.
 * The builders share no state and can be called in any order, but createDocumentString and
 * createContactString put an id in front of the element and leave its tag open.
 */
package pt.brileza.android.myteam.assetsmanagement.webservices;

import android.database.Cursor;

import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;

/**
 * Holds no fields, so every builder depends only on its cursor row, the preferences and the vendor
 * configuration it reads during the call.
 */
public class UploadStrings {
	
	/**
	 * Reads columns 0 to 18 and writes a childless OCORRENCIA element. The route id in column 18
	 * is inserted without normalizeXML.
	 */
	public static String createOccurrenceString(Cursor c){
		
		int id = c.getInt(0);
		String date = Utils.normalizeXML(c.getString(1));
		String customer = Utils.normalizeXML(c.getString(2));
		String vendor = Utils.normalizeXML(c.getString(3));
		String notes = Utils.normalizeXML(c.getString(4));
		String operator = Utils.normalizeXML(c.getString(5));
		String occurrenceType = Utils.normalizeXML(c.getString(6));
		String cause = Utils.normalizeXML(c.getString(7));
		String solveDate = Utils.normalizeXML(c.getString(8));
		int resolved = c.getInt(9);
		// A null client note becomes an empty string before escaping, so NOTASRES is written as an
		// empty attribute rather than as the text null.
		String clientNotes = c.getString(10) == null ? "" : c.getString(10);
		clientNotes = Utils.normalizeXML(clientNotes);
		// Column 11 equal to 1 marks the record as new. Any other value keeps the plain numeric
		// id.
		boolean newPDA = c.getInt(11) == 1;
		int resolvedPDA = c.getInt(12);
		String commitmentDate = Utils.normalizeXML(c.getString(13));
		String commitmentTime = Utils.normalizeXML(c.getString(14));
		int idDepartamento = c.getInt(15);
		int idFuncao = c.getInt(16);
		int idOpesolucionar = c.getInt(17);
		String idRota = c.getString(18);
		
		
		String resultString = "<OCORRENCIA ";
		
		// Example: id 42 with the new flag set gives ID_OCORRENCIA="NV42", and without the flag
		// gives "42".
		resultString += "ID_OCORRENCIA=\"" + (newPDA ? "NV" + id : id) + "\" ";
		resultString += "CLIENTE=\"" + customer + "\" ";
		resultString += "VENDEDOR=\"" + vendor + "\" ";
		resultString += "ROTA=\"" + idRota + "\" ";
		resultString += "DATACOMPROMISSO=\"" + commitmentDate + "\" ";
		// Only the value 1 in column 12 gives "S". Zero or any other integer gives "N". RESOLVIDO
		// below applies the same rule to column 9.
		resultString += "ECOMPROMISSO=\"" + ((resolvedPDA == 1) ? "S" : "N") + "\" ";
		resultString += "NOTAS=\"" + notes + "\" ";
		resultString += "CODTIPO=\"" + occurrenceType + "\" ";
		resultString += "DATA=\"" + date + "\" ";
		resultString += "CODOPERADOR=\"" + operator + "\" ";
		resultString += "CODCAUSA=\"" + cause + "\" ";
		// Keeps only the first five characters of the commitment time, so "09:30:00" becomes
		// "09:30". A non-null value shorter than five characters makes substring throw
		// StringIndexOutOfBoundsException, which is a precondition for column 14.
		resultString += "HORACOMPROMISSO=\"" + (commitmentTime == null ? "" : commitmentTime.substring(0, 5)) + "\" ";
		resultString += "RESOLVIDO=\"" + ((resolved == 1) ? "S" : "N") + "\" ";
		resultString += "DATARES=\"" + solveDate + "\" ";
		resultString += "NOTASRES=\"" + clientNotes + "\" ";
		resultString += "ID_FUNCAO=\"" + idFuncao + "\" ";
		resultString += "ID_DEPARTAMENTO=\"" + idDepartamento + "\" ";
		resultString += "ID_OPERADORRESP=\"" + idOpesolucionar + "\" ";
		// ID_CONTACTO is not taken from the cursor and is always the literal "0".
		resultString += "ID_CONTACTO=\"" + "0" + "\" ";
		
		resultString += "></OCORRENCIA>";
		
		return resultString;
	}
	
	/**
	 * Reads columns 0 to 5. The vendor comes from column 5 but is written as the first attribute.
	 * Only the notes are escaped, and the other values are inserted as read.
	 */
	public static String createNoVisitString(Cursor c){
		
		String vendor = c.getString(5);
		String clientID = c.getString(0);
		String returnTime = c.getString(1);
		String date = c.getString(2);
		String cause = c.getString(3);
		String notes = Utils.normalizeXML(c.getString(4));
		
		String resultString = "<NAOVISITA VENDEDOR=\"" + vendor + "\" ";
		
		resultString += "ENTIDADE=\"" + clientID + "\" ";
		resultString += "VOLTA=\"" + returnTime + "\" ";
		resultString += "DATA=\"" + date + "\" ";
		resultString += "CODCAUSA=\"" + cause + "\" ";
		resultString += "NOTAS=\"" + notes + "\" ";
		
		resultString += "> </NAOVISITA>";
		
		return resultString;
	}

	/**
	 * Uses the same column layout and attribute set as createNoVisitString and differs only in the
	 * element name NAOCOMPRA. A change to the column order of one query usually has to be made in
	 * the other builder as well.
	 */
	public static String createNoBuyString(Cursor c){
		
		String vendor = c.getString(5);
		String clientID = c.getString(0);
		String returnTime = c.getString(1);
		String date = c.getString(2);
		String cause = c.getString(3);
		String notes = Utils.normalizeXML(c.getString(4));
		
		String resultString = "<NAOCOMPRA VENDEDOR=\"" + vendor + "\" ";
		
		resultString += "ENTIDADE=\"" + clientID + "\" ";
		resultString += "VOLTA=\"" + returnTime + "\" ";
		resultString += "DATA=\"" + date + "\" ";
		resultString += "CODCAUSA=\"" + cause + "\" ";
		resultString += "NOTAS=\"" + notes + "\" ";
		
		resultString += "> </NAOCOMPRA>";
		
		return resultString;
	}
	
	
	/**
	 * Reads only the client id (column 0) and the escaped notes (column 1). The last attribute has
	 * no trailing space, so the output ends NOTES="..."> </ALTERACLIENTE>.
	 */
	public static String createUpdatedClientString(Cursor c){
		
		int clientId = c.getInt(0);
		String clientNotes = Utils.normalizeXML(c.getString(1));
		
		String resultString = "<ALTERACLIENTE ";
		
		resultString += "CLIENT_ID=\"" + clientId + "\" ";
		resultString += "NOTES=\"" + clientNotes + "\"";
		
		resultString += "> </ALTERACLIENTE>";
		
		return resultString;
	}
	
	/**
	 * Builds one self-closing LINHASDOC element from columns 0 to 17. The line number is not read
	 * from the cursor; the caller passes it in, so the caller is responsible for numbering the
	 * lines of one document in sequence.
	 */
	public static String createLinesString(Cursor c, int lineNumber){
		
		String doc = Utils.normalizeXML(c.getString(0));
		double qt = c.getDouble(1);
		String prod = Utils.normalizeXML(c.getString(2));
		double PVP = c.getDouble(3);
		String cEspecial = Utils.normalizeXML(c.getString(4));
		int campaign = c.getInt(5);
		double desc1 = c.getDouble(6);
		double desc2 = c.getDouble(7);
		double desc3 = c.getDouble(8);
		double qt2 = c.getDouble(9);
		String promocional = c.getString(10) == null ? c.getString(15) : c.getString(10);
		String taxa = Utils.normalizeXML(c.getString(11));
		String tipodoc = c.getString(12);
		String serie = c.getString(13);
		String contrato = c.getString(14);
		// After these two assignments promocional and contrato cannot be null, so the null checks
		// when they are appended below never take the empty-string branch.
		promocional = promocional == null ? "" : promocional;
		contrato = contrato == null ? "" : contrato;
		double descv = c.getDouble(16);
		int idTabela = c.getInt(17);
		
		// NUMERO joins document type, series and document number with no separator, for example
		// "FT" + "A" + "123" gives "FTA123". createDocumentString builds its NUMERO the same way,
		// so a line and its header carry the same value when they come from the same row data.
		String resultString = " <LINHASDOC NUMERO=\"" + (tipodoc + serie + doc) + "\" ";
		
		resultString += "NUMLINHA=\"" + lineNumber + "\" ";
		// QT is the product of the two quantities. For example, qt 2 (column 1) and qt2 12 (column
		// 9) give "24.0", written with Java double formatting, while QTEMB keeps qt alone as
		// "2.0".
		resultString += "QT=\"" + qt2*qt + "\" ";
		resultString += "PRODUTO=\"" + prod + "\" ";
		resultString += "PVP=\"" + PVP + "\" ";
		resultString += "CESPECIAL=\"" + (cEspecial == null ? "" : cEspecial) + "\" ";
		resultString += "CAMPANHA=\"" + campaign + "\" ";
		resultString += "DESCV=\"" + descv + "\" ";
		resultString += "DESC1=\"" + desc1 + "\" ";
		resultString += "DESC2=\"" + desc2 + "\" ";
		resultString += "DESC3=\"" + desc3 + "\" ";
		resultString += "OBS1=\"" + "" + "\" ";
		resultString += "OBS2=\"" + "" + "\" ";
		resultString += "QTEMB=\"" + qt + "\" ";
		resultString += "PROMOCIONAL=\"" + (promocional == null ? "" : promocional) + "\" ";
		resultString += "AVARIADO=\"" + "0" + "\" ";
		resultString += "LOTE=\"" + "" + "\" ";
		resultString += "FACTORCORRECCAO=\"" + "0" + "\" ";
		resultString += "IECUNI=\"" + "0" + "\" ";
		resultString += "CONTRATO=\"" + (contrato == null ? "" : contrato) + "\" ";
		resultString += "ID_CUSTOMERMARKETING=\"" + "-1" + "\" ";
		// The store is read from Preferences on every call, so all lines built in one pass reflect
		// whatever store is current at that moment.
		resultString += "ESTABELECIMENTO=\"" + Preferences.getCurrentStore(Values.appContext) + "\" ";
		resultString += "TAXAIVA=\"" + taxa + "\" ";
		resultString += "ID_LDOCORIGEM=\"" + "-1" + "\" ";
		resultString += "CAUSADEVOLUCAO=\"" + "" + "\" ";
		resultString += "TABPRECOLN=\"" + idTabela + "\" ";
		
		resultString += "/>";
		
		return resultString;
		
	}
	
	/**
	 * Reads columns 0 to 14 and returns the id, a colon, and an open DOCUMENTO start tag. For
	 * example, id 15 gives "15:<DOCUMENTO NUMERO=...>". The leading id and colon are not part of
	 * the XML. The tag ends with ">" and has no closing tag, so child elements and the end tag
	 * must be appended afterwards.
	 */
	public static String createDocumentString(Cursor c){
		
		int id = c.getInt(0);
		String doc = Utils.normalizeXML(c.getString(1));
		String customer = Utils.normalizeXML(c.getString(2));
		String returnTime = Utils.normalizeXML(c.getString(3));
		String date = Utils.normalizeXML(c.getString(4));
		String tipodoc = Utils.normalizeXML(c.getString(5));
		String notes = Utils.normalizeXML(c.getString(6));
		String deliveryDate = Utils.normalizeXML(c.getString(7));
		int nlines = c.getInt(8);
		// A null credit justification becomes an empty string before escaping, so
		// JUSTIFICACAOCREDITO is never written as the text null.
		String creditMessage = c.getString(9) == null ? "" : c.getString(9);
		creditMessage = Utils.normalizeXML(creditMessage);
		int nopadrao = c.getInt(10);
		String motivoForaPadrao = Utils.normalizeXML(c.getString(11));
		String serie = c.getString(12);
		int estorno = c.getInt(13);
		int anulado = c.getInt(14);
		
		
		VendorConfigurations conf = VendorConfigurations.getInstance();
		
		String resultString = "" + id + ":<DOCUMENTO ";
			
		resultString += "NUMERO=\"" + (tipodoc + serie + doc) + "\" ";
		// The configured username is used for both VENDEDOR and OP. The document row itself
		// carries no vendor or operator column.
		resultString += "VENDEDOR=\"" + conf.getUsername() + "\" ";
		resultString += "ENTIDADE=\"" + customer + "\" ";
		resultString += "VOLTA=\"" + returnTime + "\" ";
		resultString += "DATADOC=\"" + date + "\" ";
		resultString += "TIPODOC=\"" + tipodoc + "\" ";
		resultString += "OP=\"" + conf.getUsername() + "\" ";
		resultString += "NC=\"" + "" + "\" ";
		resultString += "NV=\"" + "" + "\" ";
		resultString += "OBS=\"" + (notes == null ? "" : notes) + "\" ";
		resultString += "DATAENTREGA=\"" + deliveryDate + "\" ";
		resultString += "NUMLINHAS=\"" + nlines + "\" ";
		// ESTORNO is written empty. The value read from column 13 goes into OPLOGISTICO further
		// down, not into this attribute.
		resultString += "ESTORNO=\"" + "" + "\" ";
		resultString += "NUMERA=\"" + "" + "\" ";
		resultString += "ANULADO=\"" + anulado + "\" ";
		resultString += "NUMERODOCORIGEM=\"" + "" + "\" ";
		resultString += "ESTABELECIMENTO=\"" + Preferences.getCurrentStore(Values.appContext) + "\" ";
		resultString += "ID_DOCORIGEM=\"" + "-1" + "\" ";
		resultString += "ID_MAPENTREGA=\"" + "-1" + "\" ";
		resultString += "EDOCENTREGA=\"" + "False" + "\" ";
		resultString += "NAOENTREGUE=\"" + "False" + "\" ";
		resultString += "CHAVEHASH=\"" + "" + "\" ";
		resultString += "VERSAOCHAVEPRIVADA=\"" + "" + "\" ";
		resultString += "CERTIFICADONOPDA=\"" + "False" + "\" ";
		resultString += "JUSTIFICACAOCREDITO=\"" + creditMessage + "\" ";
		resultString += "FORAPADRAO=\"" + nopadrao + "\" ";
		resultString += "OPLOGISTICO=\"" + estorno + "\" ";
		resultString += "MOTIVOFORAPADRAO=\"" + motivoForaPadrao + "\" ";
		resultString += ">";
		
		return resultString;
		
	}
	
	/**
	 * Reads columns 0 to 28 of a new-client row and adds the current store and the configured
	 * username. Column 1 is trimmed, so it must not be null, or trim throws a
	 * NullPointerException.
	 */
	public static String createNewClientsString(Cursor clientscursor){
		
		VendorConfigurations conf = VendorConfigurations.getInstance();
		String pdaID = Preferences.getCurrentStore(Values.appContext);
		String vendedor = conf.getUsername();
		String client_id = clientscursor.getString(0);
		String volta = clientscursor.getString(1);
		int posvolta = clientscursor.getInt(2);
		String nome = Utils.normalizeXML(clientscursor.getString(3));
		String morada = Utils.normalizeXML(clientscursor.getString(4));
		String codpostal = clientscursor.getString(5);
		String localidade = Utils.normalizeXML(clientscursor.getString(6));
		String positivo = clientscursor.getString(7);
		String telefone = clientscursor.getString(8);
		String contacto = Utils.normalizeXML(clientscursor.getString(9));
		int tabela = clientscursor.getInt(10);
		String data = clientscursor.getString(11);
		// A value of 1 in column 12 gives NACIONAL="S". Any other value gives "N".
		String nacional = clientscursor.getInt(12) == 1 ? "S" : "N";
		String condPagamento = clientscursor.getString(13);
		String nomeFiscal = Utils.normalizeXML(clientscursor.getString(14));
		
		String descSemanal = Utils.normalizeXML(clientscursor.getString(15));
		String horarioFunc = Utils.normalizeXML(clientscursor.getString(16));
		String horarioVisita = Utils.normalizeXML(clientscursor.getString(17));
		String diaEntrega = Utils.normalizeXML(clientscursor.getString(18));
		String horarioEntrega = Utils.normalizeXML(clientscursor.getString(19));
		// Each rest-day flag in columns 20 to 26 becomes "True" only when it equals 1, otherwise
		// "False". This is a different spelling from the S/N used for NACIONAL.
		String descansoSeg = clientscursor.getInt(20) == 1 ? "True" : "False";
		String descansoTer = clientscursor.getInt(21) == 1 ? "True" : "False";
		String descansoQua = clientscursor.getInt(22) == 1 ? "True" : "False";
		String descansoQui = clientscursor.getInt(23) == 1 ? "True" : "False";
		String descansoSex = clientscursor.getInt(24) == 1 ? "True" : "False";
		String descansoSab = clientscursor.getInt(25) == 1 ? "True" : "False";
		String descansoDom = clientscursor.getInt(26) == 1 ? "True" : "False";
		String horarioAbe = Utils.normalizeXML(clientscursor.getString(27));
		String horarioFec = Utils.normalizeXML(clientscursor.getString(28));
		
		String resultString = "<NOVOCLIENTE ";
		
		resultString += "ESTABELECIMENTO=\"" + pdaID + "\" ";
		resultString += "VENDEDOR=\"" + vendedor + "\" ";
		resultString += "CODIGO=\"" + client_id + "\" ";
		resultString += "VOLTA=\"" + volta.trim() + "\" ";
		resultString += "POSVOLTA=\"" + posvolta + "\" ";
		resultString += "NOME=\"" + nome + "\" ";
		resultString += "MORADA=\"" + morada + "\" ";
		resultString += "CODPOSTAL=\"" + codpostal + "\" ";
		resultString += "LOCALIDADE=\"" + localidade + "\" ";
		// CONTRIBUINTE takes the value read from column 7, held here in the variable positivo.
		resultString += "CONTRIBUINTE=\"" + positivo + "\" ";
		resultString += "TELEFONE=\"" + telefone + "\" ";
		resultString += "CONTACTO=\"" + contacto + "\" ";
		resultString += "TABPRECO=\"" + tabela + "\" ";
		resultString += "DATA=\"" + data + "\" ";
		resultString += "NACIONAL=\"" + nacional + "\" ";
		resultString += "CONDCOMERCIAL=\"" + condPagamento + "\" ";
		resultString += "NOMEFISCAL=\"" + nomeFiscal + "\" ";
		// The five schedule attributes are left out entirely, not written empty, whenever
		// normalizeXML returns null for them. The rest-day and opening-hour attributes that follow
		// are always written.
		if (descSemanal!=null) resultString += "DESCANSOSEM=\"" + descSemanal + "\" ";
		if (horarioFunc!=null) resultString += "HORARIOFUNC=\"" + horarioFunc + "\" ";
		if (horarioVisita!=null) resultString += "HORARIOVISITA=\"" + horarioVisita + "\" ";
		if (diaEntrega!=null) resultString += "DIAENTREGA=\"" + diaEntrega + "\" ";
		if (horarioEntrega!=null) resultString += "HORARIOENTREGA=\"" + horarioEntrega + "\" ";
		resultString += "DESCANSOSEG=\"" + descansoSeg + "\" ";
		resultString += "DESCANSOTER=\"" + descansoTer + "\" ";
		resultString += "DESCANSOQUA=\"" + descansoQua + "\" ";
		resultString += "DESCANSOQUI=\"" + descansoQui + "\" ";
		resultString += "DESCANSOSEX=\"" + descansoSex + "\" ";
		resultString += "DESCANSOSAB=\"" + descansoSab + "\" ";
		resultString += "DESCANSODOM=\"" + descansoDom + "\" ";
		resultString += "HORARIOFUNCABE=\"" + horarioAbe + "\" ";
		resultString += "HORARIOFUNCFEC=\"" + horarioFec + "\" ";
		
		resultString += "> </NOVOCLIENTE>";
		
		return resultString;
		
	}
	
	/**
	 * Reads columns 0 to 9 of a receipt header and writes a COBRANCA element. Only the notes go
	 * through normalizeXML, and a null note becomes an empty attribute.
	 */
	public static String createReceiptsString(Cursor cursor){
		
		String dataemissao = cursor.getString(0);
		double valor = cursor.getDouble(1);
		String nr_serie = cursor.getString(2);
		String nr_recibo = cursor.getString(3);
		String numRecibo = cursor.getString(4);
		String cod_cliente = cursor.getString(5);
		String anulado = cursor.getString(6);
		String numeracao = cursor.getString(7);
		double adiantamento = cursor.getDouble(8);
		String notas = cursor.getString(9);
		
		VendorConfigurations conf = VendorConfigurations.getInstance();
		String pdaID = Preferences.getCurrentStore(Values.appContext);
		String vendedor = conf.getUsername();
		
		String resultString = "<COBRANCA ";
		
		resultString += "ESTABELECIMENTO=\"" + pdaID + "\" ";
		resultString += "VENDEDOR=\"" + vendedor + "\" ";
		resultString += "DATA=\"" + dataemissao + "\" ";
		resultString += "VALOR=\"" + valor + "\" ";
		resultString += "TIPOPAGA=\"" + "" + "\" ";
		resultString += "BANCO=\"" + "" + "\" ";
		resultString += "NUMCHEQUE=\"" + "" + "\" ";
		// DATACHEQUE is filled with the receipt's issue date, while TIPOPAGA, BANCO and NUMCHEQUE
		// are written empty. Per-payment details are written by createReceiptPaymentsString.
		resultString += "DATACHEQUE=\"" + dataemissao + "\" ";
		// RECIBO joins series, receipt number and the column 4 value with no separator. The line
		// and payment builders join the same kind of parts, each taking them from its own column
		// positions.
		resultString += "RECIBO=\"" + (nr_serie + nr_recibo + numRecibo) + "\" ";
		resultString += "ENTIDADE=\"" + cod_cliente + "\" ";
		resultString += "ANULADO=\"" + anulado + "\" ";
		resultString += "NUMERA=\"" + numeracao + "\" ";
		resultString += "ADIANTAMENTO=\"" + adiantamento + "\" ";
		resultString += "NOTAS=\"" + (notas == null ? "" : Utils.normalizeXML(notas)) + "\" ";
		
		resultString += "> </COBRANCA>";
		
		return resultString;
		
		
	}
	
	/**
	 * Reads columns 0 to 6 of one receipt line. Here the series and number are in columns 5 and 6,
	 * and the numbering is in column 1.
	 */
	public static String createReceiptLinesString(Cursor cursor){
		
		double valor = cursor.getDouble(0);
		String numeracao = cursor.getString(1);
		String doc = cursor.getString(2);
		String operacao = cursor.getString(3);
		double desconto = cursor.getDouble(4);
		String nr_serie = cursor.getString(5);
		String nr_recibo = cursor.getString(6);
		
		String pdaID = Preferences.getCurrentStore(Values.appContext);
		
		// A negative amount is flipped to positive before the discount is added, so both credit
		// and debit lines yield a positive VALOR.
		if (valor < 0){
			valor *= -1;
		}
		
		String resultString = "<LINHASCOBRA ";
			
		resultString += "ESTABELECIMENTO=\"" + pdaID + "\" ";
		// VALOR is the absolute amount plus the discount. For example, valor -50 and desconto 5
		// give "55.0", while DESCONTO still shows "5.0".
		resultString += "VALOR=\"" + String.valueOf(valor + desconto) + "\" ";
		resultString += "RECIBO=\"" + (nr_serie + nr_recibo + numeracao) + "\" ";
		resultString += "DOCUMENTO=\"" + doc + "\" ";
		resultString += "OPERACAO=\"" + operacao + "\" ";
		resultString += "NUMCOBRANCA=\"" + "" + "\" ";
		resultString += "ANULADO=\"" + "N" + "\" ";
		resultString += "DESCONTO=\"" + desconto + "\" ";
		
		resultString += "> </LINHASCOBRA>";
		
		return resultString;
	}
	
	/**
	 * Reads columns 0 to 9 of one payment. The payment's own issue date and amount are written
	 * here, unlike the header, which leaves the payment fields empty.
	 */
	public static String createReceiptPaymentsString(Cursor cursor){
		
		String numeracao = cursor.getString(0);
		String tipoPag = cursor.getString(1);
		
		String dataEmissao = cursor.getString(2);
		double valor = cursor.getDouble(3);
		String banco = cursor.getString(4);
		String numCheque = cursor.getString(5);
		String dataCheque = cursor.getString(6);
		String entidade = cursor.getString(7);
		String nr_serie = cursor.getString(8);
		String nr_recibo = cursor.getString(9);
		
		
		VendorConfigurations conf = VendorConfigurations.getInstance();
		String pdaID = Preferences.getCurrentStore(Values.appContext);
		String vendedor = conf.getUsername();
		
		String resultString = "<FORMASPAGA ";
		
		resultString += "ESTABELECIMENTO=\"" + pdaID + "\" ";
		resultString += "RECIBO=\"" + (nr_serie + nr_recibo + numeracao) + "\" ";
		resultString += "VENDEDOR=\"" + vendedor + "\" ";
		resultString += "ENTIDADE=\"" + entidade + "\" ";
		resultString += "TIPOPAGA=\"" + tipoPag + "\" ";
		resultString += "DATA=\"" + dataEmissao + "\" ";
		resultString += "VALOR=\"" + valor + "\" ";
		// The bank, cheque number and cheque date become empty strings when null, because they
		// apply only to some payment types.
		resultString += "BANCO=\"" + (banco == null ? "" : banco) + "\" ";
		resultString += "NUMCHEQUE=\"" + (numCheque == null ? "" : numCheque) + "\" ";
		resultString += "DATACHEQUE=\"" + (dataCheque == null ? "" : dataCheque) + "\" ";
		
		resultString += "> </FORMASPAGA>";
		
		return resultString;
		
		
	}
	
	/**
	 * Reads columns 0 to 32 of a contact row. The result starts with the contact id and a
	 * semicolon, which differs from the colon used by createDocumentString.
	 */
	public static String createContactString(Cursor cursor){
		
		String createdBy = Utils.normalizeXML(cursor.getString(0));
		String date = Utils.normalizeXML(cursor.getString(1));
		String entityId = Utils.normalizeXML(cursor.getString(2));
		String typeCode = Utils.normalizeXML(cursor.getString(3));
		String originCode = Utils.normalizeXML(cursor.getString(4));
		String expectCode = Utils.normalizeXML(cursor.getString(5));
		String opportunity = Utils.normalizeXML(cursor.getString(6));
		String notes = Utils.normalizeXML(cursor.getString(7));
		String name = Utils.normalizeXML(cursor.getString(8));
		String email = Utils.normalizeXML(cursor.getString(9));
		String phone = Utils.normalizeXML(cursor.getString(10));
		String fax = Utils.normalizeXML(cursor.getString(11));
		String address1 = cursor.getString(12);
		String address2 = cursor.getString(13);
		String postalCode = Utils.normalizeXML(cursor.getString(14));
		String city = Utils.normalizeXML(cursor.getString(15));
		String country = Utils.normalizeXML(cursor.getString(16));
		String website = Utils.normalizeXML(cursor.getString(17));
		String nif = Utils.normalizeXML(cursor.getString(18));
		String contact = Utils.normalizeXML(cursor.getString(19));
		String contactPhone = Utils.normalizeXML(cursor.getString(20));
		String contactPost = Utils.normalizeXML(cursor.getString(21));
		String duration = Utils.normalizeXML(cursor.getString(22));
		String nextContactDate = Utils.normalizeXML(cursor.getString(23));
		String nextContactHour = Utils.normalizeXML(cursor.getString(24));
		double value = cursor.getDouble(25);
		String routeId = Utils.normalizeXML(cursor.getString(26));
		String vendorId = Utils.normalizeXML(cursor.getString(27));
		String statusId = Utils.normalizeXML(cursor.getString(28));
		String nextFollowupTypeId = Utils.normalizeXML(cursor.getString(29));
		String contactId = Utils.normalizeXML(cursor.getString(30));
		boolean newApp = cursor.getInt(31) == 1;
		String store = cursor.getString(32);
		
		//cut address if size > 60
		if((address1==null?0:address1.length())>60 || (address2==null?0:address2.length())>60){
			String address = (address1==null?"":address1) + (address2==null?"":address2);
			address1 = address.substring(0, 60);
			if(address.length()<120){
				address2 = address.substring(60);
			}else{
				address2 = address.substring(60, 120);
			}
		}
		
		// Escaping of the address lines is done only when they are appended, after the cut, so the
		// 60-character limit counts raw characters. The escaped output can therefore be longer
		// than 60.
		String resultString = "";
		
		// The id and semicolon in front of the element are not XML. The CONTACT start tag is
		// closed with ">" at the end but has no end tag, so children and the closing tag must be
		// appended afterwards.
		resultString += contactId + ";<CONTACT ";
	
		resultString += "CONTACT_ID=\"" + contactId + "\" "; 
		resultString += "CREATED_BY=\"" + createdBy + "\" "; 
		resultString += "DATE=\"" + date + "\" "; 
		resultString += "ENTITY_ID=\"" + entityId + "\" "; 
		resultString += "TYPE_CODE=\"" + typeCode + "\" ";
		resultString += "ORIGIN_CODE=\"" + originCode + "\" ";
		resultString += "EXPECT_CODE=\"" + expectCode + "\" ";
		resultString += "OPPORTUNITY=\"" + opportunity + "\" ";
		resultString += "NOTES=\"" + notes + "\" ";
		resultString += "NAME=\"" + name + "\" ";
		resultString += "EMAIL=\"" + email + "\" ";
		resultString += "PHONE=\"" + phone + "\" ";
		resultString += "FAX=\"" + fax + "\" ";
		resultString += "ADDRESS1=\"" + Utils.normalizeXML(address1) + "\" ";
		resultString += "ADDRESS2=\"" + Utils.normalizeXML(address2) + "\" ";
		resultString += "POSTAL_CODE=\"" + postalCode + "\" ";
		resultString += "CITY=\"" + city + "\" ";
		resultString += "COUNTRY=\"" + country + "\" ";
		resultString += "WEBSITE=\"" + website + "\" ";
		resultString += "NIF=\"" + nif + "\" ";
		resultString += "CONTACT=\"" + contact + "\" ";
		resultString += "CONTACT_PHONE=\"" + contactPhone + "\" ";
		resultString += "CONTACT_POST=\"" + contactPost + "\" ";
		resultString += "DURATION=\"" + duration + "\" ";
		resultString += "NEXT_CONTACT_DATE=\"" + nextContactDate + "\" ";
		resultString += "NEXT_CONTATC_HOUR=\"" + nextContactHour + "\" ";
		resultString += "VALUE=\"" + value + "\" ";
		resultString += "ROUTE_ID=\"" + routeId + "\" ";
		resultString += "VENDOR_ID=\"" + vendorId + "\" ";
		resultString += "STATUS_ID=\"" + statusId + "\" ";
		resultString += "NEXT_FOLLOWUP_TYPE_ID=\"" + nextFollowupTypeId + "\" ";
		resultString += "STORE=\"" + store + "\" ";
		// OPERATION is "N" when column 31 equals 1, and "U" for any other value.
		resultString += "OPERATION=\"" + (newApp ? "N" : "U") + "\" ";
		resultString += ">";
		
		return resultString;
		
	}
	
	/**
	 * Reads columns 0 to 15 of a follow-up and closes the element within the last attribute line.
	 * The contact id in column 7 is read as an int, so CONTACT_ID is always numeric, with 0 when
	 * that column is null.
	 */
	public static String createFollowUpString(Cursor cursor){
		
		String owner = Utils.normalizeXML(cursor.getString(0));
		String date = Utils.normalizeXML(cursor.getString(1));
		String followupTypeCode = Utils.normalizeXML(cursor.getString(2));
		String notes = Utils.normalizeXML(cursor.getString(3));
		String name = Utils.normalizeXML(cursor.getString(4));
		String post = Utils.normalizeXML(cursor.getString(5));
		String vendorId = Utils.normalizeXML(cursor.getString(6));
		int contactId = cursor.getInt(7);
		String followUpTypeId = Utils.normalizeXML(cursor.getString(8));
		String statusId = Utils.normalizeXML(cursor.getString(9));
		String value = Utils.normalizeXML(cursor.getString(10));
		String expectCode = Utils.normalizeXML(cursor.getString(11));
		String nextContactDate = Utils.normalizeXML(cursor.getString(12));
		String nextContactHour = Utils.normalizeXML(cursor.getString(13));
		String duration = Utils.normalizeXML(cursor.getString(14));
		String followUpId = Utils.normalizeXML(cursor.getString(15));
		
		String resultString = "<CONTACTFOLLOWUP ";
		
		resultString += "OWNER=\"" + owner + "\" ";
		resultString += "DATE=\"" + date + "\" ";
		resultString += "FOLLOWUP_TYPE_CODE=\"" + followupTypeCode + "\" ";
		resultString += "NOTES=\"" + notes + "\" ";
		resultString += "NAME=\"" + name + "\" ";
		resultString += "POST=\"" + post + "\" ";
		resultString += "VENDOR_ID=\"" + vendorId + "\" ";
		resultString += "CONTACT_ID=\"" + contactId + "\" ";
		resultString += "FOLLOWUP_TYPE_ID=\"" + followUpTypeId + "\" ";
		resultString += "STATUS_ID=\"" + statusId + "\" ";
		resultString += "VALUE=\"" + value + "\" ";
		resultString += "EXPECT_CODE=\"" + expectCode + "\" ";
		resultString += "NEXT_CONTACT_DATE=\"" + nextContactDate + "\" ";
		resultString += "NEXT_CONTACT_HOUR=\"" + nextContactHour + "\" ";
		resultString += "DURATION=\"" + duration + "\" ";
		resultString += "FOLLOWUP_ID=\"" + followUpId + "\"> </CONTACTFOLLOWUP>";			
		
		return resultString;
		
	}
	
	/**
	 * Reads columns 0 to 7 and writes a self-closing ACTIVIDADE element. The four category ids are
	 * read as ints, so a null column is written as "0".
	 */
	public static String createActivityString(Cursor cursor){
		
		String customerID = Utils.normalizeXML(cursor.getString(0));
		String vendorID = Utils.normalizeXML(cursor.getString(1));
		String date = Utils.normalizeXML(cursor.getString(2));
		int idActivitiesType = cursor.getInt(3);
		int idActivitiesCategory = cursor.getInt(4);
		int idActivitiesReason = cursor.getInt(5);
		int idActivitiesResult = cursor.getInt(6);
		String notes = Utils.normalizeXML(cursor.getString(7));
		
		String resultString = "<ACTIVIDADE ";
		
		resultString += "CLIENTE=\"" + customerID + "\" ";
		resultString += "VENDEDOR=\"" + vendorID + "\" ";
		resultString += "DATA=\"" + date + "\" ";
		resultString += "ID_ACTIVIDADESTIPO=\"" + idActivitiesType + "\" ";
		resultString += "ID_ACTIVIDADESCATEGORIA=\"" + idActivitiesCategory + "\" ";
		resultString += "ID_ACTIVIDADESMOTIVOS=\"" + idActivitiesReason + "\" ";
		resultString += "ID_ACTIVIDADESRESULTADOS=\"" + idActivitiesResult + "\" ";
		resultString += "NOTAS=\"" + notes + "\" />";
		
		return resultString;
		
	}
	
	/**
	 * Unlike the other builders, this one writes its values as child elements inside InvoiceCancel
	 * rather than as attributes. Only the date and reason are escaped; the id is a number.
	 */
	public static String createCancelDocString(Cursor cursor){
		
		int id = cursor.getInt(0);
		String cancelDate = Utils.normalizeXML(cursor.getString(1));
		String cancelReason = Utils.normalizeXML(cursor.getString(2));
		
		String resultString = "<InvoiceCancel>" + "<Id>" + String.valueOf(id) + "</Id>";
		
		resultString += "<CancelDate>" + cancelDate + "</CancelDate>";
		resultString += "<CancelReason>" + cancelReason + "</CancelReason></InvoiceCancel>";
		
		return resultString;
		
	}
	
	/**
	 * Reads columns 0 to 7 directly while building the string. Only NOTAS is escaped, and
	 * COD_RECURSO is always empty.
	 */
	public static String createFormString(Cursor cursor){
		
		String resultString = "<FORMULARIO ";
		
		resultString += "ID_FORMULARIO=\"" + cursor.getInt(0) + "\" ";
		resultString += "ID_VENDEDOR=\"" + cursor.getInt(1) + "\" ";
		resultString += "DATA=\"" + cursor.getString(2) + "\" ";
		resultString += "ID_TIPO=\"" + cursor.getInt(3) + "\" ";
		resultString += "ID_ASSISTENCIA=\"" + cursor.getInt(4) + "\" ";
		resultString += "TIPODONO=\"" + cursor.getString(5) + "\" ";
		resultString += "ID_DONO=\"" + cursor.getInt(6) + "\" ";
		resultString += "NOTAS=\"" + Utils.normalizeXML(cursor.getString(7)) + "\" ";
		resultString += "COD_RECURSO=\"" + "" + "\" ";
		
		resultString += "/>";
		
		return resultString;
		
	}
	
	/**
	 * The first three columns (form id, vendor id and date) are read exactly as createFormString
	 * reads them. Each answer row then adds the question id and the escaped answer and notes.
	 */
	public static String createFormLnString(Cursor cursor){

		String resultString = "<FORMULARIOLN ";

		resultString += "ID_FORMULARIO=\"" + cursor.getInt(0) + "\" ";
		resultString += "ID_VENDEDOR=\"" + cursor.getInt(1) + "\" ";
		resultString += "DATA=\"" + cursor.getString(2) + "\" ";
		resultString += "ID_PERGUNTA=\"" + cursor.getInt(3) + "\" ";
		resultString += "RESPOSTA=\"" + Utils.normalizeXML(cursor.getString(4)) + "\" ";
		resultString += "NOTAS=\"" + Utils.normalizeXML(cursor.getString(5)) + "\" ";
		
		resultString += "/>";
		
		return resultString;

	}

}
