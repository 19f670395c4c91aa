/*
 * Checks printing under Robolectric, from the copies dialog that PrintManager opens, through
 * filling .frm layouts with rows from the .sql queries stored beside them, to ApexManager writing
 * the result to a file. Each test writes its template files to external storage and adds its rows
 * through ScreensTest.row before PrintManager reads them. The database singleton is opened before
 * each test and emptied after it. The welvatro.output property that the second test sets is
 * cleared afterwards, so no later test writes to its file.
 */
package pt.brileza.android.myteam.assetsmanagement;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.CopiesNumberDialog;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.print.ApexManager;
import pt.brileza.android.myteam.assetsmanagement.utils.print.PrintManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Printing: copies asked, templates filled from the database per copy, sent to the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

	/**
	 * Runs before each test. The first test passes the singleton to PrintManager as it is, so the
	 * database must already be open here.
	 */
	@Before
	public void appStarted() {
		// What LoginActivity does on create, before anything can print.
		Values.appContext = LicensedApp.app();
		DatabaseManager.getInstance().open();
	}

	@After
	public void clean() {
		// Cleared first, so a later test in the same process does not send printer output to this
		// test's temporary file.
		System.clearProperty("welvatro.output");
		DatabaseManager db = DatabaseManager.getInstance();
		// Opened again so clearing works whatever state the test left the database in. It is
		// closed afterwards, so the next @Before starts from its own open.
		db.open();
		db.clearDatabase();
		db.close();
	}

	@Test
	public void copiesAreAskedBeforePrinting() {
		DialogsTest.Host host = DialogsTest.host();
		PrintManager.getInstance().requestCopiesNumber(host, DatabaseManager.getInstance(), "GUIA");
		// Runs the queued fragment transaction, so the dialog exists before it is looked up by its
		// tag.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ((CopiesNumberDialog) host.getSupportFragmentManager().findFragmentByTag("copiesDialog")).getDialog();
		assertEquals(host.getString(R.string.print), shadowOf(dialog).getTitle().toString());
		// The field starts at 1, so accepting at once would ask for a single copy.
		assertEquals("1", ((EditText) dialog.findViewById(R.id.copiesField)).getText().toString());

		// Zero is refused: the test expects ok to yield the invalid_value text, and no answer
		// reaches the host.
		DialogsTest.type(dialog, R.id.copiesField, "0");
		assertEquals(host.getString(R.string.invalid_value), DialogsTest.ok(dialog));
		DialogsTest.type(dialog, R.id.copiesField, "2");
		// Two is accepted, so no error text comes back and the host records exactly one answer.
		assertEquals(null, DialogsTest.ok(dialog));
		assertEquals("[copies 2]", host.answers.toString());
	}

	@Test
	public void templatesAreFilledPerCopyAndPrinted() throws Exception {
		// PrintDocuments keeps the templates folder of its first use in the process: only this test uses it.
		File templates = new File(Environment.getExternalStorageDirectory(), "PowerSales/Templates");
		templates.mkdirs();
		// Each field marker's whole length, from @ to its last x, is the printed width.
		// @LIC_NAME1xxxxxx is 16 wide and @R_IDx is 6 wide. The header row is therefore the
		// 11-letter name plus 5 spaces, then 7 right-aligned in 6 characters, 22 characters in
		// all.
		Files.write(new File(templates, "GUIA.frm").toPath(), ("<HEADER>\n#TXTDUPLICADO|#TXTSEGUNDVIA|\n@LIC_NAME1xxxxxx@R_IDx\n<\\HEADER>\n"
				+ "<LOGOTYPE><\\LOGOTYPE>\n<LINES>\n@NAMExxxxxxxxxxxxxxxx@R_QTYx\n<\\LINES>\n").getBytes(StandardCharsets.UTF_8));
		// PARAM_DOC_ID takes the document id passed to prepare*, so with 7 only the first of the
		// two configuration rows below is read. The lines query orders operators by NAME, which
		// puts Ana first.
		Files.write(new File(templates, "GUIA.sql").toPath(), ("<HEADER>select LIC_NAME1, POS_CONFIGURATIONS_ID as R_ID from POS_CONFIGURATIONS\n"
				+ " where POS_CONFIGURATIONS_ID = PARAM_DOC_ID<\\HEADER>\n<LINES>select NAME, OPERATOR_ID as R_QTY from POS_OPERATORS order by NAME<\\LINES>")
				.getBytes(StandardCharsets.UTF_8));
		ScreensTest.row("POS_CONFIGURATIONS", "POS_CONFIGURATIONS_ID", "7", "LIC_NAME1", "Brileza Lda");
		ScreensTest.row("POS_CONFIGURATIONS", "POS_CONFIGURATIONS_ID", "8", "LIC_NAME1", "Outra");
		// The expected text prints this name as Bruno Alvares, so the accent is dropped on the way
		// to the printout.
		ScreensTest.row("POS_OPERATORS", "NAME", "Bruno Álvares", "OPERATOR_ID", "12");
		ScreensTest.row("POS_OPERATORS", "NAME", "Ana", "OPERATOR_ID", "3");
		DialogsTest.Host host = DialogsTest.host();
		DatabaseManager db = DatabaseManager.getInstance();

		// Two copies are asked for, so the list holds one filled text per copy, in order.
		List<String> copies = PrintManager.getInstance().prepareDepositPrinting(host, db, 2, "GUIA", 7);
		// A document template is found under its own name, as a deposit's.
		List<String> document = PrintManager.getInstance().prepareDocumentPrinting(host, db, 1, "GUIA", 7, 0);
		// The #TXT row's columns are 13 wide, the length of #TXTDUPLICADO. Each copy gets its own
		// label in the first column: Original plus 5 spaces, then Duplicado plus 4. The second
		// column prints 2ª Via plus 7 spaces in both.
		String slip = "|2ª Via       |\nBrileza Lda          7\n\n<LOGOTYPE>\n\nAna                        3\nBruno Alvares             12\n\n\n\n";
		assertEquals(Arrays.asList("Original     " + slip, "Duplicado    " + slip), copies);
		// The document call with one copy gives only the Original text, the same as the deposit's
		// first copy.
		assertEquals(Arrays.asList("Original     " + slip), document);

		// The test reads back from this file what the printer side writes to the path named by
		// welvatro.output.
		File printed = File.createTempFile("welvatro", ".out");
		printed.deleteOnExit();
		System.setProperty("welvatro.output", printed.getPath());
		List<Integer> events = new ArrayList<>();
		// The handler on the main looper records each message's what value, so the test can wait
		// for the connection messages and check their order.
		ApexManager apex = new ApexManager(host, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				events.add(msg.what);
			}
		});
		apex.connect("00:11:22:33:44:55");
		// The write is sent only after message 10 has been recorded. After stop, the test waits
		// for 13, and exactly these two messages are expected, in that order.
		LicensedApp.waitFor(() -> events.contains(10));
		apex.write(document.get(0));
		apex.stop();
		LicensedApp.waitFor(() -> events.contains(13));
		assertEquals("[10, 13]", events.toString());
		String logo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PowerSales/logo.png";
		// The file holds the document as written, except that <LOGOTYPE> becomes an image line
		// naming PowerSales/logo.png under external storage. The width part of that line is cut
		// out before comparing, so any width matches.
		assertEquals(document.get(0).replace("<LOGOTYPE>", "[IMAGE " + logo + "]\n"),
				new String(Files.readAllBytes(printed.toPath()), StandardCharsets.UTF_8).replaceFirst(" width=\\d+]", "]"));

		// Paged, header not repeated: it still heads the first page and keeps its line on the next.
		String paged = "<CONFIGS>SPLIT_PAGES=1;ID=1;HEADER=0;FOOTER=1;LINES=4;TOP=0;BOTTOM=0;LID=1;LHEADER=1;LBOTTOM=1;LLAST=-1;"
				+ "LAST=null;ALIGN=0;<\\CONFIGS>\n<ID>\n@Txxx\n<\\ID>\n<HEADER>\n@LIC_NAME1xxxxxx\n<\\HEADER>\n<LINES>\n@NAMExxxxxxxxxxxx\n<\\LINES>\n"
				+ "<FOOTER>\n@Txxx\n<\\FOOTER>\n";
		// In the expected text for this layout, LINES=4 gives pages of four lines each: ID, the
		// header or its blank, one operator, and the footer. Ana lands on page one under the name,
		// and Bruno Alvares on page two under an empty line. Each field is padded to its marker
		// width: 5 for @Txxx, 16 for the name and 17 for the operator.
		String sql = "<ID>select 'Guia' as T<\\ID><HEADER>select LIC_NAME1 from POS_CONFIGURATIONS where POS_CONFIGURATIONS_ID = PARAM_DOC_ID"
				+ "<\\HEADER><LINES>select NAME from POS_OPERATORS order by NAME<\\LINES><FOOTER>select 'Fim' as T<\\FOOTER>";
		template(templates, "FOLHAS", paged, sql);
		// A one-copy paged print gives a single list entry that holds both pages and ends with one
		// extra newline.
		assertEquals(Arrays.asList("Guia \nBrileza Lda     \nAna              \nFim  \nGuia \n\nBruno Alvares    \nFim  \n\n"),
				PrintManager.getInstance().prepareDepositPrinting(host, db, 1, "FOLHAS", 7));
		// A config value missing, or a section whose query fails: no document.
		template(templates, "SEMLINHAS", paged.replace("LINES=4", "LINES="), sql);
		template(templates, "ERRO", paged, sql.replace("POS_OPERATORS", "NO_TABLE"));
		// Both broken templates give null rather than a partial document.
		assertEquals(null, PrintManager.getInstance().prepareDepositPrinting(host, db, 1, "SEMLINHAS", 7));
		assertEquals(null, PrintManager.getInstance().prepareDepositPrinting(host, db, 1, "ERRO", 7));

		// A template that is not there.
		assertEquals(null, PrintManager.getInstance().prepareDepositPrinting(host, db, 1, "RECIBO", 7));
		// A missing template also gives null, and shows the template-not-found error dialog.
		LicensedApp.waitForDialog(R.string.error_template_not_found);
	}

	/**
	 * Writes the .frm layout and the .sql queries under the same name, overwriting any earlier
	 * pair, since the print calls look a template up by that name.
	 */
	static void template(File folder, String name, String frm, String sql) throws Exception {
		Files.write(new File(folder, name + ".frm").toPath(), frm.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, name + ".sql").toPath(), sql.getBytes(StandardCharsets.UTF_8));
	}
}
