/*
 * Tests the config fetch, the analytics flush and the version check against a local HTTP server
 * that returns one of three bodies depending on the request path. Each test builds a C_Y_S with
 * its timer cancelled and runs its TimerTasks by hand. It then idles the main looper so that
 * posted results land before the asserts. setUp resets the shared static state in G_1_C, because
 * every test reads and writes it.
 */
package com.altemex.framead3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import com.google.analytics.tracking.android.GAServiceManager;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Ad config fetch, analytics send, version check; AsyncTasks run on the calling thread. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
	/**
	 * Config in the form the parser accepts: a section header, then key,value lines. adidfmax and
	 * adidbmax give the number of adidf and adidb slots.
	 */
	static final String CFG = "[indy]\nadtimerdef,40\nadimp,10\nalarmwaketime,300\nadidfmax,3\n"
			+ "adidf1,u1\nadidf2,u2\nadidf3,u3\nadidbmax,1\nadidb1,b1\n";
	Application app = RuntimeEnvironment.getApplication();
	HttpServer server;
	int port;
	C_Y_S s;

	@Before
	public void setUp() throws Exception {
		// AsyncTasks run inline on the calling thread, so a fetch has finished when run() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system pick a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String p = x.getRequestURI().getPath();
			// /a returns the full config and /c a short one with two slots but only one id. Every
			// other path returns the config with its first seven characters, the header line, cut
			// off.
			byte[] b = (p.equals("/a") ? CFG : p.equals("/c") ? "[indy]\nadidfmax,2\nadidf1,u1\n" : CFG.substring(7)).getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		port = server.getAddress().getPort();
		// Stores today's day so the stored day matches today and no new-day reset applies.
		put("str997", "" + AppUtils.getDatePart("DD", 0));
		G_1_C.intervalSeconds = 30;
		G_1_C.reloadCycleMs = 600000;
		G_1_C.remainingCount = G_1_C.adCount = 25;
		G_1_C.adIfMaxUnits = 1;
		G_1_C.adIfUnitIds = G_1_C.adIbUnitIds = null;
		G_1_C.checkedFlags = null;
		G_1_C.initDone = true;
		s = Robolectric.buildService(C_Y_S.class).create().get();
		// Cancels the service's own timer, so only tasks a test runs by hand touch the state.
		s.timer.cancel();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	void put(String k, String v) {
		G_1_C.putPref(app, k, v, "0");
	}

	void fetch(int p, String path) {
		// The fetch reads its URL from the configurl pref, so choosing the port and path here
		// chooses the response.
		G_1_C.putPref(app, "configurl", "http://127.0.0.1:" + p + path, "");
		go(new TrackingTimerTask(s));
	}

	void go(Runnable r) {
		r.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The values setUp left, meaning no fetch applied anything.
	 */
	void unchanged() {
		assertEquals(30, G_1_C.intervalSeconds);
		assertEquals(-1, G_1_C.getLongPref(app, "str998", -1));
		assertNull(G_1_C.adIfUnitIds);
	}

	@Test
	public void timerFetchesConfigIntoAdState() {
		// With 25 left and adimp 10, the fetch sets the pool str998 and the count str996 both to
		// 10. It also turns adtimerdef 40 into intervalSeconds and alarmwaketime 300 seconds into
		// 300000 ms.
		put("str996", "25");
		fetch(port, "/a");
		assertEquals(40, G_1_C.intervalSeconds);
		assertEquals(10, G_1_C.getLongPref(app, "str998", 0));
		assertEquals(10, G_1_C.getLongPref(app, "str996", 0));
		assertEquals(300000, G_1_C.reloadCycleMs);
		assertArrayEquals(new String[] { "u1", "u2", "u3" }, G_1_C.adIfUnitIds);
		assertArrayEquals(new String[] { "b1" }, G_1_C.adIbUnitIds);
		assertArrayEquals(new boolean[3], G_1_C.checkedFlags);
		// A count already under the cap, 9 against 10, is kept, and after this second fetch only
		// the first checked flag is set.
		put("str996", "9");
		fetch(port, "/a");
		assertEquals(9, G_1_C.getLongPref(app, "str996", 0));
		assertArrayEquals(new boolean[] { true, false, false }, G_1_C.checkedFlags);
		// Keys that the config lacks keep their defaults
		fetch(port, "/c");
		assertEquals(40, G_1_C.intervalSeconds);
		assertEquals(300000, G_1_C.reloadCycleMs);
		// With adidfmax 2 but only adidf1 given, the second slot is filled with adUnitIdV.
		assertArrayEquals(new String[] { "u1", G_1_C.adUnitIdV }, G_1_C.adIfUnitIds);
	}

	@Test
	public void badConfigOrNoServerChangesNothingAndReminderRefetches() throws Exception {
		// A body without its section header is rejected, so every value stays as setUp set it.
		fetch(port, "/b");
		unchanged();
		// Binding and closing a socket gives a port nobody listens on, so the fetch fails to
		// connect.
		ServerSocket z = new ServerSocket(0);
		z.close();
		fetch(z.getLocalPort(), "/a");
		unchanged();
		G_1_C.putPref(app, "configurl", "http://127.0.0.1:" + port + "/a", "");
		// While initDone is true, the refresh task fetches nothing, even with a good URL.
		go(new TrackingRefreshTask(s));
		unchanged();
		// Clearing initDone makes the refresh task fetch again and set it back.
		G_1_C.initDone = false;
		go(new TrackingRefreshTask(s));
		assertTrue(G_1_C.initDone);
		assertEquals(40, G_1_C.intervalSeconds);
	}

	@Test
	public void flushTimerSendsOneView() {
		G_1_C.programNo = "123";
		put("str996", "7");
		// Clears recorded hits so only this flush's are compared.
		GAServiceManager.getInstance().hits.clear();
		go(new TrackingFlushTask(s));
		// One hit: the tracking id, then the service's logTag, programNo and the str996 count,
		// joined by commas.
		assertEquals(Arrays.asList("UA-00000000-0 " + s.logTag + ",123,7"), GAServiceManager.getInstance().hits);
	}

	@Test
	public void versionCheckFailsQuietlyAndNotifiesWhenNewer() {
		AdDisplayService d = Robolectric.buildService(AdDisplayService.class).create().get();
		d.timer.cancel();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		d.newVersionAvailable = true;
		// With needsReload false, checkForUpdate changes nothing.
		G_1_C.needsReload = false;
		go(d::checkForUpdate);
		assertTrue(d.newVersionAvailable);
		G_1_C.needsReload = true;
		// With needsReload set, the check runs with no server to answer, clears both flags and
		// posts no notification.
		go(d::checkForUpdate);
		assertFalse(G_1_C.needsReload);
		assertFalse(d.newVersionAvailable);
		assertNull(shadowOf(nm).getNotification(10601));
		d.newVersionAvailable = true;
		// Calling onPostExecute directly with newVersionAvailable set posts notification 10601
		// with the new-version text.
		new VersionCheckTask(d).onPostExecute("");
		Notification n = shadowOf(nm).getNotification(10601);
		assertEquals(app.getString(R.string.MSG_NewVersionAvailable), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void versionRuleComparesDigits() {
		// parseDottedNumber joins the digits: "2.1.5" gives 215, "1.0" gives 10, and text without
		// digits gives 0.
		assertEquals(215, AppUtils.parseDottedNumber("2.1.5"));
		assertEquals(10, AppUtils.parseDottedNumber("1.0"));
		assertEquals(0, AppUtils.parseDottedNumber("abc"));
		// One number counts as newer only when it is at least 100 above the other: 10 + 100 = 110
		// ≤ 215 holds, but 215 + 100 = 315 ≤ 216 does not.
		assertTrue(AppUtils.parseDottedNumber("1.0") + 100 <= AppUtils.parseDottedNumber("2.1.5"));
		assertFalse(AppUtils.parseDottedNumber("2.1.5") + 100 <= AppUtils.parseDottedNumber("2.1.6"));
	}
}
