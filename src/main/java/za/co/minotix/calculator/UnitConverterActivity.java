/*
 * Converts an amount between two units chosen from spinners that share one adapter built from the
 * units string array. calculate turns both spinner positions into unit codes and parses the
 * amount, then passes all three to a new Converter and shows its result as text. clear resets the
 * amount and puts both spinners back on their first entry.
 */
package za.co.minotix.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.za.minotix.calculator.R;

import java.math.BigDecimal;

import za.co.minotix.calculator.util.Converter;

public class UnitConverterActivity extends CalculatorActivity {


    private Spinner mFrom;
    private Spinner mTo;
    private EditText mAmount;
    private TextView mResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unitconverter);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.units,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mFrom = findViewById(R.id.convertfrom);
        mFrom.setAdapter(adapter);
        mTo = findViewById(R.id.convertto);
        mTo.setAdapter(adapter);
        mAmount = findViewById(R.id.amount);
        mResults = findViewById(R.id.results);
    }

    @Override
    public void calculate(View view) {
        // Unit codes are one-based spinner positions
        short from = (short) (mFrom.getSelectedItemPosition() + 1);
        short to = (short) (mTo.getSelectedItemPosition() + 1);
        BigDecimal result;
        // An empty amount, or text that is no number, is rejected.
        if(!"".equals(mAmount.getText().toString())) {
            String amt = mAmount.getText().toString();
            BigDecimal amount;
            try {
                // Text such as "1,5" or "abc" throws here and gets the same prompt as an empty
                // field.
                amount = new BigDecimal(amt);
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "Enter amount", Toast.LENGTH_SHORT).show();
                return;
            }
            Converter converter = new Converter();
            result = converter.convert(from, to, amount);
            // BigDecimal.toString may use exponent notation for very small or very large results,
            // such as 1E-7.
            mResults.setText(result.toString());
        } else {
            Toast.makeText(getApplicationContext(), "Enter amount", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clear(View view) {
        mAmount.setText("");
        // Position 0 is the first entry of R.array.units for both spinners.
        mFrom.setSelection(0);
        mTo.setSelection(0);
    }

}
