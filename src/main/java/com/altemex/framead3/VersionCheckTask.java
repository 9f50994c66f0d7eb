/*
 * Compares the installed versionName with the version text scraped from the Play Store details
 * page, then posts a store-link notification when a newer version is found. doInBackground runs
 * checkLatestVersion, which only records the outcome in adContext.newVersionAvailable and returns
 * "". onPostExecute runs showUpdateNotification, which reads only that flag. Any scraping failure
 * counts as no new version.
 */
package com.altemex.framead3;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.jsoup.Jsoup;

class VersionCheckTask extends AsyncTask {

	final AdDisplayService adContext;

	VersionCheckTask(AdDisplayService ctx) {
		super();
		adContext = ctx;
	}

	/**
	 * Takes the own text of the first div with itemprop=softwareVersion and waits up to 30
	 * seconds. If no such element exists, first() returns null, and the resulting exception is
	 * caught and counted as no update.
	 */
	protected String checkLatestVersion(String... params) {
		try {

			String packageName = adContext.getPackageName();

			PackageInfo pInfo = adContext.getPackageManager()
					.getPackageInfo(packageName, 0);
			String currentVersion = pInfo.versionName;

			String latestVersion = Jsoup
					.connect(
							"https://play.google.com/store/apps/details?id="
									+ adContext.getPackageName() + "&hl=en")
					.timeout(30000)
					.userAgent(
							"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
					.referrer("http://www.google.com").get()
					.select("div[itemprop=softwareVersion]").first().ownText();

			// A newer version counts only when the parsed latest value is at least 100 above the
			// parsed current value; smaller gaps report false.
			if(AppUtils.parseDottedNumber(currentVersion)+100<=AppUtils.parseDottedNumber(latestVersion)){
				 
				Logger.logAndReport(adContext.logTag, "最新版本="
						+ AppUtils.parseDottedNumber(latestVersion)+ "");
				adContext.newVersionAvailable = true;
			}else{
				Logger.logAndReport(adContext.logTag, "最新版本="
						+ AppUtils.parseDottedNumber(latestVersion)+ "");
				adContext.newVersionAvailable = false;
			}
		} catch (Exception e) {
			Logger.logAndReport(adContext.logTag, "錯誤 Err : " + e.getMessage());
			adContext.newVersionAvailable = false;
		}
		return "";
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void showUpdateNotification(String resp) {
		try {
			
			G_1_C.needsReload = false;
			if (!adContext.newVersionAvailable) {
				Logger.logAndReport(adContext.logTag, "無新版.... ");
			} else {

				Logger.logAndReport(adContext.logTag, "有新版,請更新.... ");
			
			try {
				// Honeycomb and later use NotificationCompat.Builder; older releases use the
				// deprecated Notification constructor and setLatestEventInfo.
				if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {

					try {
						
						adContext.notificationManager = (NotificationManager) adContext
								.getSystemService(Context.NOTIFICATION_SERVICE);
						adContext.notificationManager.cancel(10601);

						String url = "";
						// Uses the market: scheme only when the Play Store package is installed,
						// otherwise the https page; the legacy branch always uses market:.
						try {
							adContext
									.getPackageManager()
									.getPackageInfo("com.android.vending", 0);
							url = "market://details?id="
									+ adContext.getPackageName();
						} catch (Exception e) {
							url = "https://play.google.com/store/apps/details?id="
									+ adContext.getPackageName();
						}
						 Intent shareIntent = new Intent(
								 "android.intent.action.VIEW");
								 shareIntent.setData(Uri
								 .parse(url));
						// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request
						// code 0, so the tap opens the URL just built.
						PendingIntent pIntent = PendingIntent.getActivity(
								adContext.getApplicationContext(), 0,
								shareIntent, PendingIntent.FLAG_CANCEL_CURRENT);
						 adContext.notification = new NotificationCompat.Builder(adContext).setWhen(System.currentTimeMillis()+500)
						 .setContentTitle( adContext.getResources().getString(R.string.app_name))
                        .setContentText(adContext.getResources().getString(R.string.MSG_NewVersionAvailable)).setSmallIcon(R.drawable.smart_frame)
                        .setLights(Color.BLUE, 300, 1000)
                        .setContentIntent(pIntent).build();
					} catch (Exception ex) {
						
					}
					 // Lights and auto-cancel are added after the build, so tapping the notice
					 // removes it.
					 adContext.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					 adContext.notification.flags |= Notification.FLAG_AUTO_CANCEL;
					 adContext.notificationManager.notify(10601,  adContext.notification);

				} else {
					int icon = R.drawable.smart_frame;
					
					adContext.notificationManager = (NotificationManager) adContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					adContext.notificationManager.cancel(10601);
					
					adContext.notification = new Notification(
							icon,
							adContext.getResources().getString(R.string.app_name),
							System.currentTimeMillis());

					adContext.notification.ledARGB = Color.GREEN;
					adContext.notification.ledOnMS = 300;
					adContext.notification.ledOffMS = 1000;

					 adContext.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					 adContext.notification.flags |= Notification.FLAG_AUTO_CANCEL;
					Intent shareIntent = new Intent(
							"android.intent.action.VIEW");
					shareIntent.setData(Uri
							.parse("market://details?id="
									+ adContext.getPackageName()));
					 PendingIntent pIntent = PendingIntent.getActivity(
								adContext.getApplicationContext(), 0, shareIntent,
							 PendingIntent.FLAG_CANCEL_CURRENT);
							  adContext.notification.setLatestEventInfo( adContext.getApplicationContext(),
							adContext.getResources()
									.getString(R.string.app_name), adContext
									.getResources()
									.getString(R.string.MSG_NewVersionAvailable),
									pIntent);  
							adContext.notificationManager.notify(10601, adContext.notification);
				}
				
			}catch (Exception xp) {
				
				
			}
			}
		} catch (Exception ex) {
			Logger.logAndReport(adContext.logTag, "偵錯 Err: " + ex.getMessage());
		}
 
		// Passes resp to the base onPostExecute on every path.
		super.onPostExecute(resp);
	}

	protected void reportProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs execute to receive an actual String[]; checkLatestVersion never reads its
		// arguments.
		return checkLatestVersion((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showUpdateNotification((String) result);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		// The cast needs publishProgress to be given a real Integer[].
		reportProgress((Integer[]) progress);
	}

}
