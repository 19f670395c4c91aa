package pt.brileza.android.myteam.assetsmanagement.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import pt.brileza.android.myteam.assetsmanagement.activities.R;

public class DatesUtils {

	private static final String TAG = "DatesUtils";

	/*
	 * Returns the respective String month for the inserted number.
	 */
	public static String getMonthByNumber(Context context, int number) {
		// Months 1 to 12 map to localized names. Any other number is returned as its decimal text,
		// so 13 gives "13".
		switch (number) {
		case 1:
			return context.getString(R.string.jan);
		case 2:
			return context.getString(R.string.feb);
		case 3:
			return context.getString(R.string.mar);
		case 4:
			return context.getString(R.string.apr);
		case 5:
			return context.getString(R.string.may);
		case 6:
			return context.getString(R.string.jun);
		case 7:
			return context.getString(R.string.jul);
		case 8:
			return context.getString(R.string.aug);
		case 9:
			return context.getString(R.string.sep);
		case 10:
			return context.getString(R.string.oct);
		case 11:
			return context.getString(R.string.nov);
		case 12:
			return context.getString(R.string.dec);
		default:
			return "" + number;
		}
	}

	/*
	 * Validate if the String containing a date is a valid date according to the pattern (YYYY-MM-DD)
	 */
	public static boolean isValidDate(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dateToValidate = null;
		try {
			dateToValidate = dateFormat.parse(date);
		} catch (Exception e) {
			// Invalid date format
			Log.e(TAG, "The inserted date is not valid: " + date, e);
			return false;
		}

		// The lenient parser rolls a month of 13 or a day of 32 into a later date. Reformatting
		// then differs from the input, which rejects it.
		String formatedDate = dateFormat.format(dateToValidate);
		if (!formatedDate.equals(date)) {
			// Date is not equal after format
			Log.e(TAG, "The inserted date is not valid: " + date, null);
			return false;
		}

		return true;
	}

	/*
	 * Validate if the String containing a hour is a valid hour according to the pattern (HH:mm)
	 */
	public static boolean isValidHour(String hour) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		Date hourToValidate = null;
		try {
			hourToValidate = dateFormat.parse(hour);
		} catch (Exception e) {
			// Invalid date format
			Log.e(TAG, "The inserted hour is not valid: " + hour, e);
			return false;
		}

		String formatedHour = dateFormat.format(hourToValidate);
		// Same round trip for hours. "24:00" becomes "00:00" and "9:05" becomes "09:05", so both
		// are rejected.
		if (!formatedHour.equals(hour)) {
			// Date is not equal after format
			Log.e(TAG, "The inserted hour is not valid: " + hour, null);
			return false;
		}

		return true;
	}

	/*
	 * Return the current date, given the format pattern
	 */
	public static String getCurrentDate(String format) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(c.getTime());
	}

	/*
	 * Return the current date plus some days, given a number of days
	 */
	public static String getCurrentDatePlusDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days); // number of days to add
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}

	/*
	 * Calculate the days passed from the inserted date to the current date
	 */
	public static int getDaysSince(String since) {
		// since is parsed as midnight, so the result is whole days truncated: the same day gives
		// 0. It returns -1 when since is invalid or in the future.
		Date currentDate = Calendar.getInstance().getTime();
		Date sinceDate = convertStringToDate(since);
		
		if (sinceDate == null || currentDate.before(sinceDate)) {
			return -1;
		} else {		    
		    long diff = currentDate.getTime() - sinceDate.getTime();
		    return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
		}
	}

	/*
	 * Convert the inserted date in String type to Date
	 */
	public static Date convertStringToDate(String validDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date validDateDate = null;
		try {
			validDateDate = dateFormat.parse(validDate);
		} catch (Exception e) {
			// Invalid date format
			Log.e(TAG, "The inserted date is not valid: " + validDate, e);
			return null;
		}

		String formatedDate = dateFormat.format(validDateDate);
		if (!formatedDate.equals(validDate)) {
			// Date is not equal after format
			Log.e(TAG, "The inserted date is not valid: " + validDate, null);
			return null;
		}

		return validDateDate;
	}

	/*
	 * Perform check if the current date is between two specified dates
	 */
	public static boolean isBetweenDates(String dateBegin, String dateEnd) {
		// Both bounds are parsed as midnight of their dates and compared inclusively with today's
		// date, so the whole end day counts. A bound that cannot be parsed gives false.
		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = c.getTime();
		Date dateBeginDate;
		Date dateEndDate;
		try {
			dateBeginDate = df.parse(dateBegin);
			dateEndDate = df.parse(dateEnd);
			currentDate = df.parse(df.format(currentDate));
		} catch (ParseException e) {
			Log.e(TAG, "Error parsing dates...", e);
			return false;
		}

		return (!(currentDate.before(dateBeginDate)) && !(currentDate.after(dateEndDate)));
	}

	/*
	 * Verify if the inserted date is a working day
	 */
	public static boolean isUtilDay(Calendar c) {
		// Check Weekends
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			return false;
		}
		// Construct an array of holidays dates for every year: day, month
		final int[][] festivos = { { 1, 1 }, { 25, 4 }, { 1, 5 }, { 10, 6 }, { 15, 8 }, { 8, 12 }, { 25, 12 } };
		// Test inserted date
		for (int[] element : festivos) {
			if (c.get(Calendar.DAY_OF_MONTH) == element[0] && c.get(Calendar.MONTH) == element[1] - 1) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Calculate a delivery date given a number of working days to be added
	 */
	public static Calendar calcDeliveryDate(int numberOfDays) {
		// Counting starts from tomorrow. For example, 3 on a Friday lands on the next Wednesday if
		// no holiday falls between. Zero or a negative count returns now unchanged. The time of
		// day is kept.
		Calendar now = Calendar.getInstance();
		int added = 0;

		while (added < numberOfDays) {
			now.add(Calendar.DATE, 1);
			if (DatesUtils.isUtilDay(now)) {
				added++;
			}
		}

		return now;
	}
}
