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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("currency", "GBP").commit();
        VehicleFragmentActivity activity = Robolectric.setupActivity(VehicleFragmentActivity.class);
        Screens.idle();
        VehicleActivityTest.enterLoan(activity, "300000", "12");
        Screens.tap(activity, "Calculate");
        assertEquals("£6,006.00", Screens.text(activity, R.id.monthlyRepayment));
        assertEquals("£90,360.05", Screens.text(activity, R.id.interestPaid));
        assertEquals("£360,360.05", Screens.text(activity, R.id.totalPaid));

        Screens.tap(activity, "Clear");
        assertEquals("0.00", Screens.text(activity, R.id.monthlyRepayment));
    }
}
