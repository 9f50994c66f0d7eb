package com.altemex.framead3;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Settings screen for the photo and music folders, photo seconds, number and auto flag. Fields are
 * filled from the stored preferences.
 */
public class Set_A extends Activity {
	
	/**
	 * Static, so it is built once, from the number in effect when the class first loads.
	 */
	static String logTag = G_1_C.programNo + "_Set_A"; // 紀錄檔TAG
	private static int phase = 0;
	static boolean saving=false; //儲存中
	static GoogleAnalytics analytics = null;
	static Tracker tracker = null;
	private Button closeButton;
	Button saveButton;
	private Button photoButton;
	private Button mp3Button;
	EditText photoDirEdit;
	EditText mp3DirEdit;	
	EditText photoTimeEdit;	
	EditText numberEdit;
	CheckBox autoCheckBox;
	private String pendingPath;
	boolean dirty = false; //是否更動過
	ColorStateList textColors = null; //文字顏色
	private boolean saved = false; //已保存
	int requestCode = 0;
	Handler handler1 = new Handler();
	Handler handler2 = new Handler();
	AdView adView = null;
	String numberText = "";
	String originalText = "";
	LinearLayout layout = null;
	boolean enabled = true;
	// Fetch remote advertisement 取遠端廣告
	Runnable loadTask = new Runnable() {
		// Adds adView to the overlay before loading; does nothing while adView is null.
		public void run() {
			if (adView != null) {
				layout.addView(adView);
				adView.loadAd(new AdRequest.Builder().build());
			}
			
		}
	};
	// Remove advertisement
	Runnable closeTask = new Runnable() {
		// Nulling the field here keeps onDestroy from destroying the ad a second time.
		public void run() {
			if (adView != null) {
				adView.setVisibility(View.GONE);
				adView.destroy();
				adView = null;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		this.saveButton = ((Button) findViewById(R.id.setting_btn_save));
		this.saveButton.setBackgroundColor(Color.WHITE);
		this.saveButton.setTextColor(Color.BLACK);
		this.closeButton = ((Button) findViewById(R.id.setting_btn_close));
		this.closeButton.setBackgroundColor(Color.WHITE);
		this.closeButton.setTextColor(Color.BLACK);
		this.photoButton = ((Button) findViewById(R.id.setting_ButtonPhoto));
		this.photoButton.setBackgroundColor(Color.WHITE);
		this.photoButton.setTextColor(Color.BLACK);		
		this.mp3Button = ((Button) findViewById(R.id.setting_ButtonMp3));
		this.mp3Button.setBackgroundColor(Color.WHITE);
		this.mp3Button.setTextColor(Color.BLACK);		
		this.photoDirEdit = ((EditText) findViewById(R.id.setting_editPhotodir));
		this.photoDirEdit.setBackgroundColor(Color.WHITE);
		this.photoDirEdit.setTextColor(Color.BLACK);		
		this.mp3DirEdit = ((EditText) findViewById(R.id.setting_editmp3dir));
		this.mp3DirEdit.setBackgroundColor(Color.WHITE);
		this.mp3DirEdit.setTextColor(Color.BLACK);	
		this.photoTimeEdit = ((EditText) findViewById(R.id.setting_editPhotoTime));
		this.photoTimeEdit.setBackgroundColor(Color.WHITE);
		this.photoTimeEdit.setTextColor(Color.BLACK);		
		this.numberEdit = ((EditText) findViewById(R.id.setting_edit_no));
		this.numberEdit.setBackgroundColor(Color.WHITE);
		this.numberEdit.setTextColor(Color.BLACK);
		this.autoCheckBox = (CheckBox) findViewById(R.id.setting_checkBox1);		
		
		String tempString = G_1_C.getStringPref(getApplicationContext(), "strpphotodir", "");
		this.photoDirEdit.setText(tempString);
		tempString = G_1_C.getStringPref(getApplicationContext(), "strpmp3dir", "");
		this.mp3DirEdit.setText(tempString);
		// With an empty default, an unset photo time shows an empty field rather than 15.
		tempString = G_1_C.getStringPref(getApplicationContext(), "strpphototime", "");
		this.photoTimeEdit.setText(tempString);
		tempString = G_1_C.getStringPref(getApplicationContext(), "strno", "88888");
		this.numberEdit.setText(tempString);
		// Opening settings sets the global number from storage even if nothing is saved.
		G_1_C.programNo = tempString;
		
		G_1_C.adAutoFlag=G_1_C.getStringPref(this.getApplicationContext(), "adauto","true");
		// The auto checkbox is shown only for a number that isValidNumber accepts.
		if (AppUtils.isValidNumber(G_1_C.programNo)) {
			Logger.logAndReport(logTag, " 編號正確");			
			this.autoCheckBox.setVisibility(View.VISIBLE);
		} else {
			this.autoCheckBox.setVisibility(View.INVISIBLE);
			Logger.logAndReport(logTag, " 編號不正確");
		}
		
		this.saveButton.setOnClickListener(new Set_A_Listener_1(this));
		this.closeButton.setOnClickListener(new Set_A_Listener_2(this));
		this.photoButton.setOnClickListener(new Set_A_Listener_3(this));
		this.mp3Button.setOnClickListener(new Set_A_Listener_4(this));
	
		
		// Only the exact text "false" unchecks the box; any other stored text counts as on.
		if (G_1_C.adAutoFlag.equals("false")) {
			this.autoCheckBox.setChecked(false);
		} else {
			this.autoCheckBox.setChecked(true);
		}
		this.autoCheckBox.setOnCheckedChangeListener(new Set_A_Listener_5(this));
		this.layout = new LinearLayout(this);
		this.layout.setOrientation(LinearLayout.VERTICAL);
		this.layout.setGravity(Gravity.TOP);
		// This overlay covers the whole screen on top of the setting layout. loadTask places the
		// ad in it 100 ms after creation.
		this.addContentView(this.layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 

		this.numberText = "";
		this.originalText = "";
		this.handler1.postDelayed(this.loadTask, 100L); // 載入遠端廣告
		
		// Captured after setTextColor above, so this holds the color set there, not the theme
		// default.
		if (this.textColors == null) {
			this.textColors = this.saveButton.getTextColors();
		}

		
	}

	/**
	 * Pending tasks are removed before the handlers and layout are nulled.
	 */
	@Override
	protected void onDestroy() {
		this.saved = false;
		try {
			if (adView != null) {				
				adView.destroy();
			}
		} catch (Exception ex) {
		}		
		try {
			if (this.handler1 != null) {
				this.handler1.removeCallbacks(this.loadTask);
			}
		} catch (Exception ex) {
		}
		try {
			if (this.handler2 != null) {
				this.handler2.removeCallbacks(this.closeTask);
			}
		} catch (Exception ex) {
		}		
		
		this.closeButton = null;
		this.saveButton = null;
		this.photoButton = null;
		this.mp3Button = null;		
		this.photoDirEdit = null;
		this.mp3DirEdit = null;
		this.photoTimeEdit = null;
		this.numberEdit = null;
		this.textColors = null;
		this.handler1 = null;
		this.handler2 = null;
		this.adView = null;
		this.layout = null;
		
		super.onDestroy();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled. The field requestCode picks the box (1 photo, 2 music)
		// and is reset to 0. The path is filled in even when it doesn't exist. Only an existing
		// path turns the Save text red.
		if (requestCode != 1) { 
		} else {
			if (resultCode == RESULT_OK) {
				// 取得檔案路徑
				pendingPath = data.getStringExtra("GetPath");
				if (this.requestCode == 1) {
					photoDirEdit.setText(pendingPath);
				} else if (this.requestCode == 2) {
					mp3DirEdit.setText(pendingPath);
				}
				this.requestCode = 0;
				if (new File(pendingPath).exists()) { //檔案存在
					String fullPath = pendingPath + "  OK"; 
					Toast toast = Toast.makeText(this.getApplicationContext(),fullPath,Toast.LENGTH_LONG);
		            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		            v.setTextColor(Color.GREEN);
		            toast.show();
					this.saveButton.setTextColor(Color.RED);
				} else { //檔案不存在
					String fullPath = pendingPath + " "+ getResources().getString(R.string.MSG_Error);
					Toast toast = Toast.makeText(this.getApplicationContext(),fullPath,Toast.LENGTH_LONG);
		            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		            v.setTextColor(Color.RED);
		            toast.show();
				}
			}
		}
	} 

	
}
