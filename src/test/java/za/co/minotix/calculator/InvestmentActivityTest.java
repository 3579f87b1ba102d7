/*
 * Checks the investment screen. It totals a monthly premium over whole years, raising the premium
 * by the yearly increase each year, and lists each year's premium on a second screen started from
 * the menu. enter opens a fresh screen, fills all three fields and taps Calculate.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import co.za.minotix.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvestmentActivityTest {

    private static InvestmentActivity enter(String premium, String years, String increase) {
        InvestmentActivity activity = Robolectric.setupActivity(InvestmentActivity.class);
        Screens.type(activity, R.id.premium, premium);
        Screens.type(activity, R.id.years, years);
        Screens.type(activity, R.id.annualIncrease, increase);
        Screens.tap(activity, "Calculate");
        return activity;
    }

    @Test
    public void totalsThePremiumsAndListsEachYear() {
        InvestmentActivity activity = enter("100", "2", "10");
        // Year 1 pays 12 × 100 = 1,200 and year 2 pays 12 × 110 = 1,320, so the total is 2,520.
        assertEquals("$2,520.00", Screens.text(activity, R.id.investAmt));

        shadowOf(activity).clickMenuItem(R.id.premiums);
        // The intent started by the menu item is given to a new PremiumActivity, which shows one
        // list row per year.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get()
                .findViewById(R.id.premiumList);
        assertEquals(2, list.getCount());
        assertEquals("Year 1 premium:100.00", list.getItemAtPosition(0));
        assertEquals("Year 2 premium:110.00", list.getItemAtPosition(1));
    }

    @Test
    public void premiumListNeedsACalculationFirst() {
        InvestmentActivity activity = Robolectric.setupActivity(InvestmentActivity.class);
        shadowOf(activity).clickMenuItem(R.id.premiums);
        assertEquals("Calculate 1st", ShadowToast.getTextOfLatestToast());
        // Without a calculation, only the toast appears and no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingOrInvalidFieldsAreRejected() {
        InvestmentActivity activity = enter("", "2", "10");
        assertEquals("Premium not entered.", ShadowToast.getTextOfLatestToast());
        // Each call to enter builds a new activity, so no field values carry over from an earlier
        // case.
        activity = enter("100", "2", "-1");
        assertEquals("Can not have increase of less than 0%", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.text(activity, R.id.investAmt));
        enter("0", "2", "10");
        assertEquals("Premium must be > 0", ShadowToast.getTextOfLatestToast());
        enter("100", "0", "10");
        assertEquals("Number of years must be > 0", ShadowToast.getTextOfLatestToast());
        // 2.5 parses as a number but is refused, because the number of years must be whole.
        enter("100", "2.5", "10");
        assertEquals("Number of years must be a whole number.", ShadowToast.getTextOfLatestToast());

        // A premium that does not parse is formatted as zero on leaving the field, and not taken.
        activity = Robolectric.setupActivity(InvestmentActivity.class);
        // Focus enters the premium field and then moves to years, so the field is formatted on
        // leaving.
        activity.findViewById(R.id.premium).requestFocus();
        Screens.type(activity, R.id.premium, ".");
        activity.findViewById(R.id.years).requestFocus();
        assertEquals("$0.00", Screens.text(activity, R.id.premium));
        Screens.tap(activity, "Calculate");
        assertEquals("Premium not entered.", ShadowToast.getTextOfLatestToast());
    }
}
