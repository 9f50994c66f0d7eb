/*
 * Robolectric tests of the Set_A settings screen: preferences are seeded through G_1_C, the
 * activity is built, and its fields, checkbox and buttons are used like a user would. Each result
 * is checked twice, once in the stored preferences and once in G_1_C's static fields. Folder
 * picking runs across two activities: Set_A starts Dir_A for a result, the test drives Dir_A's
 * list, then hands Dir_A's result back to Set_A through the shadow.
 */
package com.altemex.framead3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.*;
import java.io.File;
import java.util.Arrays;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Settings (load, save, auto, close) and folder picking into settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Context c = RuntimeEnvironment.getApplication();

	void put(String k, String v) { G_1_C.putPref(c, k, v, "0"); }
	/**
	 * The "?" default makes a missing key fail as a mismatch rather than pass as an empty string.
	 */
	String pref(String k) { return G_1_C.getStringPref(c, k, "?"); }
	/**
	 * needsReload is static and a previous save may have left it true, so it is cleared before
	 * each screen is built; setup() runs create, start and resume so the fields are already
	 * filled.
	 */
	Set_A start() { G_1_C.needsReload = false; return Robolectric.buildActivity(Set_A.class).setup().get(); }
	String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	void set(Activity a, int id, String v) { ((TextView) a.findViewById(id)).setText(v); }
	void click(Activity a, int id) { a.findViewById(id).performClick(); }

	@Test
	public void loadSaveClose() {
		put("strpphotodir", "/p"); put("strpmp3dir", "/m"); put("strpphototime", "20");
		put("strno", "12345"); put("adauto", "false");
		Set_A a = start();
		assertEquals("/p", text(a, R.id.setting_editPhotodir));
		assertEquals("/m", text(a, R.id.setting_editmp3dir));
		assertEquals("20", text(a, R.id.setting_editPhotoTime));
		assertEquals("12345", text(a, R.id.setting_edit_no));
		assertFalse(((CheckBox) a.findViewById(R.id.setting_checkBox1)).isChecked());
		set(a, R.id.setting_editPhotodir, "/p2"); set(a, R.id.setting_editmp3dir, "/m2");
		set(a, R.id.setting_editPhotoTime, "30"); set(a, R.id.setting_edit_no, "54321");
		click(a, R.id.setting_btn_save);
		assertEquals("/p2", pref("strpphotodir")); assertEquals("/m2", pref("strpmp3dir"));
		assertEquals("30", pref("strpphototime")); assertEquals("54321", pref("strno"));
		assertEquals("/p2", G_1_C.photoDir); assertEquals("/m2", G_1_C.mp3Dir);
		assertEquals(30, G_1_C.photoTimeSeconds); assertEquals("54321", G_1_C.programNo);
		// Number and both folders changed here, so the save must set needsReload; in the next test
		// only time and checkbox change and it stays false.
		assertTrue(G_1_C.needsReload);
		click(a, R.id.setting_btn_close);
		assertTrue(a.isFinishing());
	}

	@Test
	public void sameNumberEmptyTimeAndAutoBox() {
		put("strno", "12345"); put("strpphototime", "20"); put("adauto", "false");
		Set_A a = start();
		set(a, R.id.setting_editPhotoTime, "");
		click(a, R.id.setting_checkBox1);
		click(a, R.id.setting_btn_save);
		// Same number and untouched folders give no reload, even though the time went from 20 to
		// empty and the box was ticked.
		assertFalse(G_1_C.needsReload);
		// An emptied time field ends up as 15 seconds, both as read back by getLongPref and in
		// photoTimeSeconds.
		assertEquals(15, G_1_C.getLongPref(c, "strpphototime", 15));
		assertEquals(15, G_1_C.photoTimeSeconds);
		assertEquals("true", pref("adauto"));
		// A second click unticks the box and the next save writes "false", so each save stores the
		// box's current state.
		click(a, R.id.setting_checkBox1);
		click(a, R.id.setting_btn_save);
		assertEquals("false", pref("adauto"));
	}

	IntentForResult picker(Set_A s, int button) {
		click(s, button);
		IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		// Both folder buttons are expected to start Dir_A with request code 1.
		assertEquals(1, r.requestCode);
		assertEquals(Dir_A.class.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	String pick(Set_A s, int button) throws Exception {
		// The button id is in the folder name because TemporaryFolder.newFolder fails on a folder
		// that already exists, and pickFolders picks twice in one test.
		File b = tmp.newFolder("a" + button, "b");
		// A plain file beside b checks that Dir_A lists folders only: after going up, the list
		// must be just ".." and "b".
		new File(b.getParentFile(), "f").createNewFile();
		IntentForResult r = picker(s, button);
		Dir_A d = Robolectric.buildActivity(Dir_A.class, r.intent).setup().get();
		d.showDir(b);
		// Item 0 in b's listing is "..", so this click moves up to b's parent, whose listing is
		// asserted next.
		d.listView.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("..", "b"), d.names);
		// Clicking "b" and then select must hand back b's absolute path, which pick returns for
		// the caller to compare with the field.
		d.listView.performItemClick(null, 1, 1);
		d.selectButton.performClick();
		// Gives Dir_A's result code and intent to Set_A's onActivityResult, as the system would
		// once Dir_A finishes.
		shadowOf(s).receiveResult(r.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		return b.getAbsolutePath();
	}

	@Test
	public void pickFolders() throws Exception {
		Set_A s = start();
		String p = pick(s, R.id.setting_ButtonPhoto);
		assertEquals(p, text(s, R.id.setting_editPhotodir));
		// An existing picked folder is toasted as the path, two spaces and OK, and the save button
		// turns red.
		assertEquals(p + "  OK", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, s.saveButton.getCurrentTextColor());
		// The mp3 button goes through the same picker but fills only the mp3 field.
		assertEquals(pick(s, R.id.setting_ButtonMp3), text(s, R.id.setting_editmp3dir));
	}

	@Test
	public void missingOrCancelledPick() {
		Set_A s = start();
		IntentForResult r = picker(s, R.id.setting_ButtonPhoto);
		// A cancelled pick with no data leaves the field as it was, empty here.
		shadowOf(s).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", text(s, R.id.setting_editPhotodir));
		// RESULT_OK with a GetPath extra fills the field even for a folder that does not exist,
		// but then the toast carries MSG_Error and the save button stays black.
		shadowOf(s).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("GetPath", "/no/x"));
		assertEquals("/no/x", text(s, R.id.setting_editPhotodir));
		assertEquals("/no/x " + s.getString(R.string.MSG_Error), ShadowToast.getTextOfLatestToast());
		assertEquals(Color.BLACK, s.saveButton.getCurrentTextColor());
	}
}
