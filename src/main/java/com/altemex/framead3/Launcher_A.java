package com.altemex.framead3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Launcher screen. It shows how much of the daily quota is used and holds a partial wake lock
 * while started. After it stops, it may bring PhotoFrameActivity back.
 */
public class Launcher_A extends Activity {
	private static int Phase_1 = 0;
	static boolean pendingExit = false; //待離開
	public static int launcherState = Phase_1; //動作狀態
	static GoogleAnalytics analytics = null;
	static Tracker tracker = null;
	static boolean finishing = false; //完成
	
	private Button buttonPhoto; // 相片按鈕
	private Button buttonMp3; // 音樂按鈕
	private Button buttonSetting; // 設定按鈕
	private Button buttonClose; // 關閉按鈕
	private ProgressBar progressBar; //進度條
	String logTag = G_1_C.programNo + "_Launcher_A"; // 紀錄檔TAG
	Handler delayHandler1 = new Handler(); //延遲1模塊
	Handler delayHandler2 = new Handler(); //延遲2模塊
	Handler delayHandler3 = new Handler();
	Handler delayHandler4 = new Handler();
	AdView adView = null;
	String menuString0 = "";
	String menuString1 = "";
	LinearLayout linearLayout = null;
	ProgressDialog progressDialog = null;
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	boolean isKill = false; // 是否強制關閉

	/**
	 * Asks adView for a fresh ad; does nothing while adView is null.
	 */
	Runnable retryTask = new Runnable() {
		public void run() {
			if (adView != null) {
				adView.loadAd(new AdRequest.Builder().build());
			}
		}
	};

	/**
	 * Runs 3 s after onStop. If the home screen is in front, PhotoFrameActivity is brought up; otherwise this
	 * activity is marked finished and torn down. The static finishing flag keeps it from acting
	 * after onDestroy.
	 */
	Runnable finishTask = new Runnable() {
		public void run() {

			if (finishing == false) {
				boolean atHome = AppUtils.isHomeOnForeground(getApplicationContext()); //背景
				Logger.logAndReport(logTag, "背景狀態:" + atHome);
				if (atHome) { 
					Intent intent = new Intent(getApplicationContext(), PhotoFrameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					try {
						startActivity(intent);
					} catch (Exception ex) {
					}
				} else {
					finishing = true;
					finish();
		
				}
			} 
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		// finishing is static and carries across instances. It is reset here so that finishTask
		// can act again after a new start.
		launcherState = 1;
		finishing = false;
		// Release ad
		G_1_C.adBlocked = false;
		G_1_C.adLoading = false;
		G_1_C.musicPaused = false;
		G_1_C.adVisible = false;
		PhotoFrameActivity.isPaused = false; //重設暫停

		// Uses the same once-per-process guard as G_1_C.onCreate, so C_X_S is only started here if
		// that start did not happen.
		if (!G_1_C.serviceStarted) { //沒服務
			G_1_C.serviceStarted = true;
			Intent serviceIntent = new Intent(getApplicationContext(),
					C_X_S.class);
			serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				stopService(serviceIntent); // Stop the last service
			} catch (Exception ex) {
			}

			try {
				startService(serviceIntent); // Start the new service
			} catch (Exception ex) {
			}
		}
		this.buttonPhoto = ((Button) findViewById(R.id.launcher_button1));
		this.buttonPhoto.setBackgroundColor(Color.WHITE);
		this.buttonMp3 = ((Button) findViewById(R.id.launcher_button2));
		this.buttonMp3.setBackgroundColor(Color.WHITE);
		this.buttonSetting = ((Button) findViewById(R.id.launcher_button4));
		this.buttonSetting.setBackgroundColor(Color.WHITE);
		this.buttonClose= ((Button) findViewById(R.id.launcher_button99));
		this.buttonClose.setBackgroundColor(Color.WHITE);
		this.progressBar = ((ProgressBar) findViewById(R.id.launcher_progressBar1));
		this.progressBar.setMax(100);
		this.progressBar.setProgress(0);
		// Re-read so a number saved in settings takes effect; "88888" when unset.
		G_1_C.programNo = G_1_C.getStringPref(
				getApplicationContext(), "strno", "88888"); //取使用者設定

		this.buttonPhoto.setOnClickListener(new Launcher_A_Listener_0(this));
		this.buttonMp3.setOnClickListener(new Launcher_A_Listener_1(this));
		this.buttonSetting.setOnClickListener(new Launcher_A_Listener_2(this));
		this.buttonClose.setOnClickListener(new Launcher_A_Listener_3(this));
		menuString0 = "";
		menuString1 = "";
		// Both tasks fire after 3 s. dismissDialogTask dismisses progressDialog, which is created a
		// few lines below, well before the delay ends.
		delayHandler1.postDelayed(this.dismissDialogTask, 3000L);
		delayHandler2.postDelayed(this.hideAdTask, 3000L);		
		this.progressDialog = ProgressDialog.show(this, "Information", "waiting...", true);

		try {
			analytics = GoogleAnalytics.getInstance(getApplicationContext());
			tracker = analytics.getTracker("UA-XXXXXXXX-X");
			tracker.sendView(logTag + ":Launcher_A"); 

		}catch (Exception ex) {
		}

	}

	/**
	 * Pending tasks are removed before the handlers are nulled.
	 */
	@Override
	protected void onDestroy() {
		Logger.logAndReport(logTag, "除錯=>:onDestroy"); // Log exit for debugging
		finishing = true;
		G_1_C.defaultNumber = 88;
		try {
			if (adView != null) {				
				adView.destroy();
			}
		} catch (Exception ex) {
		}		
		try {
			if (delayHandler1 != null) {
				delayHandler1.removeCallbacks(dismissDialogTask);
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}
		try {
			if (delayHandler2 != null) {
				delayHandler2.removeCallbacks(hideAdTask);
			}
		} catch (Exception ex) {
		}		
		try {
			delayHandler3.removeCallbacks(retryTask);
		} catch (Exception ex) {
		}
		
		try {
			if (delayHandler4 != null) {
				delayHandler4.removeCallbacks(finishTask);
			}
		} catch (Exception ex) {
		}
		
		try {
			// Release only a lock still held; it is nulled so a second pass skips it.
			if (wakeLock != null) {
				wakeLock.release(); // 釋放喚醒鎖
				wakeLock = null; // 重設喚醒鎖
			}
		} catch (Exception ex) {
		}		
		buttonPhoto = null;
		buttonMp3 = null;
		buttonSetting = null;
		buttonClose = null;
		delayHandler1 = null;
		delayHandler2 = null;
		delayHandler3 = null;
		delayHandler4 = null;
		adView = null;
		linearLayout = null;
		progressDialog = null;
		powerManager = null;
		wakeLock = null;
		try {
			System.gc();
		} catch (Exception ex) {

		}
		// Ends the whole process, including the services and all static state in G_1_C.
		if (isKill) {
			isKill = false;
			Logger.logAndReport(logTag, "除錯 isKill");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		super.onDestroy();

	}
	
	// Handler for back buttons
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the stored pool is above 0, Back goes to the home screen and returns true, so the
		// activity is not finished. With the pool at 0, Back behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // as back button
			Logger.logAndReport(logTag, "除錯=>按下BACK");
			if (G_1_C
					.loadRemainingCount(getApplicationContext()) > 0) {// 還在播放中
				try {
					if (wakeLock != null) {
						wakeLock.release(); // 釋放喚醒鎖
						wakeLock = null; // 重設喚醒鎖
					}
				} catch (Exception ex) {
				}				
				try { // 跳回HOME
					Intent startMain = new Intent("android.intent.action.MAIN");
					startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startMain.addCategory("android.intent.category.HOME");
					startActivity(startMain);
				} catch (Exception ex) {
				}
					return true; //避免呼叫父類別
	
			
		}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) { // as menu button
		
		} else if (keyCode == KeyEvent.KEYCODE_HOME) { // as home button
			Logger.logAndReport(logTag, "除錯=>按下HOME");
		
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A partial wake lock keeps the CPU running, not the screen. It is acquired here and released
	 * on Back, in onStop or in onDestroy.
	 */
	@SuppressLint("Wakelock")
	@Override
	protected void onStart() {
		Logger.logAndReport(logTag, "除錯 onStart");
		try {
			if (powerManager == null) {
				powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			}
			if (wakeLock == null) {
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "frameAD_Launcher");
				wakeLock.acquire(); // Acquire a wake lock
			}
		} catch (Exception ex) {
		}
		// With a valid number, show progress and the close button
		if (AppUtils.isValidNumber(G_1_C.programNo)) {
			Logger.logAndReport(logTag, " 編號正確");
				long tempAdCount = G_1_C.loadAdCount(this
						.getApplicationContext());
				long tempRemainingCount = G_1_C
						.loadRemainingCount(this.getApplicationContext());
				// used = quota − remaining; e.g. 25 − 20 = 5, and 5 × 100 / 25 = 20 %. Multiplying
				// before dividing keeps integer precision. A quota of 0 skips the division.
				long tempUsedCount = tempAdCount-tempRemainingCount;
				if (tempAdCount > 0) { //還有廣告
					int percentage = (int) (tempUsedCount * 100 / tempAdCount);
					this.progressBar.setProgress(percentage); //設定進度
					Logger.logAndReport(logTag, "百分比" + percentage);
				}
				this.progressBar.setVisibility(View.VISIBLE);
				this.buttonClose.setVisibility(View.VISIBLE);

		} else {
			this.progressBar.setVisibility(View.INVISIBLE); //不顯示進度條
			this.buttonClose.setVisibility(View.INVISIBLE); //不顯示關閉按鈕
		
		}
		super.onStart();

	}

	@Override
	protected void onStop() {
		Logger.logAndReport(logTag, "除錯 onStop");
		try {
			if (wakeLock != null) {
				wakeLock.release(); // 釋放喚醒鎖
				wakeLock = null; // 重設喚醒鎖
			}
		} catch (Exception ex) {
		}
		// Removes any earlier finishTask first, so only one is pending.
		if (finishing == false) {
			try {
				if (delayHandler4 != null) {
					delayHandler4.removeCallbacks(finishTask);
				}
			} catch (Exception ex) {
			}
			delayHandler4.postDelayed(this.finishTask, 3000L);
		}
		super.onStop();
	}	

	Runnable hideAdTask = new Runnable() {
		public void run() {
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Meant to run once; progressDialog is null afterwards.
	 */
	Runnable dismissDialogTask = new Runnable() {
		public void run() {
			progressDialog.dismiss();
			progressDialog = null;
		}
	};
	
}
