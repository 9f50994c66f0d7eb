/*
 * Runs the app's real start and prints what the launcher shows, asserting nothing. It takes the
 * service the application started, creates it from that intent and delivers one start command. It
 * then builds the activity named by the package's launch intent and prints the labels and
 * visibility of four buttons and the progress bar.
 */
package com.altemex.framead3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, as the host, creates G_1_C from the manifest, starts the launcher
 * activity and creates the service G_1_C started, then prints what the launcher shows. Not part of
 * the default test run (README: mvn test -Dtest=AppStart); it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric has already run the application's onCreate, so the first recorded started
		// service is the one it launched.
		Intent started = shadowOf(app).getNextStartedService();
		System.out.println(app.getClass().getSimpleName() + " started " + started.getComponent().getClassName());
		// Built from the same intent, so the service's start command sees the intent it was
		// started with.
		Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
				started).create().startCommand(0, 1);
		// The launch intent names whichever activity the manifest marks as launcher, so no class
		// name is written here.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = Robolectric.buildActivity(
				Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
		System.out.println("launcher " + launcher.getClass().getSimpleName());
		int[] ids = { R.id.launcher_button1, R.id.launcher_button2, R.id.launcher_button4, R.id.launcher_button99 };
		for (int id : ids) {
			Button button = (Button) launcher.findViewById(id);
			System.out.println("button " + button.getText() + (button.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		ProgressBar progress = (ProgressBar) launcher.findViewById(R.id.launcher_progressBar1);
		System.out.println("progress " + progress.getProgress() + "%"
				+ (progress.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
	}
}
