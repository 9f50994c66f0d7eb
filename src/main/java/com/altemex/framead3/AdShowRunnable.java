package com.altemex.framead3;

import android.view.View;

/**
 * Advertisement display job
 */
class AdShowRunnable implements Runnable {
	/**
	 * backreference 上层类
	 */
	final ADF_2_A activity;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            上层类
	 */
	AdShowRunnable(ADF_2_A activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// pendingShows grows only while ADF_2_A.launched is false; the button is shown either way.
		if (ADF_2_A.launched == false) {
			G_1_C.pendingShows += 1;
		}
		activity.hiddenButton.setVisibility(View.VISIBLE); // show the Close button
	}

}
