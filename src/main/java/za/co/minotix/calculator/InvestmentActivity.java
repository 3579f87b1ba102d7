/*
 * Totals the premiums paid over a number of years, for a premium paid twelve times a year that
 * grows by a fixed percentage each year. It also builds a per-year premium list that the premiums
 * menu item passes to PremiumActivity. The premium field swaps between raw and formatted text on
 * focus, keeping the raw text in mPremiumText. calculate checks premium, years and increase in
 * that order, stopping at the first problem with a toast. calcInvest then returns the total and
 * refills yearsPremium as a side effect, so the premiums item works only after a successful
 * calculate.
 */
package za.co.minotix.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.za.minotix.calculator.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;

public class InvestmentActivity extends CalculatorActivity {

    private EditText mPremium, mYears, mAnnualIncreases;
    /**
     * Raw premium as typed; restored on focus and used by calculate when the field shows formatted
     * text.
     */
    private String mPremiumText = "";
    private TextView mInvestment;
    private Currency mCurrency;
    /**
     * Null until the first successful calculate; calcInvest replaces it with a new list on each
     * run.
     */
    private ArrayList<String> yearsPremium;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.investment);

        // Same preference handling as in calculate, but the result is stored in the field, which
        // only the focus listener uses.
        String currencyCode = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("currency", "NULL");
        mCurrency = null;

        if (TextUtils.equals(currencyCode, "NULL") || TextUtils.equals(currencyCode, "")) {
            //Do nothing
        } else {
            try {
                mCurrency = Currency.getInstance(currencyCode);
            } catch (IllegalArgumentException e) {
                Toast.makeText(this, "Invalid currency code from settings: " + currencyCode,
                        Toast.LENGTH_LONG).show();
            }
        }

        mPremium = findViewById(R.id.premium);
        mYears = findViewById(R.id.years);
        mAnnualIncreases = findViewById(R.id.annualIncrease);
        mInvestment = findViewById(R.id.investAmt);

        mPremium.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the raw premium replaces the formatted string so it can be
                // edited.
                if (hasFocus) {
                    EditText premiumAmt = ((EditText) v);
                    premiumAmt.setText(mPremiumText);
                } else {

                    EditText premiumAmt = ((EditText) v);
                    mPremiumText = premiumAmt.getText().toString();
                    NumberFormat formatter = NumberFormat.getCurrencyInstance();
                    // check mCurrency is not null

                    if (mCurrency != null) {
                        formatter.setCurrency(mCurrency);
                    }

                    // check field is not empty

                    if (!TextUtils.isEmpty(premiumAmt.getText().toString())) {
                        BigDecimal premium = new BigDecimal(0);
                        try {
                            premium = new BigDecimal(premiumAmt.getText().toString());
                        } catch (java.lang.NumberFormatException msg) {
                            Toast.makeText(InvestmentActivity.this, "Exception occured", Toast.LENGTH_SHORT).show();
                        }
                        // Unparsable text is shown as a formatted zero, while mPremiumText keeps
                        // the text as typed.
                        premiumAmt.setText(formatter.format(premium));
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        // This adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.premium_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int menuId = item.getItemId();

        // Passes the per-year list under the "premiums" key; before any calculation only a toast
        // is shown.
        if (menuId == R.id.premiums) {
            Intent i;
            Bundle bundle = new Bundle();
            i = new Intent(getApplicationContext(), PremiumActivity.class);
            if (yearsPremium != null) {
                bundle.putStringArrayList("premiums", yearsPremium);
                i.putExtras(bundle);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), "Calculate 1st", Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void calculate(View v) {

        // Reads the currency preference again so a change in settings applies without recreating
        // the activity; this local is used in place of the field.
        String currencyCode = PreferenceManager.getDefaultSharedPreferences(this).
                getString("currency", "NULL");
        Currency currency = null;

        if (TextUtils.equals(currencyCode, "NULL") || TextUtils.equals(currencyCode, "")) {
            //Do nothing
        } else {
            try {
                currency = Currency.getInstance(currencyCode);
            } catch (IllegalArgumentException e) {
                Toast.makeText(this, "Invalid currency code from settings: " + currencyCode,
                        Toast.LENGTH_LONG).show();
            }
        }

        BigDecimal premiumBD;

        String premiumText = mPremium.getText().toString();

        // The field may hold a formatted string that BigDecimal rejects, so the saved raw text is
        // tried next.
        if (isNotNullAndValid(premiumText)) {
            premiumBD = new BigDecimal(premiumText);

        } else if (isNotNullAndValid(mPremiumText)) {
            premiumBD = new BigDecimal(mPremiumText);
            } else {
                Toast.makeText(getApplicationContext(), "Premium not entered.", Toast.LENGTH_SHORT).show();
                return;
            }

        String yearsText = mYears.getText().toString();
        int numOfYears;

        // Whitespace-only or unparsable text falls to the "not entered" toast below.
        if (isNotNullAndValid(yearsText)) {
            // The BigDecimal check above accepts "2.5", which Integer.valueOf rejects.
            try {
                numOfYears = Integer.valueOf(yearsText);
            } catch (java.lang.NumberFormatException msg) {
                Toast.makeText(getApplicationContext(), "Number of years must be a whole number.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            Toast.makeText(getApplicationContext(), "Number of years not entered.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String increasePercentText = mAnnualIncreases.getText().toString();
        BigDecimal increasePercentBD;

        // Zero is accepted here; negative values are rejected later by validated.
        if (isNotNullAndValid(increasePercentText)) {
            increasePercentBD = new BigDecimal(increasePercentText);

        } else {
            Toast.makeText(getApplicationContext(), "Annual Increase not entered.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

            // validated shows its own toast for the first rule that fails.
            if (!validated(premiumBD, numOfYears, increasePercentBD)) {
                return;
            }

        //Legal stuff out of the way, let's get calculation done
        BigDecimal totalPaid = calcInvest(premiumBD, numOfYears, increasePercentBD);

        // Formats with the currency read at the start of this call, not with mCurrency.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        // check currency is not null

        if (currency != null) {
            formatter.setCurrency(currency);
        }

        String investAmt = formatter.format(totalPaid);
        mInvestment.setText(investAmt);
    }

    @Override
    public void clear(View v) {
        mPremium.setText("");
        mYears.setText("");
        mAnnualIncreases.setText("");
        mInvestment.setText("");
        // The saved raw text is cleared too; yearsPremium is kept, so the premiums item still
        // shows the last calculation.
        mPremiumText = "";
    }

    /**
     * Example: premium 100, 2 years, 10% gives rate 0.1; year 1 adds 12 × 100 = 1200, year 2
     * raises the premium to 110 and adds 1320, so the total is 2520.00, and the list holds "Year 1
     * premium:100.00" and "Year 2 premium:110.00".
     */
    private BigDecimal calcInvest(BigDecimal premium, int numOfYears, BigDecimal increase) {

        BigDecimal totalPaid = new BigDecimal(new BigInteger("0"), 2);
        BigDecimal annualPremium = premium;
        BigDecimal annualPremiumAmt;
        // Division without a scale must be exact, and dividing any decimal by 100 always
        // terminates, so this cannot throw.
        BigDecimal rate = increase.divide(new BigDecimal(100));
        yearsPremium = new ArrayList<String>();

        for (int i = 1; i <= numOfYears; i++) {

            // Growth starts in year 2 and compounds on the previous year's unrounded premium.
            if (i >= 2) {
                annualPremiumAmt = annualPremium.multiply(rate);
                annualPremium = annualPremium.add(annualPremiumAmt);
            }

            yearsPremium.add("Year " + i + " premium:" + annualPremium.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

            // Twelve additions stand for the monthly payments of that year.
            for (int j = 1; j <= 12; j++) {
                totalPaid = totalPaid.add(annualPremium);
            }
        }

        // Rounding happens only once at the end; running totals and premiums keep full precision.
        return totalPaid.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Checks premium > 0, years ≥ 1 and increase ≥ 0 in that order, toasting and returning false
     * at the first failure; a 0% increase passes.
     */
    private boolean validated(BigDecimal premium, int years, BigDecimal increase) {

        boolean isValidated = false;

        if (premium.compareTo(new BigDecimal(0)) <= 0) {
            Toast.makeText(getApplicationContext(), "Premium must be > 0", Toast.LENGTH_SHORT).show();
            return isValidated;
        }

        if (years < 1) {
            Toast.makeText(getApplicationContext(), "Number of years must be > 0", Toast.LENGTH_SHORT).show();
            return isValidated;
        }

        if ((increase.compareTo(new BigDecimal(0))) == -1) {
            Toast.makeText(getApplicationContext(), "Can not have increase of less than 0%", Toast.LENGTH_SHORT).show();
            return isValidated;
        }

        isValidated = true;
        return isValidated;
    }

    private boolean isNotNullAndValid(String value) {
        // Whitespace-only text counts as empty, but the parse uses the untrimmed value, so text
        // with surrounding spaces also returns false.
        if (value == null || "".equals(value.trim())) return false;

        try {
            new BigDecimal(value);
            return true;
        } catch (java.lang.NumberFormatException msg) {
            return false;
        }
    }
}
