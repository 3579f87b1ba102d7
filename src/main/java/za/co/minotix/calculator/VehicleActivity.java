/*
 * Works out the monthly repayment, total interest and total paid for financing a vehicle over a
 * term picked from a spinner. calculate zeroes the stored inputs, parses each field that holds a
 * number and resolves the residual from the amount or the percentage. It runs calculateValues only
 * if validate accepts the price and interest. calculateValues builds the credit amount, applies
 * the annuity formula plus interest on any residual, adds the admin fee and passes the results to
 * updateView, which also writes the residual back into its field; mResidualFromPercText carries
 * over between calls so that this written-back residual is not read as typed.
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

import za.co.minotix.calculator.util.Calculator;

public class VehicleActivity extends CalculatorActivity {

    private Spinner mTermSpinner;
    private EditText mPrice;
    private EditText mExtras;
    private EditText mDeposit;
    private EditText mResidual;
    private EditText mResidualPerc;
    private EditText mInterest;
    private EditText mAdminFee;
    private EditText mInitiationFee;
    private TextView mMonthlyRepayment;
    private TextView mTotalPaid;
    private TextView mTotalInterest;

    /**
     * Parsed inputs, reset to zero at the start of each calculate; a field that is empty or does
     * not parse leaves its value at zero, except the residual, which may come from the percentage.
     */
    private BigDecimal mPriceVal = new BigDecimal(0);
    private BigDecimal mExtrasVal = new BigDecimal(0);
    private BigDecimal mDepositVal = new BigDecimal(0);
    private BigDecimal mResidualVal = new BigDecimal(0);
    private BigDecimal mInterestVal = new BigDecimal(0);
    private BigDecimal mResidualPercVal = new BigDecimal(0);
    private BigDecimal mAdminFeeVal = new BigDecimal(0);
    private BigDecimal mInitiationFeeVal = new BigDecimal(0);
    private String mResidualFromPercText = ""; // the residual last shown from the percentage

    /**
     * Results of calculateValues, read by updateView; null until the first successful calculation.
     */
    private BigDecimal mTotalPaidVal;
    private BigDecimal mInterestPaidVal;
    private BigDecimal mMontlyPaymentVal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle);
        mTermSpinner = findViewById(R.id.term);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.vehicle_terms,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTermSpinner.setAdapter(adapter);
        mPrice = findViewById(R.id.price);
        mExtras = findViewById(R.id.extras);
        mDeposit = findViewById(R.id.deposit);
        mResidual = findViewById(R.id.residualAmt);
        mResidualPerc = findViewById(R.id.residualPerc);
        mInterest = findViewById(R.id.interestRate);
        mInitiationFee = findViewById(R.id.initiationAmt);
        mAdminFee = findViewById(R.id.adminFee);
        mMonthlyRepayment = findViewById(R.id.monthlyRepayment);
        mTotalPaid = findViewById(R.id.totalPaid);
        mTotalInterest = findViewById(R.id.interestPaid);

    }

    @Override
    public void calculate(View view) {
        // Without this reset, a field emptied since the last run would keep its old value, because
        // each parse below only overwrites on valid text.
        resetValues();
        String priceText = mPrice.getText().toString();
        if(isNotNullAndValid(priceText)) {
            mPriceVal = new BigDecimal(priceText);
        }
        String extrasText = mExtras.getText().toString();
        if(isNotNullAndValid(extrasText)) {
            mExtrasVal = new BigDecimal(extrasText);
        }
        String depositText = mDeposit.getText().toString();
        if(isNotNullAndValid(depositText)) {
            mDepositVal = new BigDecimal(depositText);
        }
        String residualPercText = mResidualPerc.getText().toString();
        if(isNotNullAndValid(residualPercText)) {
            mResidualPercVal = new BigDecimal(residualPercText);
        }
        // An explicit residual amount takes precedence over the residual percentage
        String residualText = mResidual.getText().toString();
        boolean residualFromPerc = false;
        // A residual amount of zero or below counts as not entered, so the percentage is used
        // instead; so does the amount that updateView showed from the percentage.
        if(isNotNullAndValid(residualText) && new BigDecimal(residualText).compareTo(new BigDecimal(0)) > 0
                && !(residualText.equals(mResidualFromPercText) && mResidualPercVal.compareTo(new BigDecimal(0)) > 0)) {
            // A typed amount such as 50000 is used as is, and the percentage is ignored.
            mResidualVal= new BigDecimal(residualText);
        } else if(mResidualPercVal.compareTo(new BigDecimal(0)) > 0) {
            // Exact, since dividing by 100 always terminates: price 200000 at 30 percent gives a
            // residual of 60000.0.
            mResidualVal = mPriceVal.multiply(mResidualPercVal.divide(new BigDecimal(100)));
            residualFromPerc = true;
        } else {
            mResidualVal = new BigDecimal(0);
        }
        String interestText = mInterest.getText().toString();
        if(isNotNullAndValid(interestText)) {
            mInterestVal = new BigDecimal(interestText);
        }
        String initiationFeeText = mInitiationFee.getText().toString();
        if(isNotNullAndValid(initiationFeeText)) {
            mInitiationFeeVal = new BigDecimal(initiationFeeText);
        }
        String adminFeeText = mAdminFee.getText().toString();
        if(isNotNullAndValid(adminFeeText)) {
            mAdminFeeVal = new BigDecimal(adminFeeText);
        }

        if(validate()) {
            calculateValues();
            // Only what updateView showed is remembered; a calculation that fails shows nothing.
            mResidualFromPercText = residualFromPerc ? mResidual.getText().toString() : "";
        }
    }

    public void calculateValues() {
        int numberOfMonths = getMonths();
        // Credit is price minus residual, plus extras, minus deposit, plus initiation fee: 200000
        // - 60000 + 10000 - 20000 + 1200 = 131200.
        BigDecimal creditAmount = mPriceVal.subtract(mResidualVal).add(mExtrasVal).
                subtract(mDepositVal).add(mInitiationFeeVal);
        // Converts the annual percent to a monthly rate at ten places: 12 percent gives 0.12, then
        // 0.0100000000.
        BigDecimal monthlyInterest = mInterestVal.divide(new BigDecimal(100), 10, BigDecimal.ROUND_HALF_UP).
                divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP);

        // Annuity payment: P * r / (1 - (1 + r)^-n)
        BigDecimal base = new BigDecimal(1).add(monthlyInterest);
        base = Calculator.exp(base, numberOfMonths);
        BigDecimal div = new BigDecimal(1);
        // One over the Calculator.exp result, kept to ten places like the other intermediate
        // steps.
        div = div.divide(base, 10, BigDecimal.ROUND_HALF_UP);
        BigDecimal denominator = new BigDecimal(1).subtract(div);
        // r / denominator is rounded to ten places before the multiply, so the payment's scale is
        // the credit's plus ten.
        mMontlyPaymentVal = creditAmount.multiply(monthlyInterest.divide(denominator, 10, BigDecimal.ROUND_HALF_UP));
        if(mResidualVal.compareTo(new BigDecimal(0)) > 0) {
            // The annual rate, not the monthly one, is passed along with the residual; the
            // returned interest is added to each monthly payment.
            BigDecimal interest = Calculator.calculateInterest(mResidualVal, mInterestVal);
            mMontlyPaymentVal = mMontlyPaymentVal.add(interest);
        }
        // Taken before the admin fee is added on the next line, so admin fees never count as
        // interest.
        mInterestPaidVal = mMontlyPaymentVal.multiply(new BigDecimal(numberOfMonths)).subtract(creditAmount);
        mMontlyPaymentVal = mMontlyPaymentVal.add(mAdminFeeVal);
        // Interest plus credit equals the payment before the admin fee times the months, rounded
        // to cents; the next step adds the admin fee for every month, e.g. 69 over 60 months adds
        // 4140.
        mTotalPaidVal = mInterestPaidVal.add(creditAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
        mTotalPaidVal = mTotalPaidVal.add(mAdminFeeVal.multiply(new BigDecimal(numberOfMonths))).setScale(2, BigDecimal.ROUND_HALF_UP);
        updateView();
    }

    private int getMonths() {
        // The terms depend on the order of R.array.vehicle_terms: position 0 is 48 months, 1 is
        // 54, and any other position is 60.
        int itemSelected = mTermSpinner.getSelectedItemPosition();
        if(itemSelected == 0) {
            return 48;
        } else if(itemSelected == 1) {
            return 54;
        } else {
            return 60;
        }
    }

    private boolean validate() {
        BigDecimal zero = new BigDecimal(0);
        // Only price and interest are checked; deposit, extras and fees may be zero or negative.
        if(mPriceVal.compareTo(zero) > 0 && mInterestVal.compareTo(zero) > 0) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), "Price and Interest must be entered", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void clear(View view) {
        // The fields are set to "0" rather than emptied, so they parse as zero on the next
        // calculate; the admin and initiation fee fields are left as they are.
        mPrice.setText("0");
        mExtras.setText("0");
        mDeposit.setText("0");
        mResidual.setText("0");
        mResidualPerc.setText("0");
        mInterest.setText("0");
        mMonthlyRepayment.setText("");
        mTotalPaid.setText("");
        mTotalInterest.setText("");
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

    private void updateView() {
        // Interest and payment are rounded half-up to cents only for display; mTotalPaidVal
        // already has two places.
        mTotalInterest.setText(mInterestPaidVal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        mTotalPaid.setText(mTotalPaidVal.toString());
        mMonthlyRepayment.setText(mMontlyPaymentVal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        // The residual field is overwritten with the residual used; calculate keeps one derived
        // from the percentage in mResidualFromPercText, so that it counts as no entered amount.
        mResidual.setText(mResidualVal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
    }

    private boolean isNotNullAndValid(String val) {
        // True only for non-empty text that BigDecimal parses, so "abc" or "1,000" leaves the
        // stored value at zero.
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
