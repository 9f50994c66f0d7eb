package com.altemex.framead3;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

/**
 * Main background service. A Timer keeps the music playing, arms the wake alarm, restarts the
 * other services and runs the daily counter reset.
 */
public class C_X_S extends Service {
	String logTag = G_1_C.programNo + "_C_X_S";
	static MediaPlayer player = null;
	static boolean alarmPending = true; // set again by WakeLockTask
	int counter = 0; // track index, moved by TrackPlayerTask
	Handler playbackHandler = new Handler();
	Handler alarmHandler = new Handler();
	Handler wakeHandler = new Handler();
	Handler mainHandler = new Handler();
	Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logAndReport(logTag, "建立C_X_S");
		timer = new Timer();
		timer.schedule(new PlaybackCheckTask(this), 1000L, 5000L);
		timer.schedule(new PlaybackNextTask(this), 2000L, 60000L);
		timer.schedule(new PlaybackRefreshTask(this), 3000L, 60000L);
		timer.schedule(new PlaybackTickTask(this), 4000L, 60000L);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkPlayback();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.logAndReport(logTag, "停止C_X_S");
		try {
			timer.cancel();
		} catch (Exception ex) { }
		super.onDestroy();
	}

	// Starts the next track unless paused by the Music button or still playing.
	void checkPlayback() {
		if (G_1_C.musicPaused) {
			return;
		}
		try {
			if (player != null) {
				if (player.isPlaying()) {
					return;
				}
				player.release();
				player = null;
			}
		} catch (Exception ex) { }
		try {
			new TrackPlayerTask(this).execute();
		} catch (Exception ex) { }
	}

	// Arms one alarm that starts C_W_S reloadCycleMs from now.
	void scheduleWake() {
		if (!alarmPending) {
			return;
		}
		alarmPending = false;
		try {
			PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, C_W_S.class), 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + G_1_C.reloadCycleMs, pendingIntent);
			Logger.logAndReport(logTag, "鬧鐘 " + G_1_C.reloadCycleMs);
		} catch (Exception ex) { }
	}

	// Restarts the config and ad services if they were stopped.
	void checkRestart() {
		try {
			startService(new Intent(getApplicationContext(), C_Y_S.class));
		} catch (Exception ex) { }
		try {
			startService(new Intent(getApplicationContext(), AdDisplayService.class));
		} catch (Exception ex) { }
	}

	// On a new day, the same reset as G_1_C.onCreate.
	void updateCounters() {
		Context context = getApplicationContext();
		int day = AppUtils.getDatePart("DD", 0L);
		if (day != (int) G_1_C.loadResetDay(context)) {
			Logger.logAndReport(logTag, "隔日重設 " + day);
			G_1_C.needsReload = true;
			G_1_C.saveResetDay(context, day);
			G_1_C.saveRemainingCount(context, G_1_C.loadAdCount(context));
			G_1_C.adbShowCount = 0;
			G_1_C.putPref(context, "adbshow", "0", "0");
		}
	}
}
