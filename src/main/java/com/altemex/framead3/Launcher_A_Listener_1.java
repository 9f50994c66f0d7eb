package com.altemex.framead3;

import android.content.Intent;
import android.view.View;

/**
 * Music button: pauses a playing player (the frame then blinks its pause text), otherwise
 * resumes it, or starts C_X_S when there is no player yet.
 */
class Launcher_A_Listener_1 implements View.OnClickListener {
	final Launcher_A activity;

	Launcher_A_Listener_1(Launcher_A activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			if (C_X_S.player != null && C_X_S.player.isPlaying()) {
				C_X_S.player.pause();
				G_1_C.musicPaused = true; // 暫停
			} else {
				G_1_C.musicPaused = false;
				if (C_X_S.player != null) {
					C_X_S.player.start();
				} else {
					activity.startService(new Intent(activity.getApplicationContext(), C_X_S.class));
				}
			}
		} catch (Exception ex) {
		}
	}
}
