/*
 * Works out the span between a start date and an end date in years, months and days. Both dates
 * start as the current moment. Each change button records which TextView and which setter, by
 * name, should receive the result, then opens a DatePickerFragment seeded with that date.
 * onDateSet writes the picked date into the recorded view and calls the setter reflectively, and
 * calculate compares the two stored Calendars.
 */
package za.co.minotix.calculator;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import co.za.minotix.calculator.R;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

public class AgeActivity extends CalculatorActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
	
	private static final int START_DATE_DIALOG_ID = 1;
	private static final int END_DATE_DIALOG_ID = 2;
	
	private int mYear;
	private int mMonth;
	private int mDay;
	private int dialogId = START_DATE_DIALOG_ID;
	private TextView mAgeText;
    private TextView mStartDate;
    private ImageView mChangeStartDateBtn;
    private TextView mEndDate;
    /**
     * Resource id of the TextView that onDateSet writes into; each button handler sets it before
     * its picker opens.
     */
    private int dateViewId;
    private ImageView mChangeEndDateBtn;
    /**
     * Name of a method of this class that takes one Calendar, invoked by onDateSet with the picked
     * date; the handlers set it to setmStartDateCalc or setmEndDateCalc.
     */
    private CharSequence calendarSetterName;
    
    /**
     * The two dates calculate compares; after each pick the setters replace them with new Calendar
     * objects rather than changing them.
     */
    private Calendar mStartDateCalc;
    private Calendar mEndDateCalc;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.age);
		
        mStartDateCalc = Calendar.getInstance();
        
		mAgeText = findViewById(R.id.age);
		
		mStartDate = findViewById(R.id.startDate);
		mStartDate.setText(formatDate(mStartDateCalc));
		
		mChangeStartDateBtn = findViewById(R.id.btn_change_startdate);
		mChangeStartDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// These targets must be set before show, because onDateSet reads them only when
				// the user confirms; the button that opened the dialog last decides which date
				// changes.
				dialogId = START_DATE_DIALOG_ID;
				setDateViewId(R.id.startDate);
				setCalendarSetterName("setmStartDateCalc");
				
				DatePickerFragment datePickerDialog = new DatePickerFragment();
				datePickerDialog.setActivity(AgeActivity.this);
				Bundle bundle = new Bundle();
				// Passes the current start date in millis so the picker opens on it rather than on
				// today.
				bundle.putLong("date", mStartDateCalc.getTimeInMillis());
				datePickerDialog.setArguments(bundle);
				datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
			}
		});
		
		mEndDateCalc = Calendar.getInstance();
		mEndDate = findViewById(R.id.endDate);
		mEndDate.setText(formatDate(mEndDateCalc));
		
		mChangeEndDateBtn = findViewById(R.id.btn_change_enddate);
		mChangeEndDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogId = END_DATE_DIALOG_ID;
				setDateViewId(R.id.endDate);
				setCalendarSetterName("setmEndDateCalc");
				
				DatePickerFragment datePickerDialog = new DatePickerFragment();
				datePickerDialog.setActivity(AgeActivity.this);
				Bundle bundle = new Bundle();
				bundle.putLong("date", mEndDateCalc.getTimeInMillis());
				datePickerDialog.setArguments(bundle);
				datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
			}
		});
    }
    
    @Override
	public void calculate(View view){
		
		// Month is shifted from 0-based to 1..12 so it lines up with the 1..12 months used in the
		// borrowing below.
		int birthDay = this.mStartDateCalc.get(Calendar.DAY_OF_MONTH);
		int birthMonth  = this.mStartDateCalc.get(Calendar.MONTH) + 1;
		int birthYear   = this.mStartDateCalc.get(Calendar.YEAR);
		
		int endDay = this.mEndDateCalc.get(Calendar.DAY_OF_MONTH);
		int endMonth = this.mEndDateCalc.get(Calendar.MONTH) + 1;
		int endYear = this.mEndDateCalc.get(Calendar.YEAR);
		
		// An end earlier than the start is rejected; the same date passes and gives 0 y, 0 M and 0
		// D.
		if(this.mEndDateCalc.before(this.mStartDateCalc)){
			mAgeText.setText("--");
			Toast.makeText(AgeActivity.this, "Start date must be before end date.", Toast.LENGTH_LONG).show();
			return;
		}
		
		int age_y = (endYear - birthYear);
		int age_m = 0;
		int age_d = 0;
		// When the end day is below the birth day, a 30-day month is borrowed: birth day 15 and
		// end day 10 give 30 - 5 = 25 days, and one month comes off endMonth.
		if(endDay < birthDay){
			age_d = 30 - (birthDay - endDay);
			if(endMonth > 1)
				endMonth--;
			else {
				// December of the year before
				endMonth = 12;
				// Borrowing from January wraps to December of the year before, so a year comes off
				// too.
				age_y--;
			}
		}
		else
			age_d = endDay - birthDay;
		// Same month after borrowing leaves the month count at 0.
		if(endMonth == birthMonth){
			if(endDay > birthDay)
				age_d = endDay - birthDay;
		}
		else if(endMonth > birthMonth){
			age_m = endMonth - birthMonth;
		}
		else if(endMonth < birthMonth){
			// Example: start 2000-03-15, end 2024-02-10 gives 24 years, 25 days after borrowing,
			// endMonth 1, so months are 12 - (3 - 1) = 10 and years drop to 23.
			age_m = 12 - (birthMonth - endMonth);
			// The year is not yet complete, so one comes off; the check keeps the count from going
			// below zero.
			if(age_y >= 1)
				age_y--;
		}
		
		// For the example above this shows "23 y, 10 M and 25 D".
		mAgeText.setText(age_y + " y, " +  age_m + " M" + " and " + age_d + " D");
	}
	
	public void setDateViewId(int datePickerId){
		dateViewId = datePickerId;
	}
	
    // updates the date we display in the TextView
    private void updateDateDisplay(TextView dateView) {
        // Writes mYear-mMonth-mDay as they stand, without zero padding.
        dateView.setText(
            new StringBuffer()
                    .append(mYear).append("-")
                    .append(mMonth).append("-")
                    .append(mDay));
    }

 // the callback received when the user "sets" the time in the dialog
    @Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {}
    
    /**
     * Builds a 24-hour TimePickerDialog at the current hour and minute; setActivity must be called
     * before the dialog is created, since that activity becomes the listener.
     */
    public static class TimePickerFragment extends DialogFragment {
    	
    	private AgeActivity activity;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			TimePickerDialog.OnTimeSetListener listener = activity;
			return new TimePickerDialog(getActivity(), listener, hour, minute, true);

		}

		public void setActivity(AgeActivity ageActivity) {
			activity = ageActivity;
		}
	}
    
    /**
     * Needs both a "date" long argument and setActivity before it is shown; the chosen date goes
     * to that activity's onDateSet.
     */
    public static class DatePickerFragment extends DialogFragment {

		private AgeActivity activity;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog opens on the date that the caller put into the "date" argument.
			final Calendar c = Calendar.getInstance();
			c.setTimeInMillis(getArguments().getLong("date"));
			int year = c.get(Calendar.YEAR);
			// Calendar months are 0-based, which is what DatePickerDialog expects, so no shift is
			// needed.
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog.OnDateSetListener listener = activity;
			return new DatePickerDialog(getActivity(), listener, year, month, day);
		}
		
		

		public void setActivity(AgeActivity ageActivity) {
			this.activity = ageActivity;
		}
	}
    
    /**
	 * 
	 * @return the mStartDateCalc
	 */
	public Calendar getmStartDateCalc() {
		return mStartDateCalc;
	}

	/**
	 * 
	 * @param mStartDateCalc the mStartDateCalc to set
	 */
	public void setmStartDateCalc(Calendar mStartDateCalc) {
		// Called by name through reflection from onDateSet; renaming it breaks that lookup.
		this.mStartDateCalc = mStartDateCalc;
	}

	/**
	 * 
	 * @return the mEndDateCalc
	 */
	public Calendar getmEndDateCalc() {
		return mEndDateCalc;
	}

	/**
	 * 
	 * @param mEndDateCalc the mEndDateCalc to set
	 */
	public void setmEndDateCalc(Calendar mEndDateCalc) {
		// Called by name through reflection from onDateSet; renaming it breaks that lookup.
		this.mEndDateCalc = mEndDateCalc;
	}
	
	
	
	/**
	 * Formats as year-month-day with month and day zero-padded to two digits, e.g. 5 March 2024
	 * gives 2024-03-05.
	 */
	private String formatDate(Calendar cal){
		
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int m = cal.get(Calendar.MONTH) + 1;
		int y = cal.get(Calendar.YEAR);
		StringBuilder sb = new StringBuilder();
		
		sb.append(y);
		sb.append("-");
		
		if(m > 9){
			sb.append(m);
		}
		else {
			sb.append("0");
			sb.append(m);
		}
		sb.append("-");
		
		if(d > 9){
			sb.append(d); 
		}
		else {
			sb.append("0");
			sb.append(d);
		}
		
		return sb.toString();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Uses the view recorded by the button that opened the picker.
		TextView dateView = findViewById(dateViewId);
		
		// Pads month and day the same way formatDate does, so picked dates look like the initial
		// ones.
		int m = monthOfYear + 1; // month is 0 based
		String mm = "";
		if(m > 9){
			mm += m;
		}
		else {
			mm += "0" + m;
		}
		String dd = "";
		if(dayOfMonth > 9){
			dd += dayOfMonth;
		}
		else {
			dd += "0" + dayOfMonth;
		}
		dateView.setText(new StringBuilder().append(year).append("-").append(mm).append("-").append(dd));
		// Parameter types used to find the setter: a single Calendar.
		Class[] params = {Calendar.class};
		
		// Starts from the start date, so both stored Calendars keep its time of day and only the
		// date fields change; the same date picked for both then compares equal.
		Calendar date = (Calendar) mStartDateCalc.clone();
		date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		date.set(Calendar.MONTH, monthOfYear);
		date.set(Calendar.YEAR, year);
		// the setter for the selected date field is looked up by name
		try {
			// getDeclaredMethod finds only methods declared in this class itself; if the lookup or
			// the call throws, the stored Calendar stays as it was.
			getClass().getDeclaredMethod(calendarSetterName.toString(), params).invoke(this, date);
		} 
		catch (IllegalAccessException e) {} 
		catch (InvocationTargetException e) {} 
		catch (NoSuchMethodException e) {}
	}

	/**
	 * 
	 * @param calendarSetterName the calendarSetterName to set
	 */
	public void setCalendarSetterName(CharSequence calendarSetterName) {
		// Must be called before the picker is shown, since onDateSet reads the name when the date
		// is set.
		this.calendarSetterName = calendarSetterName;
	}

	/* (non-Javadoc)
	 * @see za.co.minotix.calculator.CalculatorActivity#clear(android.view.View)
	 */
	@Override
	public void clear(View view) {
		
	}
    
}
