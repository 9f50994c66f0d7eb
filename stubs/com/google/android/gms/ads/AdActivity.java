// Stand-in for the ad service's ad screen (the real ad service is not rebuilt here; see README).
// It shows the ad unit id; a tap is a click, leaving the screen closes the ad.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {
	InterstitialAd ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ad = InterstitialAd.showing;
		TextView view = new TextView(this);
		view.setText(ad == null ? "" : ad.adUnitId);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ad != null) {
					ad.listener.onAdLeftApplication();
				}
			}
		});
		setContentView(view);
	}

	@Override
	protected void onDestroy() {
		if (ad != null) {
			ad.listener.onAdClosed();
		}
		super.onDestroy();
	}
}
