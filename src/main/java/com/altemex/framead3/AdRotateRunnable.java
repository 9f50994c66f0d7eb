/*
 * Posted by AdRotateTimerTask; calls checkForUpdate on the thread that runs uiHandler.
 */
package com.altemex.framead3;

class AdRotateRunnable implements Runnable {

	final AdRotateTimerTask timerTask;

	AdRotateRunnable(AdRotateTimerTask ctx) {
		timerTask = ctx;
	}

	public void run() {
		timerTask.adContext.checkForUpdate();
	}
}
