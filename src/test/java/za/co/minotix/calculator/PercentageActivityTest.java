/*
 * Checks the percentage screen: the percent of a value, and the toast and field error shown when
 * the value is missing. It also checks that Clear and unparsable text leave no value behind.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import co.za.minotix.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PercentageActivityTest {

    @Test
    public void showsThePercentOfTheValue() {
        PercentageActivity activity = Robolectric.setupActivity(PercentageActivity.class);
        Screens.type(activity, R.id.value, "200");
        Screens.type(activity, R.id.percent, "15");
        Screens.tap(activity, "Calculate");
        // 15% of 200 is 30, shown as 30.00; with 7.5% the result 15 is shown with three decimals,
        // as 15.000.
        assertEquals("30.00", Screens.text(activity, R.id.perc_value));

        Screens.type(activity, R.id.percent, "7.5");
        Screens.tap(activity, "Calculate");
        assertEquals("15.000", Screens.text(activity, R.id.perc_value));
    }

    @Test
    public void missingValueAndClearedValueAreRejected() {
        PercentageActivity activity = Robolectric.setupActivity(PercentageActivity.class);
        EditText value = activity.findViewById(R.id.value);
        Screens.type(activity, R.id.percent, "15");
        Screens.tap(activity, "Calculate");
        assertEquals("Please enter value.", ShadowToast.getTextOfLatestToast());
        // The empty field gets an error as well as the toast.
        assertNotNull(value.getError());

        // The value typed before Clear must not come back on focus, nor be used by calculate.
        value.requestFocus();
        // Typed while focused and then left, so any leave-the-field handling has run before Clear
        // is tapped.
        value.setText("200");
        activity.findViewById(R.id.percent).requestFocus();
        Screens.tap(activity, "Clear");
        value.requestFocus();
        assertEquals("", value.getText().toString());
        Screens.type(activity, R.id.percent, "15");
        // Reset so the assertion cannot pick up the toast from the first tap.
        ShadowToast.reset();
        Screens.tap(activity, "Calculate");
        assertEquals("Please enter value.", ShadowToast.getTextOfLatestToast());

        // Text that does not parse, left and focused again, is no value either.
        value.setText(".");
        activity.findViewById(R.id.percent).requestFocus();
        value.requestFocus();
        ShadowToast.reset();
        Screens.tap(activity, "Calculate");
        assertEquals("Please enter value.", ShadowToast.getTextOfLatestToast());
    }
}
