package com.altemex.framead3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** Static helpers: time parts, checks, files, tasks and bitmaps. */
public class AppUtils {

	/** "DD" day of month, "hh" hour (0-23), "mm" minute, "ss" second of now + offsetMs; else 0. */
	public static int getDatePart(String part, long offsetMs) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis() + offsetMs);
		if ("DD".equals(part)) {
			return cal.get(Calendar.DAY_OF_MONTH);
		} else if ("hh".equals(part)) {
			return cal.get(Calendar.HOUR_OF_DAY);
		} else if ("mm".equals(part)) {
			return cal.get(Calendar.MINUTE);
		} else if ("ss".equals(part)) {
			return cal.get(Calendar.SECOND);
		}
		return 0;
	}

	/** Digits only, and not the unset default "88888". */
	public static boolean isValidNumber(String s) {
		if (s == null || s.length() == 0 || s.equals("88888")) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/** This app's version code, 0 on failure. */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Deletes files under dir (sub-folders too) older than days days; 0 deletes all. */
	public static void deleteOldFiles(File dir, int days) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long limit = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				deleteOldFiles(f, days);
			} else if (days == 0 || f.lastModified() < limit) {
				f.delete();
			}
		}
	}

	/** Sleeps, ignoring interruption. */
	public static void sleepSeconds(long seconds) {
		try {
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
		}
	}

	/** Class name of the top activity, "" on any failure. */
	@SuppressWarnings("deprecation")
	public static String getTopClassName(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			return am.getRunningTasks(1).get(0).topActivity.getClassName();
		} catch (Exception e) {
			return "";
		}
	}

	/** True when the top activity belongs to a home (launcher) package. */
	@SuppressWarnings("deprecation")
	public static boolean isHomeOnForeground(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			String top = am.getRunningTasks(1).get(0).topActivity.getPackageName();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			for (int i = 0; i < homes.size(); i++) {
				if (top.equals(homes.get(i).activityInfo.packageName)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/** Stops the ad display service. */
	public static void stopService(Context context) {
		context.stopService(new Intent(context, AdDisplayService.class));
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** "2.1.5" gives 215: the digits with everything else dropped; 0 when none. */
	public static long parseDottedNumber(String version) {
		if (version == null) {
			return 0L;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < version.length(); i++) {
			char c = version.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		try {
			return sb.length() == 0 ? 0L : Long.parseLong(sb.toString());
		} catch (NumberFormatException e) {
			return 0L; // too many digits
		}
	}

	/** Decodes path with the largest power-of-2 sample size that keeps it at least w x h. */
	public static Bitmap decodeSampledBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int size = 1;
		if (w > 0 && h > 0) {
			// Doubling stays allowed while the halved image is still at least w x h
			while (opts.outWidth / (size * 2) >= w && opts.outHeight / (size * 2) >= h) {
				size *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = size;
		return BitmapFactory.decodeFile(path, opts);
	}
}
