package com.altemex.framead3;

class AdRotateRunnable implements Runnable {

	final AdRotateTimerTask artContext;

	AdRotateRunnable(AdRotateTimerTask ctx) {
		artContext = ctx;
	}

	public void run() {
		artContext.adContext.checkForUpdate();
	}
}
