package com.altemex.framead3;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Process-wide ad and settings state lives in static fields. Persisted values sit in the "htc"
 * SharedPreferences file as strings. Each field only mirrors what its load or save method last
 * read or wrote.
 */
public class G_1_C extends Application {

	public static String logTag = "FrameAD_G_1_C"; // Log TAG
	public static String partnerId = "54088";
	
	public static String adAutoFlag = "true";
	public static boolean adsPaused = false; // 廣告 暫停
	public static int launchCount = 0;     //進入次數
	public static int defaultNumber = 88;     //預設編號	
	public static boolean needsReload = true; // 是否須重設計數，隔日或編號變更
	public static boolean adLoaded = false; // 廣告是否已載入
	public static boolean adClicked = false; // 廣告是否已被點選
	public static boolean adClosed = false; // 廣告是否已被關閉
	public static boolean adReady = false; // _A已誰備好顯示廣告
	/**
	 * 60 minutes × 24 hours = 1440.
	 */
	public static int minutesPerDay = 1440; // (60 * 24);
	public static long savedVersionCode = 0L; // 保存版本號碼
	public static String logFilePath = "/mnt/sdcard/log_framead.txt";
	// 除錯旗標檔
	public static String debugFlagFilePath = "/mnt/sdcard/log_framead_on.txt";
	public static boolean debugLogOn = false; // 除錯 Log
	public static int retryCount = 0;
	public static long photoTimeSeconds = 15L; //照片秒數
	public static String photoDir = ""; //相片目錄
	public static String mp3Dir = ""; //音樂目錄
	public static String programNo = ""; //編號
	public static boolean adBlocked = false; //廣告封鎖
	public static boolean adPending = false; //待顯示廣告
	public static boolean musicPaused = false; // the Music button paused playback
	public static boolean adVisible = false; //廣告顯示中
	public static boolean adLoading = false; //廣告待載入
	public static boolean serviceStarted = false;
	public static long lastRequestTime = 0L;
	public static long lastShowTime = 0L;
	public static String adType = "F"; //廣告類型
	public static long adClickCount = 0L;
	public static long remainingCount = 25L; //廣告剩餘池
	public static long adCount = 25L; //廣告數量
	public static long resetDay = 0L; // day of month of the last daily reset
	public static int adIndex = 0; // 廣告索引
	public static long installTime = 0L; // 安裝時間
	public static long intervalSeconds = 30L; //廣告輪撥秒數
	public static boolean showFlag = true; //shown廣告顯示旗標
	public static int adIfMaxUnits = 1; // number of "adidf" ad units in the config
	public static int dayCount = 1; //累積廣告大於天，即每天累加
	public static int adIfUnitIndex = 0; // the ad unit the ad screen shows
	public static String[] adIfUnitIds = null; // ad unit ids, config keys "adidf1".."adidfN"
	public static String[] adIbUnitIds = null; // ad unit ids, config keys "adidb1".."adidbN"
	public static String[] adIfUids = null; // config keys "adidfuid1".."adidfuidN"
	public static String[] adIbUids = null; // config keys "adidbuid1".."adidbuidN"
	public static boolean[] checkedFlags = null; //儲存勾選
	public static boolean initDone = true; //廣告系統是否已初始化

	// Ad unit IDs
	public static String adUnitIdV = "YOUR_ADMOB_ID_1"; 
	public static String adUnitIdW = "YOUR_ADMOB_ID_2"; 
	public static String adUnitIdX = "YOUR_ADMOB_ID_3"; 
	public static String adUnitIdY = "YOUR_ADMOB_ID_1"; 
	public static String adUnitIdZ = "YOUR_ADMOB_ID_4"; 
	public static long connectTimeout = 3;
	public static long readTimeout = 3;
	public static long lastErrorTime = 0L;// 	錯誤的階段。要存檔

	public static long lastImpressionTime = 0L; // 上次寫入記錄時間

	public static long pendingShows = 0L; // 待顯示廣告
	public static long adbShowCount = 0L;
	public static long adOpenCount = 0L;
	
	public static long cacheDays = 7; // 暫存的日子	
	public static long retryDelay = 3; //重試延遲時間
	public static int lastVersion = -1; // 上一個版本
	public static long lastLaunchTime = 0L; //上一次程式強入時間
	
	public static boolean adScreenOpen = false; // an ad screen is up
	public static boolean clickAllowed = false; // AdGate allowed the last ad click
	public static boolean autoUpdate = true; //自動即時更新模式
	public static long countdownA = 61;
	public static long countdownB = 59;
	public static long maxWaitSeconds = 1739;
	public static long ttlSeconds = 60;
	public static long stepA = 2;
	public static long stepB = 2;
	public static long reloadSeconds = 60;
	public static long reloadIntervalSeconds = 60;
	public static long cacheExpireSeconds = 43200;
	public static long cacheMaxAgeMillis = 600000;	 
	public static long adTimerShortSecond = 30L;
	public static long drawExtraCount = 0L;
	public static long reloadCycleMs = 600000L; // alarm wake period, ms
	public static int adIbMaxUnits = 1;
	public static long dailyAdCount = 0L;
	public static long dailyAdTime = 0L;
	public static boolean adDisplayed = false;
	public static long lastAdTime = 0L;
	public static boolean dayChanged = false;
	public static boolean adLimitReached = false;
	public static boolean isBusy = false;

	/**
	 * When key "str998" is absent or empty, the current adCount is kept. A stored value that can't
	 * be parsed gives 0, because getLongPref catches the error itself.
	 */
	public static long loadAdCount(Context context) {
		try {
			adCount = getLongPref(context, "str998", adCount);
		} catch (Exception ex) {
			adCount = 0L;
		}
		return adCount;
	}
	
	/**
	 * Values are stored as text and parsed here. A missing or empty key returns defaultValue,
	 * except that a default of -999 returns -1; e.g. an absent key with default 25 gives 25. Text
	 * like "abc" gives 0, not the default.
	 */
	public static long getLongPref(Context context, String key, long defaultValue) {
		long value = defaultValue;
		try {
			SharedPreferences prefs = context.getSharedPreferences("htc", Context.MODE_PRIVATE);
			String str = prefs.getString(key, "unknown");
			if ((str.equals("unknown")) || (str.equals(""))) {
				if (defaultValue == -999) {
					value = -1;
				}
			} else {
				value = Long.parseLong(str.trim());
			}
		} catch (Exception ex) {
			value = 0L;
		}
		return value;
	}

	/**
	 * A missing or empty key returns defaultValue untrimmed. Stored text comes back trimmed, and
	 * an exception gives "".
	 */
	public static String getStringPref(Context context, String key, String defaultValue) {
		
		String str = "";
		try {
			SharedPreferences prefs = context.getSharedPreferences("htc", Context.MODE_PRIVATE);
			str = prefs.getString(key, "unknown");
			if ((str.equals("unknown")) || (str.equals(""))) {
				if (defaultValue.equals("")) {
					defaultValue = "";
				}
				return defaultValue;
			}
			return str.trim();
		} catch (Exception ex) {
			str = "";
		}
		
		return str;
	}

	public static void saveAdCount(Context context, long tmpAdCount) {
		adCount = tmpAdCount;
		putPref(context, "str998", String.valueOf(adCount), "0");
	}

	/**
	 * Null or empty strValue stores defaultValue instead, and when both are empty the key is
	 * removed. commit() writes synchronously. The result is false only when an exception was
	 * thrown.
	 */
	public static boolean putPref(Context context, String key, String strValue,
			String defaultValue) {
		boolean flag = false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("htc", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			if ((strValue != null) && (!strValue.equals(""))) {
				editor.putString(key, strValue.trim());
			} else if (!defaultValue.equals("")) {
				editor.putString(key, defaultValue.trim());
			} else {
				editor.remove(key);
			}
			editor.commit();
			flag = true;
		} catch (Exception ex) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Key "str997" holds the day of month of the last daily reset (onCreate saves the day here).
	 */
	public static long loadResetDay(Context context) {
		try {
			resetDay = getLongPref(context, "str997", resetDay);
		} catch (Exception ex) {
			resetDay = 0L;
		}
		return resetDay;
	}

	public static void saveResetDay(Context context, long l) {
		resetDay = l;
		putPref(context, "str997", String.valueOf(resetDay), "0");
	}

	public static long loadRemainingCount(Context context) {
		try {
			remainingCount = getLongPref(context, "str996", remainingCount);
		} catch (Exception ex) {
			remainingCount = 0L;
		}
		return remainingCount;
	}

	public static void saveRemainingCount(Context context, long tmpRemainingCount) {
		remainingCount = tmpRemainingCount;
		putPref(context, "str996", String.valueOf(remainingCount), "0");
	}

	/**
	 * Reads the stored pool rather than the field, subtracts one and floors at 0, then writes it
	 * back; e.g. 3 becomes 2, and 0 stays 0.
	 */
	public static void decrementRemainingCount(Context context) {
		remainingCount = getLongPref(context, "str996", remainingCount);
		if (remainingCount > 0)
			remainingCount -= 1;
		else
			remainingCount = 0L;
		putPref(context, "str996", String.valueOf(remainingCount), "0");
	}

	public static long loadLastLaunchTime(Context context) {
		try {
			lastLaunchTime = getLongPref(context, "str995", lastLaunchTime);
		} catch (Exception ex) {
			lastLaunchTime = 0L;
		}
		return lastLaunchTime;
	}

	/**
	 * Stores wall-clock time in milliseconds as text.
	 */
	public static void saveLastLaunchTime(Context context) {
		lastLaunchTime = System.currentTimeMillis();
		putPref(context, "str995", String.valueOf(lastLaunchTime), "0");
	}

	/**
	 * Runs once per process start, before any activity. It restarts the background service, runs
	 * the daily counter reset and loads the saved settings.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logAndReport(logTag, "建立G_1_C");

		Intent serviceIntentX = new Intent(this.getApplicationContext(), C_X_S.class);
		Intent serviceIntentY = new Intent(this.getApplicationContext(), C_Y_S.class);
		Intent adDisplayIntent = new Intent(this.getApplicationContext(), AdDisplayService.class);
		serviceIntentX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		serviceIntentY.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adDisplayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 不管背景服務在不在 都要重新啟動
		if (!serviceStarted) {
			// serviceStarted is static, so this block runs once per process. The
			// three are stopped first so that only a fresh C_X_S is left running.
			serviceStarted = true;
			try {
				stopService(adDisplayIntent);// Stop the last services
				stopService(serviceIntentY);
				stopService(serviceIntentX);
			} catch (Exception ex) {}
			try {
				startService(serviceIntentX);// Start the service
			} catch (Exception ex) {}
		}
		// Only the day of month is compared. A gap of whole months that lands on the same day
		// counts as the same day; e.g. last run on the 5th, next run on the 5th of a later month.
		int day = AppUtils.getDatePart("DD", 0L);
		int storedDay = (int) loadResetDay(this.getApplicationContext());
		if (day == storedDay) { //same day
			try {
				adCount = getLongPref(getApplicationContext(), "str998",
						adCount);
			} catch (Exception ex) {
			}
			try {
				remainingCount = getLongPref(getApplicationContext(), "str996",
						remainingCount);
			} catch (Exception ex) {
			}
			try {
				adbShowCount = getLongPref(getApplicationContext(), "adbshow",
						adbShowCount);
			} catch (Exception ex) {
			}
		} else { //diff day
			// New day: store today as the reset day, refill the remaining pool from the quota, and
			// zero "adbshow".
			needsReload = true; // 是否須重設計數，隔日或編號變更
			try {
				saveResetDay(
						this.getApplicationContext(), day);
				// save next reset day
			} catch (Exception ex) {
			}
			try {
				adCount = getLongPref(getApplicationContext(), "str998",
						adCount);
			} catch (Exception ex) {
				adCount = 1;
			}
			try {
				saveRemainingCount(
						this.getApplicationContext(), adCount);
			} catch (Exception ex) {
			}
			try {
				adbShowCount = 0;
				putPref(getApplicationContext(), "adbshow",
						String.valueOf(adbShowCount), "0");
			} catch (Exception ex) {
			}
		}
		photoDir = getStringPref(this.getApplicationContext(), "strpphotodir", ""); //相片目錄
		mp3Dir = getStringPref(this.getApplicationContext(), "strpmp3dir", ""); //音樂目錄
		// getLongPref returns 0 for text it can't parse, so a bad stored photo time gives 0
		// seconds, not 15.
		photoTimeSeconds = getLongPref(this.getApplicationContext(), "strpphototime", 15);
		programNo = getStringPref(this.getApplicationContext(), "strno", "88888"); //編號
		adAutoFlag=getStringPref(this.getApplicationContext(), "adauto","true");
		try {
			// Debug logging turns on when the flag file merely exists; its content is never read.
			if ((new File(debugFlagFilePath)).exists()) {
				debugLogOn = true;
				Logger.logAndReport(logTag, "除錯 True");
			} else {
				debugLogOn = false;
			}
		} catch (Exception ex) {
		}
		// Defaults to 1, so a first run of version code 1 keeps the cache.
		savedVersionCode = getLongPref(this.getApplicationContext(), "vcode", 1); //版本號
		try {
			int tempVersionCodeA = (int) savedVersionCode;
			int tempVersionCodeB = AppUtils.getVersionCode(this
					.getApplicationContext());
			Logger.logAndReport(logTag, "版本 " + tempVersionCodeA + "/"
					+ tempVersionCodeB); // Log version information
			// Any change of version, up or down, triggers this. The new code is saved before the
			// cache is cleared.
			if (tempVersionCodeA != tempVersionCodeB) {
				putPref(this.getApplicationContext(), "vcode",
						String.valueOf(tempVersionCodeB), "1"); // Save new
																// version
				Logger.logAndReport(logTag, "清除暫存目錄 "
						+ tempVersionCodeA + "/" + tempVersionCodeB);
				AppUtils.deleteOldFiles(this.getCacheDir(), 0); // Clear
																// the
																// cache
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onLowMemory() {
		Logger.logAndReport(logTag, "記憶體:onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Logger.logAndReport(logTag, "停止:onTerminate"); // onTerminate is not
																	// called
																	// on real
																	// devices
																	// (only in
																	// emulator)
		super.onTerminate();
	}	

}
