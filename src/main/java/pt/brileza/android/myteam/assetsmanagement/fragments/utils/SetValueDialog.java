/*
 * Asks for an amount to pay against a total debt. When discounts are enabled, it also asks for a
 * discount percentage and whether it applies to the total or only to merchandise. newInstance
 * packs every setting into arguments, onCreateDialog copies them into fields and builds the views,
 * and onStart rewires OK so that gatherValue can reject input without closing the dialog. A
 * restore button puts back the default discount value and type. gatherValue checks the amount
 * against the debt and the discount rules, then either shows an error or dismisses the dialog.
 */
package pt.brileza.android.myteam.assetsmanagement.fragments.utils;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;

public class SetValueDialog extends DialogFragment {

	private static final String TAG = "SetValueDialog";
	/**
	 * Current discount percentage; it starts from the arguments and restore overwrites it with
	 * discountValueDefault.
	 */
	private double discountValue;
	private TextView discountsText;
	/**
	 * The default value and type are what the restore button reinstates into the current value and
	 * type.
	 */
	private double discountValueDefault;
	private String discountTypeDefault;
	private String discountType;
	private CheckBox onlyMerchandiseCB;
	private Button restore;
	private EditText discountField;
	private LinearLayout discountsLayout;
	private EditText valueField;
	private double totalDebt;
	private TextView errorView;
	private LinearLayout checkBoxsLayout;
	private int index;
	/**
	 * When false, the discount views are hidden and gatherValue skips every discount check.
	 */
	private boolean makeDiscounts;
	private CheckBox aboutTotal;
	/**
	 * True only while restore clears both boxes, so the box listeners do not re-check the other
	 * box.
	 */
	private boolean restoring;

	public SetValueDialog() {
	}

	/**
	 * The recognised type values are "" for no box checked, "M" for merchandise only and "T" for
	 * total, compared ignoring case.
	 */
	public static SetValueDialog newInstance(String title, double totalDebt, int index,
			double discountValue, String discountType, boolean discounts, 
			double discountValueDefault, String discountTypeDefault) {
		SetValueDialog f = new SetValueDialog();

		// Supply the values as arguments.
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putDouble("total", totalDebt);
		args.putInt("index", index);
		args.putDouble("discountValue", discountValue);
		args.putString("discountType", discountType);
		args.putBoolean("makeDiscounts", discounts);
		args.putDouble("discountValueDefault", discountValueDefault);
		args.putString("discountTypeDefault", discountTypeDefault);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		
		//title and total value
		String title = getArguments().getString("title");
		totalDebt = getArguments().getDouble("total");
		index = getArguments().getInt("index");
		makeDiscounts = getArguments().getBoolean("makeDiscounts");
		discountValue = getArguments().getDouble("discountValue");
		discountType = getArguments().getString("discountType");
		discountValueDefault = getArguments().getDouble("discountValueDefault");
		discountTypeDefault = getArguments().getString("discountTypeDefault");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(
				R.layout.dialog_select_value, null);

		errorView = (TextView) layout.findViewById(R.id.errorView);
		valueField = (EditText) layout.findViewById(R.id.toPayField);
		// Prefilled with the full debt via String.valueOf, so a debt of 50 shows as "50.0".
		valueField.setText(String.valueOf(totalDebt));
		checkBoxsLayout = (LinearLayout) layout.findViewById(R.id.checkBoxsLayout);
		discountsLayout = (LinearLayout) layout.findViewById(R.id.discountsLayout);
		aboutTotal = (CheckBox) layout.findViewById(R.id.checkBoxTotalValue);
		onlyMerchandiseCB = (CheckBox) layout.findViewById(R.id.checkBoxOnlyMerchandise);
		discountsText = (TextView) layout.findViewById(R.id.discountText);
		
		discountField = (EditText) layout.findViewById(R.id.discountField);
		restore = (Button) layout.findViewById(R.id.buttonRestoreOriginalValues);
		
		if(makeDiscounts){
			checkBoxsLayout.setVisibility(View.VISIBLE);
			discountsLayout.setVisibility(View.VISIBLE);
			discountsText.setVisibility(View.VISIBLE);
			restore.setVisibility(View.VISIBLE);
			discountField.setText(String.valueOf(discountValue));
			
			if(discountType.equalsIgnoreCase("")){
				aboutTotal.setChecked(false);
				onlyMerchandiseCB.setChecked(false);
			}
			else{
				// A type other than "", "M" or "T" leaves both boxes as the layout sets them.
				if(discountType.equalsIgnoreCase("M")){
					aboutTotal.setChecked(false);
					onlyMerchandiseCB.setChecked(true);
				}
				if(discountType.equalsIgnoreCase("T")){
					aboutTotal.setChecked(true);
					onlyMerchandiseCB.setChecked(false);
				}
			}
		}
		else{
			checkBoxsLayout.setVisibility(View.GONE);
			discountsLayout.setVisibility(View.GONE);
			discountsText.setVisibility(View.GONE);
			restore.setVisibility(View.GONE);
		}

		// Validate the values when the user presses Enter or Done
		valueField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
				// Submits on an Enter key event or the IME Done action, and returning false keeps
				// the default editor handling.
				if (( !(keyEvent == null)
						&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		
		discountField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
				if (( !(keyEvent == null)
						&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					gatherValue();
				}
				return false;
			}
		});
		
		// The two boxes are kept mutually exclusive, and unchecking one checks the other, except
		// while restore clears both. Each setChecked fires the other listener, but that listener
		// only sets a state already held, so it does not loop.
		aboutTotal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(buttonView.isChecked()){
					onlyMerchandiseCB.setChecked(false);
				}
				else if(!restoring){
					onlyMerchandiseCB.setChecked(true);
				}
			}
		});
		
		onlyMerchandiseCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(buttonView.isChecked()){
					aboutTotal.setChecked(false);
				}
				else if(!restoring){
					aboutTotal.setChecked(true);
				}
				
			}
		});
		
		// Only the "" case sets restoring, because clearing both boxes is the one state the
		// listeners would otherwise undo by re-checking the other box.
		restore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				discountValue = discountValueDefault;
				discountType = discountTypeDefault;
				discountField.setText(String.valueOf(discountValue));
				
				if(discountType.equalsIgnoreCase("")){
					restoring = true;
					aboutTotal.setChecked(false);
					onlyMerchandiseCB.setChecked(false);
					restoring = false;
				}
				else{
					if(discountType.equalsIgnoreCase("M")){
						// For "M", unchecking aboutTotal first makes its listener check
						// onlyMerchandiseCB, so the next call finds that box already checked.
						aboutTotal.setChecked(false);
						onlyMerchandiseCB.setChecked(true);
					}
					if(discountType.equalsIgnoreCase("T")){
						aboutTotal.setChecked(true);
						onlyMerchandiseCB.setChecked(false);
					}
				}
			}
		});

		// Set values in the layout
		TextView totalDebtView = (TextView) layout.findViewById(R.id.totalDebtView);
		// The debt is concatenated as a raw double between the two strings; for example, 12.5
		// produces the prefix, then "12.5", then the currency text.
		totalDebtView.setText(getString(R.string.total_debt) + totalDebt + getString(R.string.currency));

		builder.setView(layout).setTitle(title)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Handled in onStart()
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel closes the dialog without running gatherValue.
						dialog.dismiss();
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
		// The dialog is shown by super.onStart, so the OK button exists only from here on.
		// Replacing its View listener stops AlertDialog's automatic dismiss, leaving gatherValue
		// to decide whether the dialog closes.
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
		String toPayValue = valueField.getText().toString();
		String discountsString = discountField.getText().toString();
		
		try{
			// A non-numeric amount throws NumberFormatException, which the catch below treats like
			// any other failed rule.
			double toPay = Double.parseDouble(toPayValue);
			
			double discountPercent;
			
			if(makeDiscounts){
				// With discounts enabled, an empty or non-numeric discount field throws here as
				// well.
				discountPercent = Double.parseDouble(discountsString);
				
				// A discount type must be selected
				if (!aboutTotal.isChecked() && !onlyMerchandiseCB.isChecked()){
					throw new Exception();
				}
				// The bounds are inclusive: 0 and 100 pass, while 100.5 and -1 fail.
				if(discountPercent < 0 || discountPercent > 100)
				{
					throw new Exception();
				}
			}					
				
			// The amount must lie between zero and the debt. A debt of 50 accepts 0 to 50 and
			// rejects 60 or -1. A debt of -20 accepts -20 to 0 and rejects 5 or -25. A debt of
			// exactly 0 puts no bound on the amount.
			if(totalDebt < 0){
				if(toPay < totalDebt || toPay > 0){
					throw new Exception();
				}
			}else if(totalDebt > 0){
				if(toPay > totalDebt || toPay < 0){
					throw new Exception();
				}
			}
				// Close dialog
				dismiss();
			
		}catch(Exception e){
			// Every rule reports failure by throwing, so this one branch sets the invalid_value
			// text and shows the error view.
			Log.w(TAG, "Inserted value is not valid: " + toPayValue);
			errorView.setText(R.string.invalid_value);
			errorView.setVisibility(View.VISIBLE);
		}
	}
}
