/*
 * Drives the age screen as a user would: it picks start and end dates in the date picker dialogs,
 * taps Calculate and reads the age text. The tests check the years, months and days shown,
 * borrowing across months and years, and the refusal of an end date that comes before the start.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import co.za.minotix.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgeActivityTest {

    private static DatePickerDialog open(AgeActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Runs the main looper after the click so that work posted by the click has run before the
        // latest dialog is read.
        Screens.idle();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AgeActivity activity, int button, int year, int month, int day) {
        DatePickerDialog dialog = open(activity, button);
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static String age(int[] start, int[] end) {
        AgeActivity activity = Robolectric.setupActivity(AgeActivity.class);
        pick(activity, R.id.btn_change_startdate, start[0], start[1], start[2]);
        pick(activity, R.id.btn_change_enddate, end[0], end[1], end[2]);
        Screens.tap(activity, "Calculate");
        return Screens.text(activity, R.id.age);
    }

    @Test
    public void showsTheAgeBetweenTwoPickedDates() {
        AgeActivity activity = Robolectric.setupActivity(AgeActivity.class);
        // Months are zero-based, as in DatePicker, so month 2 is March and the start date reads
        // back as 1990-03-07.
        pick(activity, R.id.btn_change_startdate, 1990, 2, 7);
        pick(activity, R.id.btn_change_enddate, 2020, 5, 20);
        assertEquals("1990-03-07", Screens.text(activity, R.id.startDate));
        Screens.tap(activity, "Calculate");
        assertEquals("30 y, 3 M and 13 D", Screens.text(activity, R.id.age));

        // The picker opens on the date that it last set.
        assertEquals(1990, open(activity, R.id.btn_change_startdate).getDatePicker().getYear());
    }

    @Test
    public void borrowsAcrossTheYearAndRejectsAnEndBeforeTheStart() {
        // In both cases day 10 comes before day 25, so a month is borrowed. That leaves the month
        // count below zero, so a year is borrowed too: 0 − 0 − 1 + 12 = 11 months, and 0 − 5 − 1 +
        // 12 = 6.
        assertEquals("19 y, 11 M and 15 D", age(new int[] {2000, 0, 25}, new int[] {2020, 0, 10}));
        assertEquals("19 y, 6 M and 15 D", age(new int[] {2000, 5, 25}, new int[] {2020, 0, 10}));

        assertEquals("--", age(new int[] {2020, 0, 10}, new int[] {2019, 11, 31}));
        assertEquals("Start date must be before end date.", ShadowToast.getTextOfLatestToast());
    }
}
