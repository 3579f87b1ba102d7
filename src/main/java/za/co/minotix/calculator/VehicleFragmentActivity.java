/*
 * Adds a VehicleFragment under a fixed tag and forwards the layout's Calculate and Clear clicks to
 * it, finding it again by that tag on each click.
 */
package za.co.minotix.calculator;

import android.os.Bundle;
import android.view.View;

/**
 * Hosts VehicleFragment; the layout's buttons call this activity, which hands on to the fragment.
 */
public class VehicleFragmentActivity extends CalculatorActivity {

    private static final String FRAGMENT_TAG = "vehicle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the tagged
        // fragment itself, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new VehicleFragment(), FRAGMENT_TAG).commit();
        }
    }

    private VehicleFragment getVehicleFragment() {
        return (VehicleFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public void calculate(View view) {
        getVehicleFragment().calculate(view);
    }

    @Override
    public void clear(View view) {
        getVehicleFragment().clear(view);
    }
}
