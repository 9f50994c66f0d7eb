// Stand-in for the ad service's banner (the real ad service is not rebuilt here; see README).
// loadAd answers with onAdLoaded when an ad unit id is set; a tap is a click.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
	String adUnitId;
	AdListener listener = new AdListener();

	public AdView(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onAdOpened();
				listener.onAdLeftApplication();
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
		setText(adUnitId);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Without an ad unit id this reports onAdFailedToLoad, whereas the library's loadAd throws
	 * IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adUnitId != null && adUnitId.length() > 0) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	public void destroy() {
		listener = new AdListener();
	}
}
