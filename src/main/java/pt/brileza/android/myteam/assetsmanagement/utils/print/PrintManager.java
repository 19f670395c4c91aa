/*
 * Turns a stored print template into one text per printed copy for deposit and picking-box
 * documents, and opens the dialog that asks how many copies to print. Each prepare method loads
 * the template through PrintDocuments, keyed by an ID. If the template is missing it shows an
 * error dialog and returns null. Otherwise it copies the template once per copy and swaps the
 * #TXTDUPLICADO marker for that copy's label. It then swaps #TXTSEGUNDVIA in every copy for a
 * fixed label. The methods return the texts to the caller and keep nothing between calls.
 */
package pt.brileza.android.myteam.assetsmanagement.utils.print;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.CopiesNumberDialog;
import pt.brileza.android.myteam.assetsmanagement.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;

public class PrintManager {

	private static final String TAG = "PrintManager";

	/**
	 * Created eagerly when the class loads and shared by every caller; the class has no other
	 * mutable fields.
	 */
	private static PrintManager instance = new PrintManager();

	public static PrintManager getInstance() {
		return instance;
	}

	/**
	 * Makes sure the database is open before showing the dialog; if opening throws, the error is
	 * logged and no dialog appears. The dialog is titled with the print string and starts at one
	 * copy.
	 */
	public void requestCopiesNumber(final FragmentActivity activity, final DatabaseManager dbManager, final String templateName) {

		try {
			if (!dbManager.isOpen())
				dbManager.open();
		}
		catch (Exception e) {
			Log.e(TAG, "An error occurred getting the filename and the default copies number of the document type.", e);
			return;
		}


		// Generates the copies dialog
		final CopiesNumberDialog copiesDialog = CopiesNumberDialog.newInstance(Values.appContext.getString(R.string.print), 1);
		copiesDialog.show(activity.getSupportFragmentManager(), "copiesDialog");
	}

	public ArrayList<String> prepareDepositPrinting(final FragmentActivity activity, final DatabaseManager dbManager, final int copies,
	    final String filename, final int depositID) {

		// The template is keyed by the deposit ID turned into a string; the database is not opened
		// until after the per-copy texts are built.
		final String template = PrintDocuments.getInstance().createDocumentString(filename, String.valueOf(depositID));

		// Checks the template
		if (template == null) {
			// Could not load the template
			Log.e(TAG, "Template not found: " + filename, null);

			// Shows an error message to the user
			final ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(R.string.attention, R.string.error_template_not_found,
			    R.string.ok, false);
			errorDialog.show(activity.getSupportFragmentManager(), "templateErrorDialog");
			// Null means the template failed to load. A valid template with copies of zero or less
			// yields an empty list instead.
			return null;
		}

		// Each label is right-padded with spaces to the marker's 13 characters so text after the
		// marker keeps its column: a 9-character label gets 4 spaces. A label longer than 13 is
		// left as is and pushes later text to the right.
		final String dupString = "#TXTDUPLICADO";
		final int dupLen = dupString.length();
		String dupValue = "";

		// For each copy appends the copy to an arraylist
		final ArrayList<String> documentsToPrint = new ArrayList<String>();
		String legacyPrinting = "";
		// Copy numbers run from 1 to copies; copies 1 to 4 get their own label, and copy 5 onward
		// reuses the first-copy label.
		for (int i = 1; i <= copies; i++) {
			switch (i) {
			case 1:
				dupValue = Values.appContext.getString(R.string.first_copy);
				break;
			case 2:
				dupValue = Values.appContext.getString(R.string.second_copy);
				break;
			case 3:
				dupValue = Values.appContext.getString(R.string.third_copy);
				break;
			case 4:
				dupValue = Values.appContext.getString(R.string.fourth_copy);
				break;
			default:
				dupValue = Values.appContext.getString(R.string.first_copy);
			}

			while (dupValue.length() < dupLen)
				dupValue += " ";

			final String freshTemplate = template.replace(dupString, dupValue);

			// Copies after the first are preceded by three newlines in the combined string; each
			// list entry instead gets one trailing newline.
			if (i != 1)
				legacyPrinting += "\n\n\n";
			legacyPrinting += freshTemplate + "\n";

			documentsToPrint.add(freshTemplate + "\n");
		}

		// Change #TXTSEGUNDVIA to a value
		try {
			if (!dbManager.isOpen())
				dbManager.open();

			final String otherDupString = "#TXTSEGUNDVIA";
			// With copies of zero or less the label is empty and padding turns it into 13 spaces,
			// but the list is empty then, so nothing gets replaced.
			String finalOtherDupValue = copies > 0 ? Values.appContext.getString(R.string.other_print) : "";
			final int otherDupLen = otherDupString.length();

			while (finalOtherDupValue.length() < otherDupLen)
				finalOtherDupValue += " ";

			// If opening the database throws, this loop is skipped, the failure is only logged,
			// and the entries still hold the #TXTSEGUNDVIA marker.
			for (int i = 0; i < documentsToPrint.size(); i++)
				documentsToPrint.set(i, documentsToPrint.get(i).replace(otherDupString, finalOtherDupValue));

			legacyPrinting.replace(otherDupString, finalOtherDupValue);

		}
		catch (Exception e) {
			Log.e(TAG, "An error occurred replacing the field #TXTSEGUNDVIA.", e);
		}

		// At this moment we have all the data needed to proceed
		return documentsToPrint;
	}

	/**
	 * Same steps as prepareDepositPrinting, but keyed by
	 * pickingBoxID. It returns null if the database cannot be opened or the template is missing.
	 */
	public ArrayList<String> prepareDocumentPrinting(final FragmentActivity activity, final DatabaseManager dbManager, final int copies,
			final String filename, final int pickingBoxID, final int depositID) {

			// Unlike the deposit variant, the database is opened first and a failure returns null
			// before any template work.
			try {
				if (!dbManager.isOpen())
					dbManager.open();
			}
			catch (Exception e) {
				Log.e(TAG, "An error occurred getting the filename and the default copies number of the document type.", e);
				return null;
			}

		final String template = PrintDocuments.getInstance().createDocumentString(filename, String.valueOf(pickingBoxID));

		// Checks the template
		if (template == null) {
			// Could not load the template
			Log.e(TAG, "Template not found: " + filename, null);

			// Shows an error message to the user
			final ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(R.string.attention, R.string.error_template_not_found,
			    R.string.ok, false);
			errorDialog.show(activity.getSupportFragmentManager(), "templateErrorDialog");
			return null;
		}

		final String dupString = "#TXTDUPLICADO";
		final int dupLen = dupString.length();
		String dupValue = "";

		// For each copy appends the copy to an arraylist
		final ArrayList<String> documentsToPrint = new ArrayList<String>();
		String legacyPrinting = "";
		for (int i = 1; i <= copies; i++) {
			switch (i) {
			case 1:
				dupValue = Values.appContext.getString(R.string.first_copy);
				break;
			case 2:
				dupValue = Values.appContext.getString(R.string.second_copy);
				break;
			case 3:
				dupValue = Values.appContext.getString(R.string.third_copy);
				break;
			case 4:
				dupValue = Values.appContext.getString(R.string.fourth_copy);
				break;
			default:
				dupValue = Values.appContext.getString(R.string.first_copy);
			}

			while (dupValue.length() < dupLen)
				dupValue += " ";

			final String freshTemplate = template.replace(dupString, dupValue);

			if (i != 1)
				legacyPrinting += "\n\n\n";
			legacyPrinting += freshTemplate + "\n";

			documentsToPrint.add(freshTemplate + "\n");
		}

		// Change #TXTSEGUNDVIA to a value
		try {
			if (!dbManager.isOpen())
				dbManager.open();

			final String otherDupString = "#TXTSEGUNDVIA";
			// The label is used whatever the copy count is, unlike the deposit variant.
			String finalOtherDupValue = Values.appContext.getString(R.string.other_print);

			final int otherDupLen = otherDupString.length();

			while (finalOtherDupValue.length() < otherDupLen)
				finalOtherDupValue += " ";

			for (int i = 0; i < documentsToPrint.size(); i++)
				documentsToPrint.set(i, documentsToPrint.get(i).replace(otherDupString, finalOtherDupValue));

			legacyPrinting.replace(otherDupString, finalOtherDupValue);

		}
		catch (Exception e) {
			Log.e(TAG, "An error occurred replacing the field #TXTSEGUNDVIA.", e);
		}

		// At this moment we have all the data needed to proceed
		return documentsToPrint;
	}

}
