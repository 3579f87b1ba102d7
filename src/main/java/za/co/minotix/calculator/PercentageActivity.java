/*
 * Computes what a given percent of a total comes to, reading both from input fields and writing
 * the result to a third. The total field shows a locale-formatted number while unfocused and its
 * raw text while focused. The raw text is saved in mValueText so calculate can parse the input
 * whichever form is on screen. calculate prompts for any missing input before calling
 * calculatePercentValue, and clear empties the fields and the saved texts together.
 */
package za.co.minotix.calculator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.za.minotix.calculator.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class PercentageActivity extends CalculatorActivity {

    private final static int CALC_VALUE = 1;
    private final static int CALC_PERCENTAGE = 2;
    private final static int CALC_PERCENTAGE_VALUE = 3;

    private EditText mValue;
    private EditText mPercent;
    private TextView mPercentValue;
    private int calc_type;
    /**
     * Raw text of the total field, saved each time it loses focus and put back when it regains it;
     * it is empty until the first focus loss and after clear.
     */
    private String mValueText = "";
    private String mPercentValueText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.percentage);
        mValue = findViewById(R.id.value);
        mPercent = findViewById(R.id.percent);
        mPercentValue = findViewById(R.id.perc_value);

        // Shows the raw text while editing and a formatted number once focus is lost
        mValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus swaps the formatted number back for the saved raw text, so the
                // user edits what they typed.
                if(hasFocus) {
                    ((EditText)v).setText(mValueText);
                } else {
                    // Saved before reformatting, since after the setText below the field no longer
                    // holds the typed input.
                    mValueText = ((EditText) v).getText().toString();
                    if(!TextUtils.isEmpty(((EditText) v).getText().toString())) {
                        // The default locale's number format adds grouping and keeps at most three
                        // fraction digits, so the text shown can differ from the value typed.
                        NumberFormat formatter = NumberFormat.getNumberInstance();
                        // Text that does not parse is shown as 0 after the toast, while mValueText
                        // keeps the bad text, so calculate then reports the total as missing.
                        BigDecimal value = new BigDecimal(0);
                        try {
                            value = new BigDecimal(((EditText) v).getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(PercentageActivity.this, "Error occured", Toast.LENGTH_SHORT).show();
                        }
                        ((EditText) v).setText(formatter.format(value));
                    }
                }
            }
        });

        mPercentValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ((EditText)v).setText(mPercentValueText);
                } else {
                    mPercentValueText = ((EditText) v).getText().toString();
                    if(!TextUtils.isEmpty(((EditText) v).getText().toString())) {
                        NumberFormat formatter = NumberFormat.getNumberInstance();
                        BigDecimal value = new BigDecimal(0);
                        try {
                            value = new BigDecimal(((EditText) v).getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(PercentageActivity.this, "Exception occured", Toast.LENGTH_SHORT).show();
                        }
                        ((EditText) v).setText(formatter.format(value));
                    }
                }
            }
        });
    }

    @Override
    public void clear(View view) {
        // The saved raw texts are cleared too; otherwise calculate would fall back to a number no
        // longer on screen.
        mValue.setText("");
        mPercent.setText("");
        mPercentValue.setText("");
        mValueText = "";
        mPercentValueText = "";
    }

    @Override
    public void calculate(View view) {
        BigDecimal value = null;
        BigDecimal percent = null;
        BigDecimal calculatedValue;
        // The on-screen text is used only when it parses and the field is focused or no raw text
        // was saved, as when focus never left it.
        String valueText = mValue.getText().toString();
        // While the field is not focused it holds formatted text, which may not parse ("1,234") or
        // may parse to a rounded value ("1.235"), so the saved raw text is used then.
        if(isNotNullAndValid(valueText) && (mValue.hasFocus() || TextUtils.isEmpty(mValueText))) {
            value = new BigDecimal(valueText);
        } else if(isNotNullAndValid(mValueText)) {
            // The field holds formatted text; fall back to the raw input
            value = new BigDecimal(mValueText);
        }

        String percentText = mPercent.getText().toString();
        // The percent field has no formatting listener, so its text is parsed as typed: "12.5"
        // means 12.5 percent.
        if(isNotNullAndValid(percentText)) {
            percent = new BigDecimal(percentText);
        }

        if(value == null) {
            Toast.makeText(getBaseContext(), "Please enter value.", Toast.LENGTH_SHORT).show();
            mValue.setError("Please enter vlaue");
            return;
        }
        if(percent == null) {
            Toast.makeText(getBaseContext(), "Please enter percent.", Toast.LENGTH_SHORT).show();
            mPercent.setError("Please enter percent");
            return;
        }

        // Example: total 200 and percent 15 give 15 / 100 = 0.15 at scale 2, times 200 = 30.00.
        calculatedValue = calculatePercentValue(value, percent);
        // The result is shown unformatted; its scale is the total's and the percent's plus two.
        mPercentValue.setText(calculatedValue.toString());
    }

    /**
     * Finds the total of which value is the given percent: value times 100, divided by percent to
     * two places, so 50 at 20 percent gives 250.00; a zero percent makes divide throw
     * ArithmeticException.
     */
    private BigDecimal calculateValue(BigDecimal percent, BigDecimal value) {
        BigDecimal calculatedValue;

        calculatedValue = value.multiply(new BigDecimal(100));
        calculatedValue = calculatedValue.divide(percent, 2, BigDecimal.ROUND_HALF_UP);
        calculatedValue = calculatedValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        return calculatedValue;
    }

    /**
     * Finds what percent value is of total, to two places with half-up rounding: 50 of 200 gives
     * 25.00, and 1 of 3 gives 33.33.
     */
    private BigDecimal calculatePercent(BigDecimal total, BigDecimal value) {
        BigDecimal percent;
        percent = value.multiply(new BigDecimal(100));
        percent = percent.setScale(10, BigDecimal.ROUND_HALF_UP);
        percent = percent.divide(total, 2, BigDecimal.ROUND_HALF_UP);
        return percent;
    }

    private BigDecimal calculatePercentValue(BigDecimal total, BigDecimal percent) {
        BigDecimal percentValue = null;

        // Two more places than the percent has, so the division by 100 is exact: 200 at 12.345%
        // gives 24.69000.
        percentValue = percent.divide(new BigDecimal(100), percent.scale() + 2, BigDecimal.ROUND_HALF_UP);
        percentValue = total.multiply(percentValue);
        return percentValue;
    }

    /**
     * True only for non-empty text that BigDecimal accepts: "12.5" and "-3" pass, while "1,234" or
     * text with spaces fails.
     */
    private boolean isNotNullAndValid(String val) {
        if(val == null || "".equals(val)) {
            return false;
        }
        try {
            new BigDecimal(val);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }


}
