/*
 * Lists the strings passed under the "premiums" extra of the launching intent, one row each, using
 * the premium_entry layout and its premium text view.
 */
package za.co.minotix.calculator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import co.za.minotix.calculator.R;

import java.util.ArrayList;

public class PremiumActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium);
        ListView premiumList = findViewById(R.id.premiumList);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras holding this list, since getExtras returns null when there
        // are none.
        ArrayList<String> premiuns = bundle.getStringArrayList("premiums");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.premium_entry, R.id.premium);
        for(int i = 0; i < premiuns.size(); i++) {
            adapter.add(premiuns.get(i));
        }
        premiumList.setAdapter(adapter);
    }
}
