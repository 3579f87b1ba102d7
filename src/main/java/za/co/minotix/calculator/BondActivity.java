/*
 * Computes a monthly bond repayment and the total paid from an amount, an annual interest rate and
 * a term picked in a spinner. While focused, the amount field shows the raw number; otherwise it
 * shows a currency-formatted value, and the raw text is kept in mBondAmtText. calculate parses the
 * fields through setValues, checks them with validate, then applies the annuity formula in
 * BigDecimal. The currency comes from the "currency" preference, read both in onCreate and in
 * calculate.
 */
package za.co.minotix.calculator;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.za.minotix.calculator.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

public class BondActivity extends CalculatorActivity {
		
	private EditText mBondAmount;
	private EditText mInterest;
	private Spinner mTermSpinner;
	private TextView mRepayment;
	private TextView mTotalPaid;
	/**
	 * Raw digits of the bond amount, kept because the field itself holds formatted currency text
	 * once it loses focus.
	 */
	private String mBondAmtText = "0";
	private BigDecimal mBondAmountVal;
	private BigDecimal mInterestVal;
	
	/**
	 * Currency from settings for the focus formatter; null means the locale's default currency is
	 * used.
	 */
	private Currency mCurrency = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bond);
		
		// get currency code from preference
		String currCode = PreferenceManager.getDefaultSharedPreferences(this).getString("currency", "NULL");
		mCurrency = null;
		// "NULL" is the default for an unset preference, so it and an empty code are both skipped;
		// an unknown code shows a toast and leaves the default currency.
		if(!TextUtils.equals(currCode, "NULL") && !TextUtils.equals(currCode, "")){
			try {
				mCurrency = Currency.getInstance(currCode);
			}
			catch(IllegalArgumentException ex){
				Toast.makeText(this, "Invalid currency code from settings: " + currCode, Toast.LENGTH_LONG).show();
			}
		}
		
		mTermSpinner = findViewById(R.id.term);
		mBondAmount = findViewById(R.id.bond);
		mInterest = findViewById(R.id.interestRate);
		mRepayment = findViewById(R.id.monthlyRepayment);
		mTotalPaid = findViewById(R.id.totalPaid);
		
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.bond_terms, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTermSpinner.setAdapter(adapter);
        
        mBondAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				NumberFormat formatter;
				if(hasFocus){
					((EditText)v).setText(mBondAmtText);
				}
				else {
					// Saves the raw text before it is replaced by the formatted version.
					mBondAmtText = ((EditText)v).getText().toString();
					formatter = NumberFormat.getCurrencyInstance();
					if(mCurrency != null){
						formatter.setCurrency(mCurrency);
					}
					if(!TextUtils.isEmpty(((EditText)v).getText().toString())){
						// If parsing fails, the toast shows and zero is formatted in place of the
						// entry.
						BigDecimal amount = new BigDecimal(0);
						try {
							amount = new BigDecimal(((EditText)v).getText().toString());
						}
						catch (NumberFormatException ex){
							Toast.makeText(BondActivity.this, "Exception occured", Toast.LENGTH_SHORT).show();
						}
						((EditText)v).setText(formatter.format(amount));
					}
				}
			}
        	
        });
	}
	
	@Override
	public void calculate(View view) {
		
		// Read again here so a currency change in settings since onCreate still applies.
		String currCode = PreferenceManager.getDefaultSharedPreferences(this).getString("currency", "NULL");
		Currency currency = null;
		if(!TextUtils.equals(currCode, "NULL") && !TextUtils.equals(currCode, "")){
			try {
				currency = Currency.getInstance(currCode);
			}
			catch(IllegalArgumentException ex){
				Toast.makeText(this, "Invalid currency code from settings: " + currCode, Toast.LENGTH_LONG).show();
			}
		}
		NumberFormat formatter = NumberFormat.getCurrencyInstance();
		if(currency != null){
			formatter.setCurrency(currency);
		}
		
		// Must run before validate, which reads the parsed values.
		this.setValues();
		
		if(validate()) {
			final BigDecimal MONTH = new BigDecimal(12);
			// Annual percentage to a fraction at 15 decimal places, e.g. 12 becomes 0.12.
			final BigDecimal RATE = mInterestVal.divide(new BigDecimal(100), 15, BigDecimal.ROUND_HALF_UP);
			
			// Monthly growth factor 1 + r, with r the annual fraction over 12, e.g. 1.01 for 12%.
			BigDecimal rateFV = ( RATE.divide(MONTH, 15, BigDecimal.ROUND_HALF_UP) ).add(new BigDecimal(1));
			int numOfPayments = getMonths();
			BigDecimal PV_NumOfPayments = exp(rateFV, numOfPayments);
			
			// Repayment is P * r * (1 + r)^n / ((1 + r)^n - 1); for 100000 at 12% over 60 months,
			// (1.01)^60 is about 1.8167, giving 2224.44.
			BigDecimal repayment = mBondAmountVal.multiply((RATE.divide(MONTH, 15, BigDecimal.ROUND_HALF_UP)).multiply(PV_NumOfPayments));
			repayment = repayment.setScale(10, BigDecimal.ROUND_HALF_UP).divide(PV_NumOfPayments.subtract(new BigDecimal(1)), 2, BigDecimal.ROUND_HALF_UP);
			
		    // Total is repayment times months, e.g. 2224.44 * 60 = 133466.40.
		    BigDecimal totalPaid = repayment.multiply(new BigDecimal(numOfPayments)).setScale(2, BigDecimal.ROUND_HALF_UP);
		    
		    mRepayment.setText(formatter.format(repayment));
		    mTotalPaid.setText(formatter.format(totalPaid));
		}
	}
	
	private int getMonths(){
		
		int selectedTerm = mTermSpinner.getSelectedItemPosition();
		// Spinner positions 0, 1 and 2 give 60, 120 and 180 months; any other position gives 240.
		if(selectedTerm == 0) return 60; //5 years
		else if(selectedTerm == 1) return 120; //10 years
		else if(selectedTerm == 2) return 180; //15 years
		return 240; // 20 years
	}
	
	private BigDecimal exp(BigDecimal num, int pow){
		
		// Multiplies num by itself pow - 1 times, so a pow of 1 or less returns num; the scale
		// grows with each multiply.
		BigDecimal rntVal = num;
		for(int i = 1; i < pow; i++){
			rntVal = rntVal.multiply(num);
		}
		
		return rntVal;
	}
	
	private void setValues(){
		
		String bondAmt = mBondAmount.getText().toString();
		// The field may hold formatted currency that is not a valid number, so the raw text saved
		// on focus loss is tried next, then zero.
		if(isNotNullAndValid(bondAmt)){
			mBondAmountVal = new BigDecimal(bondAmt);
		}
		else if(isNotNullAndValid(mBondAmtText)){
			mBondAmountVal = new BigDecimal(mBondAmtText);
		}
		else {
			mBondAmountVal = new BigDecimal(0);
		}
		
		String interest = mInterest.getText().toString();
		if(isNotNullAndValid(interest)){
			mInterestVal = new BigDecimal(interest);
		}
		else {
			mInterestVal = new BigDecimal(0);
		}
	}

	@Override
	public void clear(View view) {
		
		// Clearing mBondAmtText too means the next focus shows an empty field and setValues falls
		// back to zero.
		mBondAmount.setText("");
		mInterest.setText("");
		mRepayment.setText("0.00");
		mTotalPaid.setText("0.00");
		mBondAmtText = "";
	}
	
	public boolean validate(){
		
		boolean rntVal = true;
		// Both values must be above zero; a zero rate would make (1 + r)^n - 1 zero and the
		// repayment division would fail.
		if(mBondAmountVal.compareTo(new BigDecimal(0)) <= 0 || mInterestVal.compareTo(new BigDecimal(0)) <= 0){
			rntVal = false;
			Toast.makeText(this, "Enter bond amount and interest.", Toast.LENGTH_LONG).show();
		}
		
		return rntVal;
	}
	
	/**
	 * Validate value for empty or null values and that the value is a valid decimal number.
	 */
	private boolean isNotNullAndValid(String val){
		boolean valid = false;
		
		// Null, empty and anything BigDecimal cannot parse, such as text with a currency symbol,
		// all count as invalid.
		if(val != null && !"".equals(val)){
			try{
				new BigDecimal(val);
				valid = true;
			}
			catch(NumberFormatException ex){
			}
		}
		return valid;
	}
	
}
