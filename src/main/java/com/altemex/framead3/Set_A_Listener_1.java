package com.altemex.framead3;

import android.content.Context;
import android.view.View;

/**
 * Save button: stores the folders, photo seconds, number and auto flag under the keys G_1_C
 * reads, and puts them in effect now.
 */
class Set_A_Listener_1 implements View.OnClickListener {
	final Set_A activity;

	Set_A_Listener_1(Set_A activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Context context = activity.getApplicationContext();
		G_1_C.putPref(context, "strpphotodir", activity.photoDirEdit.getText().toString(), "");
		G_1_C.putPref(context, "strpmp3dir", activity.mp3DirEdit.getText().toString(), "");
		G_1_C.putPref(context, "strpphototime", activity.photoTimeEdit.getText().toString(), "");
		G_1_C.putPref(context, "strno", activity.numberEdit.getText().toString(), "");
		G_1_C.putPref(context, "adauto", G_1_C.adAutoFlag, "true");
		G_1_C.photoDir = G_1_C.getStringPref(context, "strpphotodir", "");
		G_1_C.mp3Dir = G_1_C.getStringPref(context, "strpmp3dir", "");
		G_1_C.photoTimeSeconds = G_1_C.getLongPref(context, "strpphototime", 15);
		String number = G_1_C.getStringPref(context, "strno", "88888");
		if (!number.equals(G_1_C.programNo)) {
			G_1_C.needsReload = true; // 編號變更
		}
		G_1_C.programNo = number;
		Logger.logAndReport(Set_A.logTag, "儲存設定 " + number);
		activity.saveButton.setTextColor(activity.textColors);
	}
}
