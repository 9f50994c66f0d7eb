/*
 * Drives C_X_S and C_W_S by running their TimerTask subclasses by hand, after cancelling each
 * service's own timer, then idling the main looper. When alarmPending is set, C_X_S's
 * PlaybackNextTask sets an alarm aimed at C_W_S. C_W_S holds a partial wake lock for its interval,
 * stops itself and sets alarmPending again, which closes the cycle.
 */
package com.altemex.framead3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.PowerManager;
import java.util.List;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** The wake cycle and service upkeep, driven through the services' Timer tasks. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	Application app = RuntimeEnvironment.getApplication();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	C_X_S mainService() {
		C_X_S s = Robolectric.buildService(C_X_S.class).create().get();
		// Cancelled so only tasks run by the test act on the service.
		s.timer.cancel();
		return s;
	}

	/** Runs C_W_S's Timer task and waits for its WakeLockTask and onPostExecute. */
	C_W_S wake(long seconds) throws Exception {
		C_W_S w = Robolectric.buildService(C_W_S.class).create().get();
		w.timer.cancel();
		w.intervalSeconds = seconds;
		new WakeLockTimerTask(w).run();
		idle();
		// An empty task queued on the serial executor finishes only after the task queued before
		// it, so f.get() waits for the background work.
		FutureTask<Void> f = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(f);
		f.get();
		// The second idle delivers onPostExecute, which stops the service.
		idle();
		assertTrue(shadowOf(w).isStoppedBySelf());
		return w;
	}

	@Test
	public void wakeCycle() throws Exception {
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		C_X_S s = mainService();
		G_1_C.reloadCycleMs = 600000L;
		C_X_S.alarmPending = false;
		// Without alarmPending, no alarm is set.
		new PlaybackNextTask(s).run();
		idle();
		assertEquals(0, alarms.size());
		C_X_S.alarmPending = true;
		// The alarm should fire reloadCycleMs, 600000 ms, from now; the check allows 5 seconds
		// either way.
		long t = System.currentTimeMillis() + 600000L;
		new PlaybackNextTask(s).run();
		idle();
		assertFalse(C_X_S.alarmPending);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(t, alarms.get(0).triggerAtTime, 5000);
		ShadowPendingIntent pi = shadowOf(alarms.get(0).operation);
		assertTrue(pi.isServiceIntent());
		assertEquals(C_W_S.class.getName(), pi.getSavedIntent().getComponent().getClassName());

		ShadowPowerManager.clearWakeLocks();
		// An interval of 0 takes no wake lock at all.
		assertNull(wake(0).wakeLock);
		assertNull(ShadowPowerManager.getLatestWakeLock());
		C_W_S w = wake(2);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// An interval of 2 seconds takes one partial wake lock and releases it. It also clears the
		// field and the interval and sets alarmPending for the next cycle.
		assertEquals(1, shadowOf(lock).getTimesHeld());
		assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
		assertFalse(lock.isHeld());
		assertNull(w.wakeLock);
		assertEquals(0, w.intervalSeconds);
		assertTrue(C_X_S.alarmPending);
	}

	@Test
	public void upkeep() {
		C_X_S s = mainService();
		ShadowApplication sa = shadowOf(app);
		while (sa.getNextStartedService() != null) { }
		// Upkeep starts C_Y_S and then AdDisplayService, in that order.
		new PlaybackRefreshTask(s).run();
		idle();
		assertEquals(C_Y_S.class.getName(), sa.getNextStartedService().getComponent().getClassName());
		assertEquals(AdDisplayService.class.getName(), sa.getNextStartedService().getComponent().getClassName());

		int today = AppUtils.getDatePart("DD", 0L);
		// today % 28 + 1 never equals today: day 5 gives 6, day 28 gives 1, day 31 gives 4.
		G_1_C.putPref(app, "str997", "" + (today % 28 + 1), "0");
		G_1_C.putPref(app, "str998", "5", "0");
		G_1_C.putPref(app, "str996", "1", "0");
		G_1_C.needsReload = false;
		// On a new day, the stored day becomes today, the count is refilled from str998 (1 to 5)
		// and needsReload is set.
		new PlaybackTickTask(s).run();
		idle();
		assertEquals(today, G_1_C.getLongPref(app, "str997", -1));
		assertEquals(5, G_1_C.getLongPref(app, "str996", -1));
		assertTrue(G_1_C.needsReload);
		G_1_C.putPref(app, "str996", "2", "0");
		G_1_C.needsReload = false;
		// On the same day, the count of 2 is kept and needsReload stays false.
		new PlaybackTickTask(s).run();
		idle();
		assertEquals(2, G_1_C.getLongPref(app, "str996", -1));
		assertFalse(G_1_C.needsReload);
	}
}
