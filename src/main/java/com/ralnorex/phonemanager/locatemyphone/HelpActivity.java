/*
 * Shows the help screen, picking its layout from the ad support reported for the device, and goes
 * back to the main screen when the back button is pressed.
 */
package com.ralnorex.phonemanager.locatemyphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralnorex.phonemanager.util.MyActivity;
import com.ralnorex.phonemanager.util.admob.CheckSupport;
import com.ralnorex.phonemanager.util.admob.CheckSupport.PhoneSupport;

public class HelpActivity extends MyActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PhoneSupport mPhoneSupport = CheckSupport.getPhoneSupport(this);

		// Only AdFragment_v4 gets the v4 layout. AdFragment and any other value both use
		// activity_help_no_admob, so both layouts need a btnBack view for the lookup below.
		if (mPhoneSupport == PhoneSupport.AdFragment) {
			setContentView(R.layout.activity_help_no_admob);
		}else if (mPhoneSupport == PhoneSupport.AdFragment_v4) {
			setContentView(R.layout.activity_help_v4);
		}else {
			setContentView(R.layout.activity_help_no_admob);
		}
		
		Button btnBack = findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToMainActivity();
			}
		});
	}
	
	/**
	 * Dung de quay ve Main
	 */
	private void backToMainActivity(){
		Intent myIntent = new Intent(HelpActivity.this, MainActivity.class);

		startActivity(myIntent);

		// finish() takes the help screen off the back stack, so pressing back from main does not
		// return here.
		finish();
	}
}
