package com.altemex.framead3;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.Timer;

/**
 * Wake service, started by C_X_S's alarm: runs one WakeLockTask, which holds the CPU awake for
 * intervalSeconds and then stops this service.
 */
public class C_W_S extends Service {
	String logTag = G_1_C.programNo + "_C_W_S";
	Context appContext = null;
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	long intervalSeconds = G_1_C.intervalSeconds;
	Handler handler = new Handler();
	Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		Logger.logAndReport(logTag, "建立C_W_S");
		timer = new Timer();
		timer.schedule(new WakeLockTimerTask(this), 1000L, 60000L);
	}

	void runPeriodicCheck() {
		new WakeLockTask(this).execute();
	}

	@Override
	public void onDestroy() {
		try {
			timer.cancel();
		} catch (Exception ex) {
		}
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		} catch (Exception ex) {
		}
		super.onDestroy();
	}
}
