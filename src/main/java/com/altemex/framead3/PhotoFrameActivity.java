package com.altemex.framead3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen photo slideshow. AdSlideshowRunnable changes the photo, AdToggleRunnable blinks the
 * pause text while the music is paused.
 */
public class PhotoFrameActivity extends Activity {
	public static boolean isPaused = false; // 暫停
	String logTag = G_1_C.programNo + "_PhotoFrameActivity"; // 紀錄檔TAG

	ImageView imageView = null;
	LinearLayout overlayLayout = null; // 圖片上層
	TextView pauseText = null; // 暫停文字
	int frameWidth = 640;
	int frameHeight = 960;
	int imageIndex = 0; // 圖片索引
	String currentPath = ""; // 目前圖片
	Bitmap cachedBitmap = null;
	Bitmap nextBitmap = null;
	TransitionDrawable transition = null;
	int slideDuration = 1000; // 轉場毫秒
	int pauseCount = 0; // 暫停文字顯示中
	AdViewHandler slideshowHandler = new AdViewHandler(this);
	AdSlideshowRunnable slideRunnable = new AdSlideshowRunnable(this);
	Handler pauseTimerHandler = new Handler();
	AdToggleRunnable pauseRunnable = new AdToggleRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logAndReport(logTag, "建立PhotoFrameActivity");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		frameWidth = getResources().getDisplayMetrics().widthPixels;
		frameHeight = getResources().getDisplayMetrics().heightPixels;

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(this);
		root.addView(imageView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		overlayLayout = new LinearLayout(this);
		overlayLayout.setGravity(Gravity.CENTER);
		root.addView(overlayLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pauseText = new TextView(this);
		pauseText.setText(R.string.pause_text);
		pauseText.setTextColor(Color.WHITE);
		pauseText.setTextSize(48);
		pauseText.setShadowLayer(4f, 0f, 0f, Color.BLACK);
		setContentView(root);

		slideshowHandler.post(slideRunnable);
		pauseTimerHandler.postDelayed(pauseRunnable, 1000L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

	@Override
	protected void onPause() {
		isPaused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.logAndReport(logTag, "停止PhotoFrameActivity");
		try {
			slideshowHandler.removeCallbacks(slideRunnable);
			pauseTimerHandler.removeCallbacks(pauseRunnable);
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	/**
	 * Returns a w x h bitmap: src fitted and centred over a blurred copy of itself that covers the
	 * frame. The blur is a shrink to 1/16 and a filtered scale back up.
	 */
	Bitmap blurredBitmap(Bitmap src, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		int sw = src.getWidth();
		int sh = src.getHeight();
		Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, sw / 16), Math.max(1, sh / 16), true);
		float cover = Math.max((float) w / sw, (float) h / sh);
		int cw = (int) (sw * cover);
		int ch = (int) (sh * cover);
		canvas.drawBitmap(small, null, new Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2), paint);
		float fit = Math.min((float) w / sw, (float) h / sh);
		int fw = (int) (sw * fit);
		int fh = (int) (sh * fit);
		canvas.drawBitmap(src, null, new Rect((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2), paint);
		return out;
	}

	Bitmap loadResourceBitmap(Context context, int resId, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
}
