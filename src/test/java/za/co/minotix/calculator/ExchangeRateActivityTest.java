/*
 * Runs the exchange rate screen against a local stub rates server. Before each test, the stub
 * starts on a free port and a system property points the web service end point at it. convert
 * types an amount, picks both currencies, taps Calculate and waits for the background fetch. The
 * tests compare the result with the stub's own rate and count the requests the stub received.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import co.za.minotix.calculator.R;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.RatesServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRateActivityTest {

    /**
     * Spinner positions passed to setSelection for these currencies.
     */
    private static final int ZAR = 0, USD = 1, EUR = 2;
    private HttpServer server;
    private ExchangeRateActivity activity;

    @Before
    public void startAppAndStub() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server address
        // below.
        server = RatesServer.start(0);
        // Set before the activity is built, because WebServiceClient reads this property in its
        // constructor.
        System.setProperty("webservice.endpoint",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        activity = Robolectric.setupActivity(ExchangeRateActivity.class);
    }

    @After
    public void stopStub() {
        server.stop(0);
        // Cleared so the stub's end point does not leak into later tests in the same JVM.
        System.clearProperty("webservice.endpoint");
    }

    private void convert(String amount, int from, int to) throws InterruptedException {
        Screens.type(activity, R.id.curr_amount, amount);
        ((Spinner) activity.findViewById(R.id.from)).setSelection(from);
        ((Spinner) activity.findViewById(R.id.to)).setSelection(to);
        Screens.tap(activity, "Calculate");
        // RatesTask fetches in the background; its dialog is dismissed in onPostExecute.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            // Polls at most 200 times, 25 ms apart (about five seconds in all), idling the looper
            // so onPostExecute can run and dismiss the dialog.
            Thread.sleep(25);
            Screens.idle();
        }
    }

    private static String money(BigDecimal amount, String code) {
        // The expected text uses the default locale's currency format with the target currency
        // set.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(code));
        return format.format(amount);
    }

    @Test
    public void convertsWithTheServiceRateBothWays() throws Exception {
        int before = RatesServer.REQUESTS.get();
        convert("100", USD, ZAR);
        assertEquals(money(RatesServer.rate("USD", "ZAR").multiply(new BigDecimal(100)), "ZAR"),
                Screens.text(activity, R.id.results));

        convert("250", ZAR, EUR);
        assertEquals(money(RatesServer.rate("ZAR", "EUR").multiply(new BigDecimal(250)), "EUR"),
                Screens.text(activity, R.id.results));
        // One request is made for each conversion between two different currencies.
        assertEquals(before + 2, RatesServer.REQUESTS.get());
    }

    @Test
    public void sameCurrencyShowsTheAmountWithoutARequest() throws Exception {
        int before = RatesServer.REQUESTS.get();
        convert("42.5", USD, USD);
        assertEquals(money(new BigDecimal("42.5"), "USD"), Screens.text(activity, R.id.results));
        assertEquals(before, RatesServer.REQUESTS.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestAndNoNetworkShowTheirToasts() throws Exception {
        // With the stub stopped, the request cannot connect, and the screen reports this with its
        // service toast.
        server.stop(0);
        convert("100", USD, ZAR);
        assertEquals("Service not available, try again.", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        convert("100", EUR, ZAR);
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
