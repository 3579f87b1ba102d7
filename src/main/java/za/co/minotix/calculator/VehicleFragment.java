/*
 * Runs a vehicle loan repayment calculator screen. onCreateView reads the preferred currency,
 * builds the form and attaches focus listeners. calculate reads every field, checks price and
 * interest, and passes control to calculateValues, which writes the results through updateView.
 * Each money field keeps its value in two forms: while focused it shows the raw number saved in a
 * matching text field, and when it loses focus that raw text is saved and the field switches to
 * currency-formatted display. Formatted text does not parse as a BigDecimal, so calculate falls
 * back to the saved raw text for any field that is not focused.
 */
package za.co.minotix.calculator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.za.minotix.calculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

import za.co.minotix.calculator.util.Calculator;

/**
 * The Vehicle finance calculator
 */
public class VehicleFragment extends AbstractCalculatorFragment {

    /**
     * Term choice. getMonths uses its selected position as an index into the months array, so the
     * labels shown here must line up with that array.
     */
    private Spinner mTermSpinner;

    private EditText mPrice; // The price of a vehicle, car, bike etc
    private EditText mExtras; // optional add-on costs for the vehicle
    private EditText mDeposit; // down-payment for the loan

    private EditText mResidual; // residual ammount to be paid of the vehicle
    private EditText mResidualPerc; // percentage of residual to be paid

    private EditText mInterest; // interest rate

    private EditText mInitiationFee; // optional initiation fee
    private EditText mAdminFee; // optional monthly administration fees

    /**
     * Parsed inputs for the current calculation. resetValues sets them all back to zero before
     * each run, so a blank field cannot keep a number from an earlier run.
     */
    private BigDecimal mPriceVal = new BigDecimal(0);
    private BigDecimal mExtrasVal = new BigDecimal(0);
    private BigDecimal mDepositVal = new BigDecimal(0);
    private BigDecimal mResidualVal = new BigDecimal(0);
    private BigDecimal mInterestVal = new BigDecimal(0);
    private BigDecimal mResidualPercVal = new BigDecimal(0);
    private BigDecimal mAdminFeeVal = new BigDecimal(0);
    private BigDecimal mInitiationFeeVal = new BigDecimal(0);

    /**
     * Results of calculateValues, which are null until the first calculation that passes
     * validation. updateView reads them and is called only after they are set.
     */
    private BigDecimal mMontlyPaymentVal;
    private BigDecimal mInterestPaidVal;
    private BigDecimal mTotalPaidVal;

    private TextView mMonthlyRepayment;
    private TextView mTotalPaid;
    private TextView mTotalInterest;

    /**
     * Last raw, unformatted text of each money field. It is saved when the field loses focus and
     * put back when the field regains it. calculate parses these when the field itself holds
     * currency-formatted text.
     */
    private String mPriceText = "0"; // price text
    private String mExtrasText = "0"; // extras text
    private String mInitFeeText = "0"; // initiation fee text
    private String mAdminFeeText = "0"; // admin fee text
    private String mDepositText = "0"; // deposit text
    private String mResidualAmtText = "0"; // residual amount text

    /**
     * Currency from settings, used to format the input fields. Null means the currency of the
     * default locale is used.
     */
    private Currency mCurrency = null;

    /**
     * True while the residual amount field has focus, so updateView writes unformatted digits
     * there instead of formatted text.
     */
    private boolean residualAmtFocused = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vehicle, parent, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // "NULL" is the default when no currency has been set, and both it and an empty string are
        // treated as unset.
        String currencyCode = prefs.getString("currency", "NULL");

        mCurrency = null;
        if (!TextUtils.equals(currencyCode, "NULL") && !TextUtils.equals(currencyCode, "")) {
            try {
                // An unknown code makes getInstance throw; the toast reports it and mCurrency
                // stays null.
                mCurrency = Currency.getInstance(currencyCode);
            } catch (IllegalArgumentException e) {
                Toast.makeText(getActivity(), "Invalid currency code from settings: " + currencyCode, Toast.LENGTH_LONG).show();
            }
        }

        mTermSpinner = rootView.findViewById(R.id.term);
        // Create the spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.vehicle_terms,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTermSpinner.setAdapter(adapter);

        mPrice = rootView.findViewById(R.id.price);
        mExtras = rootView.findViewById(R.id.extras);
        mDeposit = rootView.findViewById(R.id.deposit);
        mResidual = rootView.findViewById(R.id.residualAmt);
        mResidualPerc = rootView.findViewById(R.id.residualPerc);
        mInterest = rootView.findViewById(R.id.interestRate);
        mInitiationFee = rootView.findViewById(R.id.initiationAmt);
        mAdminFee = rootView.findViewById(R.id.adminFee);
        mMonthlyRepayment = rootView.findViewById(R.id.monthlyRepayment);
        mTotalPaid = rootView.findViewById(R.id.totalPaid);
        mTotalInterest = rootView.findViewById(R.id.interestPaid);

        // On gaining focus the field shows the saved raw text. On losing focus the raw text is
        // saved first and then replaced by the formatted amount, so 150000 is shown in the
        // currency form of the locale.
        mPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)view).setText(mPriceText);
                } else {
                    mPriceText = ((EditText) view).getText().toString();
                    NumberFormat format = NumberFormat.getCurrencyInstance();
                    if (mCurrency != null) {
                        format.setCurrency(mCurrency);
                    }
                    // Unlike the other money fields, an empty price is shown as a formatted zero
                    // rather than left blank.
                    if (!TextUtils.isEmpty(((EditText) view).getText().toString())) {
                        BigDecimal number = new BigDecimal(0);
                        try {
                            // Text that does not parse, such as one with two decimal points,
                            // raises a toast and is displayed as zero. The bad text is still what
                            // was saved in mPriceText, so calculate finds neither form valid and
                            // treats the price as zero.
                            number = new BigDecimal(((EditText)view).getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Exception occured", Toast.LENGTH_SHORT).show();
                        }
                        ((EditText)view).setText(format.format(number));
                    } else {
                        ((EditText)view).setText(format.format(new BigDecimal(0)));
                    }
                }
            }
        });

        mExtras.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)view).setText(mExtrasText);
                } else {
                    mExtrasText = ((EditText) view).getText().toString();
                    NumberFormat format = NumberFormat.getCurrencyInstance();
                    if (mCurrency != null) {
                        format.setCurrency(mCurrency);
                    }
                    // An empty extras field is left empty. calculate then falls back to
                    // mExtrasText, which was just saved as the same empty string, so extras count
                    // as zero.
                    if (!TextUtils.isEmpty(((EditText) view).getText().toString())) {
                        BigDecimal number = new BigDecimal(0);
                        try {
                            number = new BigDecimal(((EditText)view).getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Exception occured", Toast.LENGTH_SHORT).show();
                        }
                        ((EditText)view).setText(format.format(number));
                    } 
                }
            }
        });

        mInitiationFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)view).setText(mInitFeeText);
                } else {
                    mInitFeeText = ((EditText) view).getText().toString();
                    NumberFormat format = NumberFormat.getCurrencyInstance();
                    if (mCurrency != null) {
                        format.setCurrency(mCurrency);
                    }
                    if (!TextUtils.isEmpty(((EditText) view).getText().toString())) {
                        BigDecimal number = new BigDecimal(0);
                        try {
                            number = new BigDecimal(((EditText) view).getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Exception occured", Toast.LENGTH_SHORT).show();
                        }
                        ((EditText) view).setText(format.format(number));
                    }
                }
            }
        });

        mAdminFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)view).setText(mAdminFeeText);
                } else {
                    mAdminFeeText = ((EditText) view).getText().toString();
                    NumberFormat format = NumberFormat.getCurrencyInstance();
                    if (mCurrency != null) {
                        format.setCurrency(mCurrency);
                    }
                    if (!TextUtils.isEmpty(((EditText) view).getText().toString())) {
                        BigDecimal number = new BigDecimal(0);
                        try {
                            number = new BigDecimal(((EditText) view).getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Exception occured", Toast.LENGTH_SHORT).show();
                        }
                        ((EditText) view).setText(format.format(number));
                    }
                }
            }
        });

        mDeposit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)view).setText(mDepositText);
                } else {
                    mDepositText = ((EditText) view).getText().toString();
                    NumberFormat format = NumberFormat.getCurrencyInstance();
                    if (mCurrency != null) {
                        format.setCurrency(mCurrency);
                    }
                    if (!TextUtils.isEmpty(((EditText) view).getText().toString())) {
                        BigDecimal number = new BigDecimal(0);
                        try {
                            number = new BigDecimal(((EditText) view).getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Exception occured", Toast.LENGTH_SHORT).show();
                        }
                        ((EditText) view).setText(format.format(number));
                    }
                }
            }
        });

        mResidual.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Recorded before the text changes, so updateView knows which form to write into
                // this field.
                residualAmtFocused = hasFocus;
                if (hasFocus) {
                    ((EditText)view).setText(mResidualAmtText);
                } else {
                    mResidualAmtText = ((EditText) view).getText().toString();
                    NumberFormat format = NumberFormat.getCurrencyInstance();
                    if (mCurrency != null) {
                        format.setCurrency(mCurrency);
                    }
                    if (!TextUtils.isEmpty(((EditText) view).getText().toString())) {
                        BigDecimal number = new BigDecimal(0);
                        try {
                            number = new BigDecimal(((EditText) view).getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Exception occured", Toast.LENGTH_SHORT).show();
                        }
                        ((EditText) view).setText(format.format(number));
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Fields are read in a fixed order because the residual percentage is applied to the price
     * parsed earlier in this method.
     */
    @Override
    public void calculate(View v) {
        // First, make sure te values are zero
        resetValues();
        
        // resetValues runs first because each branch below assigns only on valid input; without
        // it, a field cleared since the last run would keep its old value.
        String priceStr = mPrice.getText().toString();
        // A focused field holds raw digits and parses here. An unfocused field holds formatted
        // text and fails the check, so the saved raw text is used instead.
        if (isNotNullAndValid(priceStr)) {
            mPriceVal = new BigDecimal(priceStr);
        } else if (isNotNullAndValid(mPriceText)) {
            // otherwise just get the value from the updated text
            mPriceVal = new BigDecimal(mPriceText);
        }

        String extras = mExtras.getText().toString();
        if (isNotNullAndValid(extras)) {
            mExtrasVal = new BigDecimal(extras);
        } else if (isNotNullAndValid(mExtrasText)) {
            // otherwise just get the value from the updated text
            mExtrasVal = new BigDecimal(mExtrasText);
        }

        String deposit = mDeposit.getText().toString();
        if (isNotNullAndValid(deposit)) {
            mDepositVal = new BigDecimal(deposit);
        } else if (isNotNullAndValid(mDepositText)) {
            // otherwise just get the value from the updated text
            mDepositVal = new BigDecimal(mDepositText);
        }

        // Residual percentage and interest have no saved raw text, so only their live field text
        // counts.
        String residualPerc = mResidualPerc.getText().toString();
        if (isNotNullAndValid(residualPerc)) {
            mResidualPercVal = new BigDecimal(residualPerc);
        }

        // updateView saves each computed residual into mResidualAmtText. A residual derived from a
        // percentage is therefore reused by the saved-text fallback below on later runs, even
        // after the percentage is removed, until editing the residual field replaces the saved
        // text.
        String residual = mResidual.getText().toString();
        
        // A positive residual amount wins, then a positive percentage of the price, then the saved
        // raw residual text, and otherwise zero. A typed 0 therefore lets the percentage apply.
        // Because && short-circuits, the second BigDecimal is built only after the check passes.
        if (isNotNullAndValid(residual) && new BigDecimal(residual).compareTo(new BigDecimal(0)) > 0) {
            mResidualVal = new BigDecimal(residual);
        } else if (mResidualPercVal.compareTo(new BigDecimal(0)) > 0) {                
            // If percentage value was provided, then just calculate it
            mResidualVal = mPriceVal.multiply(mResidualPercVal.divide(new BigDecimal(100)));
        } else if (isNotNullAndValid(mResidualAmtText)){
            // take what the value from text
            mResidualVal = new BigDecimal(mResidualAmtText);
        } else {
            mResidualVal = new BigDecimal(0);
        }
                                    

        String interest = mInterest.getText().toString();
        if (isNotNullAndValid(interest)) {
            mInterestVal = new BigDecimal(interest);
        }

        String initiationFee = mInitiationFee.getText().toString();
        if (isNotNullAndValid(initiationFee)) {
            mInitiationFeeVal = new BigDecimal(initiationFee);
        } else if (isNotNullAndValid(mInitFeeText)) {
            // otherwise just give the value from updated text
            mInitiationFeeVal = new BigDecimal(mInitFeeText);
        }

        String adminFee = mAdminFee.getText().toString();
        if (isNotNullAndValid(adminFee)) {
            mAdminFeeVal = new BigDecimal(adminFee);
        } else if (isNotNullAndValid(mAdminFeeText)) {
            // otherwise just give the value from the updated text
            mAdminFeeVal = new BigDecimal(mAdminFeeText);
        }

        // At this stage, we've got all the values.. validate that mandatory values are supplied
        if (validate()) {
            // If price or interest is missing or not positive, the method stops here and the
            // results already on screen stay unchanged.
            calculateValues();
        }
    }

    /**
     * Applies the annuity repayment formula to the financed amount, then adds residual interest
     * and the admin fee to the monthly figure. It relies on calculate having parsed and validated
     * the value fields first.
     */
    public void calculateValues() {

        // Amount financed, for example price 100000 + extras 5000 + initiation 1000 − deposit
        // 10000 − residual 30000 = 66000. The annual rate becomes a monthly fraction at scale 10,
        // so 12 percent gives 0.12 / 12 = 0.01. The factor is rate / (1 − 1/(1+rate)^months).
        // validate rejects a zero rate, which would make that denominator zero and the division
        // throw.
        int months = getMonths();

        // amount to finance
        // = price + extras + initiation fee - deposit - residual
        BigDecimal amountToFinance = mPriceVal.subtract(mResidualVal).add(mExtrasVal).subtract(mDepositVal).add(mInitiationFeeVal);

        // monthly interest rate
        BigDecimal interest = mInterestVal.divide(new BigDecimal(100), 10,
                RoundingMode.HALF_UP).divide(new BigDecimal(12), 10, RoundingMode.HALF_UP);

        // 1+interest
        BigDecimal ret = new BigDecimal(1).add(interest);
        // (1 + interest)^months
        ret = Calculator.exp(ret, months);

        // discount factor = 1/((1+interest)^months)
        BigDecimal discountFactor = new BigDecimal(1).divide(ret, 10, RoundingMode.HALF_UP);

        // interest / ( 1 - discount factor )
        ret = interest.divide(new BigDecimal(1).subtract(discountFactor), 10, RoundingMode.HALF_UP);
        // monthly repayment
        mMontlyPaymentVal = amountToFinance.multiply(ret);

        // Add residual interest payments
        if (mResidualVal.compareTo(new BigDecimal(0)) > 0) {
            // The residual is left out of the financed amount above and is charged here instead.
            // Calculator.calculateInterest receives it together with the rate as entered, in
            // percent.
            BigDecimal residualInterest = Calculator.calculateInterest(mResidualVal, mInterestVal);
            mMontlyPaymentVal = mMontlyPaymentVal.add(residualInterest);
        }

        // Interest is the total of repayments less the amount financed. It is taken before the
        // admin fee is added, so fees are not counted as interest. For example, 1000 a month for
        // 60 months on 50000 financed gives 10000.
        mInterestPaidVal = mMontlyPaymentVal.multiply(new BigDecimal(months)).subtract(amountToFinance);
        // include the monthly admin fee
        mMontlyPaymentVal = mMontlyPaymentVal.add(mAdminFeeVal);
        // total paid = interest + amount to finance + admin fees
        mTotalPaidVal = mInterestPaidVal.add(amountToFinance).setScale(2, RoundingMode.HALF_UP);
        // Admin fees are added once per month of the term, for example 69 × 60 = 4140. The sum is
        // already at two decimals, so updateView shows it as is.
        mTotalPaidVal = mTotalPaidVal.add(mAdminFeeVal.multiply(new BigDecimal(months))).setScale(2, RoundingMode.HALF_UP);

        updateView();
    }

    /**
     * Relies on vehicle_months having a numeric entry at every position that vehicle_terms offers;
     * a non-numeric entry makes Integer.valueOf throw.
     */
    private int getMonths() {
        int term = mTermSpinner.getSelectedItemPosition();
        return Integer.valueOf(getResources().getStringArray(R.array.vehicle_months)[term]).intValue();
    }

    private boolean validate() {
        BigDecimal zero = new BigDecimal(0);

        // Both values must be strictly positive. A blank field keeps the zero set by resetValues
        // and so fails.
        if (mPriceVal.compareTo(zero) > 0 &&
            mInterestVal.compareTo(zero) > 0) {
            return true;
        }

        Toast.makeText(getActivity().getApplicationContext(), "Price and Interest must be entered", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Blanks every input and result and sets the saved raw texts to 0.00, so a field that regains
     * focus shows 0.00 rather than its old number. The computed value fields are left as they are
     * until calculate resets them.
     */
    @Override
    public void clear(View v) {
        // Clear the edit texts
        mPrice.setText("");
        mExtras.setText("");
        mDeposit.setText("");
        mResidual.setText("");
        mResidualPerc.setText("");
        mInterest.setText("");
        mMonthlyRepayment.setText("0.00");
        mTotalPaid.setText("0.00");
        mTotalInterest.setText("0.00");
        // clear the text variables
        mPriceText = "0.00";
        mExtrasText = "0.00";
        mDepositText = "0.00";
        mResidualAmtText = "0.00";
        mInitFeeText = "0.00";
        mAdminFeeText = "0.00";
        mAdminFee.setText("");
        mInitiationFee.setText("");
    }

    private void resetValues() {
        mPriceVal = new BigDecimal(0);
        mExtrasVal = new BigDecimal(0);
        mDepositVal = new BigDecimal(0);
        mResidualVal = new BigDecimal(0);
        mInterestVal = new BigDecimal(0);
        mResidualPercVal = new BigDecimal(0);
        mAdminFeeVal = new BigDecimal(0);
        mInitiationFeeVal = new BigDecimal(0);
    }

    /**
     * Reads the currency setting again on every call, so results follow the current setting even
     * if it changed after onCreateView captured mCurrency.
     */
    private void updateView() {
        // get locale from settings
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String currencyCode = prefs.getString("currency", "NULL");

        Currency currency = null;
        if (!TextUtils.equals(currencyCode, "NULL") && !TextUtils.equals(currencyCode, "")) {
            try {
                currency = Currency.getInstance(currencyCode);
            } catch (IllegalArgumentException e) {
                Toast.makeText(getActivity(), "Invalid currency code from settings: " + currencyCode, Toast.LENGTH_LONG).show();
            }
        }

        NumberFormat format = NumberFormat.getCurrencyInstance();
        if (currency != null) {
            format.setCurrency(currency);
        }

        // Interest and the monthly payment are rounded half up to two decimals only for display;
        // the stored values keep full precision.
        mTotalInterest.setText(format.format(mInterestPaidVal.setScale(2, RoundingMode.HALF_UP)));
        mTotalPaid.setText(format.format(mTotalPaidVal));
        mMonthlyRepayment.setText(format.format(mMontlyPaymentVal.setScale(2, RoundingMode.HALF_UP)));
        
        // The computed residual is saved as the raw text, so focusing the residual field shows it,
        // including a residual derived from a percentage.
        mResidualAmtText = String.valueOf(mResidualVal);

        if (!residualAmtFocused) {
            // Rounded half to even here, unlike the half-up rounding of the other outputs. While
            // the field has focus it gets the unformatted value instead.
            mResidual.setText(format.format(mResidualVal.setScale(2, RoundingMode.HALF_EVEN)));
        } else {
            mResidual.setText(mResidualAmtText);
        }
    }

    /**
     * Checks whether not the supplied string is not empty & whether it a valid big decimal
     * @param s value to check
     * @return true or false
     */
    private boolean isNotNullAndValid(String s) {
        // Callers use this to tell raw numbers from currency-formatted display text. BigDecimal
        // rejects grouping separators and currency symbols, so formatted text returns false.
        if (s == null || "".equals(s))  {
            return false;
        } else {
            try {
                new BigDecimal(s);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

}
