/*
 * Checks how screens are reached. The tab screen's seven tabs each run their own activity, and the
 * exchange rate screen's drawer and options menu start every other screen. A currency saved in
 * settings changes how money results are formatted, and the about screen shows the version and the
 * current year. assertStarted pops the next intent started from a screen and compares its target
 * class.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;

import androidx.drawerlayout.widget.DrawerLayout;

import co.za.minotix.calculator.R;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static void assertStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity consumes the intent, so successive calls check successive starts
        // in order.
        assertEquals(expected.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsRunTheirOwnScreensAndMenuOpensAbout() {
        CalculatorTabActivity activity = Robolectric.setupActivity(CalculatorTabActivity.class);
        TabHost tabHost = activity.getTabHost();
        // Listed in tab order; the list's length must equal the tab widget's tab count.
        Class<?>[] screens = {PercentageActivity.class, InvestmentActivity.class, InterestActivity.class,
                AgeActivity.class, VehicleActivity.class, BondActivity.class, UnitConverterActivity.class};
        assertEquals(screens.length, tabHost.getTabWidget().getTabCount());
        for (int i = 0; i < screens.length; i++) {
            tabHost.setCurrentTab(i);
            // Idling lets the local activity manager start the tab's activity before the current
            // activity is read.
            Screens.idle();
            assertEquals(screens[i], activity.getLocalActivityManager().getCurrentActivity().getClass());
        }
        // The interest tab is found by its tag, and its view must hold the interest percentage
        // field.
        tabHost.setCurrentTabByTag("interest");
        assertNotNull(tabHost.getCurrentView().findViewById(R.id.interestPercentage));

        shadowOf((Activity) activity).clickMenuItem(R.id.aboutMenuItem);
        assertStarted(activity, AboutActivity.class);
    }

    @Test
    public void drawerAndMenuOpenEveryScreen() {
        ExchangeRateActivity activity = Robolectric.setupActivity(ExchangeRateActivity.class);
        NavigationView navView = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.interest_action, R.id.bond_action, R.id.invest_action, R.id.vehicle_action,
                R.id.unit_action, R.id.age_action};
        Class<?>[] screens = {InterestActivity.class, BondActivity.class, InvestmentActivity.class,
                VehicleFragmentActivity.class, UnitConverterActivity.class, AgeActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each item is run through the menu directly, without opening the drawer, and must
            // start its screen.
            navView.getMenu().performIdentifierAction(items[i], 0);
            assertStarted(activity, screens[i]);
        }

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Gives the drawer opening, posted by the home click, 200 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A drawn frame moves the drawer in.
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout_view)).isDrawerVisible(Gravity.START));

        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertStarted(activity, AboutActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertStarted(activity, SettingsActivity.class);
    }

    @SuppressWarnings("deprecation")
    @Test
    public void currencySavedInSettingsFormatsMoneyResults() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The action bar comes from the AppCompatDelegate, so it is read through getDelegate.
        assertTrue(settings.getDelegate().getSupportActionBar().isShowing());
        EditTextPreference currency = (EditTextPreference) settings.findPreference("currency");

        // Setting the preference's text saves it, and InterestActivity, created after this line,
        // formats its money in that currency.
        currency.setText("EUR");
        InterestActivity interest = Robolectric.setupActivity(InterestActivity.class);
        Screens.type(interest, R.id.amount, "1000");
        Screens.type(interest, R.id.interestPercentage, "10");
        Screens.tap(interest, "Calculate");
        assertEquals("€100.00", Screens.text(interest, R.id.annualInterest));

        // An unknown code is reported by a toast when a money screen is created.
        currency.setText("XYZ");
        Robolectric.setupActivity(BondActivity.class);
        assertEquals("Invalid currency code from settings: XYZ", ShadowToast.getTextOfLatestToast());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertStarted(settings, ExchangeRateActivity.class);
    }

    @Test
    public void aboutShowsVersionAndThisYear() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version : 3.1.2", Screens.text(about, R.id.version_name));
        assertTrue(Screens.text(about, R.id.copy_rights)
                .endsWith(" " + Calendar.getInstance().get(Calendar.YEAR)));
    }
}
