// Stand-in for the analytics service's tracker (not rebuilt here; see README): queues each view
// until GAServiceManager dispatches it.
package com.google.analytics.tracking.android;

public class Tracker {
	final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screen) {
		GAServiceManager.getInstance().queue(trackingId + " " + screen);
	}
}
