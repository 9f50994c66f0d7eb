package com.altemex.framead3;

import android.util.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debug log: while G_1_C.debugLogOn, each message goes to logcat and one dated line to
 * G_1_C.logFilePath. Never throws.
 */
class Logger {

	static void logAndReport(String tag, String msg) {
		if (!G_1_C.debugLogOn) {
			return;
		}
		try {
			Log.d(tag, msg);
			FileWriter writer = new FileWriter(G_1_C.logFilePath, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + tag
					+ " " + msg + "\n");
			writer.close();
		} catch (Exception ex) {
		}
	}
}
