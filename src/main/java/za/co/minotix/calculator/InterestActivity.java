/*
 * Computes simple annual interest on an amount at a percentage rate and divides it into a monthly
 * figure, formatting both in the currency chosen in settings or in the locale's default currency.
 * While the amount field has focus it shows the raw number; when focus leaves, it shows a
 * formatted currency string. The raw text is kept in mAmountText so that calculate can fall back
 * on it when the field holds the formatted string.
 */
package za.co.minotix.calculator;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.za.minotix.calculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

public class InterestActivity extends CalculatorActivity {

    private TextView monthlyInterest = null, annualInterest = null;
    private EditText amount = null, interestPercentage = null;
    /**
     * Raw amount as typed; the focus listener puts it back into the field, and calculate uses it
     * when the field text does not parse.
     */
    private String mAmountText = "0";
    private Currency mCurrency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest);

        // "NULL" is the default meaning no preference; in that case, or with an empty value,
        // mCurrency stays null and the formatters keep the locale's currency.
        String currencyCode = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("currency", "NULL");
        mCurrency = null;

        if (TextUtils.equals(currencyCode, "NULL") || TextUtils.equals(currencyCode, "")) {
            //Do nothing
        } else {
            try {
                mCurrency = Currency.getInstance(currencyCode);
            } catch (IllegalArgumentException e) {
                // An unknown code leaves mCurrency null after the toast.
                Toast.makeText(this, "Invalid currency code from settings: " + currencyCode,
                        Toast.LENGTH_LONG).show();
            }
        }

        amount = findViewById(R.id.amount);
        interestPercentage = findViewById(R.id.interestPercentage);
        monthlyInterest = findViewById(R.id.monthlyInterest);
        annualInterest = findViewById(R.id.annualInterest);

        amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the raw number replaces the formatted string, so the user edits
                // digits rather than symbols and separators.
                if (hasFocus) {
                    EditText amount = ((EditText) v);
                    amount.setText(mAmountText);
                } else {

                    final EditText amount = ((EditText) v);
                    // The raw text is saved before formatting overwrites the field.
                    mAmountText = amount.getText().toString();

                    NumberFormat formatter = NumberFormat.getCurrencyInstance();

                    if (mCurrency != null) {
                        formatter.setCurrency(mCurrency);

                    }

                    // check field is not empty
                    if (!TextUtils.isEmpty(amount.getText().toString())) {
                        BigDecimal convertedAmount = new BigDecimal(0);

                        try {
                            // Unparsable text is shown as a formatted zero after the toast, while
                            // mAmountText keeps the text as typed.
                            convertedAmount = new BigDecimal(amount.getText().toString());
                        } catch (java.lang.NumberFormatException msg) {
                            Toast.makeText(InterestActivity.this, "Exception occured", Toast.LENGTH_SHORT).show();
                        }

                        amount.setText(formatter.format(convertedAmount));
                    }
                }
            }
        });

    } //end onCreate

    @Override
    public void calculate(View v) {

        NumberFormat formatter = NumberFormat.getCurrencyInstance();

        if (mCurrency != null) {
            formatter.setCurrency(mCurrency);
        }

        String userAmount = amount.getText().toString();
        if (TextUtils.isEmpty(userAmount)) {
            Toast.makeText(InterestActivity.this, "Enter amount", Toast.LENGTH_SHORT).show();
            return;
        }

        String interestPercent = interestPercentage.getText().toString();
        if (!isNotNullAndValid(interestPercent)) {
            Toast.makeText(InterestActivity.this, "Enter interest percent", Toast.LENGTH_SHORT).show();
            return;
        }

        BigDecimal amountBD = new BigDecimal(0);

        // The field may hold formatted text such as "$1,000.00", which BigDecimal rejects, so the
        // saved raw text is used instead; if neither parses, the amount stays zero.
        if (isNotNullAndValid(userAmount)) {
            amountBD = new BigDecimal(userAmount);
        } else {
            if (isNotNullAndValid(mAmountText)) {
                amountBD = new BigDecimal(mAmountText);
            }
        }

        BigDecimal interestBD = new BigDecimal(interestPercent);
        BigDecimal yearlyInterest = calculateAnnualInterest(amountBD, interestBD);
        // Example: a yearly 75.000 divided by 12 gives 6.25 at scale 2 (HALF_UP), and setScale(3)
        // turns it into 6.250.
        BigDecimal monthlyAmt = yearlyInterest.divide(new BigDecimal(12), 2, RoundingMode.HALF_UP).setScale(3, BigDecimal.ROUND_HALF_UP);
        monthlyInterest.setText(formatter.format(monthlyAmt));
        annualInterest.setText(formatter.format(yearlyInterest));
    }

    private boolean isNotNullAndValid(String value) {
        if (value == null || "".equals(value)) return false;

        try {
            new BigDecimal(value);
            return true;
        } catch (java.lang.NumberFormatException msg) {
            return false;
        }
    }

    /**
     * Returns principal times rate/100 without rounding, e.g. 1000 at 7.5 gives 1000 × 0.075 =
     * 75.000.
     */
    private BigDecimal calculateAnnualInterest(BigDecimal principal, BigDecimal rate) {
        // Two more decimals than the rate has, so the division by 100 is exact: 7.5% becomes 0.075.
        BigDecimal invest_rate = rate.divide(new BigDecimal(100), rate.scale() + 2, RoundingMode.HALF_UP);
        return principal.multiply(invest_rate);
    }

    @Override
    public void clear(View v) {
        monthlyInterest.setText("0.00");
        annualInterest.setText("0.00");
        // Clearing the saved raw text too stops the focus listener from restoring the old amount.
        mAmountText = "";
        interestPercentage.setText("");
        amount.setText("");

    }
}
