package pt.brileza.android.myteam.assetsmanagement.fragments.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import pt.brileza.android.myteam.assetsmanagement.activities.LoginActivity;

/**
 * Alert dialog with two buttons. The positive button hands the dialog's id to
 * LoginActivity.handleDialogResult; the negative one hands it the id negated (-id), so the
 * activity can act on it too (e.g. exit), and otherwise only closes the dialog.
 */
public class DialogTwoButtons extends DialogFragment {

	public DialogTwoButtons(){
	}

	public static DialogTwoButtons newInstance(int id, int title, int content, int positive, int negative) {
		DialogTwoButtons dialog = new DialogTwoButtons();

		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("title", title);
		args.putInt("content", content);
		args.putInt("positive", positive);
		args.putInt("negative", negative);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final int id = getArguments().getInt("id");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getArguments().getInt("title"))
				.setMessage(getArguments().getInt("content"))
				.setPositiveButton(getArguments().getInt("positive"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(getActivity() instanceof LoginActivity)
							((LoginActivity) getActivity()).handleDialogResult(id);
					}
				})
				.setNegativeButton(getArguments().getInt("negative"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(getActivity() instanceof LoginActivity)
							((LoginActivity) getActivity()).handleDialogResult(-id);
					}
				});
		return builder.create();
	}
}
