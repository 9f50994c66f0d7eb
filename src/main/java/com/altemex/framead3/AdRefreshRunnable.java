/*
 * Posted by AdRefreshTimerTask; calls showAdScreen on the thread that runs loadingHandler.
 */
package com.altemex.framead3;

class AdRefreshRunnable implements Runnable {

	final AdRefreshTimerTask timerTask;

	AdRefreshRunnable(AdRefreshTimerTask ctx) {
		timerTask = ctx;
	}

	public void run() {
		timerTask.adContext.showAdScreen();
	}
}
