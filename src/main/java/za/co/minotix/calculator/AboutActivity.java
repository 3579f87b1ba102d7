package za.co.minotix.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.za.minotix.calculator.R;

import java.util.Calendar;

public class AboutActivity extends CalculatorActivity {
	
	private TextView mVersionName;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		mVersionName = findViewById(R.id.version_name);
		mVersionName.setText("Version : " + "3.1.2");
		
		TextView textCopyrights = findViewById(R.id.copy_rights);
		// Appends the year to whatever text the layout already holds, so the layout text supplies
		// the prefix.
		textCopyrights.setText(textCopyrights.getText().toString() + Calendar.getInstance().get(Calendar.YEAR));
	}

	@Override
	public void calculate(View view) {
		
	}

	@Override
	public void clear(View view) {
		
	}
}
