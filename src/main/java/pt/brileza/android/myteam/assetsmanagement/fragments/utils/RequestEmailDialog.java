/*
 * Asks for an email address in a single text field, prefilled from the newInstance argument, and
 * hands it to the hosting activity. onAttach binds the activity as the listener, onCreateDialog
 * builds the views, and onStart rewires the OK button. Pressing Enter, pressing Done or tapping OK
 * each runs gatherValue. Any non-empty text is accepted; an empty field shows the error view and
 * keeps the dialog open.
 */
package pt.brileza.android.myteam.assetsmanagement.fragments.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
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
 * Component Dialog with the goal to ask the user for a required email
 * 
 */
public class RequestEmailDialog extends DialogFragment {

	private static final String TAG = "ATCodeDialog";
	/**
	 * Bound in onAttach and called only after gatherValue has accepted a non-empty email.
	 */
	private OnEmailDefinedListener mListener;
	private EditText emailField;
	private TextView errorView;
	private TextView messageView;
	
	public RequestEmailDialog(){
	}

	public interface OnEmailDefinedListener {
		public void onEmailAssigned(String email);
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
			// A host that does not implement the listener makes the dialog fail at attach time,
			// with a message naming that host.
			mListener = (OnEmailDefinedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnEmailDefinedListener");
		}
	}
	
	/**
	 * Creates a new instance with customized arguments
	 * 
	 * @return A new instance
	 */
	public static RequestEmailDialog newInstance(String email) {
		RequestEmailDialog dialog = new RequestEmailDialog();
		
        Bundle args = new Bundle();
        // May be null; onCreateDialog then leaves the field as the layout defines it.
        args.putString("email", email);
        dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstaceState) {

		// Current Value
		String email = getArguments().getString("email");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The layout's copiesNumberView and copiesField are reused as the message and the email
		// field, so their text, input type and width are reset below.
		View layout = inflater.inflate(R.layout.dialog_copies_number, null);

		messageView = (TextView) layout.findViewById(R.id.copiesNumberView);
		messageView.setText(R.string.request_email_text);
		emailField = (EditText) layout.findViewById(R.id.copiesField);
		// Plain text input replaces whatever input type the layout gives the field, and setEms(25)
		// sizes it to about 25 characters wide.
		emailField.setInputType(InputType.TYPE_CLASS_TEXT);
		emailField.setEms(25);
		if(email != null){
			emailField.setText(email);
		}
		errorView = (TextView) layout.findViewById(R.id.errorView);
		errorView.setText(R.string.error_invalid_email);
			
		emailField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
				// Submits on an Enter key event or the IME Done action. Returning false keeps the
				// default editor handling.
				if (( !(keyEvent == null)
						&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		
		builder.setView(layout).setTitle(R.string.attention)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Handled in onStart()
					}
				});
		return builder.create();
	}
	
	/**
	 * Modify button onClick's behaviour by overriding the onStart() method
	 */
	@Override
	public void onStart() {
		super.onStart();
		// This must come after super.onStart, which shows the dialog and creates its buttons. The
		// custom listener stops a rejected email from closing the dialog.
		android.app.AlertDialog dialog = (android.app.AlertDialog) getDialog();
		if (dialog != null) {
			// Set the OK button on the messages dialog
			Button positiveButton = dialog
					.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gatherValue();
				}
			});
		}
	}
	
	private void gatherValue(){
		String email = emailField.getText().toString();
		
		// Only emptiness is checked, so any non-empty text, for example "x", is accepted. A
		// failure returns before the listener is called.
		if(email == null || email.length() == 0){
			Log.w(TAG, "Inserted value is not valid: " + email);
			errorView.setVisibility(View.VISIBLE);
			return;
		}else{
			// Close dialog
			dismiss();
		}
		
		// Runs after dismiss and passes the raw text, untrimmed.
		mListener.onEmailAssigned(email);
	}
}
