/*
 * Hosts the calculators as tabs in one screen, each tab running its own activity from an Intent,
 * and opens on the first tab, Percent. An options menu offers an About entry that starts
 * AboutActivity.
 */
package za.co.minotix.calculator;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import co.za.minotix.calculator.R;

public class CalculatorTabActivity extends TabActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.calctabhost);
	    
        TabHost tabHost = getTabHost();
        Intent intent; 
        
		// Tabs appear in the order they are added, so this one is index 0.
		intent = new Intent().setClass(this, PercentageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("percent")
				.setIndicator("Percent")
				.setContent(intent));// percent

        intent = new Intent().setClass(this, InvestmentActivity.class);
		tabHost.addTab(tabHost.newTabSpec("invest")
				.setIndicator("Invest")
				.setContent(intent));// invest

        intent = new Intent().setClass(this, InterestActivity.class);
        tabHost.addTab(tabHost.newTabSpec("interest")
                .setIndicator("Interest")
                .setContent(intent));// interest

        intent = new Intent().setClass(this, AgeActivity.class);
        tabHost.addTab(tabHost.newTabSpec("age")
                .setIndicator("Age")
                .setContent(intent));// age
        
        intent = new Intent().setClass(this, VehicleActivity.class);
        tabHost.addTab(tabHost
				.newTabSpec("vehicle")
				.setIndicator("Vehicle")
				.setContent(intent));// vehicle
        
        intent = new Intent().setClass(this, BondActivity.class);
        tabHost.addTab(tabHost
				.newTabSpec("bond")
				.setIndicator("Bond")
				.setContent(intent));// bond
        
        intent = new Intent().setClass(this, UnitConverterActivity.class);
        tabHost.addTab(tabHost.newTabSpec("converter")
				.setIndicator("Converter")
				.setContent(intent));// converter
		
		// Selects the first added tab, Percent, at start.
		tabHost.setCurrentTab(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.about_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
        switch (item.getItemId()) {
		// The About entry opens the about screen; any other item goes to the superclass.
		case R.id.aboutMenuItem:
			Intent aboutIntent = new Intent(getApplicationContext(), AboutActivity.class);
			startActivity(aboutIntent);
			break;
				
		default:
			return super.onOptionsItemSelected(item);
		}
		
		// Reached only for the About item, marking it handled.
		return true;
	}
}
