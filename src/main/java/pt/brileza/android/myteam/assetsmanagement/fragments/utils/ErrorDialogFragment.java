/*
 * Shows an alert with one button whose title, message and label come from the arguments written by
 * either newInstance. When finish was true, pressing the button also finishes the host activity.
 * The String overload builds on the resource overload with message id 0 and adds messageText.
 * onCreateDialog prefers messageText whenever it is present.
 */
package pt.brileza.android.myteam.assetsmanagement.fragments.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Alert dialog with one button. When created with finish set to true, the button also closes the
 * host activity.
 */
public class ErrorDialogFragment extends DialogFragment {

	public ErrorDialogFragment(){
	}

	public static ErrorDialogFragment newInstance(int title, int message, int button, boolean finish) {
		ErrorDialogFragment dialog = new ErrorDialogFragment();

		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putInt("button", button);
		args.putBoolean("finish", finish);
		dialog.setArguments(args);

		return dialog;
	}

	public static ErrorDialogFragment newInstance(int title, String message, int button, boolean finish) {
		// When message is not null, the id 0 stored here is never read, since onCreateDialog then
		// uses messageText.
		ErrorDialogFragment dialog = newInstance(title, 0, button, finish);
		dialog.getArguments().putString("messageText", message);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final boolean finish = getArguments().getBoolean("finish");
		String message = getArguments().getString("messageText");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getArguments().getInt("title"));
		if(message != null)
			builder.setMessage(message);
		else
			builder.setMessage(getArguments().getInt("message"));

		builder.setPositiveButton(getArguments().getInt("button"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// getActivity() is checked because it returns null once the fragment is detached.
				if(finish && getActivity() != null)
					getActivity().finish();
			}
		});
		return builder.create();
	}
}
