package com.ralnorex.phonemanager.locatemyphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralnorex.phonemanager.util.AdminManager;
import com.ralnorex.phonemanager.util.MyActivity;

public class MainActivity extends MyActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		Button btnHelp = findViewById(R.id.btnHelp);

		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HelpActivity.class));
			}
		});

		if (savedInstanceState == null) {
			AdminManager.askAdminPermission(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Admin is not active yet: ask the user through the system's add-admin screen.
		if (requestCode == 0x00010101 && resultCode != RESULT_OK) {
			AdminManager.requestAdminPermission(this);
		}
	}
}
