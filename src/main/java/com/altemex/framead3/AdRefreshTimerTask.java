/*
 * Timer callback that moves from the Timer thread to loadingHandler, where AdRefreshRunnable calls
 * showAdScreen.
 */
package com.altemex.framead3;

import java.util.TimerTask;

class AdRefreshTimerTask extends TimerTask {

	final AdDisplayService adContext;

	AdRefreshTimerTask(AdDisplayService ctx) {
		this.adContext = ctx;
	}

	public void run() {

		adContext.loadingHandler.post(new AdRefreshRunnable(this));

	}
}
