/*
 * Checks the vehicle finance screen: the monthly repayment, interest and total for a loan, the
 * residual worked out from a percentage of the price, and the toast when the rate is missing.
 * enterLoan is shared with VehicleFragmentActivityTest, which is why it takes any Activity and is
 * package-visible.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import co.za.minotix.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleActivityTest {

    /** Types price, deposit and rate, and picks 60 months. */
    static void enterLoan(Activity activity, String price, String rate) {
        Screens.type(activity, R.id.price, price);
        // The deposit is fixed at 30000 for every caller, so each expected figure in these tests
        // assumes it.
        Screens.type(activity, R.id.deposit, "30000");
        Screens.type(activity, R.id.interestRate, rate);
        ((Spinner) activity.findViewById(R.id.term)).setSelection(2);
    }

    @Test
    public void showsRepaymentInterestAndTotal() {
        VehicleActivity activity = Robolectric.setupActivity(VehicleActivity.class);
        enterLoan(activity, "300000", "12");
        Screens.type(activity, R.id.extras, "10000");
        Screens.type(activity, R.id.initiationAmt, "1200");
        Screens.type(activity, R.id.adminFee, "69");
        Screens.tap(activity, "Calculate");
        assertEquals("6324.14", Screens.text(activity, R.id.monthlyRepayment));
        assertEquals("94108.32", Screens.text(activity, R.id.interestPaid));
        // The figures fit 281200 financed (300000 − 30000 + 10000 extras + 1200 initiation):
        // 379448.32 − 94108.32 = 285340, which is 281200 plus 60 × 69 admin fees.
        assertEquals("379448.32", Screens.text(activity, R.id.totalPaid));
    }

    @Test
    public void residualComesFromItsPercentageAndPriceAndRateAreRequired() {
        VehicleActivity activity = Robolectric.setupActivity(VehicleActivity.class);
        enterLoan(activity, "300000", "12");
        Screens.type(activity, R.id.residualPerc, "20");
        Screens.tap(activity, "Calculate");
        assertEquals("60000.00", Screens.text(activity, R.id.residualAmt));
        // 210000 financed: 4671.33 a month, plus 600 of interest on the residual.
        assertEquals("5271.33", Screens.text(activity, R.id.monthlyRepayment));
        // The residual shown is no entered amount: a new price takes 20 % of itself again, also
        // after a calculation that failed in between.
        Screens.type(activity, R.id.price, "400000");
        // Clearing the rate makes this tap the failed calculation that sits between the two
        // prices.
        Screens.type(activity, R.id.interestRate, "");
        Screens.tap(activity, "Calculate");
        Screens.type(activity, R.id.interestRate, "12");
        Screens.tap(activity, "Calculate");
        assertEquals("80000.00", Screens.text(activity, R.id.residualAmt));

        // The price stays filled in, so only the empty rate triggers the toast.
        enterLoan(activity, "300000", "");
        Screens.tap(activity, "Calculate");
        assertEquals("Price and Interest must be entered", ShadowToast.getTextOfLatestToast());
    }
}
