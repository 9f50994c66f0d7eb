package com.altemex.framead3;

import android.view.View;

/**
 * Close button: leaves the settings screen.
 */
class Set_A_Listener_2 implements View.OnClickListener {
	final Set_A activity;

	Set_A_Listener_2(Set_A activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
