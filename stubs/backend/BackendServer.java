/*
 * Stand-in for the app's own SOAP back end (the company's server, which cannot be had here),
 * written from the app's callers (WebServiceManager, LoginActivity, XmlParser, WebPageActivity).
 * It is a small working replacement, not the real server. Plain JDK only (no android classes):
 * tests start it in the JVM, or it runs alone with
 *     java backend.BackendServer <port> <data file> <folder>
 * It listens on 127.0.0.1, dispatches on the first element under soap:Body and serves, from its
 * data file (backend-data.txt beside this file: operators, the configuration row, photo tags):
 *  - Mobile_GetOperatorData: checks operador + password against the POS_OPERATORS rows;
 *  - Get_Data_WithFileName: the POS_OPERATORS row of the vendedor and every other row that is not
 *    another operator's, one DATASET_RETURN row a line;
 *  - Mobile_InsertCommunicationLog: appends a line to <folder>/communication.log;
 *  - AddNewTask: numbers tasks from 1 (counter) with a random key, appends to <folder>/tasks.log;
 *  - uploadMyTeamDocument: stores <folder>/documents/<UserCode>/<fileName>.<fileExtension> and
 *    appends its date, subject and notes, as typed, to <folder>/documents.log;
 *  - uploadOperatorPhoto: stores <folder>/operators/<operatorID>.jpg.
 * Tags in the answers are literal, as the app splits on them; values are XML-escaped.
 * Any other method gets a SOAP fault with HTTP 500.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BackendServer {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final HttpServer server;
	private final File folder;
	/* The data file's rows in order: table name and columns (in order). */
	private final List<String> tables = new ArrayList<String>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private final AtomicInteger taskCounter = new AtomicInteger();
	private final Random random = new Random();

	/**
	 * Reads the data file and starts listening on 127.0.0.1.
	 * @param port The port, 0 for any free one.
	 * @param dataFile Lines "TABLE|COLUMN=value|COLUMN=value"; empty lines and lines starting with # are skipped.
	 * @param folder Where uploads and logs go (created if missing).
	 */
	public static BackendServer start(int port, File dataFile, File folder) throws IOException {
		return new BackendServer(port, dataFile, folder);
	}

	private BackendServer(int port, File dataFile, File folder) throws IOException {
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
			tables.add(parts[0]);
			rows.add(row);
		}
		this.folder = folder;
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer backend = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("Back end listening on http://127.0.0.1:" + backend.getPort());
	}

	private void answer(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Element call = readCall(exchange.getRequestBody().readAllBytes());
			String method = call.getLocalName();
			String result;
			switch (method) {
				case "Mobile_GetOperatorData": result = getOperatorData(call); break;
				case "Get_Data_WithFileName": result = getData(call); break;
				case "Mobile_InsertCommunicationLog": result = insertCommunicationLog(call); break;
				case "AddNewTask": result = addNewTask(call); break;
				case "uploadMyTeamDocument": result = uploadDocument(call); break;
				case "uploadOperatorPhoto": result = uploadOperatorPhoto(call); break;
				default: result = null;
			}
			if (result == null) {
				status = 500;
				body = envelope(fault("soap:Client", "Unknown method: " + method));
			} else {
				body = envelope("<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\">\r\n<"
						+ method + "Result>\r\n" + result + "\r\n</" + method + "Result>\r\n</" + method + "Response>");
			}
		} catch (Exception e) {
			status = 500;
			body = envelope(fault("soap:Server", e.toString()));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/* ####### Operations ####### */

	private String getOperatorData(Element call) {
		Map<String, String> op = operator(param(call, "operador"));
		if (op == null || !param(call, "password").equals(op.get("PASSWORD"))) {
			return "<Error>-4</Error><Message>Operador ou palavra-passe errados.</Message>";
		}
		return "<Error>0</Error><Message>OK</Message>"
				+ tag("codigo_operador", op.get("USERNAME")) + tag("pass_operador", op.get("PASSWORD"))
				+ tag("store", op.get("STORE")) + tag("id_operador", op.get("OPERATOR_ID"));
	}

	private String getData(Element call) {
		Map<String, String> op = operator(param(call, "vendedor"));
		if (op == null) {
			return "<Error>-4</Error><Message>Operador desconhecido.</Message>";
		}
		StringBuilder sb = new StringBuilder("<Error>0</Error>");
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> row = rows.get(i);
			if (tables.get(i).equals("POS_OPERATORS") && row != op) {
				continue;
			}
			// One row a line, with no whitespace inside it.
			sb.append("\r\n<DATASET_RETURN>").append(tag("TABLE_NAME", tables.get(i)));
			for (Map.Entry<String, String> column : row.entrySet()) {
				sb.append(tag(column.getKey(), column.getValue()));
			}
			sb.append("</DATASET_RETURN>");
		}
		return sb.toString();
	}

	private String insertCommunicationLog(Element call) throws IOException {
		append("communication.log", LocalDateTime.now() + "|" + param(call, "versionApp") + "|"
				+ param(call, "operation") + "|" + param(call, "sellerCode") + "|" + param(call, "idTerminal"));
		return "<Error>0</Error>";
	}

	private String addNewTask(Element call) throws Exception {
		// <parameters> holds the task as escaped XML: its text is the XML itself.
		Element task = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new ByteArrayInputStream(param(call, "parameters").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		int taskId = taskCounter.incrementAndGet();
		int keyId = 1 + random.nextInt(999999);
		append("tasks.log", taskId + "|" + keyId + "|" + param(task, "TASK") + "|" + param(task, "ID1"));
		return "<ErrorNumber>0</ErrorNumber><taskid>" + taskId + "</taskid><keyid>" + keyId + "</keyid>";
	}

	private String uploadDocument(Element call) throws IOException {
		File dir = new File(folder, "documents" + File.separator + param(call, "UserCode"));
		dir.mkdirs();
		String file = param(call, "fileName") + "." + param(call, "fileExtension");
		Files.write(new File(dir, file).toPath(), Base64.getMimeDecoder().decode(param(call, "fileContent")));
		append("documents.log", param(call, "UserCode") + "|" + file + "|" + param(call, "docDate") + "|" + param(call, "docSubject") + "|" + param(call, "docNotes"));
		return "<Error>0</Error><Message>Documento recebido.</Message>";
	}

	private String uploadOperatorPhoto(Element call) throws IOException {
		File dir = new File(folder, "operators");
		dir.mkdirs();
		Files.write(new File(dir, param(call, "operatorID") + ".jpg").toPath(),
				Base64.getMimeDecoder().decode(param(call, "fileContent")));
		return "<Error>0</Error><Message>Fotografia do operador recebida.</Message>";
	}

	/* ####### Helpers ####### */

	/** The POS_OPERATORS row whose USERNAME is the code, or null. */
	private Map<String, String> operator(String code) {
		for (int i = 0; i < rows.size(); i++) {
			if (tables.get(i).equals("POS_OPERATORS") && code.equals(rows.get(i).get("USERNAME"))) {
				return rows.get(i);
			}
		}
		return null;
	}

	/** The first element under soap:Body of the request. */
	private static Element readCall(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node node = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
				.getElementsByTagNameNS(SOAP_NS, "Body").item(0).getFirstChild();
		while (node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	/** The text of the first element named so under the given one, "" if there is none. */
	private static String param(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent();
	}

	private void append(String logName, String line) throws IOException {
		Files.write(new File(folder, logName).toPath(), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\r\n<soap:Body>\r\n" + content
				+ "\r\n</soap:Body>\r\n</soap:Envelope>\r\n";
	}

	private static String fault(String code, String text) {
		return "<soap:Fault><faultcode>" + code + "</faultcode>" + tag("faultstring", text) + "</soap:Fault>";
	}

	private static String tag(String name, String value) {
		StringBuilder sb = new StringBuilder("<").append(name).append('>');
		for (char c : (value == null ? "" : value).toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.append("</").append(name).append('>').toString();
	}
}
