/*
 * Sets the music folder as the target in the activity's requestCode field, then opens the Dir_A
 * folder picker for a result.
 */
package com.altemex.framead3;

import android.content.Intent;
import android.view.View;

/**
 * Music folder button: picks the music folder (requestCode 2).
 */
class Set_A_Listener_4 implements View.OnClickListener {
	final Set_A activity;

	Set_A_Listener_4(Set_A activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The kind of folder travels in this field, not in the request code passed below, which is
		// always 1.
		activity.requestCode = 2;
		activity.startActivityForResult(new Intent(activity, Dir_A.class), 1);
	}
}
