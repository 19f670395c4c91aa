/*
 * Shows a form that collects a subject, a name, free-form notes and a photo tag chosen from a
 * spinner, then hands them to the hosting activity. onAttach binds the activity as the listener,
 * newInstance stores the initial texts as arguments, onCreateDialog builds the views and loads the
 * tags from the database, and onStart rewires the OK button. Pressing Enter, pressing Done or
 * tapping OK each runs gatherValue. gatherValue either shows the error view or dismisses the
 * dialog and reports the values.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.datatypes.PhotoTag;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;

/**
 * Component Dialog with the goal to ask the user for a required subject and name
 * 
 */
public class PhotosDialog extends DialogFragment {

	private static final String TAG = "PhotosDialog";
	/**
	 * Set in onAttach; gatherValue calls it once every check has passed.
	 */
	private PhotosAssignedListener mListener;
	private EditText subjectField;
	private EditText nameField;
	private EditText notesField;
	private Spinner spinnerTag;
	private ArrayList<PhotoTag> tags;
	private ArrayAdapter<PhotoTag> tagsListAdapter;
	private TextView errorView;
	/**
	 * Shared instance; onCreateDialog opens it if it is closed and leaves it open afterwards.
	 */
	private DatabaseManager dbManager = DatabaseManager.getInstance();
	
	public PhotosDialog(){
	}

	/**
	 * Callback the host activity must implement; code receives the selected tag's code with
	 * surrounding whitespace trimmed.
	 */
	public interface PhotosAssignedListener {
		public void PhotosAssigned(String subject, String name, String notes, String code);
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
			// The cast fails for a host that does not implement the listener, and the rethrown
			// exception names that host so the error points at the activity to change.
			mListener = (PhotosAssignedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PhotosAssignedListener");
		}
	}
	
	/**
	 * Creates a new instance with customized arguments
	 * 
	 * @return A new instance
	 */
	public static PhotosDialog newInstance(String name, String subject, String notes) {
		// The values travel in the arguments bundle, so onCreateDialog reads them the same way
		// when the framework recreates the fragment.
		PhotosDialog dialog = new PhotosDialog();
		
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("subject", subject);
        args.putString("notes", notes);
        dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstaceState) {
		// Current Name
		String name = getArguments().getString("name");
		String subject = getArguments().getString("subject");
		String notes = getArguments().getString("notes");
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_photo, null);
		
		subjectField = (EditText) layout.findViewById(R.id.subjectField);
		nameField = (EditText) layout.findViewById(R.id.nameField);
		notesField = (EditText) layout.findViewById(R.id.notesField);
		spinnerTag = (Spinner) layout.findViewById(R.id.spinnerTag);
		errorView = (TextView) layout.findViewById(R.id.errorView);
		errorView.setText(R.string.invalid_subject_or_name);
		
		nameField.setText(name);
		subjectField.setText(subject);
		notesField.setText(notes);
		
		// Opened before getPhotoTags so the query runs on an open connection.
		if(!dbManager.isOpen())
			dbManager.open();
		try{
		tags = dbManager.getPhotoTags();
		}catch(Exception e){
			// If loading fails, the dialog still opens with an empty list. The spinner then holds
			// only the placeholder added below, and every submit fails the tag check.
			Log.w(TAG, "Error solution: create an empty list");
			tags = new ArrayList<PhotoTag>();
		}
		// The placeholder is inserted at position 0 so the spinner shows it first. It is built
		// with -1 in its numeric fields, which gatherValue tests through getSalesupID().
		PhotoTag pt = new PhotoTag(-1, "", "Por favor, selecione uma Etiqueta para a fotografia", -1, "");
		tags.add(0, pt);
		tagsListAdapter = new ArrayAdapter<PhotoTag>(getActivity(),
				android.R.layout.simple_spinner_item, tags);
		
		tagsListAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerTag.setAdapter(tagsListAdapter);

		// Validate the values when the user presses Enter or Done
		subjectField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
				// Submits on an Enter key event or on the IME Done action. Returning false leaves
				// the default editor handling in place.
				if (( !(keyEvent == null)
						&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		
		nameField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
				if (( !(keyEvent == null)
						&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		
		notesField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
				if (( !(keyEvent == null)
						&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		
		// Declaring the button here makes the dialog create it; onStart then swaps in a listener
		// that can keep the dialog open on invalid input.
		builder.setView(layout).setTitle(R.string.photo)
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
		// super.onStart shows the dialog, so the OK button can only be fetched after it.
		// AlertDialog's own button handler dismisses after every click; replacing the View
		// listener means a failed gatherValue leaves the dialog open.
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
		String subject = subjectField.getText().toString();
		String name = nameField.getText().toString();
		String notes = notesField.getText().toString();
		// If the user never changes the spinner, this is the placeholder at position 0.
		PhotoTag tag = (PhotoTag) spinnerTag.getSelectedItem();
		
		// Checks run in order and the first failure stops the rest. Notes may be empty, so a blank
		// notes field passes.
		if(subject == null || subject.length() == 0){
			Log.w(TAG, "Inserted value is not valid: " + subject);
			errorView.setVisibility(View.VISIBLE);
		}else if(name == null || name.length() == 0){
			Log.w(TAG, "Inserted value is not valid: " + name);
			errorView.setVisibility(View.VISIBLE);
		}else if(notes == null){
			Log.w(TAG, "Inserted value is not valid: " + notes);
			errorView.setVisibility(View.VISIBLE);
		}else if(tag.getSalesupID() == -1){
			Log.w(TAG, "Inserted value is not valid: " + tag.getName());
			errorView.setVisibility(View.VISIBLE);
			errorView.setText("Por favor, selecione uma etiqueta v\u00e1lida");
		} else {
			// Close dialog
			dismiss();
			// dismiss is called before the callback. The code is trimmed, so "  AB " reaches the
			// host as "AB".
			mListener.PhotosAssigned(subject, name, notes, tag.getCode().trim());
		}
	}
}
