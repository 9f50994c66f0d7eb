package com.altemex.framead3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Banner ad screen. The Close button appears 3 s after the ad is shown, or when the ad closes.
 */
public class ADF_2_A extends Activity {

	static String logTag = G_1_C.programNo + "_ADF_2_A"; // 紀錄檔TAG
	static boolean launched = false; // 廣告已展開
	static GoogleAnalytics analytics = null;
	static Tracker tracker = null;
	String adUnitId = "";
	boolean adStarted = false; // 點擊更新中
	Button hiddenButton = null; // 關閉按鈕
	AdView adView = null;
	Handler showHandler = new Handler();
	Runnable showTask = new AdShowRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logAndReport(logTag, "除錯=>:onCreate");
		launched = false;
		adUnitId = ADF_HI_A.pickAdUnit();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		adView = new AdView(this);
		adView.setVisibility(View.INVISIBLE); // showAd 時顯示
		// The ad takes the space left above the button.
		layout.addView(adView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1f));
		hiddenButton = new Button(this);
		hiddenButton.setText(R.string.btn_close);
		hiddenButton.setVisibility(View.INVISIBLE);
		hiddenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				G_1_C.adScreenOpen = false;
				ADF_2_A.this.finish();
			}
		});
		layout.addView(hiddenButton);
		setContentView(layout);

		try {
			adView.setAdUnitId(adUnitId);
			adView.setAdListener(new BannerAdListener(this));
			adView.loadAd(new AdRequest.Builder().build());
		} catch (Exception ex) {
		}
	}

	/**
	 * Called by BannerAdListener.onAdLoaded.
	 */
	void showAd() {
		adView.setVisibility(View.VISIBLE);
		showHandler.postDelayed(showTask, 3000L);
	}

	@Override
	protected void onDestroy() {
		Logger.logAndReport(logTag, "除錯=>:onDestroy");
		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception ex) {
		}
		try {
			showHandler.removeCallbacks(showTask);
		} catch (Exception ex) {
		}
		super.onDestroy();
	}
}
