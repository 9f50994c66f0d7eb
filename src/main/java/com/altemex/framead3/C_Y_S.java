package com.altemex.framead3;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Timer;

/**
 * Config and analytics service: a Timer fetches the ad config, checks for a new ad cycle and sends analytics.
 */
public class C_Y_S extends Service {

	String logTag = G_1_C.programNo + "_C_Y_S";
	static GoogleAnalytics countDownAnalytics;
	static Tracker tracker;
	Handler timerHandler = new Handler();
	Handler uiHandler = new Handler();
	Handler mainHandler = new Handler();
	Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logAndReport(logTag, "建立C_Y_S");
		timer = new Timer();
		timer.schedule(new TrackingTimerTask(this), 3000L, 3600000L); // 讀取廣告設定
		timer.schedule(new TrackingRefreshTask(this), 60000L, 60000L); // 檢查是否須重新讀取
		timer.schedule(new TrackingFlushTask(this), 3600000L, 3600000L); // 上報
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.logAndReport(logTag, "結束C_Y_S");
		try {
			timer.cancel();
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	// 讀取廣告設定
	void fetchAdList() {
		String url = G_1_C.getStringPref(getApplicationContext(), "configurl", getResources().getString(R.string.config_url));
		Logger.logAndReport(logTag, "讀取廣告設定 " + url);
		try {
			new AdConfigTask(this).execute(new String[] { url });
		} catch (Exception ex) {
		}
	}

	// 廣告用完時重新讀取設定
	void checkReminder() {
		if (!G_1_C.initDone) {
			G_1_C.initDone = true;
			fetchAdList();
		}
	}

	void runAdTask() {
		try {
			new AnalyticsSendTask(this).execute();
		} catch (Exception ex) {
		}
	}
}
