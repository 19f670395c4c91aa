/*
 * Shows one day's appointment strings, with the day and operator name taken from intent extras,
 * through an inner BaseAdapter whose rows call back into the activity's onClick. The database
 * manager is opened in onResume and closed in onPause. Each resume rebuilds the appointment list
 * and refreshes the adapter, which switches between the list and the "no appointments" view. Row
 * views carry their list position as a tag so the click handler can find the matching item.
 */
package pt.brileza.android.myteam.assetsmanagement.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;

/**
 * Shows the appointments of a calendar day.
 */
public class DayScreenActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "DayScreenActivity";

	/**
	 * Both values come from intent extras, and either is null when the starting intent lacks that
	 * extra.
	 */
	private String opName, selectedDay;
	private DatabaseManager dbManager;
	private ListView appointList;
	private AppointmentListAdapter mAdapter;
	private List<String> appointments;
	private TextView noAppointView, dateView, opNameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_screen);
		opNameView = (TextView) findViewById(R.id.opNameView);
		dateView = (TextView) findViewById(R.id.dayView);
		noAppointView = (TextView) findViewById(R.id.no_appointments);
		appointList = (ListView) findViewById(R.id.appointmentList);

		selectedDay = getIntent().getStringExtra(Values.EXTRA_AGENDA_DAY);
		dateView.setText(selectedDay);
		opName = getIntent().getStringExtra(Values.EXTRA_OPERATOR_NAME);
		opNameView.setText(opName);

		dbManager = DatabaseManager.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both the success and failure paths start from a fresh empty list, so a failed open still
		// leaves appointments non-null for the adapter.
		try {
			dbManager.open();
			appointments = new ArrayList<String>();
		} catch (Exception e) {
			Log.w(TAG, "Error solution: Start list empty");
			appointments = new ArrayList<String>();
		}

		// The adapter is created once and kept across resumes, so later resumes only refresh it.
		if (mAdapter == null) {
			mAdapter = new AppointmentListAdapter(this);
			appointList.setAdapter(mAdapter);
		}
		mAdapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the open in onResume, so the database is held only while the screen is in the
		// foreground.
		dbManager.close();
	}

	// Callback function for EachAppointment view onClick()
	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in getView, and the cast assumes the clicked view is
		// an adapter row.
		int position = (Integer) v.getTag(); // get the tag of the view that was
												// clicked
		String sApp = appointments.get(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_day_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add_occurrence:
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Adapter listing the appointments of the selected day.
	 */
	private final class AppointmentListAdapter extends BaseAdapter {
		private Context mContext;
		private final LayoutInflater mInflater;

		public AppointmentListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Call this after appointments is replaced. It shows the list only when the list has
		 * entries, otherwise it shows noAppointView, and then it tells the ListView to redraw.
		 */
		public void update() {
			appointList
					.setVisibility(appointments.size() > 0 ? View.VISIBLE
							: View.INVISIBLE);
			noAppointView
					.setVisibility(appointments.size() > 0 ? View.INVISIBLE
							: View.VISIBLE);

			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// A recycled row keeps the click listener set when it was inflated, so the listener is
			// attached only once per row view.
			if (null == convertView) {
				v = mInflater.inflate(R.layout.item_day_appointment, parent,
						false);
				v.setOnClickListener(DayScreenActivity.this);
			}

			// The tag is set again on every bind because a recycled view may now stand for a
			// different position.
			v.setTag(position); // Store the position of this view

			String sAppoint = appointments.get(position);

			TextView leftText = (TextView) v.findViewById(R.id.leftText);
			TextView topText = (TextView) v.findViewById(R.id.topText);
			TextView midText = (TextView) v.findViewById(R.id.midText);
			TextView botText = (TextView) v.findViewById(R.id.botText);
			// The bottom line is hidden for every row.
			botText.setVisibility(View.GONE);

			/* Time/Hour must only be printed if minutes != 0 */
			if (!"".equals("") && !"".trim().equals("0:00")) {
				leftText.setText("");
			} else {
				final String[] time_parts = "".split("[ T]");

				// Splitting on a space or a "T" separates a date-time value into its date and time
				// parts. For a second part of "09:30:00", splitting on ":" gives "09:30".
				if (time_parts.length > 1) {
					final String[] parts = time_parts[1].split(":");
					leftText.setText((parts.length >= 2) ? parts[0] + ":" + parts[1] : "");
				}
			}

			if (("").length() > 0) {
				topText.setText("");
				topText.setVisibility(View.VISIBLE);
			} else
				topText.setVisibility(View.GONE);

			if (("").length() > 0) {
				midText.setText("");
				midText.setVisibility(View.VISIBLE);
			} else
				midText.setVisibility(View.GONE);

			return v;
		}

		@Override
		public int getCount() {
			return appointments.size();
		}

		@Override
		public String getItem(int position) {
			return appointments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not stay stable when the list changes.
			return position;
		}
	}
}
