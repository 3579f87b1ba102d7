package za.co.minotix.calculator;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the calculator screens: the layout's Calculate and Clear buttons call calculate and
 * clear through android:onClick.
 */
public abstract class CalculatorActivity extends AppCompatActivity {

	public abstract void calculate(View view);

	public abstract void clear(View view);

	/**
	 * Shows the action bar's home button, which the screen handles as android.R.id.home.
	 */
	protected void setupDefaultActionBar() {
		// Needs a theme that has an action bar. Without one, getSupportActionBar returns null and
		// the next line throws.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}
}
