// Stand-in for the analytics service's dispatcher (not rebuilt here; see README): dispatch()
// logs the queued hits and clears them.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GAServiceManager {
	static final GAServiceManager instance = new GAServiceManager();
	public final List<String> hits = new ArrayList<String>();

	public static GAServiceManager getInstance() {
		return instance;
	}

	synchronized void queue(String hit) {
		hits.add(hit);
	}

	/**
	 * The library's dispatch sends the queued hits to the analytics servers; nothing leaves the
	 * device here.
	 */
	public synchronized void dispatch() {
		for (String hit : hits) {
			Log.d("GAServiceManager", "dispatch " + hit);
		}
		hits.clear();
	}
}
