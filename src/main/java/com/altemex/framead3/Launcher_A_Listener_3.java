package com.altemex.framead3;

import android.view.View;

/**
 * Close button: finishes the launcher, whose onDestroy then ends the process.
 */
class Launcher_A_Listener_3 implements View.OnClickListener {
	final Launcher_A activity;

	Launcher_A_Listener_3(Launcher_A activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isKill = true;
		activity.finish();
	}
}
