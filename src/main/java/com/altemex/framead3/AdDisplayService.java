package com.altemex.framead3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

/**
 * Background service that checks for a new version and opens the ad screen once the interval has passed.
 */
public class AdDisplayService extends Service {

	String logTag = G_1_C.programNo + "_AdDisplayService";
	boolean newVersionAvailable = false; // 有新版
	NotificationManager notificationManager;
	Notification notification;
	Handler loadingHandler = new Handler();
	Handler uiHandler = new Handler();
	Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logAndReport(logTag, "建立AdDisplayService");
		G_1_C.adScreenOpen = false;
		timer = new Timer();
		timer.schedule(new AdRefreshTimerTask(this), 60000L, 60000L);
		timer.schedule(new AdRotateTimerTask(this), 60000L, 60000L);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		try {
			timer.cancel();
		} catch (Exception ex) { }
		super.onDestroy();
	}

	// 檢查新版，VersionCheckTask 會清除 needsReload
	void checkForUpdate() {
		if (G_1_C.needsReload) {
			try {
				new VersionCheckTask(this).execute(new String[0]);
			} catch (Exception ex) { }
		}
	}

	// 無廣告畫面、編號有效、尚有次數且間隔已到時開啟廣告畫面
	void showAdScreen() {
		if (G_1_C.adScreenOpen || !AppUtils.isValidNumber(G_1_C.programNo))
			return;
		if (G_1_C.loadRemainingCount(getApplicationContext()) <= 0)
			return;
		if (System.currentTimeMillis() - G_1_C.loadLastLaunchTime(getApplicationContext()) < G_1_C.intervalSeconds * 1000L)
			return;
		G_1_C.adScreenOpen = true;
		Logger.logAndReport(logTag, "開啟廣告畫面");
		try {
			Intent adIntent = new Intent(getApplicationContext(),
					"false".equals(G_1_C.adAutoFlag) ? ADF_2_A.class : ADF_HI_A.class);
			adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(adIntent);
		} catch (Exception ex) {
			Logger.logAndReport(logTag, "錯誤 Err : " + ex.getMessage());
		}
	}
}
