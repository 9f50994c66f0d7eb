// Stand-in for the analytics service (not rebuilt here; see README): hands out trackers.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * Each call makes a new Tracker, where the library returns the existing tracker for an id
	 * already used.
	 */
	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
