/*
 * Asks for a number of copies in an alert dialog and passes a value of at least 1 to the host
 * activity, which must implement OnCopiesNumberDefinedListener. newInstance puts the title and the
 * starting count into the arguments, and onCreateDialog builds the view from them. onStart then
 * rewires the OK button. Both OK and the keyboard's Enter or Done run gatherValue, which either
 * shows the error view and keeps the dialog open, or closes it and calls the listener.
 */
package pt.brileza.android.myteam.assetsmanagement.fragments.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;

/**
 * Component Dialog that asks the user for the number of copies to print
 * 
 */
public class CopiesNumberDialog extends DialogFragment {

	private static final String TAG = "CopiesNumberDialog";
	private OnCopiesNumberDefinedListener mListener;
	private EditText copiesField;
	private TextView errorView;

	public CopiesNumberDialog(){
	}

	public interface OnCopiesNumberDefinedListener {
		public void onCopiesNumberAssigned(int copies);
	}

	/**
	 * Ensure interface has been implemented in the Activity
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is done at attach time, so a host without the interface fails as soon as
			// the dialog is attached rather than later in gatherValue.
			mListener = (OnCopiesNumberDefinedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnCopiesNumberDefinedListener");
		}
	}

	/**
	 * Creates a new instance with the dialog title and the default number of copies
	 * 
	 * @return A new instance
	 */
	public static CopiesNumberDialog newInstance(String title, int copies) {
		CopiesNumberDialog dialog = new CopiesNumberDialog();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("copies", copies);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstaceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_copies_number, null);

		copiesField = (EditText) layout.findViewById(R.id.copiesField);
		copiesField.setText(String.valueOf(getArguments().getInt("copies")));
		errorView = (TextView) layout.findViewById(R.id.errorView);
		// The error text is set up front; gatherValue only switches the view to VISIBLE when a
		// value is refused.
		errorView.setText(R.string.invalid_value);

		copiesField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
				// keyEvent is null for IME actions, so the null test guards getKeyCode; a hardware
				// Enter and the Done action both submit. Returning false lets the default handling
				// of the action still run.
				if (( !(keyEvent == null)
						&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});

		// A click listener is passed so the positive button exists; its own click would always
		// dismiss, which is why onStart replaces it.
		builder.setView(layout).setTitle(getArguments().getString("title"))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Handled in onStart()
					}
				})
				.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	/**
	 * Modify button onClick's behaviour by overriding the onStart() method
	 */
	@Override
	public void onStart() {
		super.onStart();
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
			// Setting the listener on the Button itself replaces the dialog's handler, so the
			// dialog closes only when gatherValue accepts the value.
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gatherValue();
				}
			});
		}
	}

	private void gatherValue(){
		int copies;
		try {
			// Example: " 3 " trims to 3 and is accepted; "abc" or "" throw and become 0, so they
			// take the error branch like 0 or -2.
			copies = Integer.parseInt(copiesField.getText().toString().trim());
		} catch (NumberFormatException e) {
			copies = 0;
		}

		if(copies < 1){
			Log.w(TAG, "Inserted value is not valid: " + copiesField.getText());
			errorView.setVisibility(View.VISIBLE);
		}else{
			// Close dialog
			dismiss();
			// Reached only with copies of 1 or more.
			mListener.onCopiesNumberAssigned(copies);
		}
	}
}
