/*
 * Timer callback that posts an AdRotateRunnable to uiHandler, so checkForUpdate never runs on the
 * Timer thread.
 */
package com.altemex.framead3;

import java.util.TimerTask;

class AdRotateTimerTask extends TimerTask {

	final AdDisplayService adContext;

	AdRotateTimerTask(AdDisplayService ctx) {
		this.adContext = ctx;
	}

	public void run() {

		adContext.uiHandler.post(new AdRotateRunnable(this));

	}
}
