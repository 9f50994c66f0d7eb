package com.altemex.framead3;

import android.view.View;

/**
 * Advertisement display job
 */
class AdShowRunnable implements Runnable {
	/**
	 * backreference 上层类
	 */
	final ADF_2_A backRef;

	/**
	 * Constructor
	 * 
	 * @param adForm
	 *            上层类
	 */
	AdShowRunnable(ADF_2_A adForm) {
		this.backRef = adForm;
	}

	@Override
	public void run() {
		// pendingShows grows only while ADF_2_A.launched is false; the button is shown either way.
		if (ADF_2_A.launched == false) {
			G_1_C.pendingShows += 1;
		}
		backRef.hiddenButton.setVisibility(View.VISIBLE); // 顯示廣告
	}

}
