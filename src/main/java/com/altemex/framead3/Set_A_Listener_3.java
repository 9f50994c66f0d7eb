package com.altemex.framead3;

import android.content.Intent;
import android.view.View;

/**
 * Photo folder button: picks the photo folder (requestCode 1).
 */
class Set_A_Listener_3 implements View.OnClickListener {
	final Set_A activity;

	Set_A_Listener_3(Set_A activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestCode = 1;
		activity.startActivityForResult(new Intent(activity, Dir_A.class), 1);
	}
}
