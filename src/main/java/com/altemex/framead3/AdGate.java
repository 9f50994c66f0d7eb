package com.altemex.framead3;

import android.content.Context;

/**
 * An ad click counts only for a valid number while the stored pool has ads left.
 */
class AdGate {

	static boolean isAllowed(Context context) {
		return AppUtils.isValidNumber(G_1_C.programNo)
				&& G_1_C.loadRemainingCount(context) > 0;
	}
}
