package pt.brileza.android.myteam.assetsmanagement.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import pt.brileza.android.myteam.assetsmanagement.activities.R;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;

/**
 * BaseAdapter for Calendar View
 * 
 */
public class CalendarAdapter extends BaseAdapter {

    private static final String TAG = "CalendarAdapter";
    
    // days
    public String[] days;

    // item days
    private ArrayList<String> items;

    // month
    private Calendar month;

    // selected date
    private Calendar selectedDate;

    // appointments
    private ArrayList<Integer> appointments;

    // context
    private Context mContext;
    
    private DatabaseManager dbManager;
    
    /**
     * Calendar.SUNDAY has value 1. refreshDays still lays the grid out with Monday in the first
     * column.
     */
    static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY;
    
    
    /**
     * Constructor of this class.
     * 
     * @param c The context.
     * @param monthCalendar A month calendar.
     */
    public CalendarAdapter(Context c, Calendar monthCalendar) {
        
        // Open the database manager
        dbManager = DatabaseManager.getInstance();
        dbManager.open();
        
        
        try {
            appointments = new ArrayList<Integer>();
        } catch (Exception e) {
            Log.e(TAG, "Error solution: consider that day has no events and continue" , e);          
            appointments = new ArrayList<Integer>();
        }
        
        dbManager.close();
        
        // This keeps the caller's own Calendar, so setting day 1 below changes the caller's
        // instance too.
        this.month = monthCalendar;
        // The copy is taken before month is moved to day 1, so the selected date keeps its
        // original day.
        selectedDate = (Calendar) monthCalendar.clone();
        mContext = c;
        this.month.set(Calendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        refreshDays();
    }

    /**
     * Update a new selected date.
     * 
     * @param newSelectedDate A new selected date.
     */
    public void updateSelectedDate(Calendar newSelectedDate) {  
        
        selectedDate = newSelectedDate;
        notifyDataSetChanged();
    }

    
    /**
     * Add a new list of items to the calendar.
     */
    public void setItems(ArrayList<String> items) {

        // Single-character entries are zero-padded in the caller's own list, e.g. "7" becomes
        // "07".
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }
    
    
    /**
     * Return the size of this adapter.
     * 
     * @return The size of this adapter.
     */
    @Override
    public int getCount() {
        // After the constructor's refreshDays this is always 35 or 42.
        return days.length;
    }

    
    /**
     * Return a item in the calendar.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    
    /**
     * Return the item id.
     * 
     * @param position The position of the item.
     * @return The item id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    
    /**
     * Return a view with a item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View v = convertView;
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_calendar, null);
        }
        
        TextView dayViewText = (TextView) v.findViewById(R.id.date);

    	// Empty day not belonging to current month
        if (days[position].equals("")) {
            v.setBackgroundColor(Values.appContext.getResources().getColor(R.color.transparent));
            v.findViewById(R.id.contact_icon).setVisibility(View.INVISIBLE);
            dayViewText.setClickable(false);
            dayViewText.setFocusable(false);
            
        } else {

        	v.setVisibility(View.VISIBLE);
        	
        	// A cell is highlighted only when year and month match and the cell text equals the
        	// unpadded day number, e.g. day 5 matches "5" and not "05".
        	if ((month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR))
        	        &&(month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH))
        	        &&(days[position].equals(""+selectedDate.get(Calendar.DAY_OF_MONTH)))){
        	    
        		v.setBackgroundResource(R.drawable.item_calendar_focused);
        		dayViewText.setTextColor(Values.appContext.getResources().getColor(R.color.white));
            } else {
            	v.setBackgroundResource(R.drawable.item_calendar_default);
            	dayViewText.setTextColor(Values.appContext.getResources().getColor(R.color.text_very_dark));
            }
            
            
            // Blank cells take the branch above, so parseInt only sees day numbers here.
            int dayClicked = Integer.parseInt(days[position]);
            boolean hasAppointment = appointments.contains(dayClicked);
            
            
            v.findViewById(R.id.contact_icon).setVisibility(hasAppointment ? View.VISIBLE : View.INVISIBLE);
        }
        
        dayViewText.setText(days[position]);
        String testDayMonth = (days[position].length() == 1) ? "0" + days[position] : days[position];
        String testMonth = (("" + (month.get(Calendar.MONTH) + 1)).length() == 1) ? 
                 "0" + (month.get(Calendar.MONTH) + 1) : "" + (month.get(Calendar.MONTH) + 1);
        
        return v;
    }

    
    /**
     * Refresh the Calendar View.
     */
    public void refreshDays() {
        
        // Clear items
        items.clear();
        
        // Get last date of current month
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 1 = Sunday ... 7 = Saturday
        int firstDay = month.get(Calendar.DAY_OF_WEEK);

        // The date initialized as in the calendar 
        int insertDate = 1;
        
        // Cells needed before the end of the month, with weeks starting on Monday
        if (firstDay == FIRST_DAY_OF_WEEK) {
            // A Sunday start needs six leading blanks, e.g. 31 + 6 = 37 cells.
            days = new String[lastDay + 6];
            
        } else {
            // For other start days the blank count is firstDay - 2, e.g. Tuesday (3) gives one
            // blank, and Monday gives none.
            days = new String[lastDay + firstDay - FIRST_DAY_OF_WEEK - 1];
        }
        
        
        // The calendar shows 5 or 6 rows
        if (days.length > 35) {
            // This array is replaced; only its length decides between five and six rows of seven.
            // For example, a 31-day month starting Saturday needs 5 + 31 = 36 cells, so it gets
            // 42.
            days = new String[42];
        
        } else {
            days = new String[35];
        }
        
        
        if (firstDay > FIRST_DAY_OF_WEEK) {
            
            // Blanks before the first day of the month
            for (int x = 0; x < firstDay - FIRST_DAY_OF_WEEK; x++) {
                // This writes firstDay - 1 blanks. The last of them is then overwritten by day 1,
                // because the day loop starts at the reduced firstDay - 1.
                days[x] = "";
            }
            
            // Monday goes in the first column
            firstDay = firstDay - 1;
            
        } else {
            
            // A Sunday goes in the last column of the first row
            for (int x = 0; x < 6; x++) {
                days[x] = "";
            }
            
            // Set to 7 so the day loop starts at index 6, the last column of the first row.
            firstDay = 7 - FIRST_DAY_OF_WEEK + 1;
        }

        // Figure out date
        for (int i = firstDay - 1; i < days.length; i++) {
            
            // After show all days in month show the lines with white spaces
            if (i >= ((lastDay + firstDay) - 1)) {
                // Cells after the last day stay blank to fill out the 35- or 42-cell grid.
                days[i] = "";
                
            } else {
                days[i] = "" + (insertDate);
                insertDate++;
            }
        }

    }
    
}
