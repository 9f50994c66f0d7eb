/*
 * Stores the auto checkbox state in the shared G_1_C.adAutoFlag and turns the Save button red.
 */
package com.altemex.framead3;

import android.graphics.Color;
import android.widget.CompoundButton;

/**
 * Auto box: sets the auto flag for the next Save and marks the settings changed.
 */
class Set_A_Listener_5 implements CompoundButton.OnCheckedChangeListener {
	final Set_A activity;

	Set_A_Listener_5(Set_A activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Kept as the strings "true" or "false", the same form the ad tests write into this field.
		G_1_C.adAutoFlag = isChecked ? "true" : "false";
		activity.saveButton.setTextColor(Color.RED);
	}
}
