/*
 * Tests G_1_C's onCreate, the debug Logger, and the helpers they rest on, calling onCreate again
 * by hand after changing prefs. Prefs persist within a test, so each test first writes the keys it
 * depends on.
 */
package com.altemex.framead3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start and the debug log, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final G_1_C app = (G_1_C) RuntimeEnvironment.getApplication();

	/**
	 * debugLogOn is static, so it is switched off after each test to keep logging out of others.
	 */
	@After public void off() { G_1_C.debugLogOn = false; }

	private void put(String k, String v) { G_1_C.putPref(app, k, v, "0"); }

	private String get(String k) { return G_1_C.getStringPref(app, k, ""); }

	@Test public void appStartResetsPoolOnNewDayAndStartsService() {
		// A stored day of 0 never matches today, so onCreate takes the new-day path: str997
		// becomes today and str996 is refilled from str998, 3 to 25.
		put("str997", "0");
		put("str998", "25");
		put("str996", "3");
		// With serviceStarted false, onCreate starts C_X_S. The started-services list is cleared
		// first so the check reads that start.
		G_1_C.serviceStarted = false;
		shadowOf(app).clearStartedServices();
		app.onCreate();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(C_X_S.class.getName(), started.getComponent().getClassName());
		String today = String.valueOf(AppUtils.getDatePart("DD", 0));
		assertEquals(today, get("str997"));
		assertEquals("25", get("str996"));
		assertEquals(25L, G_1_C.remainingCount);

		// A second onCreate on the same day keeps the lowered count of 3.
		put("str996", "3");
		app.onCreate();
		assertEquals(3L, G_1_C.remainingCount);
		assertEquals("3", get("str996"));
		assertEquals(today, get("str997"));
	}

	@Test public void versionChangeClearsCache() throws Exception {
		int code = AppUtils.getVersionCode(app);
		File f = new File(app.getCacheDir(), "old.tmp");
		// The stored version equals the app's, so the cache file survives.
		put("vcode", String.valueOf(code));
		assertTrue(f.createNewFile());
		app.onCreate();
		assertTrue(f.exists());

		// A different stored version makes onCreate empty the cache dir and store the current
		// version code.
		put("vcode", String.valueOf(code + 1));
		app.onCreate();
		assertFalse(f.exists());
		assertEquals(String.valueOf(code), get("vcode"));
	}

	@Test public void debugLogAppendsDatedLineOnlyWhenOn() throws Exception {
		File log = new File(tmp.getRoot(), "log.txt");
		G_1_C.logFilePath = log.getPath();
		G_1_C.debugLogOn = false;
		// While off, nothing is written and the file is not even created.
		Logger.logAndReport("TagA", "silent");
		assertFalse(log.exists());

		G_1_C.debugLogOn = true;
		Logger.logAndReport("TagA", "hello");
		Logger.logAndReport("TagB", "again");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[] lines = text.split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].contains(day) && lines[0].contains("TagA") && lines[0].contains("hello"));
		assertTrue(lines[1].contains("TagB") && lines[1].contains("again"));

		// A path that is a directory, or whose folder does not exist, must not throw, and the
		// missing folder is not created.
		G_1_C.logFilePath = tmp.getRoot().getPath();
		Logger.logAndReport("T", "dir");
		G_1_C.logFilePath = new File(tmp.getRoot(), "none/x.txt").getPath();
		Logger.logAndReport("T", "nofolder");
		assertFalse(new File(tmp.getRoot(), "none").exists());
	}

	@Test public void numberPoolGateAndOldFileRules() throws Exception {
		assertTrue(AppUtils.isValidNumber("12345"));
		assertFalse(AppUtils.isValidNumber("88888"));
		assertFalse(AppUtils.isValidNumber("abc"));
		assertFalse(AppUtils.isValidNumber(""));

		// AdGate allows an ad only with a valid program number and a count above zero.
		G_1_C.programNo = "12345";
		put("str996", "2");
		assertTrue(AdGate.isAllowed(app));
		put("str996", "0");
		assertFalse(AdGate.isAllowed(app));
		put("str996", "2");
		G_1_C.programNo = "88888";
		assertFalse(AdGate.isAllowed(app));

		File fresh = tmp.newFile("fresh");
		File old = tmp.newFile("old");
		assertTrue(old.setLastModified(System.currentTimeMillis() - 3 * 86400000L));
		// With 2, deleteOldFiles removes files older than two days: the one dated three days back
		// goes, the new one stays.
		AppUtils.deleteOldFiles(tmp.getRoot(), 2);
		assertTrue(fresh.exists());
		assertFalse(old.exists());
	}
}
