/*
 * Tests WebPageActivity against a local BackendServer that writes into a temporary folder, which
 * the tests then read. Before each test the results of a login are put in place by hand: granted
 * permissions, activation against the server, the operator in VendorConfigurations, a cleared
 * database with one photo tag, GPS on, and an emptied FileProvider root cache. Each test opens the
 * workspace through open, which keeps the controller that the lifecycle helpers use. It then
 * drives the workspace by feeding WebViewClient page events, activity results and dialog clicks,
 * idling the main looper after each step.
 */
package pt.brileza.android.myteam.assetsmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.activities.WebPageActivity;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workspace (WebPageActivity) of operator OP1 (id 1), against the back end replacement. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {

	/**
	 * Equipment page with idEquipment=42. Files saved from it are named with _Eq_42_ and counted
	 * by getPhotosNr(42).
	 */
	private static final String DOCS = "/TaskAutomation/Inventario_EquipamentoDocs.aspx?idInventario=3&idPlant=2&idEquipment=42&oOut=0";
	/**
	 * The folder the server writes to. Tests read tasks.log, documents.log and the documents and
	 * operators subfolders from it.
	 */
	private static File served;
	/**
	 * One server for the whole class, started before the first test and stopped after the last.
	 */
	private static BackendServer server;
	/**
	 * Set by open. returnTo and the lifecycle steps in tests act on it, so each test must call
	 * open first.
	 */
	private ActivityController<WebPageActivity> controller;
	private DatabaseManager db;

	@BeforeClass
	public static void startServer() throws Exception {
		served = Files.createTempDirectory("backend").toFile();
		server = LicensedApp.startServer(served);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** What the login leaves: licence preferences, the operator in VendorConfigurations, a photo tag (LoadTask). */
	@Before
	public void loggedIn() throws Exception {
		LicensedApp.grantPermissions();
		// Activating against the server gives the saved domain that domain() returns. The first
		// test expects the loaded URL under that domain and a matching line in the server's
		// tasks.log.
		LicensedApp.activated(server, LicensedApp.daysAgo(0));
		Values.appContext = LicensedApp.app();
		VendorConfigurations.getInstance().setOperatorID(1);
		VendorConfigurations.getInstance().setUsername("OP1");
		VendorConfigurations.getInstance().setPassword("1234");
		db = DatabaseManager.getInstance();
		db.open();
		db.clearDatabase();
		// One photo tag row. fill picks spinner position 1 when saving a photo.
		db.addElement(list("1", "FRENTE", "Frente"), list("SALESUP_ID", "CODE", "NAME"), "POS_PHOTOS_TAG");
		// GPS is on by default, so the enable-GPS dialog does not cover other tests' dialogs. The
		// GPS test turns it off itself.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// FileProvider keeps its roots in a static cache; each test here has its own external storage folder.
		java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@Test
	public void workspaceOpensTheTaskTheServerCreated() throws Exception {
		WebPageActivity workspace = open();

		// The page loaded is the task call URL with the access key and the task id and key the
		// activity saved. The server logged that same id and key followed by INVENTARIOS_OP|1.
		int id = Preferences.getTaskAutomationID(workspace), key = Preferences.getTaskAutomationKey(workspace);
		assertEquals(domain() + "/TaskAutomation/Task_Automation_Call.aspx?accesskey=KEY-TEST&id_task=" + id + "&key=" + key,
				shadowOf(web(workspace)).getLastLoadedUrl());
		assertTrue(Files.readAllLines(new File(served, "tasks.log").toPath()).contains(id + "|" + key + "|INVENTARIOS_OP|1"));
	}

	@Test
	public void serverErrorShowsMessageWhoseOkClosesWorkspace() throws Exception {
		// Activating without a server overrides the activation from @Before, so loading the task
		// fails and the error dialog shows.
		LicensedApp.activated(null, LicensedApp.daysAgo(0));
		WebPageActivity workspace = open();

		press(LicensedApp.waitForDialog(R.string.error_loading_webpage), AlertDialog.BUTTON_POSITIVE);
		assertTrue(workspace.isFinishing());
	}

	@Test
	public void sessionEndPageClosesWorkspace() throws Exception {
		WebPageActivity workspace = open();
		// A logout page closes the workspace without a toast. A session error page closes it with
		// one.
		page(workspace, "/ApplicationError.aspx?appLogout=1");
		assertTrue(workspace.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());

		workspace = open();
		page(workspace, "/ApplicationError.aspx?error=session");
		assertTrue(workspace.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("sessão foi terminada"));
	}

	@Test
	public void barcodePageScansIntoTheNextPage() throws Exception {
		WebPageActivity workspace = open();
		String base = domain() + "/TaskAutomation/";

		page(workspace, "/TaskAutomation/ReadBarcode.aspx?idInventario=1&idPlant=2&tipo=leitura&search=1&oOut=0");
		// A leitura scan with search=1 goes to the equipment list, searching for the code. The
		// oOut=0 value comes back as 0.0.
		scan(workspace, "5601234567890");
		assertEquals(base + "Planta_Equipamentos.aspx?idInventario=1&idPlant=2&search=1&searchText=5601234567890&oOut=0.0",
				shadowOf(web(workspace)).getLastLoadedUrl());

		page(workspace, "/TaskAutomation/ReadBarcode.aspx?idInventario=1&idPlant=2&idEquipment=7&tipo=inventario&search=0&oOut=1");
		// An inventario scan with search=0 goes to the equipment page with barcode=0 and the code
		// URL-encoded, so its space becomes %20.
		scan(workspace, "AB 12");
		assertEquals(base + "Inventario_Equipamento.aspx?idInventario=1&idPlant=2&idEquipment=7&barcode=0&barcodeText=AB%2012&oOut=1.0",
				shadowOf(web(workspace)).getLastLoadedUrl());

		// No scanner app installed
		shadowOf(LicensedApp.app()).checkActivities(true);
		// With activity checks on, no scanner resolves, so loading the scan page shows the
		// no-reader dialog instead.
		page(workspace, "/TaskAutomation/ReadBarcode.aspx?idInventario=1&idPlant=2&tipo=leitura&search=1&oOut=0");
		LicensedApp.waitForDialog(R.string.no_barcode_reader);
	}

	@Test
	public void documentFromFileIsSavedAndUploaded() throws Exception {
		WebPageActivity workspace = open();
		page(workspace, DOCS);
		assertEquals(View.VISIBLE, workspace.findViewById(R.id.btnPhoto).getVisibility());
		// On the documents page, the photo button's negative choice picks a file with GET_CONTENT.
		workspace.findViewById(R.id.btnPhoto).performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
		Intent pick = shadowOf(workspace).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File pdf = new File(Environment.getExternalStorageDirectory(), "manual.pdf");
		byte[] content = "%PDF-1.4 manual".getBytes("UTF-8");
		Files.write(pdf.toPath(), content);
		// The returned URI comes from FileProvider with the package name plus .provider as its
		// authority.
		returnTo(workspace, pick, new Intent().setData(FileProvider.getUriForFile(workspace, workspace.getPackageName() + ".provider", pdf)));

		// Mistake: empty subject
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.subjectField)).setText("");
		// OK with an empty subject shows the error text inside the form, keeps the form open and
		// stores nothing.
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView error = form.findViewById(R.id.errorView);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(workspace.getString(R.string.invalid_subject_or_name), error.getText().toString());
		assertTrue(form.isShowing());
		assertEquals(0, db.getPhotosNr(42));

		fill(form, "Manual");
		// Saved locally under index 0 as Doc_Eq_42_0.pdf with its bytes unchanged. Once no photo
		// row is left pending, the same bytes are on the server under the operator's folder.
		assertArrayEquals(content, Files.readAllBytes(new File(Values.PATH_TO_ACTIVITYS_IMAGES_FOLDER, "Doc_Eq_42_0.pdf").toPath()));
		assertEquals(1, db.getPhotosNr(42));
		LicensedApp.waitFor(this::noPendingPhotos);
		assertArrayEquals(content, Files.readAllBytes(new File(served, "documents/OP1/Doc_Eq_42_0.pdf").toPath()));
	}

	@Test
	public void typedAmpersandAndLessThanArriveIntact() throws Exception {
		WebPageActivity workspace = open();
		page(workspace, DOCS);
		camera(workspace);
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.notesField)).setText("<2m");
		// Spaces in the subject become underscores on the server, while & in the subject and < in
		// the notes arrive as typed.
		fill(form, "Frente & verso");
		LicensedApp.waitFor(this::noPendingPhotos);
		String log = new String(Files.readAllBytes(new File(served, "documents.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("OP1|Foto_Eq_42_0.jpeg|") && log.contains("|Frente_&_verso|<2m"));
	}

	@Test
	public void photoTakenWhileTheWorkspaceIsRecreatedIsSaved() throws Exception {
		WebPageActivity workspace = open();
		page(workspace, DOCS);
		workspace.findViewById(R.id.btnPhoto).performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult capture = shadowOf(workspace).getNextStartedActivityForResult();
		try (OutputStream out = workspace.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			jpeg(out);
		}
		// Short of memory, the system made the workspace anew while the camera was open.
		controller.pause().recreate();
		// The result goes to the new activity instance from controller.get(), not to the one that
		// started the camera. The photo must still load and reach the form.
		shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
		controller.resume();
		idle();
		assertFalse(ShadowToast.showedToast("Erro ao carregar a fotografia."));
		fill((AlertDialog) ShadowDialog.getLatestDialog(), "Foto");
		assertEquals(1, db.getPhotosNr(42));
	}

	@Test
	public void pendingPhotosAreSentFromTheMenuTwice() throws Exception {
		WebPageActivity workspace = open();
		page(workspace, DOCS);
		ConnectivityManager network = (ConnectivityManager) workspace.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		RoboMenu menu = new RoboMenu(workspace);

		// Batch 0 takes two photos offline (numbers 0 and 1) and batch 1 takes one more (number
		// 2). Each offline save shows no_connection and leaves the photo pending, which makes the
		// send menu item visible.
		for (int batch = 0, taken = 0; batch < 2; batch++) {
			shadowOf(network).setActiveNetworkInfo(null);
			for (int i = 0; i < 2 - batch; i++, taken++) {
				camera(workspace);
				fill((AlertDialog) ShadowDialog.getLatestDialog(), "Foto " + taken);
				LicensedApp.waitForDialog(R.string.no_connection);
			}
			workspace.onPrepareOptionsMenu(menu);
			assertTrue(menu.findItem(R.id.menu_send_photos).isVisible());

			shadowOf(network).setActiveNetworkInfo(online);
			// Back online, sending uploads every pending photo taken so far and hides the item
			// again.
			shadowOf(workspace).clickMenuItem(R.id.menu_send_photos);
			LicensedApp.waitFor(this::noPendingPhotos);
			for (int i = 0; i < taken; i++)
				assertTrue(new File(served, "documents/OP1/Foto_Eq_42_" + i + ".jpeg").length() > 0);
			workspace.onPrepareOptionsMenu(menu);
			assertFalse(menu.findItem(R.id.menu_send_photos).isVisible());
		}
		// Three photos in all are stored for equipment 42.
		assertEquals(3, db.getPhotosNr(42));

		// Sending with nothing pending only shows a toast.
		shadowOf(workspace).clickMenuItem(R.id.menu_send_photos);
		assertEquals("Não existem fotos por enviar.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void operatorPhotoFromGalleryIsUploadedAndDeleted() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/operador.jpg");
		picture.getParentFile().mkdirs();
		try (OutputStream out = new java.io.FileOutputStream(picture)) {
			jpeg(out);
		}
		Gallery.picture = picture;
		// Registers Gallery under the media authority, so the picked content URI resolves to it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		WebPageActivity workspace = open();
		page(workspace, "/TaskAutomation/Inventarios.aspx");

		workspace.findViewById(R.id.btnPhoto).performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
		Intent pick = shadowOf(workspace).getNextStartedActivityForResult().intent;
		// Outside the documents page, the negative choice picks from the gallery with ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		returnTo(workspace, pick, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

		LicensedApp.waitFor(() -> "Fotografia do operador recebida.".equals(ShadowToast.getTextOfLatestToast()));
		// After the upload, the local copy named after the username is removed. The server keeps
		// the photo under the operator id, starting with the JPEG start-of-image marker.
		assertFalse(new File(Values.PATH_TO_OPERATOR_PHOTO, "OP1.jpeg").exists());
		byte[] stored = Files.readAllBytes(new File(served, "operators/1.jpg").toPath());
		assertEquals((byte) 0xFF, stored[0]);
		assertEquals((byte) 0xD8, stored[1]);
	}

	@Test
	public void exitClosesWorkspace() {
		WebPageActivity workspace = open();
		shadowOf(workspace).clickMenuItem(R.id.menu_exit);
		assertTrue(workspace.isFinishing());
	}

	@Test
	public void gpsOffAsksForSettingsAndOnRequestsUpdates() throws Exception {
		// GPS is turned off before opening, so the workspace asks for it to be turned on.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		WebPageActivity workspace = open();

		AlertDialog ask = LicensedApp.waitForDialog(R.string.enable_gps_message);
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		// Refusing only brings a new copy of the same dialog. Accepting opens the location
		// settings, and no location updates are requested yet.
		AlertDialog again = LicensedApp.waitForDialog(R.string.enable_gps_message);
		assertNotSame(ask, again);
		press(again, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(workspace).getNextStartedActivityForResult().intent.getAction());
		assertTrue(shadowOf(locations()).getLocationUpdateListeners().isEmpty());

		// Back from the settings with GPS on
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Resumed with GPS on, exactly one GPS listener is registered. Pausing removes all of
		// them.
		controller.pause().resume();
		assertEquals(1, shadowOf(locations()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		controller.pause();
		assertTrue(shadowOf(locations()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void pageAlertShowsDialogAndLocationIsForTheDomainOnly() {
		WebPageActivity workspace = open();
		WebChromeClient chrome = shadowOf(web(workspace)).getWebChromeClient();

		boolean[] answered = new boolean[1];
		JsResult result = new JsResult(r -> answered[0] = true);
		// The alert returns true, shows its message in a dialog and completes the JsResult.
		assertTrue(chrome.onJsAlert(web(workspace), domain() + "/TaskAutomation/Inventarios.aspx", "Inventário gravado", result));
		assertEquals("Inventário gravado", LicensedApp.dialogMessage());
		assertTrue(answered[0]);

		Map<String, Boolean> granted = new HashMap<String, Boolean>();
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.put(origin, allow);
		// Same host on the next port is a different origin, so it is refused like any other
		// domain. Only the saved domain's origin gets location.
		String other = "http://127.0.0.1:" + (server.getPort() + 1) + "/";
		chrome.onGeolocationPermissionsShowPrompt(domain() + "/", callback);
		chrome.onGeolocationPermissionsShowPrompt(other, callback);
		chrome.onGeolocationPermissionsShowPrompt("https://maps.example/", callback);
		assertEquals(true, granted.get(domain() + "/"));
		assertEquals(false, granted.get(other));
		assertEquals(false, granted.get("https://maps.example/"));
	}

	/* ####### Helpers ####### */

	/** The device's gallery (MediaStore): one picture, with its file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself. The test sets the file before
		 * registering the provider.
		 */
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its arguments, returns one row whose DATA column holds the
			// picture's path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Opens the same file read-only, whatever the URI.
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Insert, delete and update change nothing; only reads are served.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private WebPageActivity open() {
		// Builds the activity and runs create, start and resume, replacing any earlier controller.
		controller = Robolectric.buildActivity(WebPageActivity.class).setup();
		return controller.get();
	}

	private static WebView web(Activity activity) {
		return activity.findViewById(R.id.webpageView);
	}

	private static String domain() {
		// Read from preferences on each call, so an activated call inside a test changes it.
		return Preferences.getCurrentDomain(LicensedApp.app());
	}

	private static LocationManager locations() {
		return (LocationManager) LicensedApp.app().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A page of the server loads in the WebView. */
	private static void page(WebPageActivity workspace, String path) {
		// Both events are fired by hand with the domain-prefixed URL, standing for a finished load
		// of that page without fetching anything.
		WebViewClient client = shadowOf(web(workspace)).getWebViewClient();
		client.onPageStarted(web(workspace), domain() + path, null);
		client.onPageFinished(web(workspace), domain() + path);
	}

	/** The scanner the page opened reads a code. */
	private void scan(WebPageActivity workspace, String code) {
		// Takes the next activity started for a result, so the page that opened the scanner must
		// have been loaded just before.
		Intent scan = shadowOf(workspace).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(workspace).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}

	/** Photo button -> take photo -> the camera writes a small JPEG where asked and returns. */
	private void camera(WebPageActivity workspace) throws Exception {
		workspace.findViewById(R.id.btnPhoto).performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent capture = shadowOf(workspace).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera writes to the URI the activity put in EXTRA_OUTPUT, and returns no data
		// intent.
		try (OutputStream out = workspace.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			jpeg(out);
		}
		returnTo(workspace, capture, null);
		assertFalse(ShadowToast.showedToast("Erro ao carregar a fotografia."));
	}

	private static void jpeg(OutputStream out) {
		// A small 40 by 30 blue image, compressed at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	}

	/** The picker or camera covered the workspace, then hands back its result. */
	private void returnTo(WebPageActivity workspace, Intent request, Intent data) {
		// Pause, then the result, then resume, the order in which a covering activity hands back
		// to Android. Idling afterwards lets posted work run.
		controller.pause();
		shadowOf(workspace).receiveResult(request, Activity.RESULT_OK, data);
		controller.resume();
		idle();
	}

	/** PhotosDialog: subject, first tag, OK. */
	private static void fill(AlertDialog form, String subject) {
		((EditText) form.findViewById(R.id.subjectField)).setText(subject);
		((Spinner) form.findViewById(R.id.spinnerTag)).setSelection(1);
		// The subject and a tag are set before OK. Idling lets any work started by the save run
		// before the test checks.
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private boolean noPendingPhotos() {
		try {
			// Wrapped in AssertionError so it can serve as a plain condition for
			// LicensedApp.waitFor.
			return db.getPhotos().isEmpty();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static java.util.ArrayList<String> list(String... values) {
		// A mutable ArrayList, the list type addElement takes.
		return new java.util.ArrayList<String>(Arrays.asList(values));
	}

	private static void press(AlertDialog dialog, int button) {
		// Every click is followed by idling, so the dialog's handlers run before the next step.
		dialog.getButton(button).performClick();
		idle();
	}

	private static void idle() {
		// Runs all work queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
