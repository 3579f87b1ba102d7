package za.co.minotix.calculator;

import android.app.Fragment;
import android.view.View;

/**
 * Base fragment for calculators that remembers which date and time views a picker updates and the
 * name of the setter to call.
 */
public abstract class AbstractCalculatorFragment extends Fragment {

	private int dateViewId;
	private int timeViewId;
	private CharSequence calendarSetterName;
	
	public abstract void calculate(View view);
	
	public abstract void clear(View view);
	
	/**
	 * Finds the view specified by the viewId.
	 * @param viewId the resource id of the view
	 * @return view
	 */
	public View findViewById(int viewId){
		// Only valid once the fragment's view has been created; before onCreateView or after the
		// view is destroyed getView returns null.
		return this.getView().findViewById(viewId);
	}

	/**
	 * 
	 * @return the date view id 
	 */
	public int getDateViewId() {
		return dateViewId;
	}

	public void setDateViewId(int dateViewId) {
		this.dateViewId = dateViewId;
	}

	public int getTimeViewId() {
		return timeViewId;
	}

	public void setTimeViewId(int timeViewId) {
		this.timeViewId = timeViewId;
	}

	public CharSequence getCalendarSetterName() {
		return calendarSetterName;
	}

	public void setCalendarSetterName(CharSequence calendarSetterName) {
		this.calendarSetterName = calendarSetterName;
	}
}
