/*
 * Robolectric shadow for Toast.makeText that gives every text toast a TextView with id
 * android.R.id.message, so code under test can find the message view and colour it.
 */
package com.altemex.framead3;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast as a device shows it to an app that targets SDK 22: with a view holding
 * android.R.id.message, whose colour the app sets. Robolectric's own toast has no view.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// ShadowToast.makeText builds the toast first, so Robolectric keeps its text; the view is
		// attached afterwards.
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setId(android.R.id.message);
		view.setText(text);
		toast.setView(view);
		return toast;
	}
}
