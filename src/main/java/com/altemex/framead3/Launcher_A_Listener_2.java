package com.altemex.framead3;

import android.content.Intent;
import android.view.View;

/**
 * Setting button: opens the settings screen.
 */
class Launcher_A_Listener_2 implements View.OnClickListener {
	final Launcher_A activity;

	Launcher_A_Listener_2(Launcher_A activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Set_A.class));
	}
}
