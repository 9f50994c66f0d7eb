package com.altemex.framead3;

import android.content.Intent;
import android.view.View;

/**
 * Photo button: opens the photo frame.
 */
class Launcher_A_Listener_0 implements View.OnClickListener {
	final Launcher_A activity;

	Launcher_A_Listener_0(Launcher_A activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PhotoFrameActivity.class));
	}
}
