package com.altemex.framead3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker. Lists the sub-folders of the current folder; Select returns its path as extra "GetPath".
 */
public class Dir_A extends Activity {
	File currentDir = null; //目前資料夾
	TextView pathText;
	Button selectButton;
	ListView listView;
	List<String> names = new ArrayList<String>(); //清單項目
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		pathText = new TextView(this);
		selectButton = new Button(this);
		selectButton.setText(R.string.btn_select);
		listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		layout.addView(pathText);
		layout.addView(selectButton);
		layout.addView(listView);
		setContentView(layout);

		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("GetPath", currentDir.getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = names.get(position);
				if (name.equals("..")) {
					showDir(currentDir.getParentFile());
				} else {
					showDir(new File(currentDir, name));
				}
			}
		});
		showDir(Environment.getExternalStorageDirectory());
	}

	/**
	 * Enters dir: shows its path and lists its sub-folders by name, ".." first when it has a parent.
	 */
	void showDir(File dir) {
		currentDir = dir;
		pathText.setText(dir.getAbsolutePath());
		names.clear();
		List<String> folders = new ArrayList<String>();
		try {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						folders.add(f.getName());
					}
				}
			}
		} catch (Exception ex) { }
		Collections.sort(folders);
		if (dir.getParentFile() != null) {
			names.add("..");
		}
		names.addAll(folders);
		adapter.notifyDataSetChanged();
	}
}
