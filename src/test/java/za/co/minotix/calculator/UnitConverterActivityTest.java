/*
 * Drives the unit converter screen through its two spinners, amount field and Calculate button,
 * and checks either the formatted result or the toast shown when the amount is missing. Each test
 * builds one activity and reuses it for several conversions, so every conversion sets both
 * spinners and the amount again.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import co.za.minotix.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterActivityTest {

    /**
     * Each value is a spinner position, so it only names the right unit while the order of items
     * in both spinners stays the same.
     */
    private static final int MILE = 0, KILOMETER = 1, METER = 3, HECTOMETER = 9, MILLIMETER = 13;

    private static String convert(UnitConverterActivity activity, String amount, int from, int to) {
        ((Spinner) activity.findViewById(R.id.convertfrom)).setSelection(from);
        ((Spinner) activity.findViewById(R.id.convertto)).setSelection(to);
        Screens.type(activity, R.id.amount, amount);
        Screens.tap(activity, "Calculate");
        return Screens.text(activity, R.id.results);
    }

    @Test
    public void convertsMilesToKilometers() {
        UnitConverterActivity activity = Robolectric.setupActivity(UnitConverterActivity.class);
        // 2 miles × 1.609344 km per mile = 3.218688, shown with ten decimals.
        assertEquals("3.2186880000", convert(activity, "2", MILE, KILOMETER));
    }

    @Test
    public void hectometresConvertBothWaysAndAnAmountIsRequired() {
        UnitConverterActivity activity = Robolectric.setupActivity(UnitConverterActivity.class);
        assertEquals("100.0000000000", convert(activity, "1", HECTOMETER, METER));
        assertEquals("1.0000000000", convert(activity, "100", METER, HECTOMETER));

        convert(activity, "", METER, HECTOMETER);
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());
        // The reset makes the next assertion see a toast from the "." attempt rather than the one
        // left over from the empty amount.
        ShadowToast.reset();
        convert(activity, ".", METER, HECTOMETER);
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void millimetresConvertBothWays() {
        UnitConverterActivity activity = Robolectric.setupActivity(UnitConverterActivity.class);
        assertEquals("1000.0000000000", convert(activity, "1", METER, MILLIMETER));
        assertEquals("1.0000000000", convert(activity, "1000", MILLIMETER, METER));
    }
}
