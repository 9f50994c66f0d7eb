/*
 * Exercises Launcher_A and Lin_A through Robolectric controllers. setUp marks the service as
 * started and sets a pool of 25 with 20 left. It also drains the started-service queue so that
 * checks read only new starts. Each test writes the program number it needs into the strno pref
 * before building the activity.
 */
package com.altemex.framead3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

/** The launcher, its buttons and Lin_A's silent start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		G_1_C.serviceStarted = true;
		G_1_C.putPref(app, "str998", "25", "0");
		G_1_C.putPref(app, "str996", "20", "0");
		// Empty loop body: each call pops one recorded start until none remain.
		while (shadowOf(app).getNextStartedService() != null) {
		}
	}

	Launcher_A launch(String no) {
		// Written before setup, so the activity sees this number when it is created.
		G_1_C.putPref(app, "strno", no, "0");
		return Robolectric.buildActivity(Launcher_A.class).setup().get();
	}

	@Test
	public void launcherShowsQuotaUsedAndClose() {
		Launcher_A a = launch("12345");
		// The bar shows the share used: (25 − 20) / 25 = 20 percent.
		assertEquals(20, ((ProgressBar) a.findViewById(R.id.launcher_progressBar1)).getProgress());
		assertEquals(View.VISIBLE, a.findViewById(R.id.launcher_button99).getVisibility());
		// The buttons are white; their words must read dark on them.
		assertTrue(Color.luminance(((Button) a.findViewById(R.id.launcher_button1)).getCurrentTextColor()) < 0.5f);
	}

	@Test
	public void closeHiddenWithoutValidNumber() {
		// The close button shows only for a valid program number; 88888 and non-numeric text both
		// hide it.
		assertNotEquals(View.VISIBLE, launch("88888").findViewById(R.id.launcher_button99).getVisibility());
		assertNotEquals(View.VISIBLE, launch("abc").findViewById(R.id.launcher_button99).getVisibility());
	}

	@Test
	public void stopReleasesWakeLockAndFinishesAwayFromHome() {
		G_1_C.putPref(app, "strno", "12345", "0");
		ActivityController<Launcher_A> c = Robolectric.buildActivity(Launcher_A.class).setup();
		// The launcher holds a wake lock while visible, releases it on stop and takes it again on
		// restart.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		c.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		c.restart();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		c.stop();
		// After the second stop, the launcher finishes within 3 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void backWithPoolGoesHomeElseNot() {
		Launcher_A a = launch("12345");
		// With the count above zero, back is consumed and opens the home screen without finishing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(a.isFinishing());
		G_1_C.putPref(app, "str996", "0", "0");
		// With the count at 0, back opens nothing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void photoAndSettingOpenTheirScreens() {
		Launcher_A a = launch("12345");
		a.findViewById(R.id.launcher_button1).performClick();
		assertEquals(PhotoFrameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.launcher_button4).performClick();
		assertEquals(Set_A.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void musicPausesResumesOrStartsService() {
		Launcher_A a = launch("12345");
		MediaPlayer p = new MediaPlayer();
		// Puts the shadow player straight into the playing state, so the button finds music
		// playing.
		shadowOf(p).setState(ShadowMediaPlayer.State.STARTED);
		C_X_S.player = p;
		View music = a.findViewById(R.id.launcher_button2);
		// Clicks alternate between pausing and resuming the shared player, keeping musicPaused in
		// step.
		music.performClick();
		assertFalse(p.isPlaying());
		assertTrue(G_1_C.musicPaused);
		music.performClick();
		assertTrue(p.isPlaying());
		assertFalse(G_1_C.musicPaused);
		C_X_S.player = null;
		// With no player, the button starts C_X_S instead.
		music.performClick();
		assertEquals(C_X_S.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void closeFinishesAndEndsProcess() {
		G_1_C.putPref(app, "strno", "12345", "0");
		ActivityController<Launcher_A> c = Robolectric.buildActivity(Launcher_A.class).setup();
		// Clears kills recorded by earlier tests, so wasKilled checks only this one.
		ShadowProcess.clearKilledProcesses();
		// Close sets isKill and finishes; the process is ended only later, during destroy.
		c.get().findViewById(R.id.launcher_button99).performClick();
		assertTrue(c.get().isKill);
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void linStartsServiceOnceAndFinishes() {
		G_1_C.serviceStarted = false;
		// Lin_A starts C_X_S only while serviceStarted is false and finishes during create either
		// way. After the first start, the second launch starts nothing.
		Lin_A a = Robolectric.buildActivity(Lin_A.class, new Intent(app, Lin_A.class)).create().get();
		assertEquals(C_X_S.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(a.isFinishing());
		Lin_A b = Robolectric.buildActivity(Lin_A.class, new Intent(app, Lin_A.class)).create().get();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(b.isFinishing());
	}
}
