/*
 * Hosts a WebView that loads a task page from the configured domain and reacts to the pages the
 * user reaches in it. When a page finishes loading, its URL is parsed for inventory, plant and
 * equipment IDs. On an equipment documents page a button lets the user attach a camera photo, a
 * gallery image or a file; on a barcode page the scanner opens, and the scan result is built into
 * the next URL to load. Attached media is written to a local folder and recorded in the database.
 * Records are then uploaded one at a time: uploadDocumentsResult sends the next record after each
 * successful result. Other parts take and upload an operator photo and keep GPS updates registered
 * while the activity is resumed.
 */
package pt.brileza.android.myteam.assetsmanagement.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pt.brileza.android.myteam.assetsmanagement.asynctasks.RegistaLogTask;
import pt.brileza.android.myteam.assetsmanagement.asynctasks.UploadDocument;
import pt.brileza.android.myteam.assetsmanagement.asynctasks.UploadOperatorPhoto;
import pt.brileza.android.myteam.assetsmanagement.datatypes.Photo;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.devicemanager.OSManager;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.PhotosDialog;
import pt.brileza.android.myteam.assetsmanagement.utils.ErrorMessage;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;
import pt.brileza.android.myteam.assetsmanagement.utils.VendorConfigurations;
import pt.brileza.android.myteam.assetsmanagement.webservices.WebServiceManager;

/**
 * Implements PhotosAssignedListener so PhotosDialog can hand back the subject, name, notes and tag
 * the user entered; PhotosAssigned then starts the save-and-upload chain.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPageActivity  extends FragmentActivity implements	PhotosDialog.PhotosAssignedListener 
{
	// Tag for the logs
	private static final String TAG = "WebPageActivity";

	// Request code for the GPS activity
	public static final int GPS_ACTIVITY = 996;

	// ID for the enable GPS dialog
	private static final int ENABLE_GPS = 11;
	// ID for the operator photo dialog
	private static final int TYPE_DIALOG_OPERATOR_PHOTO = 12;
	// ID for the barcode
	private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	/**
	 * Every request code here must differ from the others, because onActivityResult picks its
	 * branch only by this number.
	 */
	private static final int READ_BARCODE_ACTIVITY = 995;
	// ID for the photos
	private static final int TYPE_DIALOG_PHOTOS = 10;
	// ID for the image take activity
	private static final int REQUEST_IMAGE_CAPTURE = 999;
	// ID for the file selection activity
	private static final int REQUEST_FILE = 997;
	// ID for the gallery image selection activity
	private static final int REQUEST_GALLERY_IMAGE = 998;

	// Acesso à base de dados interna
	private DatabaseManager dbManager;
	// Configurações do fabricante
	private VendorConfigurations configs;

	// Elementos da IU
	private WebView webpageView;
	private LinearLayout progressFrame;
	private ImageView btnPhoto;
	private ProgressBar progressBar;

	// Uri da imagem ou do ficheiro selecionado
	private Uri mImageUri;
	/**
	 * Absolute path of the file handed to the camera. grabImage reads EXIF data from this path,
	 * because a FileProvider URI's path does not name the real file.
	 */
	private String mImagePath;
	// Imagem a guardar
	private Bitmap image;

	// Dados das fotos a guardar
	private String photoDate;
	/**
	 * photoName, photoSubject and photoNotes are first filled with defaults in onActivityResult.
	 * They are then replaced by the user's values in PhotosAssigned before savePhoto or
	 * saveDocument uses them.
	 */
	private String photoName;
	private String photoSubject;
	private String photoNotes;
	private String photoTag;
	
	// Índice da foto a enviar
	private int count;

	// As fotos existentes na base de dados
	private ArrayList<Photo> photos;

	// Dialog que alerta o utilizador do retorno da informação da rede
	private ProgressDialog progressDialog;
	// O Listener do GPS (para receber a localização do utilizador)
	private LocationListener locationListener;
	// O manager da localização
	private LocationManager locationManager;
	// A variável para mostrar o dialog das fotos depois de a app voltar a ser
	// usada caso ela tenha sido usada ao abrir a camera fotográfica
	private boolean mShowDialog;
	// Define se o ficheiro desta activity é uma foto, ou um ficheiro normal
	// Se for uma ficheiro normal não salva a fotografia
	private boolean photo;
	// As coordenadas GPS
	private double lat, lng;
	/**
	 * Parsed from page URLs in onPageFinished, written back into the URL built after a scan, and
	 * kept across recreation by onSaveInstanceState.
	 */
	private int equipmentID = 0, processID = 0, plantID = 0, search = 0;
	/**
	 * Read as a double from everything after "oOut=" on a barcode page, and appended unchanged to
	 * the URL built after a scan.
	 */
	private double oOut = 0;
	/**
	 * Value of the barcode page's tipo parameter. After a scan it is trimmed and compared
	 * case-insensitively with "leitura" to choose which page to load next.
	 */
	private String tipo = "";

	/**
	 * Stays null until the first onResume of this instance, so the start URL is loaded once per
	 * activity instance, not on every resume.
	 */
	private MyWebViewClient myClient;

	// Save the URL to be charged after the picture is taken
	private String tempURL = "";
	/**
	 * Screen orientation captured by openBarcodeReader. When the scanner returns, the
	 * sensor-driven variant of the same orientation is requested.
	 */
	private int orientation;
	private boolean retReadBarcode = false;
	/**
	 * Last scanned content. It is URL-encoded with Uri.encode before being put into the next
	 * page's query string.
	 */
	private String barcode = "";

	protected boolean _taken = true;
	/**
	 * Read from the launching intent, defaulting to false. When false, onCreate creates a task
	 * before any page is loaded.
	 */
	private boolean sameUser = false;

	/**
	 * Sets up the WebView settings and, when needed, creates the automation task whose ID and key
	 * onResume puts into the start URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; requesting them afterwards
		// throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// Esconder a action bar
		getActionBar().hide();

		setContentView(R.layout.activity_web_page);
		setTitle(getString(R.string.app_name));

		// Guardar o contexto da aplicacção para uso posterior
		Values.appContext = getApplicationContext();
		// Iniciar o acesso à base de dados
		dbManager = DatabaseManager.getInstance();
		// Obter as configurações do fabricante
		configs = VendorConfigurations.getInstance();

		// Iniciar os elementos da IU
		progressFrame = (LinearLayout) findViewById(R.id.progressFrame);
		webpageView = (WebView) findViewById(R.id.webpageView);
		btnPhoto = (ImageView) findViewById(R.id.btnPhoto);

		// These settings are applied again in onResume and after each scan, together with the
		// clients.
		webpageView.getSettings().setBuiltInZoomControls(false);
		// Enable JavaScript
		webpageView.getSettings().setJavaScriptEnabled(true);
		// Enable the wide viewport
		webpageView.getSettings().setUseWideViewPort(true);
		// Enable the zoom out
		webpageView.getSettings().setLoadWithOverviewMode(true);
		// Take advantage of the cache files
		webpageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Use software rendering
		webpageView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		// Obter o ID de utilizador partilhado. Se for falso significa que não 
		// usa o mesmo ID de utilizador para a aplicacao. Quando isto acontece 
		// temos de criar a tarefa
		sameUser = getIntent().getBooleanExtra("pt.brileza.gestechfieldservice.EXTRA_OP_ID", false);
		// Waiting on the task with get() blocks this thread until the web call returns. This makes
		// sure the task ID and key are in Preferences before onResume builds the start URL.
		if (!sameUser)
		{
			AddTaskAutomationTask task = new AddTaskAutomationTask();
			try
			{
				int result = task.execute("INVENTARIOS_OP", 
						String.valueOf(configs.getOperatorID())).get();
				// -1 means the response was null, had a nonzero ErrorNumber, or could not be
				// parsed.
				if (result == -1)
				{
					presentErrorMessage(R.string.error_loading_webpage, true);
				}
			}
			catch (Exception e)
			{
				// get() can also throw because the wait was interrupted or the background call
				// failed; both cases show the same error as a -1 result.
				Log.e(TAG, "An error occurred while creating the task.", e);
				presentErrorMessage(R.string.error_loading_webpage, true);
			}
		}
	}

	/**
	 * Loads the start page on the first resume, then always checks GPS; onPause removes the
	 * listener that this check registers.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		if (myClient == null)
		{
			myClient = new MyWebViewClient();
			// Builds the start URL from the domain, the access key, and the task ID and key that
			// Preferences holds, for example those stored by AddTaskAutomationTask.
			String url = Preferences.getCurrentDomain(Values.appContext) + 
					"/TaskAutomation/Task_Automation_Call.aspx?accesskey=" + 
					Preferences.getCurrentKey(Values.appContext) + "&id_task=" + 
					Preferences.getTaskAutomationID(Values.appContext) + "&key=" + 
					Preferences.getTaskAutomationKey(Values.appContext);
			// The access keys are left out of the log
			Log.v(TAG, "URL: " + Preferences.getCurrentDomain(Values.appContext) + 
					"/TaskAutomation/Task_Automation_Call.aspx");
			webpageView.loadUrl(url);
			webpageView.setWebViewClient(myClient);
			webpageView.setWebChromeClient(new GeoWebChromeClient());
			webpageView.getSettings().setUseWideViewPort(true);
			webpageView.getSettings().setLoadWithOverviewMode(true);
			webpageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webpageView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			// The button stays hidden until onPageFinished sees an equipment documents page.
			btnPhoto.setVisibility(View.GONE);
		}
		checkGPS();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Stops any load in progress, so page callbacks do not keep running while the activity is
		// paused.
		webpageView.stopLoading();
		// checkGPS registers the listener again on resume.
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);
	}//END onPause

	/**
	 * Only delegates; key handling is the default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both menu callbacks clear the menu and rebuild it through createOptionsMenu, so items are
	 * never added twice.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.clear();
		createOptionsMenu(menu);
		return true;
	}//END onCreateOptionsMenu

	/**
	 * Runs before each display of the menu, so the send item follows the database every time. The
	 * invalidateOptionsMenu calls after saves and uploads make the menu refresh.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		menu.clear();
		return createOptionsMenu(menu);
	}

	/**
	 * Inflates the menu and shows the send item only when countPhotos finds at least one record.
	 */
	private boolean createOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_wepage_activity, menu);

		// Queries the database each time the menu is prepared.
		if (countPhotos())
			menu.findItem(R.id.menu_send_photos).setVisible(true);
		else
			menu.findItem(R.id.menu_send_photos).setVisible(false);
		return true; 
	}

	/**
	 * Exit finishes the activity. Send checks connectivity first, so no progress dialog is left on
	 * screen when there is no connection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == R.id.menu_exit) 
		{
			this.finish();
			return true;
		}
		else if (item.getItemId() == R.id.menu_send_photos) 
		{
			// Check if there is data connection
			if (!OSManager.isConnected(getApplicationContext())) 
			{
				Log.v(TAG, "NO INTERNET. Can't send the data.");
				displayErrorMessage(R.string.attention, R.string.no_connection, false);
				return true;
			}
			// uploadDocuments dismisses this dialog when there is nothing to send; otherwise
			// uploadDocumentsResult dismisses it at the last record or on failure.
			progressDialog = ProgressDialog.show(this, "Enviar Fotos", "A enviar fotos. Por favor, aguarde...");
			uploadDocuments();
			return true;
		}
		return super.onOptionsItemSelected(item); 
	}

	private void printWebPage()
	{
		String path = Environment.getExternalStorageDirectory().getPath() + 
				"/Android/data/pt.brileza.android.myteam.assetsmanagement/temp/";
		File folder = new File(path);
		if (!folder.exists())
			folder.mkdir();
		path += System.currentTimeMillis() + ".jpg";
		Picture picture = webpageView.capturePicture();
		Log.v(TAG, "Picture width: " + picture.getWidth());
		Log.v(TAG, "Picture height: " + picture.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(
				picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
	}

	/**
	 * Shows an attention dialog with the given message, under its own fragment tag; the flag is
	 * passed straight to the fragment.
	 */
	private void presentErrorMessage(int message, boolean show)
	{
		ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(
				R.string.attention, message, R.string.ok, show);
		dialog.show(getSupportFragmentManager(), "ErrorFormTypeDialog");
	}

	/**
	 * Picks the dialog from tempURL, which holds the last documents or barcode page. A documents
	 * page offers camera, file and gallery; any other page offers camera and gallery for the
	 * operator photo.
	 */
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnPhoto)
		{
			if (tempURL.contains("Inventario_EquipamentoDocs.aspx"))
			{
				// In this overload the positive button takes a photo, the negative button opens
				// the file picker and the neutral button opens the gallery.
				createDialog(R.string.add_file_title, getString(R.string.dialog_photo), 
						TYPE_DIALOG_PHOTOS, R.string.takePhoto, R.string.file, R.string.gallery);
			}
			else
			{
				createDialog(R.string.operator_photo, R.string.dialog_operator_photo, 
						TYPE_DIALOG_OPERATOR_PHOTO, R.string.takePhoto, R.string.gallery);
			}
		}
	}

	/**
	 * Handles the results of the camera, gallery, file picker, scanner and GPS requests. The photo
	 * and file branches prepare shared state that onResumeFragments and PhotosAssigned use
	 * afterwards.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		String URL = "";
		Uri selectedImage;
		String selectedImagePath;
		Cursor cursor;
		SimpleDateFormat date;
		Calendar calendar;

		// Dispatches only on the request code; each branch checks RESULT_OK itself, so a cancelled
		// picker leaves the shared photo state as it was.
		switch (requestCode)
		{
		case GPS_ACTIVITY:
			checkGPS();
			break;
		case REQUEST_GALLERY_IMAGE:
			if (resultCode == RESULT_OK)
			{
				// The documents page path asks for metadata through PhotosDialog; the other path
				// saves the image straight away as the operator photo.
				if (tempURL.contains("Inventario_EquipamentoDocs.aspx"))
				{
					// Update the image name
					selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					cursor = getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					selectedImagePath = cursor.getString(columnIndex);
					cursor.close();
					// mImageUri must be set before grabImage runs, because grabImage loads the
					// bitmap and the file path from it.
					mImageUri = selectedImage;

					// Update the photo date
					calendar = Calendar.getInstance();
					// Four S letters pad the milliseconds to four digits; for example, 45 ms is
					// written as 0045.
					date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
					photoDate = date.format(calendar.getTime());

					// The photo count for the equipment makes the default name. If the query
					// throws, the index stays 0.
					int photoID = 0;
					try
					{
						photoID = dbManager.getPhotosNr(equipmentID);
					}
					catch (Exception e)
					{
						Log.e(TAG, "Error getting the nr oh photos from the BA " + equipmentID, e);
					}//END catch

					// For example, equipment 12 with 3 stored photos gives the default name and
					// subject Foto_Eq_12_3.
					photoName = "Foto_Eq_" + equipmentID + "_" + photoID;
					photoSubject = "Foto_Eq_" + equipmentID + "_" + photoID;
					photoNotes = "Eq " + equipmentID;

					image = grabImage(REQUEST_GALLERY_IMAGE);
					// onResumeFragments sees this flag when the activity resumes after the picker,
					// and opens PhotosDialog.
					mShowDialog = true;
					// Tells PhotosAssigned to call savePhoto rather than saveDocument.
					photo = true;
				}
				else
				{
					selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					cursor = getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					selectedImagePath = cursor.getString(columnIndex);
					cursor.close();
					mImageUri = selectedImage;
					image = grabImage(REQUEST_GALLERY_IMAGE);
					mShowDialog = false;
					photo = true;
					// No dialog on this path: the image goes straight to the operator photo file
					// and is uploaded.
					saveOperatorPhoto();
				}
			}
			break;
		case REQUEST_IMAGE_CAPTURE:
			if (resultCode == RESULT_OK) 
			{
				if (tempURL.contains("Inventario_EquipamentoDocs.aspx"))
				{
					// Update the photo date
					calendar = Calendar.getInstance();
					date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
					photoDate = date.format(calendar.getTime());

					int photoID = 0;
					try
					{
						photoID = dbManager.getPhotosNr(equipmentID);
					}
					catch (Exception e)
					{
						Log.e(TAG, "Error getting the nr oh photos from the BA " + equipmentID, e);
					}//END catch

					photoName = "Foto_Eq_" + equipmentID + "_" +photoID;
					photoSubject = "Foto_Eq_" + equipmentID + "_" +photoID;
					photoNotes = "Eq " + equipmentID;
					// Camera results reach grabImage through mImageUri and mImagePath, which
					// dispatchTakePictureIntent set before the camera started.
					image = grabImage(REQUEST_IMAGE_CAPTURE);
					mShowDialog = true;
					photo = true;
				}
				else
				{
					image = grabImage(REQUEST_IMAGE_CAPTURE);
					mShowDialog = false;
					photo = true;
					saveOperatorPhoto();
				}
			}
			break;
		case REQUEST_FILE:
			if (resultCode == RESULT_OK) 
			{
				Uri uri = data.getData();
				// The whole file is read as Base64 text only to check that it is not empty. The
				// bytes that are saved are read again in saveDocument from mImageUri.
				try (InputStream in = getContentResolver().openInputStream(data.getData())) 
				{
					URL = this.getStringFile(in);
					mImageUri = uri;
				} 
				catch (IOException e) 
				{
					Log.e(TAG, "Error: " + e.toString(), e);
					return;
				}

				// getStringFile returns an empty string when reading fails, so failed reads and
				// empty files both end here.
				if (URL == null || URL.equalsIgnoreCase("")) 
				{
					displayErrorMessage(R.string.attention, "Não foi possível carregar o ficheiro, por favor tente novamente!", false);
					return;
				}

				// Update the photo date
				calendar = Calendar.getInstance();
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
				photoDate = date.format(calendar.getTime());
				int photoID = 0;
				try
				{
					photoID = dbManager.getPhotosNr(equipmentID);
				}
				catch (Exception e)
				{
					Log.e(TAG, "Error getting the nr oh photos from the BA " + equipmentID, e);
				}//END catch
				// Documents use the Doc_Eq_ prefix where images use Foto_Eq_, but share the same
				// index count.
				photoName = "Doc_Eq_" + equipmentID + "_" +photoID;
				photoSubject = "Doc_Eq_" + equipmentID + "_" +photoID;
				photoNotes = "Eq " + equipmentID;
				mShowDialog = true;
				// Makes PhotosAssigned call saveDocument, which copies the raw bytes and keeps the
				// picked file's extension.
				photo = false;
			}
			break;
		case READ_BARCODE_ACTIVITY:
			if (resultCode == RESULT_OK) 
			{
				// SCAN_RESULT is the decoded text that the scanner puts in the result intent.
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");

				String tempURL = Preferences.getCurrentDomain(Values.appContext);
				// split takes a regular expression: ? makes the x optional and . matches any
				// character. The cut therefore falls at ReadBarcode.aspx, and the URL's own ?
				// stays in the discarded part. For example,
				// ".../Inv/ReadBarcode.aspx?idInventario=1" gives ".../Inv/".
				tempURL = this.tempURL.split("ReadBarcode.aspx?")[0];

				barcode = contents;
				
				// For example, with processID 5, plantID 2, search 1, barcode "A B" and oOut 0.0,
				// the leitura branch appends
				// "Planta_Equipamentos.aspx?idInventario=5&idPlant=2&search=1&searchText=A%20B&oOut=0.0".
				if (tipo.trim().equalsIgnoreCase("leitura"))
				{
					URL = tempURL + "Planta_Equipamentos.aspx?idInventario=" + this.processID + "&idPlant=" + 
						this.plantID + "&search=" + this.search + "&searchText=" + Uri.encode(barcode) + "&oOut=" + this.oOut;
				}
				else
				{
					URL = tempURL + "Inventario_Equipamento.aspx?idInventario=" + this.processID + "&idPlant=" + 
							this.plantID + "&idEquipment=" + this.equipmentID + 
							"&barcode=" + this.search + "&barcodeText=" + Uri.encode(barcode) + "&oOut=" + this.oOut;
				}
				Log.v(TAG, "URL: " + URL);
				// Requests the sensor-driven variant of the orientation saved before scanning, so
				// rotating within that orientation still works.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				else
				{
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				// Loads the built URL with the same client and the settings used for the start
				// page; the photo button stays hidden until the next page finishes.
				webpageView.loadUrl(URL);
				webpageView.setWebViewClient(myClient);
				webpageView.setWebChromeClient(new GeoWebChromeClient());
				webpageView.getSettings().setUseWideViewPort(true);
				webpageView.getSettings().setLoadWithOverviewMode(true);
				webpageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webpageView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				btnPhoto.setVisibility(View.GONE);
			}
			else
			{
				// A cancelled scan reloads the barcode page itself. If that URL finishes loading
				// unchanged, onPageFinished opens the scanner again.
				String tempURL = this.tempURL;
				
				Log.v(TAG, "URL: " + tempURL);
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				else
				{
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				webpageView.loadUrl(tempURL);
				webpageView.setWebViewClient(myClient);
				webpageView.setWebChromeClient(new GeoWebChromeClient());
				webpageView.getSettings().setUseWideViewPort(true);
				webpageView.getSettings().setLoadWithOverviewMode(true);
				webpageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webpageView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				// Unlike the success branch, this one releases the orientation lock after the page
				// load has started.
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				btnPhoto.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}//End switch
		super.onActivityResult(requestCode, resultCode, data);
	}//END onActivityResult

	/**
	 * For content URIs the extension comes from the MIME type the resolver reports; for example,
	 * application/pdf gives pdf. For other URIs the path is wrapped in a FileProvider URI, and the
	 * extension is taken from its text.
	 */
	public String getExtension(Uri uri){
		String extension;
		//Check uri format to avoid null
		if(uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)){
			//If scheme is a content
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			extension = mime.getExtensionFromMimeType(getContentResolver().getType(uri));
		}else{
			//If scheme is a File
			extension = MimeTypeMap.getFileExtensionFromUrl(FileProvider.getUriForFile(this, 
					getApplicationContext().getPackageName() + ".provider", new File(uri.getPath())).toString());
		}
		return extension;
	}


	/**
	 * Encodes the stream to Base64 in chunks of up to 10240 bytes. Base64.DEFAULT inserts line
	 * breaks in the output.
	 */
	public String getStringFile(InputStream f) {

		String ret = "";
		try {
			byte[] buffer = new byte[10240];//specify the size to allow
			int bytesRead;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

			while ((bytesRead = f.read(buffer)) != -1) {
				output64.write(buffer, 0, bytesRead);
			}
			// Closing the Base64 stream writes the final padding, so the text must be read from
			// output only after this call.
			output64.close();
			ret = output.toString();

		} catch (FileNotFoundException e1 ) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Shows PhotosDialog with the current subject, name and a label built from the equipment ID.
	 */
	public void openPhotosDialog()
	{
		DialogFragment dialogPhoto = null;
		dialogPhoto = PhotosDialog.newInstance(photoSubject, photoName, "BA " + equipmentID);
		dialogPhoto.show(getSupportFragmentManager(), "photosDialog");
	}

	/**
	 * The switch only acts for TYPE_DIALOG_PHOTOS; for any other type a button just dismisses the
	 * dialog.
	 */
	private void createDialog(int title, String message, 
			final int type, int PositiveButtonID, int NegativeButtonID, 
			int NeutralButtonID)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle(title);
		builder.setPositiveButton(PositiveButtonID, 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
				switch (type)
				{
				case TYPE_DIALOG_PHOTOS:
					dispatchTakePictureIntent();
					break;
				default:
					break;
				}
			}
		});
		builder.setNeutralButton(NeutralButtonID, 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
				switch (type)
				{
				case TYPE_DIALOG_PHOTOS:
					openGalleryPhotos();
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(NegativeButtonID, 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
				switch (type)
				{
				case TYPE_DIALOG_PHOTOS:
					openFiles();
					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}//END createDialog

	/**
	 * Not cancelable, so the user must press one of the two buttons. For ENABLE_GPS the positive
	 * button opens the location settings and the negative button runs checkGPS again. If GPS is
	 * still off, that check shows this dialog again.
	 */
	private void createDialog(int title, int message, 
			final int type, int PositiveButtonID, int NegativeButtonID)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(PositiveButtonID, 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
				switch (type)
				{
				case ENABLE_GPS:
				{
					Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// Started with request code 99. When the user comes back, onResume runs
					// checkGPS.
					WebPageActivity.this.startActivityForResult(i, 99);
					break;
				}
				// For the operator photo, the positive button takes a camera photo and the
				// negative button opens the gallery.
				case TYPE_DIALOG_OPERATOR_PHOTO:
					dispatchTakePictureIntent();
					break;
				default:
					dialog.dismiss();
					break;
				}
			}
		});
		builder.setNegativeButton(NegativeButtonID, 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				switch (type)
				{
				case ENABLE_GPS:
				{
					dialog.dismiss();
					checkGPS();
					break;
				}
				case TYPE_DIALOG_OPERATOR_PHOTO:
					openGalleryPhotos();
					break;
				default:
					dialog.dismiss();
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The result comes back as REQUEST_GALLERY_IMAGE, and that branch reads the image path from
	 * the DATA column.
	 */
	public void openGalleryPhotos()
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, 
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, REQUEST_GALLERY_IMAGE);
	}//END openGalleryPhotos

	/**
	 * Reserves a unique file under the temporary folder and asks the camera app to write the
	 * picture there, through a FileProvider URI.
	 */
	public void dispatchTakePictureIntent() 
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f;
		
		try 
		{
			// createTempFile reserves a unique name. Deleting the empty file leaves only that
			// name, which the camera then writes to.
			f = createTemporaryFile("tmp_customer", ".png");
			f.delete();
		} 
		catch (Exception e) 
		{
			Log.v(TAG, "Can't create file to take picture!");
			Toast.makeText(this, "Please check SD card! Image shot is impossible!", 10000).show();
			return;
		}
		// The authority, the package name plus ".provider", must match the provider that
		// getExtension also uses.
		mImageUri = FileProvider.getUriForFile(this, 
				this.getApplicationContext().getPackageName() + ".provider", f);
		mImagePath = f.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}//END dispatchTakePictureIntent

	/**
	 * On devices whose manufacturer string matches the checked value, a vendor picker action for
	 * any content type is used. Elsewhere ACTION_GET_CONTENT with CATEGORY_OPENABLE is used,
	 * limited to PDF, so the result can be opened with openInputStream.
	 */
	public void openFiles()
	{
		String manufacturer = Build.MANUFACTURER;
		try 
		{
			Log.i(TAG, "DEVICE MANUFACTURER: " + manufacturer);
			if (manufacturer.equalsIgnoreCase("SAMSUNG"))
			{
				Intent intent = new Intent();
				intent.setAction("com.sec.android.app.myfiles.PICK_DATA");
				intent.putExtra("CONTENT_TYPE", "*/*"); 
				startActivityForResult(intent, REQUEST_FILE);
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("application/pdf");
				startActivityForResult(intent, REQUEST_FILE);
			}
		}
		catch (Exception e)
		{
			// Covers the case where no app answers the intent, among other failures.
			displayErrorMessage(R.string.attention, "Não é possível procurar um ficheiro!", false);
		}
	}//END openFiles

	/**
	 * Keeps the user's values for the save step; subject and name get spaces turned into
	 * underscores, for example "Porta 1" becomes "Porta_1". Notes and tag are kept as typed.
	 */
	@Override
	public void PhotosAssigned(String photoSubject, String photoName, 
			String photoNotes, String photoTag) 
	{
		// Save the photo data temporarily
		this.photoSubject = photoSubject;
		this.photoName = photoName;
		this.photoNotes = photoNotes;
		this.photoTag = photoTag;
		this.photoSubject = this.photoSubject.replaceAll(" ", "_");
		this.photoName = this.photoName.replaceAll(" ", "_");

		// Save the selected image to the SD card
		progressDialog = ProgressDialog.show(this, "Guardar Foto", 
				"A guardar foto. Por favor, aguarde...");
		// The flag set in onActivityResult picks the save path. Both save methods dismiss the
		// progress dialog shown just before.
		if (photo)
			savePhoto();
		else
			saveDocument();
	}//END PhotosAssigned

	/**
	 * Loads the full bitmap from mImageUri and turns it according to its EXIF orientation. Camera
	 * results read EXIF from mImagePath; gallery results read it from the DATA column of
	 * mImageUri.
	 */
	public Bitmap grabImage(int typePhoto) 
	{
		this.getContentResolver().notifyChange(mImageUri, null);
		ContentResolver cr = this.getContentResolver();
		Bitmap bitmap = null;
		// A FileProvider URI's path is not the file's: the camera's file is the one it was given.
		String filePath = typePhoto == REQUEST_IMAGE_CAPTURE ? mImagePath : mImageUri.getPath();

		try 
		{
			// If a later step throws, the bitmap loaded so far is returned unrotated. If this load
			// itself throws, null is returned, after the toast.
			bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, mImageUri);

			// Same width and height, so this yields a copy at the original size.
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), 
					bitmap.getHeight(), true);
			
			if (typePhoto == REQUEST_GALLERY_IMAGE)
			{
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(columnIndex);
				cursor.close();
			}

			ExifInterface exif = new ExifInterface(filePath);
			// This local hides the field of the same name; the field keeps the value saved for the
			// scanner.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Matrix matrix = new Matrix();
			switch (orientation)
			{
			case ExifInterface.ORIENTATION_NORMAL:
				Log.i(TAG, "ORIENTATION_NORMAL: " + orientation);
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				Log.i(TAG, "ORIENTATION_FLIP_HORIZONTAL: " + orientation);
				matrix.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				Log.i(TAG, "ORIENTATION_ROTATE_180: " + orientation);
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				Log.i(TAG, "ORIENTATION_FLIP_VERTICAL: " + orientation);
				matrix.setRotate(180);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				Log.i(TAG, "ORIENTATION_TRANSPOSE: " + orientation);
				matrix.setRotate(90);
				matrix.postScale(-1, 1);
				break;
			// For example, a 4000x3000 bitmap tagged ROTATE_90 comes out 3000x4000; NORMAL and
			// untagged images keep an identity matrix.
			case ExifInterface.ORIENTATION_ROTATE_90:
				Log.i(TAG, "ORIENTATION_ROTATE_90: " + orientation);
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				Log.i(TAG, "ORIENTATION_TRANSVERSE: " + orientation);
				matrix.setRotate(-90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				Log.i(TAG, "ORIENTATION_ROTATE_270: " + orientation);
				matrix.setRotate(-90);
				break;
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} 
		catch (Exception e) 
		{
			Toast.makeText(this, "Erro ao carregar a fotografia.",
					Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Erro ao carregar a fotografia", e);
		}
		return bitmap;
	}//END grabImage

	/**
	 * Creates the folder under external storage if it is missing. createTempFile puts random
	 * digits between prefix and suffix, and throws if the folder cannot be written.
	 */
	private File createTemporaryFile(String part, String ext) throws Exception 
	{
		File tempDir= Environment.getExternalStorageDirectory();
		tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
		if(!tempDir.exists()) 
		{
			tempDir.mkdirs();
		}
		return File.createTempFile(part, ext, tempDir);
	}//END createTemporaryFile

	/**
	 * Both overloads show the same fragment under the tag errorDialog; one takes a string
	 * resource, the other literal text.
	 */
	public void displayErrorMessage(int title, int message, boolean finish)
	{
		ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(
				title, message, R.string.ok, finish);
		dialog.show(getSupportFragmentManager(), "errorDialog");
	}//END displayErrorMessage

	public void displayErrorMessage(int title, String message, boolean finish)
	{
		ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(
				title, message, R.string.ok, finish);
		dialog.show(getSupportFragmentManager(), "errorDialog");
	}//END displayErrorMessage

	/**
	 * Shows PhotosDialog here rather than in onActivityResult: by this point the fragments are
	 * resumed, so the dialog can be shown safely. The flag is cleared first so the dialog appears
	 * only once, and it cannot be cancelled so the user must give the metadata.
	 */
	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
		if (mShowDialog)
		{
			mShowDialog = false;
			DialogFragment dialogPhoto = null;
			dialogPhoto = PhotosDialog.newInstance(photoName, photoSubject, photoNotes);
			dialogPhoto.setCancelable(false);
			dialogPhoto.show(getSupportFragmentManager(), "PhotosDialog");
		}//END if(mShowDialog)
	}

	/**
	 * Writes the image as name.jpeg and records it with extension jpeg, the extension
	 * uploadDocuments decodes as a bitmap. When a connection exists, it then starts uploading
	 * every stored record.
	 */
	private void savePhoto()
	{
		String name = photoName.trim();
		if (saveDownloadedImage(name + ".jpeg", image,
				Values.PATH_TO_ACTIVITYS_IMAGES_FOLDER + File.separator) == 0) 
		{
			Log.v(TAG, "Image was successfully saved: " + name + ".png");
			try
			{
				// The insert runs inside a transaction. If it throws, the file stays on disk but
				// no record points to it, and nothing is uploaded.
				if (!dbManager.isOpen()) dbManager.open();
				dbManager.beginTransaction();
				dbManager.addPhoto(photoName, "jpeg", photoDate, photoSubject, 
						equipmentID, photoNotes, photoTag, processID);
				dbManager.finishTransaction();
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error inserting photo into database", e);
				Toast.makeText(this, getString(R.string.save_photo_error, photoName + ".png"), 
						Toast.LENGTH_LONG).show();
				if (progressDialog != null)
					progressDialog.dismiss();
				return;
			}
			mShowDialog = false;
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.save_photo_success, photoName + ".jpeg"), 
					Toast.LENGTH_SHORT).show();

			// Refreshes the menu so the send item appears now that a record exists.
			invalidateOptionsMenu();
			// Check if there is data connection
			if (!OSManager.isConnected(getApplicationContext())) 
			{
				Log.v(TAG, "NO INTERNET. Can't send the data.");
				displayErrorMessage(R.string.attention, R.string.no_connection, false);
				return;
			}
			progressDialog = ProgressDialog.show(this, "Enviar Fotos", 
					"A enviar fotos. Por favor, aguarde...");
			uploadDocuments();
		}
		else 
		{
			Toast.makeText(this, getString(R.string.save_photo_error, photoName + ".jpeg"), 
					Toast.LENGTH_LONG).show();
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}//END savePhoto

	/**
	 * Reads until end of stream in 1024-byte chunks; the caller owns the stream and closes it.
	 */
	public ByteArrayOutputStream getBytes(InputStream inputStream) 
			throws IOException 
	{
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) 
		{
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer;
	}//END getBytes

	/**
	 * Copies the picked file's bytes into the images folder, under the chosen name and the
	 * extension from getExtension. It then records the file and uploads, as savePhoto does.
	 */
	private void saveDocument()
	{
		ByteArrayOutputStream bytes = null;
		try (InputStream in = getContentResolver().openInputStream(mImageUri)) 
		{
			bytes = getBytes(in);
		} 
		catch (FileNotFoundException e) 
		{
			Log.e(TAG, e.toString(), e);
		} 
		catch (IOException e) 
		{
			Log.e(TAG, e.toString(), e);
		}

		// The stored extension decides the upload path later: anything other than jpeg is sent as
		// raw file bytes.
		String extension = getExtension(mImageUri);
		String name = photoName.trim();
		if (saveDownloadedDoc(name + "." + extension, bytes,
				Values.PATH_TO_ACTIVITYS_IMAGES_FOLDER + File.separator) == 0) 
		{
			Log.v(TAG, "Doc successfully saved: " + name);
			try
			{
				if (!dbManager.isOpen()) dbManager.open();
				dbManager.beginTransaction();
				dbManager.addPhoto(photoName, extension, photoDate, photoSubject, 
						equipmentID, photoNotes, photoTag, processID);
				dbManager.finishTransaction();
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error inserting doc into database", e);
				Toast.makeText(this, getString(R.string.save_doc_error, photoName), 
						Toast.LENGTH_LONG).show();
				if (progressDialog != null)
					progressDialog.dismiss();
				return;
			}
			mShowDialog = false;
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.save_doc_success, photoName), 
					Toast.LENGTH_SHORT).show();

			invalidateOptionsMenu();
			// Check if there is data connection
			if (!OSManager.isConnected(getApplicationContext())) 
			{
				Log.v(TAG, "NO INTERNET. Can't send the data.");
				displayErrorMessage(R.string.attention, R.string.no_connection, false);
				return;
			}
			progressDialog = ProgressDialog.show(this, "Enviar Fotos", 
					"A enviar fotos. Por favor, aguarde...");
			uploadDocuments();
		}
		else 
		{
			Toast.makeText(this, getString(R.string.save_doc_error, photoName), 
					Toast.LENGTH_LONG).show();
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}//END saveDocument

	// Save the image to disk
	private int saveDownloadedImage(String name, Bitmap bitmap, 
			String path) 
	{
		// The names are swapped: width holds the height. The test is therefore true for landscape
		// bitmaps; for example, 4000 wide by 3000 high gives 3000 < 4000 and a 90 degree turn to
		// 3000x4000. Portrait and square bitmaps are copied unchanged.
		boolean needRotation = false;
		
		int angle = 0;
		Bitmap temp;
		int width = bitmap.getHeight();
		int height = bitmap.getWidth();
		if (width < height)
		{
			needRotation = true;
			angle = 90;
		}
		if (needRotation) 
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);

			temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 
					bitmap.getHeight(), matrix, true);
			bitmap = temp;
		} 
		else
		{
			temp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), 
					bitmap.getHeight(), true);
			bitmap = temp;
		}
		// The shared image field now holds the turned bitmap that is written to disk.
		image = bitmap;
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The format comes from a substring test checked in this order. A name containing png
		// anywhere is written as PNG, even if it ends in .jpeg.
		if (name.contains("png")) 
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		else if (name.contains("jpg")) 
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		else if (name.contains("jpeg")) 
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		else
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

		File albumDir = new File(path);
		// Path and name are joined directly, so path must end with a separator; callers pass a
		// trailing File.separator.
		File imageFile = new File(path + name);
		if (!albumDir.exists()) {
			albumDir.mkdirs();
		}
		try 
		{
			// createNewFile returns false when the file already exists; the stream below then
			// overwrites it.
			imageFile.createNewFile();
		} 
		catch (IOException e) 
		{
			Log.e(TAG, "An error occurred creating the new image file: " + name, e);
			return -1;
		}

		FileOutputStream fo;
		try 
		{
			fo = new FileOutputStream(imageFile);
			// The stream is closed when this block ends, whether the write succeeds or fails.
			try (fo) 
			{
				fo.write(bytes.toByteArray());
				return 0;
			} 
			catch (IOException e) 
			{
				Log.e(TAG, "Error writing the image to the file.", e);
				return -1;
			}
		} 
		catch (FileNotFoundException e1) 
		{
			Log.e(TAG, "The file was not found: " + name, e1);
			return -1;
		}
	}//END saveDownloadedImage

	/**
	 * Same steps as saveDownloadedImage without the bitmap handling; returns 0 on success and -1
	 * when the file cannot be created or written.
	 */
	private int saveDownloadedDoc(String name, ByteArrayOutputStream bytes, 
			String path) 
	{
		File albumDir = new File(path);
		File imageFile = new File(path + name);
		if (!albumDir.exists()) {
			albumDir.mkdirs();
		}
		try 
		{
			imageFile.createNewFile();
		} 
		catch (IOException e) 
		{
			Log.e(TAG, "An error occurred creating the new file: " + name, e);
			return -1;
		}

		try (FileOutputStream fo = new FileOutputStream(imageFile)) 
		{
			fo.write(bytes.toByteArray());
		} 
		catch (IOException e) 
		{
			Log.e(TAG, "An error occurred creating the new file: " + name, e);
			return -1;
		}
		return 0;
	}//END saveDownloadedDoc

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Also saves the WebView's page history, which onRestoreInstanceState hands back to the
		// WebView.
		webpageView.saveState(outState);
		// A camera, gallery, file picker or scanner result may come back to a recreated activity.
		outState.putParcelable("mImageUri", mImageUri);
		outState.putString("mImagePath", mImagePath);
		outState.putString("tempURL", tempURL);
		outState.putInt("equipmentID", equipmentID);
		outState.putInt("processID", processID);
		outState.putInt("plantID", plantID);
		outState.putInt("search", search);
		outState.putDouble("oOut", oOut);
		outState.putString("tipo", tipo);
		outState.putInt("orientation", orientation);
	}

	/**
	 * Runs after onCreate and before onResume, so the restored IDs and tempURL are in place before
	 * the next page or picker result uses them.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		webpageView.restoreState(savedInstanceState);
		mImageUri = savedInstanceState.getParcelable("mImageUri");
		mImagePath = savedInstanceState.getString("mImagePath");
		tempURL = savedInstanceState.getString("tempURL");
		equipmentID = savedInstanceState.getInt("equipmentID");
		processID = savedInstanceState.getInt("processID");
		plantID = savedInstanceState.getInt("plantID");
		search = savedInstanceState.getInt("search");
		oOut = savedInstanceState.getDouble("oOut");
		tipo = savedInstanceState.getString("tipo");
		orientation = savedInstanceState.getInt("orientation");
	}

	/**
	 * Sizes the array from File.length(), which is 0 for a missing file. The stream constructor
	 * then throws, and an empty array comes back instead of null.
	 */
	private static byte[] readBytesFromFile(String filePath) 
	{

		FileInputStream fileInputStream = null;
		byte[] bytesArray = null;

		try 
		{

			File file = new File(filePath);
			bytesArray = new byte[(int) file.length()];

			//read file into bytes[]
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(bytesArray);

		} 
		catch (IOException e) 
		{
			Log.e(TAG, e.toString(), e);
		} 
		finally 
		{
			if (fileInputStream != null) {
				try 
				{
					fileInputStream.close();
				} 
				catch (IOException e) 
				{
					Log.e(TAG, e.toString(), e);
				}
			}

		}

		return bytesArray;
	}

	/**
	 * Keeps navigation inside this WebView and turns each finished page into app actions: parsing
	 * IDs, showing the photo button, closing on error pages and opening the scanner.
	 */
	private class MyWebViewClient extends WebViewClient
	{
		/**
		 * Every link is loaded here, and returning true stops the system from handing it to
		 * another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			view.loadUrl(url);
			return true;
		}

		/**
		 * Logs every resource the page fetches, at error level.
		 */
		public void onLoadResource(WebView view, String url) 
		{
			Log.e(TAG, "Load resource " + url, null);
		}

		public void onReceivedError (WebView view, int errorCode, 
				String description, String failingUrl)
		{
			Log.e(TAG, String.valueOf(errorCode) + "-" + description + ":" + failingUrl, null);
		}

		/**
		 * Hides the page and the photo button behind the progress frame while each page loads.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);
			Log.v(TAG, "Page started loading..");
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.VISIBLE);
			progressFrame.setVisibility(View.VISIBLE);
			webpageView.setVisibility(View.GONE);
			btnPhoto.setVisibility(View.GONE);
		}

		/**
		 * progressBar is only set once onPageStarted has run. adjustSizes is a script function
		 * that the loaded page is expected to define.
		 */
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			Log.v(TAG, "Page " + url + " finished loading...");
			if (progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
				progressFrame.setVisibility(View.GONE);
				webpageView.setVisibility(View.VISIBLE);
				webpageView.loadUrl("javascript:adjustSizes();");
			}
			btnPhoto.setVisibility(View.GONE);
			// Cleared on every page, so onClick and onActivityResult only see a documents or
			// barcode page that was the last one loaded.
			tempURL = "";
				
			// Each of these parameters must be present with an integer value, or split leaves one
			// element and indexing [1] throws. For example,
			// "...?idInventario=7&idPlant=3&idEquipment=42&oOut=0" sets processID 7 and
			// equipmentID 42.
			if (url.contains("Inventario_EquipamentoDocs.aspx"))
			{
				tempURL = url;
				btnPhoto.setVisibility(View.VISIBLE);
				String[] spliter;
				spliter = url.split("idInventario=");
				processID = Integer.parseInt(spliter[1].split("&")[0]);
				spliter = url.split("idPlant=");
				Integer.parseInt(spliter[1].split("&")[0]);
				spliter = url.split("idEquipment=");
				equipmentID = Integer.parseInt(spliter[1].split("&")[0]);
				spliter = url.split("oOut=");
				String value = spliter[1];
			}
			else if (url.contains("ApplicationError.aspx"))
			{
				// Unless the user logged out, the session was terminated
				if (!url.contains("appLogout" + "=1"))
					Toast.makeText(getApplicationContext(), 
							"Por motivos de segurança a sua sessão foi terminada. Por favor, volte a fazer login.", 
							Toast.LENGTH_LONG).show();
				// Close this activity
				WebPageActivity.this.finish();
			}
			else if (url.contains("ReadBarcode.aspx"))
			{
				// Stored so that onActivityResult can build the next URL from this page, or reload
				// it after a cancelled scan.
				tempURL = url;
				String[] spliter;
				spliter = url.split("idInventario=");
				processID = Integer.parseInt(spliter[1].split("&")[0]);
				spliter = url.split("idPlant=");
				plantID = Integer.parseInt(spliter[1].split("&")[0]);
				spliter = url.split("tipo=");
				// The text runs up to the next ampersand; split on "&" returns the whole rest when
				// there is none.
				tipo = spliter[1].split("&")[0];
				try
				{
					// A missing or non-numeric search parameter defaults to 1, and a missing
					// idEquipment defaults to -1.
					spliter = url.split("search=");
					search = Integer.parseInt(spliter[1].split("&")[0]);
				}
				catch (Exception e)
				{
					search = 1;
				}
				try
				{
					spliter = url.split("idEquipment=");
					equipmentID = Integer.parseInt(spliter[1].split("&")[0]);
				}
				catch (Exception e)
				{
					equipmentID = -1;
				}
				spliter = url.split("oOut=");
				// The whole rest of the URL is parsed, so oOut must be the last parameter. For
				// example, "oOut=1.5" gives 1.5, while "oOut=1&x=2" throws.
				oOut = Double.parseDouble(spliter[1]);
				openBarcodeReader();
			}
		}//END onPageFinished
	}

	/**
	 * Starts a sequential upload of the records returned by getPhotos, beginning at index 0.
	 * uploadDocumentsResult handles the outcome of each upload and sends the next record.
	 */
	public void uploadDocuments()
	{
		count = 0;
		// Opens the database if needed before reading; a failed read is treated as an empty list.
		if (!dbManager.isOpen()) dbManager.open();
		try
		{
			photos = dbManager.getPhotos();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error getting activity images.", e);
			photos = new ArrayList<Photo>();
		}//END catch

		// If there are images re-send them
		if (photos.size() > 0)
		{
			String data = "";
			// If the file is a document first convert from file to byte[]
			if (photos.get(count).getExtension().equalsIgnoreCase("jpeg"))
			{
				// The extension check ignores case. Images are decoded and compressed again at
				// quality 100 before encoding, so the bytes sent are not the stored file's bytes.
				Bitmap image = BitmapFactory.decodeFile(Values.PATH_TO_ACTIVITYS_IMAGES_FOLDER + 
						File.separator + photos.get(count).getName() + "." + 
						photos.get(count).getExtension());
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] bytes = stream.toByteArray();
				data = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
			}
			else
			{
				byte[] file = readBytesFromFile(Values.PATH_TO_ACTIVITYS_IMAGES_FOLDER + 
						File.separator + photos.get(count).getName() + "." + 
						photos.get(count).getExtension());
				data = Base64.encodeToString(file, 0, file.length, Base64.DEFAULT);
			}
			// Upload the document
			new UploadDocument(this).execute(String.valueOf(photos.get(count).getBaID()),
					photos.get(count).getName(),
					photos.get(count).getExtension(), 
					data,
					photos.get(count).getDate(),
					photos.get(count).getSubject(),
					photos.get(count).getNotes(),
					photos.get(count).getTag(),
					String.valueOf(photos.get(count).getInventoryID()));
		}//END if(photos.size() > 0)
		else 
		{
			if (progressDialog != null)
				progressDialog.dismiss();

			Toast.makeText(this, "Não existem fotos por enviar.", Toast.LENGTH_SHORT).show();
		}//END else
	}//END uploadDocuments

	/**
	 * A result of type 2 counts as sent. The record is then marked with updatePhoto and the next
	 * one is sent. For example, with 3 records the results for indexes 0 and 1 send the next
	 * record, and the result for index 2 ends the run.
	 */
	public void uploadDocumentsResult(ErrorMessage result)
	{
		// If it was correctly sent 
		if (result.getType() == 2)
		{
			// Update the database
			try
			{
				// A failed update is only logged, so the record may be returned by getPhotos again
				// on the next run.
				dbManager.updatePhoto(photos.get(count).getDbID());
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error updating photo", e);
			}
			Toast.makeText(this, "Fotos " + photos.get(count).getName() + " enviada com sucesso!", 
					Toast.LENGTH_SHORT).show();
			// If it was the last photo to send finish the transmission process
			if (count == (photos.size() - 1))
			{
				// After the last record the cache is cleared before the reload, so the page shows
				// the new documents.
				Toast.makeText(this, "Fotos enviadas com sucesso!", 
						Toast.LENGTH_SHORT).show();
				//Refresh the website
				webpageView.clearCache(true);
				webpageView.reload();
				
				// Refresh the menu display
				this.invalidateOptionsMenu();
				if (progressDialog != null)
					progressDialog.dismiss();
				return;
			}
			count++;
			String data = "";

			if (photos.get(count).getExtension().equalsIgnoreCase("jpeg"))
			{
				Bitmap image = BitmapFactory.decodeFile(Values.PATH_TO_ACTIVITYS_IMAGES_FOLDER + 
						File.separator + photos.get(count).getName() + "." + 
						photos.get(count).getExtension());
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] bytes = stream.toByteArray();
				data = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
			}
			else
			{
				byte[] file = readBytesFromFile(Values.PATH_TO_ACTIVITYS_IMAGES_FOLDER + 
						File.separator + photos.get(count).getName() + "." + 
						photos.get(count).getExtension());
				data = Base64.encodeToString(file, 0, file.length, Base64.DEFAULT);
			}
			new UploadDocument(this).execute(String.valueOf(photos.get(count).getBaID()),
					photos.get(count).getName(),
					photos.get(count).getExtension(), 
					data,
					photos.get(count).getDate(),
					photos.get(count).getSubject(),
					photos.get(count).getNotes(),
					photos.get(count).getTag(),
					String.valueOf(photos.get(count).getInventoryID()));
		}//END if
		else
		{
			// Any other result stops the run; this record and the ones after it stay stored for
			// the next send.
			Toast.makeText(this, "Erro ao enviar foto " + photos.get(count).getName(), 
					Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Error sending photo " + photos.get(count).getName(), null);
			if (progressDialog != null)
				progressDialog.dismiss();
		}//END else
	}//END uploadDocumentsResult

	
	/**
	 * Gets the location service again on each call. If GPS is off, it shows the non-cancelable
	 * enable dialog; otherwise it starts location updates.
	 */
	public void checkGPS()
	{
		// Delete the current location manager
		if (locationManager != null)
			locationManager = null;
		// Create the location manager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false)
		{
			createDialog(R.string.attention, R.string.enable_gps_message, 
					ENABLE_GPS, R.string.enable_gps, R.string.cancel);
		}
		else
		{
			getCoordinates();
		}
	}//END checkGPS

	/**
	 * Creates a new listener on every call and stores it in the field, so onPause removes the one
	 * registered last.
	 */
	public void getCoordinates()
	{
		// Define a listener that responds to location updates
		locationListener = new LocationListener() 
		{
			public void onLocationChanged(Location location) 
			{
				// Called when a new location is found by the GPS provider.
				if (location != null) 
				{
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
			}
			public void onStatusChanged(String provider, int status, Bundle extras) 
			{
			}
			public void onProviderEnabled(String provider) 
			{
			}
			public void onProviderDisabled(String provider) 
			{
			}
		};
		// Register the listener with the Location Manager to receive location updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		try
		{
			// getLastKnownLocation returns null when no fix is cached; the exception that follows
			// is caught and the coordinates become 0, 0.
			lat = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude();
			lng = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error getting gps coordinates", e);
			lat = 0;
			lng = 0;
		}
	}//END getCoordinates

	/**
	 * Passes the four values straight to RegistaLogTask, in the same order.
	 */
	public void registerLog(String accessKey, String data, String baID,
			String sName)
	{
		RegistaLogTask task = new RegistaLogTask(this);
		task.execute(accessKey, data, baID, sName);
	}//END registerLog

	/**
	 * Logs the message and dismisses any progress dialog, whatever the outcome.
	 */
	public void registerLogTaskResult(ErrorMessage result)
	{
		Log.e(TAG, result.getMessage(), null);
		if (progressDialog != null)
			progressDialog.dismiss();
	}//END registerLogTaskResult

	/**
	 * Handles geolocation prompts and JavaScript alerts for the page.
	 */
	public class GeoWebChromeClient extends WebChromeClient
	{
		@Override
	    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
	        // Only origins that match the configured domain get location access. Passing false for
	        // retain means the decision is made again on each request.
	        callback.invoke(origin, isCurrentDomainOrigin(origin), false);
	    }
		
		@Override
	    public boolean onJsAlert(WebView view, String url,
	         String message, final JsResult result)
	    {
	        // Shows the page's alert as a native dialog; the OK button has no action of its own.
	        new AlertDialog.Builder(view.getContext())
	         .setTitle(view.getContext().getString(R.string.attention))
	         .setMessage(message)
	         .setPositiveButton("OK",
	            new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog, int which)
	                        {
	                        }
	                    })
	            .create()
	            .show();

	        // The alert is confirmed at once, so page script continues without waiting for the
	        // user to press OK.
	        result.confirm();
	        return true;
	    }
		
	}//End GeoWebChromeClient

	/**
	 * Returns true only when scheme and host match the configured domain, ignoring case, and the
	 * effective ports are equal. For example, an https domain with no port and an origin on the
	 * same host with explicit port 443 match, since both resolve to 443.
	 */
	private boolean isCurrentDomainOrigin(String origin)
	{
		if (origin == null)
			return false;
		Uri domain = Uri.parse(Preferences.getCurrentDomain(Values.appContext));
		Uri requested = Uri.parse(origin);
		if (domain.getScheme() == null || domain.getHost() == null)
			return false;
		return domain.getScheme().equalsIgnoreCase(requested.getScheme())
				&& domain.getHost().equalsIgnoreCase(requested.getHost())
				&& effectivePort(domain) == effectivePort(requested);
	}

	/**
	 * An explicit port is returned as is; otherwise https gives 443 and http gives 80. Any other
	 * scheme without a port gives -1, so two such URIs compare equal.
	 */
	private static int effectivePort(Uri uri)
	{
		int port = uri.getPort();
		if (port != -1)
			return port;
		if ("https".equalsIgnoreCase(uri.getScheme()))
			return 443;
		if ("http".equalsIgnoreCase(uri.getScheme()))
			return 80;
		return -1;
	}
	
	/**
	 * The file is named after the configured username, so each upload replaces the same local
	 * file; when the write succeeds, it is uploaded at once.
	 */
	private void saveOperatorPhoto()
	{
		String name = configs.getUsername();
		if (saveOperatorPhotoImage(name + ".jpeg", image, Values.PATH_TO_OPERATOR_PHOTO) == 0) 
		{
			Log.v(TAG, "Image was successfully saved: " + name + ".jpeg");
			if (progressDialog != null)
				progressDialog.dismiss();
			
			sendOperatorPhoto();
		}//END if
		else 
		{
			Toast.makeText(this, getString(R.string.save_photo_error, configs.getUsername() + ".jpeg"), 
					Toast.LENGTH_LONG).show();
			if (progressDialog != null)
				progressDialog.dismiss();
		}//END else
	}//END saveOperatorPhoto
	
	/**
	 * Reads the saved operator photo back, compresses it again as JPEG at quality 100 and sends it
	 * as Base64; uploadOperatorPhotoTaskResult handles the outcome.
	 */
	public void sendOperatorPhoto()
	{
		progressDialog = ProgressDialog.show(this, "Enviar Foto do Técnico", 
				"A enviar fotografia do técnico. Por favor, aguarde...");
		
		String data = "";
		// Path and username are joined without a separator, as in saveOperatorPhoto, so both refer
		// to the same file.
		File check = new File(Values.PATH_TO_OPERATOR_PHOTO + 
				configs.getUsername() + ".jpeg");
		if (check.exists())
		{
			Bitmap image = BitmapFactory.decodeFile(Values.PATH_TO_OPERATOR_PHOTO + 
					configs.getUsername() + ".jpeg");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] bytes = stream.toByteArray();
			data = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
			// Upload the document
			new UploadOperatorPhoto(this).execute(data);
		}//END if
		else
		{
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(this, "Não existe nenhuma foto associada ao usuário.", Toast.LENGTH_SHORT).show();
		}
	}//END sendOperatorPhoto
	
	/**
	 * Type 2 counts as success: the local file is deleted and the page is reloaded with a cleared
	 * cache. Any other type only shows the message.
	 */
	public void uploadOperatorPhotoTaskResult(ErrorMessage result)
	{
		if (progressDialog != null)
			progressDialog.dismiss();

		Log.e(TAG, result.getMessage(), null);
		// If it was correctly sent 
		if (result.getType() == 2)
		{
			Toast.makeText(this, result.getMessage(), 
					Toast.LENGTH_SHORT).show();
			File check = new File(Values.PATH_TO_OPERATOR_PHOTO + 
					configs.getUsername() + ".jpeg");
			if (!check.delete())
			{
				Log.e(TAG, "Error deleting operator photo", null);
			}//END if
			// Reload the web page
			webpageView.clearCache(true);
			webpageView.reload();
		}//END if
		else
		{
			Toast.makeText(this, result.getMessage(), 
					Toast.LENGTH_SHORT).show();
		}//END else
	}//END uploadOperatorPhotoTaskResult
	
	/**
	 * Applies the same landscape-to-portrait turn as saveDownloadedImage, but always writes JPEG
	 * at quality 25, whatever the name.
	 */
	private int saveOperatorPhotoImage(String name, Bitmap bitmap, 
			String path) 
	{
		boolean needRotation = false;
		
		int angle = 0;
		Bitmap temp;
		int width = bitmap.getHeight();
		int height = bitmap.getWidth();
		if (width < height)
		{
			needRotation = true;
			angle = 90;
		}
		if (needRotation) 
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);

			temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 
					bitmap.getHeight(), matrix, true);
			bitmap = temp;
		} 
		else
		{
			temp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), 
					bitmap.getHeight(), true);
			bitmap = temp;
		}
		image = bitmap;
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		File albumDir = new File(path);
		File imageFile = new File(path + name);
		if (!albumDir.exists()) {
			albumDir.mkdirs();
		}
		try 
		{
			imageFile.createNewFile();
		} 
		catch (IOException e) 
		{
			Log.e(TAG, "An error occurred creating the new image file: " + name, e);
			return -1;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 25, bytes);
		FileOutputStream fo;
		try 
		{
			fo = new FileOutputStream(imageFile);
			try (fo) 
			{
				fo.write(bytes.toByteArray());
				return 0;
			} 
			catch (IOException e) 
			{
				Log.e(TAG, "Error writing the image to the file.", e);
				return -1;
			}
		} 
		catch (FileNotFoundException e1) 
		{
			Log.e(TAG, "The file was not found: " + name, e1);
			return -1;
		}
	}//END saveOperatorPhotoImage
	
	/**
	 * Reports whether getPhotos returns any record; a missing manager or any failure gives false.
	 * Like uploadDocuments, it assigns the shared photos field.
	 */
	public boolean countPhotos()
	{
		try
		{
			if (dbManager == null)
				return false;
			if (!dbManager.isOpen()) dbManager.open();
			try
			{
				photos = dbManager.getPhotos();
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error getting activity images.", e);
				photos = new ArrayList<Photo>();
			}//END catch
			
			if (photos.size() > 0)
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}//END countPhotos
	
	/**
	 * Saves the orientation first, so onActivityResult can keep the same orientation when the
	 * scanner returns.
	 */
	public void openBarcodeReader()
	{
		// Save the current orientation
		orientation = getResources().getConfiguration().orientation;
		// Open the barcode reader
		try 
		{
			Intent intent = new Intent(ACTION_SCAN);
			intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
			// The result comes back as READ_BARCODE_ACTIVITY. If no app handles the scan action,
			// an error dialog is shown instead.
			startActivityForResult(intent, READ_BARCODE_ACTIVITY);
		}
		catch (ActivityNotFoundException e) 
		{
			Log.e(TAG, "Activity not found", e);
			displayErrorMessage(R.string.attention, R.string.no_barcode_reader, false);
		}
	}//END openBarcodeReader
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}//END onConfigurationChanged
	
	/**
	 * Creates a task through the web service and stores the returned task ID and key in
	 * Preferences, returning 0 on success and -1 otherwise.
	 */
	private class AddTaskAutomationTask extends AsyncTask<String, Void, Integer>
	{
		@Override
		protected Integer doInBackground(String ... params) 
		{
			String result = 
					WebServiceManager.getInstance().addNewTask(params[0], params[1]);
			
			Log.v(TAG, "Response to add task: " + result);
			
			if (result == null)
				return -1;
			
			try
			{
				// Tags must appear in the order ErrorNumber, taskid, keyid, because each split
				// works on the text after the previous tag. For example,
				// "<ErrorNumber>0</ErrorNumber><taskid>15</taskid><keyid>9</keyid>" stores 15 and
				// 9 and returns 0.
				String[] parser = result.split("<ErrorNumber>");
				int number = Integer.parseInt(parser[1].split("</ErrorNumber>")[0]);
				// A nonzero error number, a missing tag or a non-numeric value all return -1
				// without storing anything further.
				if (number != 0)
					return -1;
				
				// The task was created - obtain the ID and the key of the task
				parser = parser[1].split("<taskid>");
				int taskID = Integer.parseInt(parser[1].split("</taskid>")[0]);
				Preferences.setTaskAutomationID(Values.appContext, taskID);
				parser = parser[1].split("<keyid>");
				int keyID = Integer.parseInt(parser[1].split("</keyid>")[0]);
				Preferences.setTaskAutomationKey(Values.appContext, keyID);
			}
			catch (Exception e)
			{
				Log.e(TAG, "An error occurred parsing the response.", e);
				return -1;
			}
			
			return 0;
		}//doInBackground
	}//AddTaskAutomationTask
}
