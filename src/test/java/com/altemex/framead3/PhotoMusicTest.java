/*
 * Tests the PhotoFrameActivity slideshow and C_X_S playback with real files in a temporary folder,
 * moving time with the main looper's idleFor. reset runs before and after each test because the
 * settings and pause flags are static and shared. Playback is driven by running PlaybackCheckTask
 * by hand after cancelling the service's timer.
 */
package com.altemex.framead3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** The photo slideshow and the music playback. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMusicTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before @After public void reset() {
		G_1_C.retryCount = 0;
		G_1_C.musicPaused = false;
		G_1_C.photoTimeSeconds = 5;
		G_1_C.photoDir = "";
		PhotoFrameActivity.isPaused = false;
		C_X_S.player = null;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	File dir(String... names) throws Exception {
		File d = tmp.newFolder();
		for (String n : names) try (FileOutputStream o = new FileOutputStream(new File(d, n))) {
			// PNG names get a real 8×12 bitmap so they decode; other names get a single byte that
			// is not an image.
			if (n.endsWith("png")) Bitmap.createBitmap(8, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
			else o.write(1);
		}
		return d;
	}

	static PhotoFrameActivity frame() {
		return Robolectric.buildActivity(PhotoFrameActivity.class).setup().get();
	}

	@Test public void slideshowShowsImagesInTurnSkipsTextAndHoldsWhilePaused() throws Exception {
		// Two images and a text file, with the slideshow stepping every photoTimeSeconds, here 5.
		G_1_C.photoDir = dir("a.png", "b.png", "c.txt").getPath();
		ActivityController<PhotoFrameActivity> c = Robolectric.buildActivity(PhotoFrameActivity.class).setup();
		PhotoFrameActivity a = c.get();
		Drawable last = null;
		int changes = 0;
		for (int i = 0; i < 3; i++) {
			if (i > 0) idle(5000);
			Drawable d = a.imageView.getDrawable();
			if (d != last) {
				changes++;
				assertEquals(a.frameWidth, ((BitmapDrawable) d).getBitmap().getWidth());
			}
			last = d;
		}
		// Over three looks five seconds apart, the picture changes twice, each time scaled to
		// frameWidth. The text file is never shown, and imageIndex has wrapped back to 0.
		assertEquals(2, changes);
		assertEquals(0, a.imageIndex);
		// Pausing sets the static isPaused and freezes the slideshow: 15 seconds later the same
		// drawable and index remain.
		c.pause();
		assertTrue(PhotoFrameActivity.isPaused);
		idle(15000);
		assertSame(last, a.imageView.getDrawable());
		assertEquals(0, a.imageIndex);
	}

	@Test public void noFolderShowsNothingTimeFallsBackAndBitmapHelpers() throws Exception {
		// An empty folder and a missing one behave the same: nothing is shown.
		for (String p : new String[] { dir().getPath(), tmp.getRoot() + "/none" }) {
			G_1_C.photoDir = p;
			G_1_C.photoTimeSeconds = 1;
			PhotoFrameActivity a = frame();
			// A time of 1 second is replaced by 10 at start, and a later 500 is replaced by 10 on
			// the next tick.
			assertEquals(10, G_1_C.photoTimeSeconds);
			G_1_C.photoTimeSeconds = 500;
			idle(10000);
			assertEquals(10, G_1_C.photoTimeSeconds);
			assertNull(a.imageView.getDrawable());
		}
		PhotoFrameActivity a = frame();
		// blurredBitmap returns a bitmap of the requested size, 30 by 50, whatever the source
		// size.
		Bitmap b = a.blurredBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 30, 50);
		assertEquals(30, b.getWidth());
		assertEquals(50, b.getHeight());
		assertNotNull(a.loadResourceBitmap(a, R.drawable.photo_640_960, 1));
	}

	@Test public void pauseTextBlinksOnlyWhileMusicPaused() {
		PhotoFrameActivity a = frame();
		idle(1000);
		// The pause label is off screen while music plays.
		assertNull(a.pauseText.getParent());
		G_1_C.musicPaused = true;
		// While music is paused, the label is added to overlayLayout and removed again on
		// alternate seconds.
		idle(1000);
		assertSame(a.overlayLayout, a.pauseText.getParent());
		idle(1000);
		assertNull(a.pauseText.getParent());
	}

	@Test public void musicPlaysTracksInTurnAndHoldsWhilePaused() throws Exception {
		// Runs AsyncTasks inline so each check completes before the asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File d = dir("a.mp3", "b.mp3", "c.txt");
		for (File f : d.listFiles())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		G_1_C.mp3Dir = d.getPath();
		C_X_S s = Robolectric.buildService(C_X_S.class).create().get();
		s.timer.cancel();
		PlaybackCheckTask t = new PlaybackCheckTask(s);
		int played = 0;
		for (int i = 1; i <= 3; i++, idle(1500)) {
			t.run();
			idle(0);
			// counter steps 1, 2, 0 over the three folder entries; one round starts no player, so
			// only two rounds play.
			assertEquals(i % 3, s.counter);
			MediaPlayer p = C_X_S.player;
			if (p == null) continue;
			assertTrue(p.isPlaying());
			played++;
			// A second check while a track plays keeps the same player and counter.
			t.run();
			idle(0);
			assertSame(p, C_X_S.player);
			assertEquals(i % 3, s.counter);
		}
		assertEquals(2, played);
		G_1_C.musicPaused = true;
		MediaPlayer p = C_X_S.player;
		// While paused, a check leaves the player and counter alone.
		t.run();
		idle(0);
		assertSame(p, C_X_S.player);
		assertEquals(0, s.counter);
		// A shrunk folder starts over; a file that fails to play is passed over
		G_1_C.musicPaused = false;
		// A counter of 5 is past the end of a three-file folder, so playback starts over and the
		// counter ends at 1.
		s.counter = 5;
		t.run();
		idle(0);
		assertEquals(1, s.counter);
		d = dir("e.mp3", "f.mp3");
		for (File f : d.listFiles())
			ShadowMediaPlayer.addException(DataSource.toDataSource(f.getPath()), new java.io.IOException("bad"));
		G_1_C.mp3Dir = d.getPath();
		s.counter = 0;
		t.run();
		idle(0);
		assertEquals(1, s.counter);
	}
}
