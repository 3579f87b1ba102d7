/*
 * Runs the vehicle finance calculation inside VehicleFragmentActivity and checks three things:
 * results carry the currency chosen in settings, Clear drops an initiation fee, and a residual
 * that does not parse is ignored. Both tests reuse VehicleActivityTest.enterLoan, so they share
 * its 30000 deposit and 60-month term.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import co.za.minotix.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleFragmentActivityTest {

    @SuppressWarnings("deprecation")
    @Test
    public void resultsAreInTheCurrencyFromSettings() {
        // The currency is stored and committed before the activity is set up, so it is already in
        // place when the screen is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("currency", "GBP").commit();
        VehicleFragmentActivity activity = Robolectric.setupActivity(VehicleFragmentActivity.class);
        Screens.idle();
        VehicleActivityTest.enterLoan(activity, "300000", "12");
        Screens.tap(activity, "Calculate");
        assertEquals("£6,006.00", Screens.text(activity, R.id.monthlyRepayment));
        // 270000 financed gives 6006.00 a month, and the 90360.05 interest is the 360360.05 total
        // minus that 270000.
        assertEquals("£90,360.05", Screens.text(activity, R.id.interestPaid));
        assertEquals("£360,360.05", Screens.text(activity, R.id.totalPaid));

        // An initiation fee typed before Clear is gone after it.
        Screens.type(activity, R.id.initiationAmt, "1200");
        Screens.tap(activity, "Clear");
        assertEquals("0.00", Screens.text(activity, R.id.monthlyRepayment));
        VehicleActivityTest.enterLoan(activity, "300000", "12");
        Screens.tap(activity, "Calculate");
        // Had the 1200 survived Clear, 271200 would be financed and this repayment would be higher
        // than 6006.00.
        assertEquals("£6,006.00", Screens.text(activity, R.id.monthlyRepayment));
    }

    @Test
    public void aResidualThatDoesNotParseCountsAsNone() {
        VehicleFragmentActivity activity = Robolectric.setupActivity(VehicleFragmentActivity.class);
        Screens.idle();
        activity.findViewById(R.id.residualAmt).requestFocus();
        Screens.type(activity, R.id.residualAmt, ".");
        activity.findViewById(R.id.interestRate).requestFocus();
        VehicleActivityTest.enterLoan(activity, "300000", "12");
        Screens.tap(activity, "Calculate");
        // No currency is stored in this test, and the result shows a dollar sign.
        assertEquals("$6,006.00", Screens.text(activity, R.id.monthlyRepayment));
    }
}
