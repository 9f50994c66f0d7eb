package com.altemex.framead3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible activity that starts C_X_S once per process. It then waits 2 s on the main thread and
 * finishes.
 */
public class Lin_A extends Activity {	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoDisplay); // Set no display
		setContentView(R.layout.mydialog);
		
		if (!G_1_C.serviceStarted) {
			Intent serviceIntent = new Intent(getApplicationContext(), C_X_S.class);
			try {
				stopService(serviceIntent); // Stop the last service
			} catch (Exception ex) {
			}
			try {
				startService(serviceIntent); // Start the new service
			} catch (Exception ex) {
			}
			G_1_C.serviceStarted = true;
			AppUtils.sleepSeconds(2L);
		}
		finish();
	}
}
