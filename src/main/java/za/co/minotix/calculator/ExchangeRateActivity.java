/*
 * Converts an amount between two currencies chosen from two spinners that share one list, with a
 * parallel symbol array giving the currency code at each position. calculate reads the amount into
 * mCurrAmount. When both spinners point at the same entry, it formats that amount directly;
 * otherwise it builds base and symbols query parameters and starts RatesTask if a network is
 * available. RatesTask shows a blocking progress dialog and fetches the latest rates through
 * WebServiceClient off the main thread. Back on the main thread, it multiplies the returned rate
 * by mCurrAmount and writes the formatted total, or shows a toast when the request fails. The
 * navigation drawer and options menu open the other calculators and screens.
 */
package za.co.minotix.calculator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import co.za.minotix.calculator.R;

import com.google.android.material.navigation.NavigationView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.minotix.calculator.webservice.WebServiceClient;

public class ExchangeRateActivity extends CalculatorActivity {

    /**
     * Passed to WebServiceClient.webGet as the method, so each request asks for the latest rates.
     */
    public static final String METHOD = "latest";
    private Spinner mFromSpinner;
    private Spinner mToSpinner;
    private EditText mCurrencyAmount;
    private TextView mResults;
    /**
     * Rate of the target currency from the last response; the service-error and parse-error
     * branches set it back to 1.
     */
    private BigDecimal mRate;
    /**
     * Set by calculate before a request starts and read later by onPostExecute, so a result uses
     * whatever amount the most recent calculate stored.
     */
    private BigDecimal mCurrAmount;
    /**
     * Query parameter names: base carries the source currency code, symbols the comma-separated
     * codes whose rates are wanted.
     */
    private final static String BASE = "base";
    private final static String SYMBOLS = "symbols";
    private final static String RATE = "Rate";
    private final static String FROM = "from";
    private final static String TO = "to";
    /**
     * Used as the initial and cleared amount, as the amount when the field cannot be parsed, and
     * as the fallback rate.
     */
    private final static int DEFAULT_CURRENCY_AMOUNT = 1;
    private DrawerLayout mDrawerLayout;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of RatesTask, so the two steps share
     * it through this field.
     */
    private ProgressDialog pd;
    private static final String END_POINT = "https://api.exchangeratesapi.io/";
    private static final String TAG = ExchangeRateActivity.class.getName();
    /**
     * Reset at the start of every result so an earlier failure does not raise a toast for a later
     * success.
     */
    public boolean errorOccured = false;
    public String errorMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchangerate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupDefaultActionBar();

        mFromSpinner = findViewById(R.id.from);
        mToSpinner = findViewById(R.id.to);
        mCurrencyAmount = findViewById(R.id.curr_amount);
        mResults = findViewById(R.id.results);

        // One adapter serves both spinners, so position i names the same currency in each, and
        // calculate uses that i to index R.array.currency_symbol.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.currency, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFromSpinner.setAdapter(adapter);
        mToSpinner.setAdapter(adapter);

        //set some default values
        mCurrencyAmount.setText(Integer.toString(DEFAULT_CURRENCY_AMOUNT));
        NavigationView navView = findViewById(R.id.nav_view);
        mDrawerLayout = findViewById(R.id.drawer_layout_view);

        // Setup drawer view
        navView.setNavigationItemSelectedListener(
                menuItem -> {
                    // Set item in checked state
                    menuItem.setChecked(true);
                    // Close drawer
                    mDrawerLayout.closeDrawers();
                    // Handle item
                    switch (menuItem.getItemId()) {
                        // Each branch opens another calculator; an item not listed here still
                        // closes the drawer and is reported as handled.
                        case R.id.interest_action:
                            Intent intent = new Intent(this, InterestActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.bond_action:
                            Intent bondIntent = new Intent(this, BondActivity.class);
                            startActivity(bondIntent);
                            break;
                        case R.id.invest_action:
                            Intent investIntent = new Intent(this, InvestmentActivity.class);
                            startActivity(investIntent);
                            break;
                        case R.id.vehicle_action:
                            Intent vehicleIntent = new Intent(this, VehicleFragmentActivity.class);
                            startActivity(vehicleIntent);
                            break;
                        case R.id.unit_action:
                            Intent unitIntent = new Intent(this, UnitConverterActivity.class);
                            startActivity(unitIntent);
                            break;
                        case R.id.age_action:
                            Intent ageIntent = new Intent(this, AgeActivity.class);
                            startActivity(ageIntent);
                            break;
                    }
                    return true;
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Swaps the up arrow for a menu icon so the home button, which onOptionsItemSelected
            // maps to opening the drawer, looks like a drawer toggle; doing it in onResume sets it
            // again each time the screen returns.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        // This adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case (android.R.id.home):
                mDrawerLayout.openDrawer(Gravity.START);
                return true;

            case R.id.action_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                return true;

            case R.id.action_settings:
                Intent settings = new Intent(this, SettingsActivity.class);
                startActivity(settings);
                return true;

            // Items not handled here go to CalculatorActivity.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void calculate(View v) {

        // This array runs in parallel with the spinner entries, so a spinner position gives the
        // currency code used both for formatting and for the request.
        String symbols[] = getResources().getStringArray(R.array.currency_symbol);
        String currencySymbol = symbols[mToSpinner.getSelectedItemPosition()];
        // Starts at 1, so an empty field converts one unit, and text such as "abc" is logged and
        // also converts 1.
        mCurrAmount = new BigDecimal(DEFAULT_CURRENCY_AMOUNT);
        String amount = mCurrencyAmount.getText().toString();
        // Currency.getInstance accepts only ISO 4217 codes, so every entry in the symbol array
        // must be one.
        Currency currency = Currency.getInstance(currencySymbol);
        NumberFormat formatter = NumberFormat.getCurrencyInstance();

        if (!TextUtils.isEmpty(amount)) {
            try {
                mCurrAmount = new BigDecimal(amount);

            } catch (NumberFormatException nfe) {
                Log.wtf(TAG, nfe);
            }
        }

        // Same position means the same currency: no request is made and the amount is shown in the
        // target currency, e.g. 250 USD to USD shows 250 formatted as dollars.
        if (mToSpinner.getSelectedItemPosition() == mFromSpinner.getSelectedItemPosition()) {
            formatter.setCurrency(currency);
            mResults.setText(formatter.format(mCurrAmount));
        } else {
            Map<String, String> params = new HashMap<>();
            String fromCurrency = symbols[mFromSpinner.getSelectedItemPosition()];
            params.put(BASE, fromCurrency);
            // Both codes are requested, e.g. base EUR with symbols "EUR,USD"; onPostExecute reads
            // only the target's rate.
            params.put(SYMBOLS, fromCurrency + "," + currencySymbol);
            // Without a connection, only a toast is shown and mResults keeps its previous text.
            if (isConnectedToNetwork()) new RatesTask(params, currencySymbol).execute();
            else
                Toast.makeText(ExchangeRateActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A network that is still connecting counts as available; no active network gives false.
     */
    private boolean isConnectedToNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * The amount goes back to 1, both spinners to their first entry and the result to "0.00";
     * mRate and mCurrAmount are not changed until the next calculate.
     */
    @Override
    public void clear(View v) {
        mCurrencyAmount.setText(Integer.toString(DEFAULT_CURRENCY_AMOUNT));
        mFromSpinner.setSelection(0);
        mToSpinner.setSelection(0);
        mResults.setText("0.00");
    }

    /**
     * One task per calculate; it captures the query parameters and target code when constructed,
     * and execute runs with no arguments, so the varargs of doInBackground are not used.
     */
    private class RatesTask extends AsyncTask<String, Void, String> {

        private Map<String, String> webParams;
        private String toCurrency;

        public RatesTask(Map<String, String> params, String toCurrencySymbol) {
            webParams = params;
            toCurrency = toCurrencySymbol;
        }

        @Override
        protected void onPreExecute() {
            // A new dialog for each task is stored in the activity field; because it cannot be
            // cancelled, the user waits until onPostExecute dismisses it.
            pd = new ProgressDialog(ExchangeRateActivity.this);
            pd.setTitle(getString(R.string.rates));
            pd.setMessage(getString(R.string.pls_wait));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Creates a new client for each request against the fixed endpoint; this runs on
                // the background thread.
                WebServiceClient client = new WebServiceClient(END_POINT);
                return client.webGet(METHOD, webParams);
            } catch (Exception e) {
                Log.wtf(TAG, e);
                // Any exception becomes a string containing "Error", which onPostExecute detects
                // by searching the text rather than through a separate flag.
                return "{\"Error\":\"" + e.getMessage() + "\"}";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed first so it closes on every path below.
            if (pd != null) pd.dismiss();
            errorOccured = false;
            JSONObject jsonRates;
            // A case-sensitive search for "Error" anywhere in the body matches the string built in
            // doInBackground; the body is not parsed in that case.
            if (TextUtils.indexOf(result, "Error") != -1) {
                errorOccured = true;
                errorMessage = "Service not available, try again.";
                mRate = new BigDecimal(DEFAULT_CURRENCY_AMOUNT);
            } else {
                try {
                    JSONObject mainJSON = new JSONObject(result);

                    // A lowercase "error" at any index past 0 in a parsable body is treated as a
                    // service error whose message is the "error" field; mResults is left
                    // unchanged, and a missing field throws the JSONException handled below.
                    if ((result.indexOf("error")) > 0) {
                        errorOccured = true;
                        errorMessage = mainJSON.getString("error");

                    } else {
                        jsonRates = mainJSON.getJSONObject("rates");
                        // Read as a string into BigDecimal so the rate keeps its decimal digits
                        // exactly; if the target code is missing from "rates", getString throws
                        // JSONException.
                        mRate = new BigDecimal(jsonRates.getString(toCurrency));
                        // Example: rate 18.4567 times amount 2 gives 36.9134 at scale 4; the
                        // currency formatter then shows the target currency's usual fraction
                        // digits, e.g. 36.91 for USD.
                        BigDecimal total = mRate.multiply(mCurrAmount).setScale(4, BigDecimal.ROUND_HALF_UP);
                        NumberFormat formatter = NumberFormat.getCurrencyInstance();
                        formatter.setCurrency(Currency.getInstance(toCurrency));
                        mResults.setText(formatter.format(total));
                    }

                } catch (JSONException je) {
                    // Unparsable bodies and missing keys end here; the rate falls back to 1 and
                    // mResults keeps its old text.
                    Log.wtf(TAG, je);
                    errorMessage = "Failed to parse response.";
                    errorOccured = true;
                    mRate = new BigDecimal(DEFAULT_CURRENCY_AMOUNT);

                }
            }

            // One toast serves all three error branches, showing whichever message was set.
            if (errorOccured) Toast.makeText(ExchangeRateActivity.this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
