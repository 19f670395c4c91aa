/*
 * Shows a time picker preset to the hour and minute given to newInstance, using the device's 12-
 * or 24-hour setting. newInstance stores the type, hours and minutes as arguments, and
 * onCreateDialog reads them and chooses a listener by type. For the two client types the listener
 * does nothing with the chosen time. For any other type, timeListener is still null when the
 * dialog is built.
 */
package pt.brileza.android.myteam.assetsmanagement.fragments.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class TimePickerFragment extends DialogFragment {

	/**
	 * Type codes passed to newInstance; only 0 and 1 have a case in onCreateDialog.
	 */
	public static final int TYPE_CLIENT_OPEN_TIME = 0;
	public static final int TYPE_CLIENT_CLOSE_TIME = 1;
	public static final int TYPE_WAYBILL_LOADING = 2;
	public static final int TYPE_NEW_OCCURRENCE = 3;

	private TimePickerDialog.OnTimeSetListener timeListener;

	private int hours;
	private int minutes;

	public static TimePickerFragment newInstance(int type, int hours, int minutes) {
		TimePickerFragment f = new TimePickerFragment();

		// Supply type and time as arguments.
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("hours", hours);
		args.putInt("minutes", minutes);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int type = getArguments().getInt("type");
		// Hours are passed as hour of day (0 to 23) to TimePickerDialog.
		hours = getArguments().getInt("hours");
		minutes = getArguments().getInt("minutes");

		switch (type) {
		case TYPE_CLIENT_OPEN_TIME:
			timeListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				}
			};
			break;
		case TYPE_CLIENT_CLOSE_TIME:
			timeListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				}
			};
			break;
		default:
			break;
		}

		return new TimePickerDialog(getActivity(), timeListener, hours, minutes, DateFormat.is24HourFormat(getActivity()));
	}
}
