/*
 * Checks the bond screen's monthly repayment and total paid for an amount and rate. It also checks
 * the toast shown when the amount is missing or counts as zero, including an amount already
 * formatted as money when its field was left.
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
public class BondActivityTest {

    @Test
    public void showsTheMonthlyRepaymentAndTotal() {
        BondActivity activity = Robolectric.setupActivity(BondActivity.class);
        Screens.type(activity, R.id.bond, "100000");
        Screens.type(activity, R.id.interestRate, "12");
        Screens.tap(activity, "Calculate");
        // The total equals 60 repayments: 2,224.44 × 60 = 133,466.40.
        assertEquals("$2,224.44", Screens.text(activity, R.id.monthlyRepayment));
        assertEquals("$133,466.40", Screens.text(activity, R.id.totalPaid));
    }

    @Test
    public void zeroAmountIsRejectedAndAFormattedAmountStillCounts() {
        BondActivity activity = Robolectric.setupActivity(BondActivity.class);
        // The bond field stays empty, so Calculate is refused with the shared amount-and-interest
        // toast.
        Screens.type(activity, R.id.interestRate, "12");
        Screens.tap(activity, "Calculate");
        assertEquals("Enter bond amount and interest.", ShadowToast.getTextOfLatestToast());

        // Leaving the field formats it; calculate then falls back to the raw text.
        activity.findViewById(R.id.bond).requestFocus();
        // Focus is put on the bond field first, so moving it to the rate field below counts as
        // leaving the bond field.
        Screens.type(activity, R.id.bond, "100000");
        activity.findViewById(R.id.interestRate).requestFocus();
        assertEquals("$100,000.00", Screens.text(activity, R.id.bond));
        Screens.tap(activity, "Calculate");
        assertEquals("$2,224.44", Screens.text(activity, R.id.monthlyRepayment));

        // An amount that does not parse is formatted as zero on leaving the field, and counts so.
        activity.findViewById(R.id.bond).requestFocus();
        Screens.type(activity, R.id.bond, ".");
        activity.findViewById(R.id.interestRate).requestFocus();
        // Earlier toasts are cleared so the assertion reads only a toast raised by this tap.
        ShadowToast.reset();
        Screens.tap(activity, "Calculate");
        assertEquals("Enter bond amount and interest.", ShadowToast.getTextOfLatestToast());
    }
}
