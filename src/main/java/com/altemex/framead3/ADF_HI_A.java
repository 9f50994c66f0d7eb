package com.altemex.framead3;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial ad screen. It loads one interstitial, shows it when loaded and closes on a timeout,
 * after a click or when Home leaves the ad.
 */
public class ADF_HI_A extends Activity {
	static String logTag = G_1_C.programNo + "_ADF_HI_A"; // 紀錄檔TAG
	static int stopCounter = 0; // 300 = 廣告已展開
	static boolean destroyed = false; //已終結
	static boolean finishing = false; //廣告已展開
	static GoogleAnalytics analytics = null;
	static Tracker tracker = null;
	String adUnitId = "";
	boolean requested = false; //點擊已處理
	NotificationManager notificationManager = null;
	Notification notification = null;
	PowerManager.WakeLock wakeLock = null;
	InterstitialAd interstitial = null;
	Handler delayHandler = new Handler(); //HOME監控
	Runnable stopTask = new HomeKeyWatcher(this);
	Handler restartHandler = new Handler(); //點擊後自動關閉
	Runnable restartTask = new InterstitialCloseTask(this);
	Handler loadHandler = new Handler(); //無廣告逾時
	Runnable loadTimeoutTask = new NoAdTimeoutTask(this);

	/**
	 * Shared with ADF_2_A. Before a config loads the default unit is used; otherwise adIfUnitIndex is
	 * set to the first unchecked slot (0 when all are checked) and that slot's unit is returned.
	 */
	static String pickAdUnit() {
		if (G_1_C.adIfUnitIds == null || G_1_C.checkedFlags == null) {
			return G_1_C.adUnitIdV;
		}
		G_1_C.adIfUnitIndex = 0;
		for (int g = 0; g < G_1_C.adIfMaxUnits; g++) {
			if (G_1_C.checkedFlags[g] == false) {
				G_1_C.adIfUnitIndex = g;
				break;
			}
		}
		return G_1_C.adIfUnitIds[G_1_C.adIfUnitIndex];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The statics carry across instances, so each new screen starts clean.
		stopCounter = 0;
		destroyed = false;
		finishing = false;
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		setContentView(layout);
		try {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "frameAD_ADF_HI_A");
			wakeLock.acquire(); // 取得喚醒鎖
		} catch (Exception ex) {
		}
		try {
			adUnitId = pickAdUnit();
			Logger.logAndReport(logTag, "廣告要求," + adUnitId);
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(adUnitId);
			interstitial.setAdListener(new InterstitialAdListener(this));
			interstitial.loadAd(new AdRequest.Builder().build());
		} catch (Exception ex) {
		}
		// Closes the screen if no ad has opened within 30 s.
		loadHandler.postDelayed(loadTimeoutTask, 30000L);
	}

	/**
	 * Called from onAdLoaded. Shows the ad and starts the Home watch.
	 */
	void showAd() {
		try {
			if (interstitial.isLoaded()) {
				interstitial.show();
				delayHandler.postDelayed(stopTask, 3000L);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		Logger.logAndReport(logTag, "除錯=>:onDestroy");
		destroyed = true;
		try {
			delayHandler.removeCallbacks(stopTask);
			restartHandler.removeCallbacks(restartTask);
			loadHandler.removeCallbacks(loadTimeoutTask);
		} catch (Exception ex) {
		}
		try {
			if (wakeLock != null) {
				wakeLock.release(); // 釋放喚醒鎖
				wakeLock = null;
			}
		} catch (Exception ex) {
		}
		super.onDestroy();
	}
}
