/*
 * Shows the preferences defined in the preferences_fragment XML resource under an action bar with
 * an up button, a title and a fixed background colour.
 */
package za.co.minotix.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import co.za.minotix.calculator.R;

public class SettingsActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_fragment);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // The home icon is hidden while the up arrow stays enabled.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#009688")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up button included, opens ExchangeRateActivity and is reported as
        // handled.
        Intent intent = new Intent(this, ExchangeRateActivity.class);
        startActivity(intent);
        return true;
    }
}
