/*
 * Checks the interest screen: yearly interest is the amount times the percentage, and monthly
 * interest is a twelfth of that, both shown as money. Each missing or unparsable field gets its
 * own toast.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;

import co.za.minotix.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {

    @Test
    public void showsYearlyAndMonthlyInterest() {
        InterestActivity activity = Robolectric.setupActivity(InterestActivity.class);
        Screens.type(activity, R.id.amount, "1000");
        Screens.type(activity, R.id.interestPercentage, "10");
        Screens.tap(activity, "Calculate");
        // 1000 at 10% gives 100.00 a year and 100 / 12 = 8.33 a month; at 7.5% the figures are
        // 75.00 and 6.25.
        assertEquals("$100.00", Screens.text(activity, R.id.annualInterest));
        assertEquals("$8.33", Screens.text(activity, R.id.monthlyInterest));

        Screens.type(activity, R.id.interestPercentage, "7.5");
        Screens.tap(activity, "Calculate");
        assertEquals("$75.00", Screens.text(activity, R.id.annualInterest));
        assertEquals("$6.25", Screens.text(activity, R.id.monthlyInterest));
    }

    @Test
    public void eachMissingFieldShowsItsToast() {
        InterestActivity activity = Robolectric.setupActivity(InterestActivity.class);
        Screens.type(activity, R.id.amount, "");
        Screens.type(activity, R.id.interestPercentage, "10");
        Screens.tap(activity, "Calculate");
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());

        Screens.type(activity, R.id.amount, "1000");
        Screens.type(activity, R.id.interestPercentage, "");
        Screens.tap(activity, "Calculate");
        assertEquals("Enter interest percent", ShadowToast.getTextOfLatestToast());
        // A refused calculation leaves the yearly result empty.
        assertEquals("", Screens.text(activity, R.id.annualInterest));

        // A lone point is not a number, so it is refused just like an empty percentage.
        Screens.type(activity, R.id.interestPercentage, ".");
        Screens.tap(activity, "Calculate");
        assertEquals("Enter interest percent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAmountThatDoesNotParseCountsAsZero() {
        InterestActivity activity = Robolectric.setupActivity(InterestActivity.class);
        // Focus moves into and then out of the amount field, so the field is formatted on leaving.
        // Unlike the percentage, an unparsable amount becomes zero and the calculation goes ahead.
        activity.findViewById(R.id.amount).requestFocus();
        Screens.type(activity, R.id.amount, ".");
        activity.findViewById(R.id.interestPercentage).requestFocus();
        Screens.type(activity, R.id.interestPercentage, "10");
        Screens.tap(activity, "Calculate");
        assertEquals("$0.00", Screens.text(activity, R.id.annualInterest));
    }
}
