package com.altemex.framead3;

class AdRefreshRunnable implements Runnable {

	final AdRefreshTimerTask arttContext;

	AdRefreshRunnable(AdRefreshTimerTask ctx) {
		arttContext = ctx;
	}

	public void run() {
		arttContext.adContext.doRefreshImages();
	}
}
