/*
 * Drives the ad service's refresh task, the interstitial screen ADF_HI_A and the banner screen
 * ADF_2_A, using the main looper's idleFor to reach timed steps. setUp leaves a state in which an
 * ad may show: a valid program number, a positive str996 count, a last-show time long past in
 * str995, and two units with the first already flagged. A click on an ad is made by building the
 * AdActivity from the intent the screen started and clicking its first content view.
 */
package com.altemex.framead3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The ad display cycle, the interstitial screen and the banner screen. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		G_1_C.programNo = "12345";
		G_1_C.adScreenOpen = false;
		G_1_C.adAutoFlag = "true";
		G_1_C.intervalSeconds = 30;
		G_1_C.adIfUnitIds = new String[] { "u1", "u2" };
		G_1_C.checkedFlags = new boolean[] { true, false };
		G_1_C.adIfMaxUnits = 2;
		G_1_C.adIfUnitIndex = 0;
		G_1_C.initDone = true;
		G_1_C.pendingShows = 5;
		G_1_C.adUnitIdV = "YOUR_ADMOB_ID_1";
		ADF_2_A.launched = false;
		put("str996", "3");
		// A last-show time of 1 ms lies far in the past, so the gap since the last show never
		// blocks.
		put("str995", "1");
	}

	void put(String k, String v) {
		G_1_C.putPref(app, k, v, "0");
	}

	long pref(String k) {
		return G_1_C.getLongPref(app, k, -1);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	ADF_HI_A open() {
		ADF_HI_A a = Robolectric.buildActivity(ADF_HI_A.class).setup().get();
		idle(0);
		return a;
	}

	ActivityController<AdActivity> tap() {
		// The next started activity is the one the screen launched, so the click lands on the ad
		// it loaded.
		ActivityController<AdActivity> c = Robolectric.buildActivity(AdActivity.class, next()).setup();
		((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
		return c;
	}

	void refresh(AdDisplayService s) {
		new AdRefreshTimerTask(s).run();
		idle(0);
	}

	@Test
	public void displayCycleOpensTheAdScreen() {
		ServiceController<AdDisplayService> c = Robolectric.buildService(AdDisplayService.class).create();
		AdDisplayService s = c.get();
		refresh(s);
		Intent i = next();
		assertEquals(ADF_HI_A.class.getName(), i.getComponent().getClassName());
		// The service starts the screen from outside an activity, hence the NEW_TASK flag.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(G_1_C.adScreenOpen);
		G_1_C.adScreenOpen = false;
		G_1_C.adAutoFlag = "false";
		// With adAutoFlag "false", the same cycle opens the banner screen instead.
		refresh(s);
		assertEquals(ADF_2_A.class.getName(), next().getComponent().getClassName());
		// None of the four refreshes that follow may start anything: the screen still marked open,
		// an invalid program number, a zero count, and a last show just now. The single assertNull
		// below covers them all.
		refresh(s);
		G_1_C.adScreenOpen = false;
		G_1_C.programNo = "88888";
		refresh(s);
		G_1_C.programNo = "12345";
		put("str996", "0");
		refresh(s);
		put("str996", "3");
		put("str995", "" + System.currentTimeMillis());
		refresh(s);
		assertNull(next());
		c.destroy();
	}

	@Test
	public void interstitialShowsCountsClickAndClosesLater() {
		long t = System.currentTimeMillis();
		ADF_HI_A a = open();
		// Starting at index 0 with u1 already flagged, the screen loads u2 and moves the index to
		// 1.
		assertEquals("u2", a.adUnitId);
		assertEquals(1, G_1_C.adIfUnitIndex);
		assertTrue(pref("str995") >= t);
		// Opening records the show time, clears pendingShows and starts stopCounter at 300.
		assertEquals(0, G_1_C.pendingShows);
		assertEquals(300, ADF_HI_A.stopCounter);
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10600));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		G_1_C.pendingShows = 7;
		G_1_C.adScreenOpen = true;
		// The click takes one from the count, 3 to 2. Since both units are now flagged, it also
		// clears every flag and initDone, so the config will be fetched again.
		tap();
		assertEquals(2, pref("str996"));
		assertFalse(G_1_C.checkedFlags[0] || G_1_C.checkedFlags[1]);
		assertFalse(G_1_C.initDone);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Thank You"));
		// The screen closes 15 seconds after the click: still open at 14.9 s, finishing at 15 s.
		idle(14900);
		assertFalse(a.isFinishing());
		idle(100);
		assertTrue(a.isFinishing());
		assertFalse(G_1_C.adScreenOpen);
		// Nothing restores pendingShows later; it keeps the 7 set before the click.
		idle(20000);
		assertEquals(7, G_1_C.pendingShows);
	}

	@Test
	public void interstitialClickRulesAndClose() {
		G_1_C.checkedFlags = new boolean[] { true, false, false };
		G_1_C.adIfMaxUnits = 3;
		G_1_C.adIfUnitIds = new String[] { "u1", "u2", "u3" };
		ADF_HI_A a = open();
		G_1_C.adScreenOpen = true;
		// Destroying the AdActivity, as when leaving the ad, closes the interstitial. With a third
		// unit still unflagged, initDone stays true.
		tap().destroy();
		assertTrue(G_1_C.checkedFlags[1]);
		assertTrue(G_1_C.initDone);
		assertFalse(G_1_C.adScreenOpen);
		assertTrue(a.isFinishing());
		G_1_C.checkedFlags[1] = false;
		put("str996", "3");
		// With an invalid program number, a click leaves the count at 3.
		G_1_C.programNo = "88888";
		open();
		tap();
		assertEquals(3, pref("str996"));
		G_1_C.programNo = "12345";
		// With a zero count, a click flags nothing and shows no toast; the only toast in this test
		// is the first click's.
		put("str996", "0");
		open();
		tap();
		assertFalse(G_1_C.checkedFlags[1]);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void interstitialTimesOutWithoutAd() {
		G_1_C.adIfUnitIds = null;
		G_1_C.adUnitIdV = "";
		while (shadowOf(app).getNextStoppedService() != null) ;
		ADF_HI_A a = open();
		assertFalse(a.isFinishing());
		// After 30 seconds with no ad, pendingShows rises from 5 to 6, the display service is
		// stopped and the screen finishes.
		idle(30000);
		assertEquals(6, G_1_C.pendingShows);
		assertEquals(AdDisplayService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void bannerShowsCloseButtonAndCountsClick() {
		G_1_C.checkedFlags = new boolean[] { true, false, false };
		G_1_C.adIfMaxUnits = 3;
		G_1_C.adIfUnitIds = new String[] { "u1", "u2", "u3" };
		long t = System.currentTimeMillis();
		ADF_2_A b = Robolectric.buildActivity(ADF_2_A.class).setup().get();
		// The banner shows at once, but the close button stays hidden for 3 seconds: invisible at
		// 2.9 s, visible at 3 s.
		idle(2900);
		assertEquals(View.VISIBLE, b.adView.getVisibility());
		assertEquals(View.INVISIBLE, b.hiddenButton.getVisibility());
		idle(100);
		assertEquals(View.VISIBLE, b.hiddenButton.getVisibility());
		// Showing the banner raises pendingShows from 5 to 6.
		assertEquals(6, G_1_C.pendingShows);
		// A banner click counts like an interstitial click: show time recorded, count 3 to 2, the
		// next unit flagged, and the thank-you toast.
		b.adView.performClick();
		assertTrue(ADF_2_A.launched);
		assertTrue(pref("str995") >= t);
		assertEquals(2, pref("str996"));
		assertTrue(G_1_C.checkedFlags[1]);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Thank You"));
		// Running showTask clears pendingShows.
		b.showTask.run();
		assertEquals(0, G_1_C.pendingShows);
		G_1_C.adScreenOpen = true;
		// The close button ends the screen and clears adScreenOpen.
		b.hiddenButton.performClick();
		assertFalse(G_1_C.adScreenOpen);
		assertTrue(b.isFinishing());
	}
}
